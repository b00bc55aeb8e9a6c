/*
 * Orders IndexedItem objects in ascending order of their index field by subtracting one index from
 * the other.
 */
package com.fenvetra.ee.agent.util;

import java.util.Comparator;

class IndexComparator
  implements Comparator<IndexedItem>
{
  final IndexedItem item;
  
  IndexComparator(IndexedItem item)
  {
    this.item = item;
  }
  
  public int compare(IndexedItem o1, IndexedItem o2) {
    return o1.index - o2.index;
  }
}
