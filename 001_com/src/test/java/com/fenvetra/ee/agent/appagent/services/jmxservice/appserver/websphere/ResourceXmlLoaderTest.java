/*
 * Runs one resource query against a local port with nothing listening, with a user and password
 * set in JmxServiceManager's static fields. Root-logger output is captured while the query runs,
 * and the test checks that the failure message names the endpoint but leaves out the password.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.websphere;

import static org.junit.Assert.*;

import com.fenvetra.ee.agent.appagent.services.jmxservice.JmxServiceManager;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.JmxMetricConfig;
import java.io.StringWriter;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

/** A stats query the app server does not answer is logged as failed. */
public class ResourceXmlLoaderTest {
    @Test
    public void aFailedQueryIsLoggedWithoutTheServersPassword() throws Exception {
        int closedPort;
        // Binding port 0 lets the system pick a free port. Closing it at once leaves no listener
        // there, so the query's connection fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        JmxServiceManager.configValueOne = "http://127.0.0.1:" + closedPort + "/stats";
        JmxServiceManager.configValueTwo = "admin";
        JmxServiceManager.configValueThree = "s3cret";
        StringWriter log = new StringWriter();
        WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), log);
        Logger.getRootLogger().addAppender(appender);
        try {
            new ResourceXmlLoader(null).processResourceMap(
                    Collections.singletonMap("node", Collections.<JmxMetricConfig>emptyList()));
        } finally {
            // Removing the appender in finally means it never outlives the test, even when
            // processing throws.
            Logger.getRootLogger().removeAppender(appender);
        }
        assertTrue(log.toString(), log.toString().contains("127.0.0.1:" + closedPort));
        assertFalse(log.toString(), log.toString().contains("s3cret"));
    }
}
