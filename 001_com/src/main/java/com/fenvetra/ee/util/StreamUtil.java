/*
 * Copies streams to their end through a fixed-size buffer and builds the read-everything helpers
 * on that copy.
 */
package com.fenvetra.ee.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reading and copying streams to their end.
 */
public final class StreamUtil {

    private StreamUtil() {
    }

    /**
     * Copies the input to the output and returns the number of bytes copied.
     */
    public static int copy(OutputStream out, InputStream in, int bufferSize) throws IOException {
        byte[] buffer = new byte[bufferSize];
        int total = 0;
        // Reads until read returns -1, adding each chunk's size after writing it; for instance
        // 10,000 bytes read through an 8192-byte buffer may arrive as 8192 then 1808, giving a
        // total of 10,000.
        for (int n; (n = in.read(buffer)) != -1; total += n) {
            out.write(buffer, 0, n);
        }
        out.flush();
        return total;
    }

    public static byte[] readFully(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        copy(bytes, in, 8192);
        return bytes.toByteArray();
    }

    public static byte[] readAll(InputStream in) throws IOException {
        return readFully(in);
    }

    public static String readFileToString(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // Decodes with the platform's default charset; the finally block closes the file even
            // when reading fails.
            return new String(readFully(in));
        } finally {
            in.close();
        }
    }
}
