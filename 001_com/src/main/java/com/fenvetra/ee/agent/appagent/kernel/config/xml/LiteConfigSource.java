package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import java.io.InputStream;

/**
 * The agent configuration document of its kind: the one kept in {@link InMemoryConfigStore}, else the one
 * bundled with the agent's own classes.
 * The resource name is hidden in this build, so it is empty.
 */
public final class LiteConfigSource {
    private static final String RESOURCE = "";

    private LiteConfigSource() {
    }

    public static InputStream getStream() {
        InputStream stored = InMemoryConfigStore.open();
        return stored != null ? stored : LiteConfigSource.class.getResourceAsStream(RESOURCE);
    }
}
