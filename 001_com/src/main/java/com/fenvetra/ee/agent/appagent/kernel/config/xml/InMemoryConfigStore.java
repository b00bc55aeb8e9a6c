package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the agent configuration document of the editions that have no configuration file to write it to;
 * the bundled configuration sources read it back before their bundled document.
 */
public final class InMemoryConfigStore {
    private static volatile String document;

    private InMemoryConfigStore() {
    }

    public static void store(String xml) {
        document = xml;
    }

    static InputStream open() {
        String stored = document;
        return stored == null ? null : new ByteArrayInputStream(stored.getBytes(StandardCharsets.UTF_8));
    }
}
