/*
 * Feeds controller connection details to a base controller agent from an AgentConfigManager that
 * is injected after construction through setControllerConfig. Until it is set, host, port and
 * machine ID lookups throw IllegalStateException, the agent counts as disabled and the node ID is
 * null. Each tick runs the base processing, registers this agent with the kernel, and bumps a
 * shared activation counter while the engine flag is active.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.ConfigChangeLogger;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.AgentConfigManager;
import com.fenvetra.ee.agent.commonservices.AbstractControllerAgent;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.rest.controller.request.ConfigurationSource;
import org.apache.log4j.Logger;

public class ControllerConfigAgent extends AbstractControllerAgent {

    /**
     * Volatile so a config set by one thread is seen by threads calling the accessors; each
     * accessor checks it for null before use.
     */
    private volatile AgentConfigManager controllerConfig;
    private static final String[] messages = {decode("".toCharArray()),decode("".toCharArray()),decode("".toCharArray())};
    /**
     * No-argument constructor set the logger config.
     */
    public ControllerConfigAgent() {
        // The logger name is taken from the static messages array, which is filled before any
        // constructor runs.
        super(new LoggerAdapter(Logger.getLogger(messages[2])));
    }

    @Override
    protected String getControllerHost() {
        if (controllerConfig == null)
            throw new IllegalStateException(messages[1]);

        return controllerConfig.getControllerHost();
    }

    @Override
    protected int getControllerPort() {
        if (controllerConfig == null)
            throw new IllegalStateException(messages[1]);

        return controllerConfig.getControllerPort();
    }

    @Override
    protected String getMachineId() {
        if (controllerConfig == null)
            throw new IllegalStateException(messages[1]);

        return controllerConfig.getMachineID();
    }

    @Override
    protected boolean isAgentDisabled() {
        // Disabled when no config has been set or it does not report initialized-and-enabled;
        // unlike the host, port and machine ID getters this never throws.
        return controllerConfig == null ? true : !controllerConfig.isInitializedAndAgentEnabled();
    }

    @Override
    protected String getNodeId() {
        return controllerConfig==null?null:controllerConfig.getNodeIDString();
    }

    /**
     * The Controller configuration where requests should be sent.
     * 
     * @param controllerConfig
     *            Controller configuration
     */
    public void setControllerConfig(AgentConfigManager controllerConfig) {
        this.controllerConfig = controllerConfig;
    }

    @Override
    public void logRequestPair(ConfigurationSource request, ConfigurationSource response) {
        ConfigChangeLogger.logConfigChange(messages[0], request, response);
    }
    public static int activationCount;
    @Override
    public void processTick(long tickCount) {
        // The counter is read before super.processTick runs and written back as that snapshot plus
        // one when the engine flag is active, e.g. 4 becomes 5; otherwise it is untouched.
        int localActivationCount = activationCount;
        super.processTick(tickCount);
        // Registration with the kernel repeats on every tick, after the base processing.
        KernelLoader.getKernel().register(this);
        if (com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.active) {
            localActivationCount++;
            activationCount = localActivationCount;
        }
    }

    /**
     * Each char is XORed with one of five keys chosen by its index modulo 5; the input array is
     * overwritten in place and the interned string is returned.
     */
    private static String decode(char[] chars) {
        char[] result = chars;
        int length = result.length;
        for (int index = 0; length > index; index ++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 49;
                    break;
            }
            result[index] = (char) (result[index] ^ key);
        }
        return new String(result).intern();
    }
}
