/*
 * Sets up a transaction monitor that runs two handlers, TransactionMonitorService7 and BciHandler,
 * from one shared configuration. initialize creates both handlers. doInitialize hands each the
 * engine, the snapshot service, the match-point config and the endpoints, and starts them, so it
 * requires initialize to have run first. When config or endpoints are removed while the service is
 * active, both handlers receive the refreshed data and are restarted. initializeConfig registers a
 * binary-remoting detector with OutputStreamWriteInterceptor, and two static flags shared with
 * other classes are toggled during setup.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;

import java.util.List;

public class TransactionMonitorService2 extends com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitor {
    private TransactionMonitorService7 httpHandler;
    private BciHandler bciHandler;
    private static final String serviceName;

    static {
        // Builds the service name by XORing each character with one of five keys chosen by index
        // modulo 5.
        char[] rawChars = "".toCharArray();
        for (int i = 0; i < rawChars.length; i++) {
            switch (i % 5) {
                case 0:
                    rawChars[i] = (char) (rawChars[i] ^ 'a');
                    break;
                case 1:
                    rawChars[i] = (char) (rawChars[i] ^ 'q');
                    break;
                case 2:
                    rawChars[i] = (char) (rawChars[i] ^ 'S');
                    break;
                case 3:
                    rawChars[i] = (char) (rawChars[i] ^ 22);
                    break;
                default:
                    rawChars[i] = (char) (rawChars[i] ^ 'U');
                    break;
            }
        }
        serviceName = new String(rawChars).intern();
    }

    /**
     * Creates the handlers that doInitialize uses. When BciEngineState.instrumentationFlag is set,
     * BinaryRemotingEntryPoint.active is flipped to the opposite of the value it had on entry.
     */
    @Override
    public void initialize(ConfigData config, IConfigManager configManager) {
        boolean flag = !BinaryRemotingEntryPoint.active;
        this.httpHandler = new TransactionMonitorService7(configManager);
        this.bciHandler = new BciHandler(configManager);
        if (BciEngineState.instrumentationFlag) {
            BinaryRemotingEntryPoint.active = flag;
        }
    }

    @Override
    protected String getConfigName() {
        return serviceName;
    }

    /**
     * A new resolver is created on every call; no instance is kept.
     */
    @Override
    protected RuleResolver getConfigSource() {
        return new DefaultRuleResolver();
    }

    @Override
    protected ClassNamerFactory getEntryPointSettings() {
        return new DefaultClassNamerFactory();
    }

    /**
     * The detector shares this monitor's monitorContext, so it sees the same transaction state.
     */
    @Override
    protected void initializeConfig() {
        OutputStreamWriteInterceptor.addDetector(new BinaryRemotingTransactionDetector(this.monitorContext));
    }

    /**
     * Both handlers are initialised before either is started. If BinaryRemotingEntryPoint.active
     * was set on entry, BciEngineState.instrumentationFlag is inverted.
     */
    @Override
    public void doInitialize(BciEngine bciEngine, SnapshotService snapshotService) {
        boolean active = BinaryRemotingEntryPoint.active;
        this.httpHandler.initialize(bciEngine, snapshotService, getMatchPointConfig(), getServiceEndpoints());
        this.bciHandler.initialize(bciEngine, snapshotService, getMatchPointConfig(), getServiceEndpoints());
        this.httpHandler.start();
        this.bciHandler.start();
        if (active) {
            BciEngineState.instrumentationFlag = !BciEngineState.instrumentationFlag;
        }
    }

    /**
     * The base class removes the config first, so the handlers receive the config that remains.
     * While inactive, they keep their old copy until the next start.
     */
    @Override
    public void removeConfig(TransactionConfig id) throws ConfigException {
        super.removeConfig(id);
        if (isActive()) {
            this.httpHandler.setMatchPointConfig(getMatchPointConfig());
            this.bciHandler.setMatchPointConfig(getMatchPointConfig());
            this.httpHandler.start();
            this.bciHandler.start();
        }
    }

    /**
     * Same refresh and restart order as removeConfig, but for service endpoint definitions.
     */
    @Override
    public void removeEndpoints(List<ServiceEndpointDefinition> serviceEndpointDefinitions) {
        super.removeEndpoints(serviceEndpointDefinitions);
        if (isActive()) {
            this.httpHandler.setServiceEndpoints(getServiceEndpoints());
            this.bciHandler.setServiceEndpoints(getServiceEndpoints());
            this.httpHandler.start();
            this.bciHandler.start();
        }
    }

    /**
     * Does nothing: the handlers and flags are left as they are.
     */
    @Override
    public void reset() {
    }
}
