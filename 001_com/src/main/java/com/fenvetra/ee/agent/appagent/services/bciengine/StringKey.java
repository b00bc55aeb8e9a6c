/*
 * Wraps a string and computes its hash once. equals compares the cached hashes before the strings,
 * and a null name fails in the constructor when hashCode is called on it.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * A string key with a cached hash code.
 */
class StringKey {
  String name;
  private final int hash;

  StringKey(String name) {
    this.name = name;
    hash = name.hashCode();
  }

  public int hashCode() {
    return hash;
  }

  public boolean equals(Object obj) {
    boolean result = this == obj;
    if (!result && obj instanceof StringKey) {
      StringKey other = (StringKey) obj;
      result = hash == other.hash && name.equals(other.name);
    }
    return result;
  }
}
