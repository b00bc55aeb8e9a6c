/*
 * Reports a service name to the kernel as a config-change listener and kernel handle. The name is
 * built once in the static initializer by passing a character array through decode, and getName
 * returns that interned string. The bodies of the config-change, context, configure, start, stop,
 * all-started and hot enable/disable callbacks contain no statements. Calling them in any order
 * therefore leaves the class unchanged.
 */
package com.fenvetra.ee.agent.appagent.services.agentoperation;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelHandle;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceConfigException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;

public class AgentOperationService implements ConfigChangeListener, KernelHandle {
    public static boolean enabled;
    private static final String serviceName;

    public void onConfigChanged(String eventType, String eventId, String payload) {
    }

    public String getName() {
        return serviceName;
    }

    public void setServiceContext(AgentContext context) {
    }

    public void configure(ConfigData configData) throws ServiceConfigException {
    }

    public void start() throws ServiceStartException {
    }

    public void stop() throws ServiceStopException {
    }

    public void allServicesStarted() {
    }

    public void hotEnable() {
    }

    public void hotDisable() {
    }

    static {
        // Runs at class initialization, so the name is fixed before any instance can answer
        // getName.
        serviceName = decode("".toCharArray());
    }

    // XOR-decodes the characters in place with a repeating five-value key
    private static String decode(char[] encodedData) {
        // Works on the passed array itself, so the caller's array is overwritten with the decoded
        // characters.
        char[] res = encodedData;
        int len = res.length;
        for (int i = 0; i < len; i++) {
            // The key slot is the index modulo 5: index 7 uses slot 2 ('~'), and index 10 wraps
            // back to slot 0 ('q').
            switch (i % 5) {
                case 0:
                    res[i] = (char) (res[i] ^ 'q');
                    break;
                case 1:
                    res[i] = (char) (res[i] ^ 's');
                    break;
                case 2:
                    res[i] = (char) (res[i] ^ '~');
                    break;
                case 3:
                    res[i] = (char) (res[i] ^ 0x4);
                    break;
                default:
                    res[i] = (char) (res[i] ^ 'W');
                    break;
            }
        }
        // Interning makes equal decoded results share a single String instance.
        return new String(res).intern();
    }
}
