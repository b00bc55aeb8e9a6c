/*
 * Supplies the settings hooks of AbstractTransactionMonitorInterceptor. The config name is built
 * once while the class loads. Each call to the config-source and entry-point-settings hooks
 * creates a new DefaultDataCollector or EntryPointConfigParser. Initialisation queues a
 * FlushCommand, and isEnabled4 always returns false.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.DefaultDataCollector;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;

public class TransactionMonitorService6 extends AbstractTransactionMonitorInterceptor {

    @Override
    protected String getConfigName() {
        return name;
    }

    private static final String name;

    // Restores the obfuscated name by XOR with a repeating five-value key.
    static {
        // Runs once while the class loads, before getConfigName can return name.
        char[] t = "".toCharArray();
        for (int i = 0, e = t.length; i < e; ++i) {
            char q = 0;
            switch (i % 5) {
                case 0:
                    q = 99;
                    break;
                case 1:
                    q = 95;
                    break;
                case 2:
                    q = 4;
                    break;
                case 3:
                    q = 94;
                    break;
                default:
                    q = 68;
                    break;
            }
            t[i] ^= q;
        }
        name = new String(t).intern();
    }

    @Override
    protected RuleResolver getConfigSource() {
        // Creates a new source on every call; no instance is cached.
        return new DefaultDataCollector();
    }

    @Override
    protected ClassNamerFactory getEntryPointSettings() {
        return new EntryPointConfigParser();
    }

    @Override
    protected void initializeConfig() {
        // stateFlag is read before the command is queued. If it was non-zero, the shared
        // toggleState is flipped afterwards.
        int flag = FlushCommand.stateFlag;
        // The setup is not done inline. It is deferred to a FlushCommand built with agentContext
        // and placed on commandQueue.
        commandQueue.add(new FlushCommand(agentContext));
        if (flag != 0)
            BciEngineState.toggleState = !BciEngineState.toggleState;
    }

    @Override
    public boolean isEnabled4() {
        return false;
    }

}
