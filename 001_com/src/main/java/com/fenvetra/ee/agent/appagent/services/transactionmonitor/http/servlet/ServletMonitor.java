/*
 * Servlet transaction monitor that plugs two helpers into the AbstractTransactionMonitor
 * lifecycle: a ServletNames instance (requestHook) and a ServletConfigRegistrar (responseHook).
 * initialize passes configuration to both. doInitialize hands them the BCI engine and snapshot
 * service, and installs both only when the match-point configuration is enabled. While the monitor
 * is active, removing configuration or endpoints pushes the updated state to requestHook and
 * reinstalls it. Entry points come from ServletEntryPointDetector, naming comes from
 * ServletClassNamerFactory, and reset is unsupported.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.ServletClassNamerFactory;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import org.apache.log4j.Logger;

import java.util.List;

public class ServletMonitor extends AbstractTransactionMonitor {
    private static final Logger logger = Logger.getLogger(decodeString(toXorChars("")));

    private static final String[] STRINGS = new String[] { decodeString(toXorChars("")), decodeString(toXorChars("")) };

    /**
     * Both helpers are final and created with the monitor, so each monitor owns exactly one pair.
     */
    private final ServletNames requestHook = new ServletNames();
    private final ServletConfigRegistrar responseHook = new ServletConfigRegistrar();

    @Override
    public void initialize(ConfigData data, IConfigManager configManager) {
        this.requestHook.initialize(data, configManager);

        // responseHook writes its default property value into data during this call.
        this.responseHook.initConfig(data, configManager);
    }

    @Override
    protected RuleResolver getConfigSource() {
        // A new resolver is returned on every call.
        return new DefaultRuleResolver();
    }

    @Override
    protected ClassNamerFactory getEntryPointSettings() {
        return new ServletClassNamerFactory();
    }

    @Override
    protected void initializeConfig() {
        // entryPointHolder and monitorContext are inherited from the parent monitor.
        this.entryPointHolder.setValue(new ServletEntryPointDetector(this.monitorContext));
    }

    @Override
    public void removeConfig(TransactionConfig removedHttpConfigNode) throws ConfigException {
        // The parent applies the removal first, so getMatchPointConfig already reflects it when it
        // is pushed to requestHook.
        super.removeConfig(removedHttpConfigNode);
        if (isActive()) {
            this.requestHook.setMatchPointConfig(getMatchPointConfig());
            this.requestHook.install();
        }
    }

    @Override
    public void removeEndpoints(List<ServiceEndpointDefinition> removedEndpoints) {
        // As in removeConfig, the parent updates the endpoint list before the current list is
        // handed to requestHook and reinstalled.
        super.removeEndpoints(removedEndpoints);
        if (isActive()) {
            this.requestHook.setServiceEndpoints(getServiceEndpoints());
            this.requestHook.install();
        }
    }

    @Override
    protected String getConfigName() {
        return STRINGS[0];
    }

    @Override
    public void doInitialize(BciEngine bciEngine, SnapshotService snapshotService) {
        // requestHook receives its engine, snapshot service, configuration and endpoints before
        // install. responseHook gets the engine here because registerInterceptors needs it.
        this.requestHook.start(bciEngine, snapshotService,
            getMatchPointConfig(), getServiceEndpoints());
        this.responseHook.setBciEngine(bciEngine);

        // The enabled flag is read once. When it is false, neither hook is installed at startup.
        boolean _isEnabled = getMatchPointConfig().isEnabled();
        logger.info(String.valueOf(STRINGS[1]) + _isEnabled);
        if (_isEnabled) {
            this.requestHook.install();
            this.responseHook.registerInterceptors();
        }
    }

    @Override
    public void reset() {
        // Calling reset always fails, so a monitor instance cannot be returned to its initial
        // state.
        throw new UnsupportedOperationException();
    }

    private static char[] toXorChars(String str) {
        // Only a single-character input is masked, here with 0x3E, and longer inputs pass through
        // unchanged.
        char[] ca = str.toCharArray();
        if (ca.length == 1) ca[0] = (char) (ca[0] ^ 0x3E);
        return ca;
    }

    // Undoes the repeating five-character XOR mask on a string constant.
    private static String decodeString(char[] ca) {
        for (int i = 0; i < ca.length; i++) {
            char ch1;
            switch (i % 5) {
                case 0: ch1 = '<'; break;
                case 1: ch1 = 'l'; break;
                case 2: ch1 = 'p'; break;
                case 3: ch1 = '\r'; break;
                default: ch1 = '>'; break;
            }
            ca[i] = (char) (ca[i] ^ ch1);
        }
        return (new String(ca)).intern();
    }
}
