package com.fenvetra.ee.agent.util;

/**
 * An item that sorts by its index.
 */
class IndexedItem
{
  int index;
}
