/*
 * Keeps the whole body in memory, so getContentLength is exact and isRepeatable can say yes: the
 * same bytes are written again if the request is retried.
 */
package com.fenvetra.ee.util.httpclient;

import com.fenvetra.ee.util.logging.AgentLogger;
import org.apache.commons.httpclient.methods.RequestEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/**
 * A request body of bytes, or of an object in Java serialized form; logs its size at debug level when sent.
 */
class LoggingRequestEntity implements RequestEntity {
    private final byte[] content;
    private final AgentLogger logger;

    LoggingRequestEntity(byte[] content, AgentLogger logger) {
        this.content = content;
        this.logger = logger;
    }

    LoggingRequestEntity(Object payload, AgentLogger logger) throws IOException {
        this(serialize(payload), logger);
    }

    private static byte[] serialize(Object payload) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(payload);
        // Closing flushes the object stream's buffered block data into bytes; toByteArray taken
        // before that could miss the last written data.
        out.close();
        return bytes.toByteArray();
    }

    public boolean isRepeatable() {
        return true;
    }

    public void writeRequest(OutputStream out) throws IOException {
        out.write(content);
        // Logs only after the bytes are written, and only their count.
        if (logger != null && logger.isDebugEnabled()) {
            logger.debug(String.valueOf(content.length));
        }
    }

    public long getContentLength() {
        return content.length;
    }

    public String getContentType() {
        // Null means the entity sets no Content-Type; any such header has to come from the request
        // itself.
        return null;
    }
}
