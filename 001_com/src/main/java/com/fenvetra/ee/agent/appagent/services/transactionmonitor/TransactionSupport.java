package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.kernel.spi.data.XmlConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.XmlTransactionConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;
import org.w3c.dom.Element;

import java.io.File;

/**
 * The transaction monitor service's housekeeping: where its configuration file lies, switching the monitor on and
 * off, and handing the transaction definitions and new agent XML configuration on to the monitors and entry point
 * services it drives.
 */
public class TransactionSupport {
    private static final Logger log = Logger.getLogger(TransactionSupport.class);
    /**
     * The folder and name of the service's configuration file (hidden names, "" here).
     */
    private static final String CONFIG_DIR = "";
    private static final String CONFIG_FILE = "";

    private final TransactionMonitorService8 service;
    private BciEngine bciEngine;
    private volatile boolean enabled;

    public TransactionSupport(TransactionMonitorService8 service) {
        this.service = service;
    }

    /**
     * Readies the service state shared by all instances before one is made: monitoring off and no exit point
     * timed, until the configuration says otherwise.
     */
    public static void initialize() {
        TransactionMonitorService8.monitorEnabled = false;
        TransactionMonitorService8.exitPointFilters = new boolean[EnumUtil.constantCount(TransactionExitPointType.class)];
    }

    public void attach(BciEngine bciEngine) {
        this.bciEngine = bciEngine;
    }

    /**
     * On start: the default configuration file is the one in the agent's install folder.
     */
    public static void attachTo(TransactionMonitorService8 service) {
        service.defaultConfigPath = new File(new File(service.agentContext.getInstallDir(), CONFIG_DIR), CONFIG_FILE).getPath();
    }

    /**
     * @return the configuration file of the service in the agent's runtime folder
     */
    public static String getConfigFilePath(TransactionMonitorService8 service) {
        return new File(new File(service.agentContext.getAgentRuntimeDir(), CONFIG_DIR), CONFIG_FILE).getPath();
    }

    /**
     * Turns monitoring on or off: the transaction hook follows.
     */
    public static void setEnabled(TransactionMonitorService8 service, boolean enabled) {
        TransactionMonitorService8.monitorEnabled = enabled;
        service.refreshTransactionHook();
    }

    /**
     * On hot disable: the transaction hook drops its state.
     */
    public static void shutdown() {
        TransactionMonitorHook hook = TransactionMonitorService8.transactionHook;
        if (hook != null) hook.reset();
    }

    public void enable() {
        enabled = true;
        applyFilters();
    }

    /**
     * Applies the transaction monitor's transaction definitions (the interceptors of its entry points) to the
     * BCI engine, once the support is enabled.
     */
    public void applyFilters() {
        TransactionMonitor monitor = TransactionMonitorService8.transactionMonitor;
        if (!enabled || monitor == null) return;
        monitor.applySnapshot(monitor.getSnapshot(), bciEngine);
    }

    /**
     * The monitors are made again from the changed configuration.
     */
    public void refresh() {
        service.initializeMonitors();
        applyFilters();
    }

    /**
     * New transaction definitions of the agent XML configuration go to every entry point service.
     */
    public void applyData(XmlConfigData configData) {
        XmlTransactionConfig config = new XmlTransactionConfig((Element) configData.getDocument());
        for (TransactionMonitorService entryPointService : TransactionMonitorService8.entryPointServices) {
            if (entryPointService == null) continue;
            try {
                entryPointService.addConfig(config);
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }
    }
}
