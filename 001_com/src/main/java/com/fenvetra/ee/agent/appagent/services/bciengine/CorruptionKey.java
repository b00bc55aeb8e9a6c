package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * Key for a name with an optional corruption type; equality uses the name only.
 *
 * @see MethodCorruptorAdapter
 */
class CorruptionKey {
  String name;
  MethodCorruptorAdapter.CorruptionType corruptionType;
  int hash;

  CorruptionKey(String name) {
    this(name, null);
  }

  CorruptionKey(String name, MethodCorruptorAdapter.CorruptionType corruptionType) {
    this.name = name;
    this.corruptionType = corruptionType;
    hash = name.hashCode();
  }

  public int hashCode() {
    return hash;
  }

  public boolean equals(Object obj) {
    boolean result = this == obj;
    if (!result && obj instanceof CorruptionKey) {
      CorruptionKey other = (CorruptionKey) obj;
      result = hash == other.hash && name.equals(other.name);
    }
    return result;
  }
}
