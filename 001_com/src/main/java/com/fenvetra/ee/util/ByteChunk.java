package com.fenvetra.ee.util;

/**
 * Compressed bytes with the length of the data before compression.
 */
public class ByteChunk {
    private final byte[] bytes;
    private final int originalLength;

    public ByteChunk(byte[] bytes, int originalLength) {
        this.bytes = bytes;
        this.originalLength = originalLength;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public int getOriginalLength() {
        return originalLength;
    }

    public int getCompressedLength() {
        return bytes.length;
    }
}
