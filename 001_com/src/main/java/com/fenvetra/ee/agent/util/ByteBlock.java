/*
 * Each instance allocates its own fixed buffer of 50,000 bytes.
 */
package com.fenvetra.ee.agent.util;

class ByteBlock {
    private final byte[] buffer = new byte[50000];
}
