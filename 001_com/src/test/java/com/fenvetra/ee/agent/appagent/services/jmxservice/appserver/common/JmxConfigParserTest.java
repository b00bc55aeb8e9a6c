/*
 * Checks that loading a configuration file that cannot be parsed ends its retries and returns a
 * config object rather than null.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loading a server's JMX configuration file. */
public class JmxConfigParserTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /**
     * The timeout fails the test if the retries never end.
     */
    @Test(timeout = 20000)
    public void fileThatDoesNotParseEndsTheRetriesWithAnEmptyConfig() throws Exception {
        // Unclosed root tag, so the file cannot be parsed.
        Files.write(new File(dir.getRoot(), "server.xml").toPath(), "<jmx-metrics".getBytes("UTF-8"));
        assertNotNull(new JmxConfigParser().loadConfigWithRetry(dir.getRoot().getPath(), "server.xml"));
    }
}
