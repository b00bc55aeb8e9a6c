package com.fenvetra.ee.agent.util;

import java.util.concurrent.Callable;

/** Mixes seeds for hash tables, one for each power-of-two capacity. */
final class HashSeedFactory implements Callable<int[]> {
  @Override
  public int[] call() {
    int[] result = new int[32];
    for (int i = 0; i < result.length; i++) {
      result[i] = ConfigPropertyReader.mix(17 + i);
    }
    return result;
  }
}
