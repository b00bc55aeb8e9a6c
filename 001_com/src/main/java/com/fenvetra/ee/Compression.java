/*
 * GZIP-compresses text, serialized objects and raw bytes. The text and object forms first turn
 * their input into bytes and pass them to the byte form. The byte form wraps the compressed bytes
 * together with the uncompressed input length in a ByteChunk.
 */
package com.fenvetra.ee;

import com.fenvetra.ee.util.ByteChunk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.zip.GZIPOutputStream;

/**
 * GZIP compression of text and of serialized snapshot data (the controller side reads it back with a
 * GZIPInputStream, as SnapshotDataConverter does).
 */
public final class Compression {

    private Compression() {
    }

    public static ByteChunk compress(String text) throws IOException {
        // getBytes uses the platform default charset, so the same text can compress to different
        // bytes on JVMs with other encodings.
        return compress(text.getBytes());
    }

    public static ByteChunk compress(Serializable data) throws IOException {
        ByteArrayOutputStream serialized = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(serialized);
        out.writeObject(data);
        // Closing flushes the object stream, so every serialized byte is in the buffer before
        // toByteArray reads it.
        out.close();
        return compress(serialized.toByteArray());
    }

    public static ByteChunk compress(byte[] data) throws IOException {
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(compressed);
        gzip.write(data);
        // close writes the GZIP trailer; reading the buffer before this would give an incomplete
        // stream.
        gzip.close();
        return new ByteChunk(compressed.toByteArray(), data.length);
    }
}
