package com.fenvetra.ee.agent.util;

/**
 * Set of strings, stored as a trie whose nodes keep their children sorted by character.
 */
public class TrieSet
{
  public static boolean breakFlag;

  protected final TrieNode root = new TrieNode('\0');

  TrieSet(String[] entries)
  {
    for (String entry : entries)
    {
      TrieNode v = root;
      for (int idx = 0; idx < entry.length(); idx++)
      {
        v = v.child(entry.charAt(idx));
      }
      v.terminal = true;
    }
  }
}
