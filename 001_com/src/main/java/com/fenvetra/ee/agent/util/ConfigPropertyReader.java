/*
 * Scrambles hash bits with alternating xor-shifts and multiplications, so that inputs differing in
 * a few bits give widely different results. The int and long versions follow the same three-shift
 * pattern.
 */
package com.fenvetra.ee.agent.util;

/**
 * Bit mixing for the hash codes HashCombiner builds.
 */
final class ConfigPropertyReader
{
    static int mix(int h)
    {
        h ^= h >>> 16;
        h *= 0x85ebca6b;
        h ^= h >>> 13;
        h *= 0xc2b2ae35;
        h ^= h >>> 16;
        return h;
    }

    static long mix(long h)
    {
        h ^= h >>> 33;
        h *= 0xff51afd7ed558ccdL;
        h ^= h >>> 33;
        h *= 0xc4ceb9fe1a85ec53L;
        h ^= h >>> 33;
        return h;
    }
}
