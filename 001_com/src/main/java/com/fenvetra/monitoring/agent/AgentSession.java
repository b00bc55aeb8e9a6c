package com.fenvetra.monitoring.agent;

import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.UUID;

/**
 * A session with the controller named in the bootstrap settings: {@link #connect(long, long)} waits until the
 * controller accepts connections.
 */
public class AgentSession {
    private final AgentInfo agentInfo;
    private final ClassRef classRef;
    private final AgentIdentity identity;
    private final String[] options;
    private final AgentLogger logger;
    private final String sessionId = hostId();

    public AgentSession(AgentInfo agentInfo, ClassRef classRef, AgentIdentity identity, String[] options,
            AgentLogger logger) {
        this.agentInfo = agentInfo;
        this.classRef = classRef;
        this.identity = identity;
        this.options = options;
        this.logger = logger;
    }

    /**
     * Tries to reach the controller until it answers or the time is up.
     *
     * @param timeoutMs  how long to keep trying
     * @param intervalMs the wait between two tries, and the connect timeout of each try
     * @return whether the controller was reached
     */
    public boolean connect(long timeoutMs, long intervalMs) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            Socket socket = new Socket();
            try {
                socket.connect(new InetSocketAddress(this.classRef.getHost(), this.classRef.getPort()),
                        (int) Math.max(intervalMs, 1000L));
                return true;
            } catch (IOException e) {
                if (this.logger != null) {
                    this.logger.warn(this.classRef.getHost() + ":" + this.classRef.getPort() + " " + e);
                }
            } finally {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }
            }
            if (System.currentTimeMillis() + intervalMs > deadline) {
                return false;
            }
            Thread.sleep(intervalMs);
        }
    }

    /**
     * The id of the host the session runs on: its name, or a random id when it has none.
     */
    private static String hostId() {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (IOException e) {
            return UUID.randomUUID().toString();
        }
    }

    public AgentInfo getAgentInfo() {
        return this.agentInfo;
    }

    public ClassRef getClassRef() {
        return this.classRef;
    }

    public AgentIdentity getIdentity() {
        return this.identity;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String[] getOptions() {
        return this.options;
    }
}
