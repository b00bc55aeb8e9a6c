package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import java.io.InputStream;

/**
 * The transaction monitor's configuration document bundled with the agent's own classes for this edition.
 * The resource name is hidden in this build, so it is empty.
 */
public final class LiteConfigXml {
    private static final String RESOURCE = "";

    private LiteConfigXml() {
    }

    public static InputStream openStream() {
        return LiteConfigXml.class.getResourceAsStream(RESOURCE);
    }
}
