/*
 * Wraps an Iterator and forwards hasNext, next and remove unchanged, so removal rules and
 * exceptions are those of the wrapped iterator.
 */
package com.fenvetra.ee.util.javaspecific;

import java.util.Iterator;

public class IteratorAdapter<T>
{
  private Iterator<T> iterator;

  public IteratorAdapter(Iterator<T> iterator)
  {
    this.iterator = iterator;
  }

  public boolean hasNext() {
    return this.iterator.hasNext();
  }

  public T next() {
    return this.iterator.next();
  }

  public void remove() {
    this.iterator.remove();
  }
}
