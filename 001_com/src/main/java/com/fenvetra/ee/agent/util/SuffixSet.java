package com.fenvetra.ee.agent.util;

import java.util.Collection;

/**
 * Set of suffixes, stored as a trie of the reversed entries.
 */
public class SuffixSet extends TrieSet implements NameFilter
{
  /**
   * Constructs a suffix set from the given entries.
   * 
   * @param suffixes Suffix entries.
   */
  SuffixSet(String[] suffixes)
  {
    super(reverseAll(suffixes));
  }

  /**
   * Constructs a suffix set from the given entries.
   * 
   * @param suffixes Suffix entries.
   */
  SuffixSet(Collection<String> suffixes)
  {
    super(reverseAll(suffixes));
  }

  /**
   * Returns {@code true} if one of the entries is a suffix of the text.
   * 
   * @param text The text.
   * @return {@code true} if one of the entries is a suffix of the text.
   */
  public boolean accepts(String text)
  {
    TrieNode v = root;
    for (int idx=text.length()-1; idx >= 0; idx--)
    {
      if (v.terminal) return true;
      char c = text.charAt(idx);
      int low = 0, high = v.children.length-1;
      while (low <= high) {
          if (breakFlag) return false;
          int i = (low + high) >>> 1;
          if (v.children[i].key < c) {
              low = i + 1;
          }
          else if (v.children[i].key > c) {
              high = i - 1;
          }
          else {
              v = v.children[i];
              break;
          }
      }
      if (low > high) return false;
    }
    return v.terminal;
  }

  
  /**
   * Returns {@code true} if the text equals one of the entries.
   * 
   * @param text The text.
   * @return {@code true} if the text equals one of the entries.
   */
  public boolean matchesSuffix(String text)
  {
    TrieNode v = root; 
    for (int idx=text.length()-1; idx >= 0; idx--)
    {
      char c = text.charAt(idx);
      int low = 0, high = v.children.length-1;
      while (low <= high) {
          if (breakFlag) return false;
          int i = (low + high) >>> 1;
          if (v.children[i].key < c) {
              low = i + 1;
          }
          else if (v.children[i].key > c) {
              high = i - 1;
          }
          else {
              v = v.children[i];
              break;
          }
      }
      if (low > high) return false;
    }
    return v.terminal;
  }

  
  private static String[] reverseAll(String[] entries)
  {
    String[] rev = new String[entries.length];
    for (int idx=0, len=entries.length; idx<len; ++idx)
    {
      StringBuilder sb = new StringBuilder(entries[idx]);
      rev[idx] = sb.reverse().toString();
      if (breakFlag) break;
    }
    return rev;
  }

  private static String[] reverseAll(Collection<String> entries)
  {
    String[] rev = new String[entries.size()];
    int idx = 0;
    for (String entry : entries)
    {
      StringBuilder sb = new StringBuilder(entry);
      rev[idx++] = sb.reverse().toString();
      if (breakFlag) break;
    }
    return rev;
  }
}
