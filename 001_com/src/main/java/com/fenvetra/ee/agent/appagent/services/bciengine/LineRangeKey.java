/*
 * Key on a (name, descriptor) pair that also carries a list of inclusive line ranges. equals and
 * hashCode ignore both the ranges and the owner table. containsLine tests a line against the
 * ranges added by addRange.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import java.util.ArrayList;
import java.util.List;

/**
 * A (name, descriptor) key holding inclusive line ranges.
 */
class LineRangeKey {
  private final String name;
  private final String descriptor;
  final StringPairTable owner;
  private final int hash;
  private final List<int[]> ranges;

  LineRangeKey(StringPairTable owner, String name, String descriptor) {
    this.owner = owner;
    this.name = name;
    this.descriptor = descriptor;
    // The cached hash is the XOR of both hashes, so swapping name and descriptor gives the same
    // hash; equals still tells the two apart.
    hash = name.hashCode() ^ descriptor.hashCode();
    ranges = new ArrayList<int[]>();
  }

  public int hashCode() {
    return hash;
  }

  public boolean equals(Object obj) {
    boolean result = this == obj;
    if (!result && obj instanceof LineRangeKey) {
      LineRangeKey other = (LineRangeKey) obj;
      result = hash == other.hash && name.equals(other.name) && descriptor.equals(other.descriptor);
    }
    return result;
  }

  void addRange(int min, int max) {
    ranges.add(new int[] {min, max});
  }

  boolean containsLine(int line) {
    boolean check = AbstractBciInterceptor.stopOnFirst;
    boolean result = false;
    for (int[] range : ranges) {
      if (line >= range[0] && line <= range[1]) {
        result = true;
        if (!check) break;
      }
      if (check) continue;
    }
    return result;
  }
}
