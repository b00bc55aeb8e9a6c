package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import java.io.InputStream;

/**
 * The transaction monitor's configuration document bundled with the agent's own classes for this edition.
 * The resource name is hidden in this build, so it is empty.
 */
public final class DotNetConfigXml {
    private static final String RESOURCE = "";

    private DotNetConfigXml() {
    }

    public static InputStream openStream() {
        return DotNetConfigXml.class.getResourceAsStream(RESOURCE);
    }
}
