package com.fenvetra.ee.util;

import java.util.UUID;

/**
 * Random unique ids for requests, snapshots and correlation.
 */
public final class UuidGenerator {

    private UuidGenerator() {
    }

    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
