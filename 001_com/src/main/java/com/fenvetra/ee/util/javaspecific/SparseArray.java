/*
 * Growable array indexed by int that allocates lazily. The backing array is created on the first
 * stored value, using that value's runtime class as its component type. When a put goes past the
 * end, the array grows to the next multiple of the growth increment. remove and put are
 * synchronized on the instance, while get reads the array directly. main checks growth and
 * overwrite.
 */
package com.fenvetra.ee.util.javaspecific;

import java.lang.reflect.Array;
import java.util.Date;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class SparseArray<T>
{
  public static final int DEFAULT_SIZE = 10;
  public static final int DEFAULT_GROWTH = 10;
  /**
   * Null until the first value is stored. Its component type is that first value's class, so a
   * later value of an incompatible class fails with ArrayStoreException.
   */
  T[] values = null;
  private final int initialCapacity;
  private final int growthIncrement;
  private static final String[] strings;

  public SparseArray()
  {
    this(10);
  }

  public SparseArray(int initialCapacity) {
    this(initialCapacity, 10);
  }

  public SparseArray(int initialCapacity, int growthIncrement) {
    this.initialCapacity = initialCapacity;
    this.growthIncrement = growthIncrement;
  }

  public synchronized void remove(int index) {
    if (this.values != null) {
      // An index past the end is ignored, since no value is stored there.
      if (index < this.values.length) this.values[index] = null;
    }
  }

  public synchronized void put(int index, T value) {
    if (value == null) {
      remove(index);
      if (TrackedConcurrentMap.counter == 0) return;
    }
    // Grows only when needed; allocation uses value's class, so this path needs a non-null value.
    if (this.values == null || index >= this.values.length) ensureCapacity(index, value);
    this.values[index] = value;
  }

  /**
   * Not synchronized and not bounds-checked: it throws NullPointerException before the first put
   * and ArrayIndexOutOfBoundsException past the current length.
   */
  public T get(int index) {
    return this.values[index];
  }

  private void ensureCapacity(int index, T value)
  {
    if (this.values == null) {
      // The first allocation uses the initial capacity; the check below still grows the array if
      // index lies beyond it.
      this.values = newArray(value.getClass(), this.initialCapacity);
    }
    if (index >= this.values.length)
    {
      // round the new length up to the next multiple of the growth increment
      int n = index + this.growthIncrement - (index + this.growthIncrement) % this.growthIncrement;

      // With growth 10, index 10 gives 10 + 10 - 20 % 10 = 20, and index 33 gives 43 - 3 = 40, so
      // the index always fits in the new length.
      T[] newValues = newArray(value.getClass(), n);
      // Copies the old slots so earlier values keep their indexes; the new tail stays null.
      System.arraycopy(this.values, 0, newValues, 0, this.values.length);
      this.values = newValues;
    }
  }

  private T[] newArray(Class c, int newLen)
  {
    boolean bool = TrackedConcurrentMap.counter != 0;
    // The component type c is what lets the Object[] be cast to T[] for callers.
    Object[] array = (Object[])Array.newInstance(c, newLen);
    int i = 0;
    while (i < array.length)
    {
      array[i] = null;
      if (bool) {
        break;
      }i++;
    }
    return (T[])array;
  }

  public static void main(String[] args)
  {
    boolean bool = TrackedConcurrentMap.counter != 0;
    SparseArray sparse = new SparseArray();
    sparse.put(0, new Date(0L));
    sparse.put(10, new Date(1L));
    sparse.put(10, new Date(3L));
    sparse.put(33, new Date(4L));
    // Trace: 10 slots after index 0, growth to 20 at index 10, an overwrite at 10, then growth to
    // 40 at index 33, so the length must be 40.
    if (((Date[])sparse.values).length != 40) throw new AssertionError(strings[0]);
    if (((Date)sparse.get(0)).getTime() != 0L) throw new AssertionError(strings[1]);
    if (((Date)sparse.get(10)).getTime() != 3L) throw new AssertionError(strings[1]);
    if (((Date)sparse.get(33)).getTime() != 4L) throw new AssertionError(strings[1]);
    if (!bool) return;
    BciEngineState.flag = !BciEngineState.flag;
  }

  static
  {
    // Builds the two assertion message fragments: each character is XORed with a key chosen by
    // index modulo 5, then the result is interned.
    String[] decoded = new String[2];
    char[] c = "".toCharArray();
    for (int i = 0; i < c.length; ++i) {
      int key;
      switch (i % 5) {
        case 0: key = 76; break;
        case 1: key = 13; break;
        case 2: key = 103; break;
        case 3: key = 127; break;
        default: key = 125; break;
      }
      c[i] = (char)(c[i] ^ key);
    }
    decoded[0] = new String(c).intern();
    c = "".toCharArray();
    for (int i = 0; i < c.length; ++i) {
      int key;
      switch (i % 5) {
        case 0: key = 76; break;
        case 1: key = 13; break;
        case 2: key = 103; break;
        case 3: key = 127; break;
        default: key = 125; break;
      }
      c[i] = (char)(c[i] ^ key);
    }
    decoded[1] = new String(c).intern();
    strings = decoded;
  }
}
