/*
 * Manages POJO entry point detection for the agent. initialize loads the local registry of POJO
 * match groups, subscribes to one config property and defaults the framework selection to ALL.
 * addConfig turns the selected frameworks into match groups and adds their custom match point
 * definitions to the match point config, then publishes it and updates state. onConfigChanged
 * rebuilds the framework selection from the property value and re-runs addConfig with the last
 * stored config. The event collector is set up in doInitialize and is refreshed and restarted
 * after removals while the monitor is active.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.DefaultRuleResolver;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigException;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.ClassNamerFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.local.LocalPojoRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.local.POJOFramework;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.local.PojoMatchGroup;
import com.fenvetra.ee.controller.api.dto.serviceendpoint.ServiceEndpointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class PojoTransactionMonitor extends AbstractTransactionMonitor implements
        ConfigChangeListener {

    private static final Logger LOG;

    private static final String configKey;

    /**
     * Source of the PojoMatchGroup entries; it is filled by load() in initialize before addConfig
     * reads it.
     */
    private final LocalPojoRegistry localRegistry;

    private PojoEventCollector eventCollector;

    /**
     * Framework selection read by addConfig; initialize sets it to ALL, and onConfigChanged
     * replaces it, falling back to NONE when it would be empty.
     */
    private List<POJOFramework> frameworks;

    /**
     * The last config given to addConfig, kept so onConfigChanged can re-apply it under a new
     * framework selection.
     */
    private TransactionConfig config;

    /**
     * Creates a new <code>PojoTransactionMonitor</code> object
     */
    public PojoTransactionMonitor() {
        this.localRegistry = new LocalPojoRegistry();
        this.frameworks = new ArrayList<POJOFramework>();
        this.eventCollector = new PojoEventCollector();
    }

    @Override
    public void doInitialize(BciEngine bciACC, SnapshotService snapshotService) {      
        // Passes the current match point config and service endpoints to the collector before
        // starting it.
        this.eventCollector.init(bciACC, snapshotService, getMatchPointConfig(), getServiceEndpoints());
        this.eventCollector.start();
    }

    @Override
    protected ClassNamerFactory getEntryPointSettings() {
        return new PojoNamingSchemeResolver();
    }
    
    @Override
    protected String getConfigName() {
        return strings[2];
    }

    @Override
    protected RuleResolver getConfigSource() {
        return new DefaultRuleResolver();
    }

    @Override
    protected void initializeConfig() {
        // Installs a fresh transaction handler bound to this monitor's context.
        this.entryPointHolder.setValue(new PojoTransactionHandler(this.monitorContext));
    }

    @Override
    public void initialize(ConfigData configData, IConfigManager configManager) {
        boolean flag = PojoTransactionHandler.enabled;
        // The registry is loaded before the listener is registered, so a property change arriving
        // later can already look up match groups.
        this.localRegistry.load();

        String[] configPaths = { configKey };
        configManager.registerConfigPropertyChangeListener(strings[3],
                configPaths, this);
        this.frameworks.clear();
        this.frameworks.add(POJOFramework.ALL);
        // When engineFlag is set, PojoTransactionHandler.enabled is inverted relative to its value
        // on entry.
        if (BciEngineState.engineFlag) {
			PojoTransactionHandler.enabled = !flag;
		}
    }

    @Override
    public void removeConfig(TransactionConfig arg0) throws ConfigException {
        super.removeConfig(arg0);
        // Only an active monitor pushes the reduced config to the collector and restarts it.
        if (isActive()) {
            this.eventCollector.setConfig(this.getMatchPointConfig());
            this.eventCollector.start();
        }
    }

    @Override
    public void removeEndpoints(List<ServiceEndpointDefinition> arg0) {
        super.removeEndpoints(arg0);
        if (isActive()) {
            this.eventCollector.setDefinitions(getServiceEndpoints());
            this.eventCollector.start();
        }
    }

    /**
     * Synchronized together with onConfigChanged, so the frameworks list cannot be cleared while
     * this method iterates it.
     */
    @Override
    public synchronized void addConfig(final TransactionConfig config) throws ConfigException {
        boolean flag = PojoTransactionHandler.enabled;
        this.config = config;
        super.addConfig(config);

        Collection pojoDefinitions = null;

        for (POJOFramework framework : this.frameworks) {
            // ALL takes every group in the registry and stops the scan at once.
            if (framework == POJOFramework.ALL) {
                pojoDefinitions = this.localRegistry.getAll();
                break;
            } else if (framework == POJOFramework.NONE) {
                // need to empty the matchpoints because they might already
                // exist.
                pojoDefinitions = new ArrayList();
                if (!flag) {
					break;
				} else {
					BciEngineState.engineFlag = !BciEngineState.engineFlag;
                }
            }

            // Other frameworks look up each token of the framework value in the registry, and
            // names with no match group are skipped.
            pojoDefinitions = new ArrayList();
            StringTokenizer token = new StringTokenizer(framework.getValue(),
                    "");
            while (token.hasMoreTokens()) {
                String frameworkKey = token.nextToken();
                PojoMatchGroup matchGroup = this.localRegistry.find(frameworkKey);
                if (matchGroup != null) {
					pojoDefinitions.add(matchGroup);
				}
                if (flag) {
					break;
				}
            }
            if (flag) {
				break;
			}
        }

        TransactionMatchPointConfig transactionConfig = this.getMatchPointConfig();
        Iterator iter = pojoDefinitions.iterator();
        outer: while (iter.hasNext()) {
            PojoMatchGroup pojoGroup = (PojoMatchGroup) iter.next();

            for (CustomMatchPointDefinition next : pojoGroup.getMatchPointDefinitions()) {
                // Definitions are added only when a match point config exists, but the holder
                // below is set either way, possibly to null.
                if (transactionConfig != null) {
					transactionConfig.addCustomMatchPointDefinition(next);
				}
                if (flag) {
					break outer;
				}
            }
            if (flag) {
				break;
			}
        }

        this.matchPointConfigHolder.setValue(transactionConfig);
        super.updateState();
    }

    @Override
    public void reset() {

    }

    public synchronized void onConfigChanged(String configName, String propertyName, String value) {
        boolean flag = PojoTransactionHandler.enabled;
        // Changes to any other property are ignored.
        if (propertyName.equals(configKey)) {
            this.frameworks.clear();
            String[] parts = value.split("");
            for (String frameworkName : parts) {
                POJOFramework framework = POJOFramework.getEnumValue(frameworkName);
                // Unknown framework names are logged and not added, unless the enabled flag is
                // set.
                if (framework == null) {
                    LOG.warn(strings[1] + frameworkName);
                    if (flag) {
						this.frameworks.add(framework);
					}
                } else {
                    this.frameworks.add(framework);
                }
                if (flag) {
                    break;
                }
            }

            // An empty selection becomes NONE, so addConfig clears the POJO match points rather
            // than keeping earlier ones.
            if (this.frameworks.size() == 0) {
				this.frameworks.add(POJOFramework.NONE);
			}

            try {
                // Re-applies only if addConfig has run before; a ConfigException is logged and not
                // rethrown to the config manager.
                if (config != null) {
					addConfig(config);
				}
            } catch (ConfigException e) {
                LOG.warn(strings[0], e);
            }
        }
    }

    private static final String strings[];
    static {
        // configKey is decoded first, then the four messages indexed by the methods above, and
        // finally the logger name.
        String as[] = new String[4];
        configKey = decodeString(decodeChars(""));
        as[0] = decodeString(decodeChars(""));
        as[1] = decodeString(decodeChars(""));
        as[2] = decodeString(decodeChars(""));
        as[3] = decodeString(decodeChars(""));
        strings = as;
        LOG = Logger.getLogger(decodeString(decodeChars("")));
    }
    
    private static char[] decodeChars(String s) {
		char ac[];
		ac = s.toCharArray();
		// Only a one-character input is changed (xored with 3) before decodeString; longer inputs
		// pass through unchanged.
		if (ac.length == 1) {
			ac[0] = (char) ((ac[0] ^ 3) & 0xffff);
		}
		return ac;
	}
    
	/** Restores a stored string by xoring it with a repeating five-value key. */
	private static String decodeString(char ac[]) {
		char ac1[] = ac;
		// Index modulo 5 picks the key; for example, index 8 gives 8 % 5 = 3, so key 52.
		for (int j = 0; j < ac1.length; j++) {
			int key;
			switch (j % 5) {
			case 0:
				key = 103;
				break;
			case 1:
				key = 17;
				break;
			case 2:
				key = 61;
				break;
			case 3:
				key = 52;
				break;
			default:
				key = 3;
				break;
			}
			ac1[j] = (char) (ac1[j] ^ key);
		}

		return (new String(ac1)).intern();
	}
	
}
