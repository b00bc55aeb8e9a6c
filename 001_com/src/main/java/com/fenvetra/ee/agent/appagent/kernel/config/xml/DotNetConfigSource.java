package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import java.io.InputStream;

/**
 * The bundled agent configuration document of its kind, read from the agent's own classes.
 * The resource name is hidden in this build, so it is empty.
 */
public final class DotNetConfigSource {
    private static final String RESOURCE = "";

    private DotNetConfigSource() {
    }

    public static InputStream getStream() {
        return DotNetConfigSource.class.getResourceAsStream(RESOURCE);
    }
}
