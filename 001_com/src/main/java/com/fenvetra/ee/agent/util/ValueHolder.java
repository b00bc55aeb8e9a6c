package com.fenvetra.ee.agent.util;

/** Holds a single value.
 *
 * @param <T> value type
 */
public interface ValueHolder<T> extends Marker {

  /** Returns the value. */
  T get();

  /** Sets the value. */
  void set(T value);

  /** Refreshes the value.
   *
   * @throws AgentException error retrieving the data
   */
  void refresh() throws AgentException;
}
