/*
 * Transaction monitor that forwards its lifecycle to one TransactionMonitorController, registered
 * as an observer in the constructor. initialize passes the configuration to that controller.
 * doInitialize hands it the engine, the snapshot service, the current match-point config and the
 * service endpoints, then starts it. removeConfig and removeEndpoints first update the base class;
 * while the monitor is active, they then push the refreshed value and start the controller again.
 * reset throws UnsupportedOperationException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import org.apache.log4j.Logger;

import java.util.List;

public class TransactionMonitorAgent extends AbstractTransactionMonitor {
    private static final Logger LOG = Logger.getLogger(decodeString(decodeChars("")));
    /**
     * Field initializers run before the constructor body, so the controller exists when the
     * constructor registers it.
     */
    TransactionMonitorController observer = new TransactionMonitorController(this);

    public TransactionMonitorAgent() {
        this.addObserver(this.observer);
    }

    @Override
    public void initialize(ConfigData config, IConfigManager manager) {
        this.observer.configure(config, manager);
    }

    @Override
    protected String getConfigName() {
        return AGENT_NAME;
    }

    @Override
    protected RuleResolver getConfigSource() {
        return new DefaultRuleResolver();
    }

    @Override
    protected ClassNamerFactory getEntryPointSettings() {
        return new TransactionConfigFactory();
    }

    @Override
    protected void initializeConfig() {
        this.entryPointHolder.setValue(new SpringBeanTransactionMonitor(this.monitorContext));
    }

    @Override
    public void doInitialize(BciEngine engine, SnapshotService snapshotService) {
        this.observer.initialize(engine, snapshotService, this.getMatchPointConfig(), this.getServiceEndpoints());
        this.observer.start();
    }

    @Override
    public void removeConfig(TransactionConfig config) throws ConfigException {
        // The base class runs first, so getMatchPointConfig already reflects the removal when it
        // is pushed below.
        super.removeConfig(config);
        if (this.isActive()) {
            this.observer.setMatchPointConfig(this.getMatchPointConfig());
            this.observer.start();
        }
    }

    @Override
    public void removeEndpoints(List<ServiceEndpointDefinition> endPoints) {
        super.removeEndpoints(endPoints);
        if (this.isActive()) {
            this.observer.setServiceEndpoints(this.getServiceEndpoints());
            this.observer.start();
        }
    }

    @Override
    public void reset() {
        throw new UnsupportedOperationException();
    }

    TransactionMonitorController getObserver() {
        return this.observer;
    }

    // First step of decoding an XOR-obfuscated string constant.
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        // A one-character input is XORed with 120 here and then with decodeString's index-0 key of
        // 95, giving 120 ^ 95 = 39 in total.
        if (c.length == 1) c[0] ^= 120;
        return c;
    }

    // XORs each character with a five-byte repeating key.
    private static String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    c[i] = (char) (c[i] ^ 95);
                    break;
                case 1:
                    c[i] = (char) (c[i] ^ 107);
                    break;
                case 2:
                    c[i] = (char) (c[i] ^ 60);
                    break;
                case 3:
                    c[i] = (char) (c[i] ^ 96);
                    break;
                default:
                    c[i] = (char) (c[i] ^ 120);
                    break;
            }
        }
        return (new String(c)).intern();
    }

    private static final String AGENT_NAME = decodeString(decodeChars(""));
}
