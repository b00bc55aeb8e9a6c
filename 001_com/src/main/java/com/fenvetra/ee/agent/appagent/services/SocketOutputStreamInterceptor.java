/*
 * Kernel handle and config change listener whose only behavior is reporting a name. Every
 * lifecycle and configuration callback has an empty body, so configure, start, stop and the hot
 * enable and disable calls change nothing.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelHandle;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceConfigException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;

public class SocketOutputStreamInterceptor implements ConfigChangeListener, KernelHandle {
    public static int count = 0;

    /**
     * Decoded once at class initialization, so getName returns the same interned string on every
     * call.
     */
    private static final String NAME = decode("");

    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public void setServiceContext(AgentContext agentContext) {
    }

    @Override
    public void onConfigChanged(String key, String category, String property) {

    }

    @Override
    public void configure(ConfigData configData) throws ServiceConfigException {

    }

    @Override
    public void start() throws ServiceStartException {

    }

    @Override
    public void allServicesStarted() {
    }

    @Override
    public void stop() throws ServiceStopException {

    }

    @Override
    public void hotDisable() {

    }

    @Override
    public void hotEnable() {

    }

    /**
     * XORs each character with one of five keys chosen by its index modulo 5, so index 0 uses 3
     * and index 6 uses 14, then interns the result.
     */
    private static String decode(String in) {
        char[] chars = in.toCharArray();
        for (int i = 0, len = chars.length; i < len; ) {
            chars[i] ^= switch (i++ % 5) {
                case 0 -> 3;
                case 1 -> 14;
                case 2 -> 41;
                case 3 -> 50;
                default -> 32;
            };
        }
        return new String(chars).intern();
    }
}
