package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDiscoveryService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorBase;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.EntryPointConfigurationType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.MatchPointConfigParser;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.XmlTransactionConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints.MatchPointDefinitionList;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.XmlDocument;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentBoolean;
import com.fenvetra.ee.util.javaspecific.ConcurrentReference;
import com.fenvetra.ee.util.spi.BooleanCell;
import com.fenvetra.ee.util.spi.ListHolder;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Observable;

/**
 * This is the base class for classes which monitor specific technologies. Implementing classes
 * can be disabled by configuration.
 */
public abstract class AbstractTransactionMonitor extends
        Observable implements TransactionMonitorService, TransactionMonitorBase {
    private final static Logger logger = Logger.getLogger(
            decodeString(decodeChars("")));

    protected final AgentContext2 monitorContext;

    protected ListHolder<AbstractExitPointDetector> entryPointHolder =
            new ConcurrentReference<AbstractExitPointDetector>();

    protected ListHolder<TransactionMatchPointConfig> matchPointConfigHolder = new ConcurrentReference<TransactionMatchPointConfig>();
    protected ListHolder<MatchPointDefinitionList> endpointsHolder = new ConcurrentReference<MatchPointDefinitionList>();
    protected BooleanCell enabledState = new ConcurrentBoolean();
    protected boolean initialized = false;

    public AbstractTransactionMonitor() {
        monitorContext = TransactionMonitorService8.getAgentContext();
    }

    /**
     * Adds a new configuration source to this monitoring service.
     *
     * @param moduleConfig the new module configuration
     * @throws com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigException
     *          if the configuration source could not be processed
     */
    public void removeConfig(TransactionConfig moduleConfig) throws ConfigException {
        addConfig(moduleConfig);
    }

    /**
     * Returns the object that holds exit point-related state
     */
    public TransactionDiscoveryService getTransactionState() {
        return entryPointHolder.getValue();
    }

    public TransactionMatchPointConfig getMatchPointConfig() {
        return matchPointConfigHolder.getValue();
    }

    public MatchPointDefinitionList getServiceEndpoints() {
        return endpointsHolder.getValue();
    }

    /**
     *
     * @param moduleConfig
     * @throws ConfigException
     */
    @Override
    public void addConfig(TransactionConfig moduleConfig) throws ConfigException {
        TransactionMatchPointConfig matchPointConfig = parseMatchPointConfig(moduleConfig);
        if (null != matchPointConfig) {
            if(entryPointHolder.getValue() == null) {
                initializeConfig();
            }
            matchPointConfigHolder.setValue(matchPointConfig);
            updateState();
        }
    }

    /**
     * Set the endpoint definitions. This will replace any existing endpoints
     * @param endpoints List of controller service endpoints to set
     */
    @Override
    public void addEndpoints(List<ServiceEndpointDefinition> endpoints)
    {
        MatchPointDefinitionList matchPointDefinitionList = new MatchPointDefinitionList();
        matchPointDefinitionList.loadDefinitions(endpoints);
        endpointsHolder.setValue(matchPointDefinitionList);
    }

    /**
     * Replaces the endpoint definitions with the given ones.
     *
     * @param endpoints
     */
    @Override
    public void removeEndpoints(List<ServiceEndpointDefinition> endpoints) {
        addEndpoints(endpoints);
    }

    private TransactionMatchPointConfig parseMatchPointConfig(TransactionConfig moduleConfig) {
        // only XML configuration is handled
        if (moduleConfig.getType() == EntryPointConfigurationType.XML) {
            Element xmlConfig = ((XmlTransactionConfig) moduleConfig).getElement();

            if(logger.isTraceEnabled()) {
                logger.trace( lookupStrings[2] + getConfigName() + "" + XmlDocument.toXmlString(xmlConfig));
            }

            Element entryPointConfigRoot = XmlUtil.getChildElement(xmlConfig, getConfigName());

            MatchPointConfigParser exitPointConfigParser = new MatchPointConfigParser(entryPointConfigRoot,
                    getConfigSource(), getEntryPointSettings());
            return exitPointConfigParser.parse();
        }
        return null;
    }

    /**
     * Recomputes the enabled state from the match point configuration and notifies observers.
     */
    protected void updateState() {
        // enable if the config is not enabled and all custom definitions are remote,
        if( (!matchPointConfigHolder.getValue().isEnabled() && allCustomDefinitionsRemote()) ||
                // or if discovery is off and there are no custom definitions
                (hasNoDiscovery()) && hasNoCustomDefinitions()) {
            enabledState.setValue(true);
            if (ConstantsHolder.controlFlag != 0) {
                enabledState.setValue(false);
            }
        }
        else {
            enabledState.setValue(false);
        }

        setChanged();
        notifyObservers(this);
    }

    private boolean hasNoDiscovery() {
        if (matchPointConfigHolder.getValue().getDiscoveryConfig() != null && matchPointConfigHolder.getValue().getDiscoveryConfig().isEnabled()) {
            return false;

        } else {
            logger.debug(lookupStrings[1] + entryPointHolder.getValue().getEntryPointType());
            return true;
        }
    }

    private boolean hasNoCustomDefinitions() {
        if (matchPointConfigHolder.getValue().getCustomDefinitions() != null && matchPointConfigHolder.getValue().getCustomDefinitions().size() != 0) {
            return false;
        } else {
            logger.debug(lookupStrings[0] + entryPointHolder.getValue().getEntryPointType());
            return true;
        }
    }

    private boolean allCustomDefinitionsRemote() {
        int flag = ConstantsHolder.controlFlag;
        TransactionMatchPointConfig matchPointConfig = matchPointConfigHolder.getValue();
        if (null != matchPointConfig) {
            for (CustomMatchPointDefinition customDefinitions : matchPointConfig.getCustomDefinitions()) {
                if (customDefinitions.isLocalToAgent()) {
                    return false;
                }
                // FIXME: do we need to drop out here & if so why?
                if (flag != 0) {
                    break;
                }
            }
        }
        return true;
    }

    public boolean isEnabled4() {
        return enabledState.getValue();
    }

    /**
     * Initialize this monitor.
     *
     * @param _boughtConfigData
     *            used to set bought up state
     */
    @Override public abstract void initialize(ConfigData _boughtConfigData, IConfigManager _manager) ;

    /**
     * Returns the name of the configuration. Implementing classes should ensure that this returns the appropriate
     * name so that configuration objects are correctly recognized.
     *
     * @return the name of the configuration
     */
    protected abstract String getConfigName();

    /**
     * Returns the configuration source passed to the match point config parser.
     *
     * @return the configuration source for the implementing class
     */
    protected abstract RuleResolver getConfigSource();

    /**
     * Implementing classes should return the class scanner settings appropriate to their technology
     *
     * @return class scanner settings
     */
    protected abstract ClassNamerFactory getEntryPointSettings();

    protected abstract void initializeConfig();

    /**
     * Main initialization
     * @param bciEngine tool to install instrumentation
     * @param snapshotService snapshotting capabilities
     */
    @Override
    public final void bindContext(BciEngine bciEngine,
            SnapshotService snapshotService) {
        doInitialize(bciEngine, snapshotService);
        initialized = true;
    }

    /**
     * Main initialization
     * @param bciEngine tool to install instrumentation
     * @param snapshotService snapshotting capabilities
     */
    protected
    abstract
    void doInitialize(BciEngine bciEngine, SnapshotService snapshotService);

    /**
     * Reset configuration for this service.
     */
    public abstract void reset();

    /**
     * Times a single read of a ConcurrentBoolean
     * @param args
     */
    public static void benchmark(String[] args)
    {
        ConcurrentBoolean adc = new ConcurrentBoolean();
        adc.setValue(false);
        long time = TimeUtil.getNanoTime();
        adc.getValue();
        System.out.println("" + ( TimeUtil.getNanoTime() - time ));
    }

    /**
     *
     * @return true only if there is at least one ServiceEndpoint configured
     */
    protected boolean hasServiceEndpoints() {
        MatchPointDefinitionList matchPointDefinitionList = getServiceEndpoints();
        return (null != matchPointDefinitionList && matchPointDefinitionList.hasEnabledRule());
    }

    /**
     *
     * @return true once bindContext has completed.
     */
    public final boolean isActive() {
        return initialized;
    }

    private static final String[] lookupStrings;
    static {
        String[] tmpArray = new String[3];
        tmpArray[0] = decodeString(decodeChars(""));
        tmpArray[1] = decodeString(decodeChars(""));
        tmpArray[2] = decodeString(decodeChars(""));
        lookupStrings = tmpArray; 
    }

    private static char[] decodeChars(String input)
    {
        char[] retValue = input.toCharArray();
        if(retValue.length == 1) {
            retValue[0] ^= '.';
        }
        return retValue;
    }

    private static String decodeString(char[] input)
    {

        for (int i = 0, length = input.length; i < length; i++) {
            char ch = input[i];
            char key;
            switch (i % 5) {
                case 0:
                    key = '\001';
                    break;
                case 1:
                    key = '\035';
                    break;
                case 2:
                    key = 'h';
                    break;
                case 3:
                    key = 'V';
                    break;
                default:
                    key = '.';
                    break;
            }
            input[i] = (char) (ch ^ key);
        }
        return new String(input).intern();
    }
}
