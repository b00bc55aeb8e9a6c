package com.fenvetra.ee.agent.util;

public interface TypeResolver {
  /** Returns an instance of the requested type. */
  Component createInstance(Class<Component> type);
}
