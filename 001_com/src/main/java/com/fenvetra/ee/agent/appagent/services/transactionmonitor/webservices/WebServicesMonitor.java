/*
 * Transaction monitor for web services that wires its configuration into a
 * WebServicesLifecycleManager. doInitialize binds the manager to the bytecode engine, the snapshot
 * service, the match-point config and the service endpoints, then starts it. removeConfig and
 * removeEndpoints first let the base class update its state. Then, only while the monitor is
 * active, they push the refreshed config or endpoint list to the manager and start it again.
 * initialize only stores a WebServiceUrlConfigListener built from the config data and manager, and
 * reset always throws UnsupportedOperationException.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import org.apache.log4j.Logger;

import java.util.List;

public class WebServicesMonitor extends AbstractTransactionMonitor {

    private static final Logger logger  = Logger.getLogger(decodeString(decodeChars("")));

    private static final String componentName = decodeString(decodeChars(""));
    /**
     * Each monitor instance owns one manager, created with a reference back to this monitor.
     */
    private WebServicesLifecycleManager collector = new WebServicesLifecycleManager(this);
    private WebServiceUrlConfigListener configState;


    @Override
    protected String getConfigName() {
        return componentName;
    }

    @Override
    protected RuleResolver getConfigSource() {
        return new DefaultRuleResolver();
    }

    @Override
    protected  com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory getEntryPointSettings() {
        return new WebServiceNamingSchemeProvider();
    }

    @Override
    protected void initializeConfig() {
        // Installs the default detector into the base class's entryPointHolder, built from the
        // base class's monitorContext.
        entryPointHolder.setValue(new WebServiceDefaultDetector(monitorContext));
    }

    @Override
    public void removeConfig(TransactionConfig cfg) throws ConfigException {
        // The base class must remove the config first, so getMatchPointConfig below returns the
        // updated state.
        super.removeConfig(cfg);

        // When the monitor is inactive the manager is left untouched.
        if (isActive()) {
            collector.updateConfig(getMatchPointConfig());
            collector.start();
        }
    }

    @Override
    public void removeEndpoints(List<ServiceEndpointDefinition> endpoints) {
        super.removeEndpoints(endpoints);

        if (isActive()) {
            // The base class has already dropped the endpoints, so getServiceEndpoints returns the
            // reduced list.
            collector.setEndpoints(getServiceEndpoints());
            collector.start();
        }
    }

    @Override
    public void initialize(ConfigData cnfData, IConfigManager manager) {
        // Only stores the listener. The engine and snapshot service are bound later, in
        // doInitialize.
        configState = new WebServiceUrlConfigListener(cnfData,manager);
    }

    @Override
    protected void doInitialize(BciEngine bciEngine, SnapshotService snapshotService) {
        // The manager must be bound before start, since start runs with the engine, snapshot
        // service, config and endpoints passed here.
        collector.bindContext(bciEngine, snapshotService, getMatchPointConfig(),getServiceEndpoints());
        collector.start();
    }

    @Override
    public void reset() {
        // Always throws, so callers of this monitor must not call reset.
        throw new UnsupportedOperationException();
    }



    /**
     * A one-character input is XORed with 0x7f first. With the 0x62 mask at index 0, that
     * character changes by a net 0x1d.
     */
    private static char[] decodeChars(String str) {
        char[] chars = str.toCharArray();
        if(chars.length == 1) chars[0] ^= 0x7f;
        return chars;
    }

    /**
     * Each character is XORed in place with a mask that cycles every five positions through 0x62,
     * 0x2c, 0x14, 0x46 and 0x7f. The interned result lets equal strings share one instance.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            int mask = 0x7f;
            switch (i % 5) {
                case 0:
                    mask = 0x62;
                    break;
                case 1:
                    mask = 0x2c;
                    break;
                case 2:
                    mask = 0x14;
                    break;
                case 3:
                    mask = 0x46;
                    break;
                case 4:
                    mask = 0x7f;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }
}
