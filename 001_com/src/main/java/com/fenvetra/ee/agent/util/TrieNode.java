package com.fenvetra.ee.agent.util;

import java.util.Arrays;

/**
 * A node of a {@link TrieSet}: its character, whether an entry ends here, and its children sorted by character.
 */
class TrieNode
{
  final char key;
  boolean terminal;
  TrieNode[] children = new TrieNode[0];

  TrieNode(char key)
  {
    this.key = key;
  }

  /** The child for the character, added in its sorted place when there is none. */
  TrieNode child(char c)
  {
    int low = 0, high = children.length - 1;
    while (low <= high)
    {
      int i = (low + high) >>> 1;
      if (children[i].key < c) low = i + 1;
      else if (children[i].key > c) high = i - 1;
      else return children[i];
    }
    TrieNode node = new TrieNode(c);
    TrieNode[] grown = Arrays.copyOf(children, children.length + 1);
    System.arraycopy(children, low, grown, low + 1, children.length - low);
    grown[low] = node;
    children = grown;
    return node;
  }
}
