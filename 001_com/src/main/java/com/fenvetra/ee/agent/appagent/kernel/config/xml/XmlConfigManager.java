/*
 * Builds the agent's service configuration from an XML document and keeps a reload schedule in
 * step with the reporting mode. The constructor first connects an agent session, prepares the
 * keystore and REST client, and builds the configuration channel. It then parses the document into
 * a registry of primary and secondary service entries; parsing must come second because it
 * registers a file watcher on that channel. initialize later starts the channel, runs one reload
 * and schedules a repeating reload task, whose period comes from a system property or the agent
 * configuration. As an observer of the transaction monitor, the manager switches that task to a
 * fast interval while minimal reporting is on and back to the normal interval when it turns off.
 */
package com.fenvetra.ee.agent.appagent.kernel.config.xml;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import com.fenvetra.monitoring.agent.AgentIdentity;
import com.fenvetra.monitoring.agent.AgentInfo;
import com.fenvetra.monitoring.agent.AgentRegistry;
import com.fenvetra.monitoring.agent.AgentSession;
import com.fenvetra.monitoring.agent.ClassRef;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.config.AgentConfig;
import com.fenvetra.ee.agent.appagent.kernel.config.ConfigRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigurableComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventRecorder;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceBootstrapInfo;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.configuration.AgentEditionType;
import com.fenvetra.ee.agent.configuration.AgentLoader;
import com.fenvetra.ee.agent.configuration.AgentLoaderFactory;
import com.fenvetra.ee.agent.configuration.ConfigurationException;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.rest.controller.request.AbstractRestClient;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.encrypt.EncryptorDecryptor;
import com.fenvetra.ee.util.keystore.KeyStoreReader;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import com.fenvetra.ee.util.spi.SliceProvider;
import com.fenvetra.ee.util.spi.StatusInfo;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.XmlDocument;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;

/**
 * Config manager for the application agent, backed by the XML agent configuration.
 */
public class XmlConfigManager extends BaseConfigManager implements IConfigManager, Observer
{
    /**
     * Property holding the configuration reload interval in seconds.
     */
    public static final String THREAD_COUNT_PROPERTY = decode(unmask(""));

    /**
     * The name of the agent configuration file.
     */
    public static final String CONFIG_FILE_NAME = decode(unmask(""));

    /**
     * Enable verbose startup
     */
    public static final String VALIDATE_PROPERTY = decode(unmask(""));
    
    public static final String LEGACY_KEY = decode(unmask(""));
    
    /**
     * Enables test mode on the configuration channel
     */
    public static final String ENABLED_PROPERTY = decode(unmask(""));

    /**
     * Entries are read by array position throughout the class, so inserting or reordering an entry
     * shifts the meaning of every later index use.
     */
    private static final String[] messages = {
       decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
       decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
       decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
       decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
       decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
       decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
       decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
       decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")),
       decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask("")), decode(unmask(""))
    };

    static final Logger log =
        Logger.getLogger(decode(unmask("")));

    /**
     * Fallback reload interval in seconds. It is static, so the LITE edition's change to 5 in
     * applyEdition affects every instance created afterwards.
     */
    private static int defaultDelay = 60;

    // default native names, keyed by service name
    private static Map<String, String> defaultProperties = new HashMap<String, String>(11);
    /**
     * Fills the fallback native names that registerServiceConfig uses when a service element gives
     * none.
     */
    static
    {
        defaultProperties.put(decode(unmask("")), decode(unmask("")));
        defaultProperties.put(decode(unmask("")), decode(unmask("")));
        defaultProperties.put(decode(unmask("")), decode(unmask("")));
        defaultProperties.put(decode(unmask("")), decode(unmask("")));
        defaultProperties.put(decode(unmask("")), decode(unmask("")));
        defaultProperties.put(decode(unmask("")), decode(unmask("")));
        defaultProperties.put(decode(unmask("")), decode(unmask("")));
        defaultProperties.put(decode(unmask("")), decode(unmask("")));
        defaultProperties.put(decode(unmask("")), decode(unmask("")));
        defaultProperties.put(decode(unmask("")), decode(unmask("")));
    }

    /**
     * Taken from the constructor's first argument; configDirectory is derived from it.
     */
    private final String baseDirectory;
    private final String appName;
    private final String nodeName;
    /**
     * Built as baseDirectory plus a fixed subdirectory name; the keystore lookup and the XML file
     * path both resolve against it.
     */
    private final String configDirectory;
    private final String hostName;
    private final AgentEditionType editionType;
    private boolean enabled;
    /**
     * Created in loadConfiguration and used by parseConfigDocument and by listener registration,
     * so it is non-null only after the constructor's first step succeeds.
     */
    AgentConfigManager configChannel;
    private final ConfigRegistry serviceConfigRegistry = new ConfigRegistry();
    private final XmlConfigLoader changeNotifier;
    private final SliceProvider scheduler;

    /**
     * Observer lists keyed by file name. A list is created on first registration, together with a
     * starting entry in fileTimestamps under the same key.
     */
    private final Map<String, List<EventRecorder>> fileChangeListeners = new HashMap<String, List<EventRecorder>>();
    private final Map<String, Long> fileTimestamps = new HashMap<String, Long>();
    /**
     * Created in parseConfigDocument; every property-listener registration method depends on it
     * being set.
     */
    private XmlConfigWatcher configWatcher;
    /**
     * Stays null until startRuntime schedules the reload, so the rescheduling paths in update do
     * nothing before then.
     */
    private PendingResult scheduledTask;
    private KernelContext agentContext;
    /**
     * Created lazily by scheduleReload and reused by every later reschedule.
     */
    private ConfigReloadTask reloadTask;
    /**
     * Interval in seconds, because scheduleReload passes it with a SECONDS unit.
     */
    private static final int FAST_INTERVAL = 15;

    public XmlConfigManager(String agentName, String agentNodeName, String applicationName, String tierName,
            AgentEditionType editionType, SliceProvider scheduler) throws ConfigurationException
    {
        this.baseDirectory = agentName;
        this.appName = agentNodeName;
        this.nodeName = applicationName;
        this.hostName = tierName;
        this.editionType = editionType;
        this.configDirectory = this.baseDirectory + File.separator + messages[29];
        this.scheduler = scheduler;

        // The same loader object is handed to the shared AgentConfig singleton and later to the
        // file watcher, so both use one change notifier.
        changeNotifier = new XmlConfigLoader();
        AgentConfig config = AgentConfig.getInstance();
        config.setXmlConfig(changeNotifier);

        // Must run before parseConfigDocument, because it creates configChannel, which parsing
        // uses to register the watcher and to set test mode and verbose startup.
        loadConfiguration();

        parseConfigDocument();

        // Runs after parsing, so the LITE delay only matters for later reads in
        // resolveThreadCount.
        applyEdition(editionType);
    }

    private void applyEdition(AgentEditionType editionType)
    {
        if (editionType == AgentEditionType.LITE)
        {
            defaultDelay = 5;
        }
    }

    String getBaseDirectory()
    {
        return baseDirectory;
    }

    /**
     * Any connect failure or interrupt turns into a ConfigurationException, which aborts the
     * constructor.
     */
    private void loadConfiguration() throws ConfigurationException
    {
        String configFileName = ConfigHelper.resolvePath(this);
        AgentLoader loader = AgentLoaderFactory.create(
            new LoggerAdapter(log), configFileName, editionType);
        try
        {
            AgentSession session = loader.createSession();
            boolean connected;

            if (loader.isDeferred())
            {
                // try to connect to the controller for 2 minutes
                connected = session.connect(120000, 30000);
            } else
            {
                // A non-deferred loader gets one short attempt; in either case an unconnected
                // session stops construction below.
                connected = session.connect(1, 10);
            }

            if (!connected)
            {
                throw new ConfigurationException(messages[4]);
            }

            AgentInfo agentInfo = session.getAgentInfo();
            AgentRegistry.getInstance().register(agentInfo);

            ClassRef classRef = session.getClassRef();
            String keyStorePassword = null;
            String encryptedPassword = classRef.getEncryptedPassword();
            // If decryption fails, the error is logged and the password stays null, and the
            // keystore load below still runs without a password.
            if (encryptedPassword != null)
            {
                try
                {
                    keyStorePassword = EncryptorDecryptor.decrypt(encryptedPassword);
                } catch (Throwable e)
                {
                    log.error(messages[7] + e.toString() + messages[3], e);
                }
            }

            // keyStore stays null when the file is missing (logged at info) or fails to load
            // (logged as error); neither case stops startup.
            KeyStore keyStore = null;
            try
            {
                keyStore = KeyStoreReader.load(classRef.getKeyStorePath(), keyStorePassword, this.configDirectory);
                if (log.isDebugEnabled())
                {
                    log.debug(messages[5] + classRef.getKeyStorePath() + messages[8]);
                }
            } catch (FileNotFoundException e)
            {
                log.info(messages[5] + classRef.getKeyStorePath() + messages[2]);
            }
            catch (Throwable e)
            {
                log.error(messages[7] + e.toString() +messages[6], e);
            }

            // SSL is requested only when the agent registry is enabled and the class reference
            // also has SSL turned on; if either is false, SSL is off.
            AbstractRestClient.initialize(classRef, new LoggerAdapter(log),
                    AgentRegistry.getInstance().isEnabled() && classRef.isSslEnabled(),
                    keyStore);

            AgentIdentity identity = session.getIdentity();
            configChannel =
                new AgentConfigManager(new ConfigAgentInfoHolder(classRef.getHost(), classRef.getPort(),
                    session.getSessionId(), this.baseDirectory, this.appName, this.nodeName, this.hostName, identity,
                    session.getOptions()));
        } catch (InterruptedException e)
        {
            // An interrupt while connecting is logged and rethrown as ConfigurationException with
            // the same message.
            log.warn(messages[1], e);
            throw new ConfigurationException(messages[1], e);
        }
    }

    /**
     * Order matters: the channel is started, one reload runs synchronously with its own task
     * object (not the scheduled one), the recurring reload is scheduled, and only then is the
     * channel stopped.
     */
    public void initialize(KernelContext kernelContext)
    {
        configChannel.start();
        (new ConfigReloadTask(this, kernelContext)).run();

        startRuntime(kernelContext);

        configChannel.stop();
    }

    private void startRuntime(KernelContext kernelContext)
    {
        int count = resolveThreadCount();

        log.info(messages[23] + count + messages[22]);
        // Must be set before scheduleReload, which builds the reusable reload task from this
        // context.
        this.agentContext = kernelContext;
        // use the fast interval while minimal reporting is on
        if (TransactionMonitorService8.getInstance().isMinimalReporting())
        {
            // Minimal reporting overrides whatever interval was resolved; a resolved 60, for
            // example, becomes 15.
            count = FAST_INTERVAL;
        }
        
        ConfigReloadTask reloadable = scheduleReload(count);
        log.debug(messages[25] + count + messages[21]);        
     
        // Registers the reload task with AgentConfig, and registers this manager with the monitor
        // so that update can reschedule when minimal reporting changes.
        AgentConfig.getInstance().addListener(messages[24], reloadable);
        TransactionMonitorService8.addChangeObserver(this);
    }

    /**
     * Reads the reload interval from the system property, else from the agent configuration.
     */
    private int resolveThreadCount()
    {
        // The system property wins over the agent configuration: a property of "30" gives 30 even
        // if the configuration holds 90. A non-numeric property makes Integer.parseInt throw
        // NumberFormatException. defaultDelay is used only when the configuration lacks the key.
        int count = defaultDelay;
        
        String delayInSec =
            PropertyReader.getSystemProperty(THREAD_COUNT_PROPERTY);
        if (delayInSec != null)
        {
            count = Integer.parseInt(delayInSec);
        } else
        {
            AgentConfig lcc = AgentConfig.getInstance();
            count = lcc.getInt(THREAD_COUNT_PROPERTY, defaultDelay);
        }
        return count;
    }

    /**
     * Returns the configuration channel.
     */
    public IConfigurationChannel getIConfigChannel() {
    	return configChannel;
    }
    
    /**
     * Loads the configuration document from the bundled source for .NET or lite agents,
     * otherwise from the local config directory.
     * 
     * @return configuration document
     */
    private Document loadConfigDocument() throws IOException, SAXException, 
                                                                ParserConfigurationException
    {
        if (AgentManager.getInstance().isDotNetAppAgent())
        {
            return XmlUtil.parseStream(DotNetConfigSource.getStream());
        } else if (AgentManager.getInstance().isLiteEdition())
        {
            return XmlUtil.parseStream(LiteConfigSource.getStream());
        } else
        {
            // Same path that parseConfigDocument gives to the watcher.
            return XmlUtil.parseFile(new File(this.configDirectory + 
                    File.separator + CONFIG_FILE_NAME));
        }
    }

    /**
     * Parses the agent configuration file and configures the agent for the various services.
     */
    private void parseConfigDocument() throws ConfigurationException
    {
        if (log.isTraceEnabled())
        {
            log.trace(messages[33]);
        }

        try
        {
            String configFile = this.configDirectory + File.separator + CONFIG_FILE_NAME;
            // The watcher polls the same file path with a delay of 30000 and is registered on the
            // channel under a fixed key, which needs configChannel to exist already.
            configWatcher = new XmlConfigWatcher(configFile, changeNotifier);
            configWatcher.setDelay(30000);
            configWatcher.start();
            registerConfigDataChangeListener(messages[37], configWatcher);

            Document configDocument = loadConfigDocument();

            if (log.isTraceEnabled())
            {
                log.trace(messages[41] +
                    XmlDocument.describeRoot(configDocument.getDocumentElement()));
            }

            Element props = XmlUtil.getChildElement(configDocument.getDocumentElement(), messages[10]);
            // Test mode and verbose startup are set only when the root has this properties
            // element; without it the channel keeps its own settings.
            if (props != null)
            {
                enabled = AgentConfig.getInstance().getBoolean(ENABLED_PROPERTY, false);
                if (enabled)
                {
                    log.info(messages[31]);
                    configChannel.setTestMode(enabled);
                }
                // A set system property overrides the configuration value; StringUtils.toBoolean
                // falls back to false.
                String esProperty = PropertyReader.getSystemProperty(VALIDATE_PROPERTY);
                boolean validate;
                if (esProperty != null)
                {
                    validate = StringUtils.toBoolean(esProperty, false);
                } else
                {
                    validate = AgentConfig.getInstance().getBoolean(VALIDATE_PROPERTY, false);
                }

                log.info(messages[38] + (validate ? "" : messages[36]) + messages[43]);
                configChannel.setVerboseStartup(validate);
            }

            Element services = XmlUtil.getChildElement(configDocument.getDocumentElement(), messages[39]);

            // Each service element is registered as a primary or secondary entry, depending on
            // isServiceEnabled.
            List serviceList = XmlUtil.getChildElementsByName(services, messages[32]);
            for (Iterator iterator = serviceList.iterator(); iterator.hasNext();)
            {
                Element serviceProps = (Element) iterator.next();
                Map attrMap = XmlUtil.getAttributes(serviceProps);
                String name = (String) attrMap.get(messages[40]);

                if (log.isTraceEnabled())
                {
                    log.trace(messages[34] + 
                        XmlDocument.describe(serviceProps) + messages[30] + name + "");
                }

                registerServiceConfig(name, isServiceEnabled(serviceProps), serviceProps);
            }
        } catch (Exception e)
        {
            // Every failure, including I/O and XML parse errors, is logged and wrapped, so the
            // constructor fails with ConfigurationException.
            log.error(messages[35], e);
            throw new ConfigurationException(messages[42], e);
        }
    }

    private void registerServiceConfig(String name, boolean enabled, Element serviceProps)
    {
        String nativeName = XmlUtil.getChildText(serviceProps, messages[16]);

        if (log.isDebugEnabled())
        {
            log.debug(messages[14] + name + messages[15] + nativeName);
        }

        // An explicit native name in the element wins. The static defaults apply only when it is
        // absent, and a service missing from both gets null.
        if (nativeName == null)
        {
            nativeName = defaultProperties.get(name);
        }

        Element props = XmlUtil.getChildElement(serviceProps, messages[10]);
        // Starts out empty, so services without a properties element still get a non-null map.
        Map propsMap = new HashMap();
        if (props != null)
        {
            propsMap = XmlUtil.getAttributeMap(props, messages[19]);
        }

        String module = XmlUtil.getChildText(serviceProps, messages[12]);
        String defaultModule = XmlUtil.getChildText(serviceProps, messages[17]);
        // Missing child elements give empty sets rather than null.
        Set moduleNames = splitToSet(XmlUtil.getChildText(serviceProps, messages[18]), "");
        Set classNames = splitToSet(XmlUtil.getChildText(serviceProps, messages[9]), "");

        ServiceConfigData cd2 = parseServiceConfigData(serviceProps);

        // Both branches pass the same data; only the registry slot differs.
        if (enabled)
        {
            if (log.isDebugEnabled())
            {
                log.debug(messages[13] + name + "");
            }
            serviceConfigRegistry.addEntry(name, nativeName, moduleNames, classNames, propsMap, defaultModule, module,
                cd2);
        } else
        {
            // disabled services are kept as secondary entries
            if (log.isDebugEnabled())
            {
                log.debug(messages[11] + name + "");
            }
            serviceConfigRegistry.addSecondaryEntry(name, nativeName, moduleNames, classNames, propsMap,
                defaultModule, module, cd2);
        }
    }

    /**
     * Returns whether the service element is enabled; an overridden service is disabled
     * once the agent configuration is initialized.
     *
     * @param serviceProps
     *            XML element containing service configuration
     * @return true if the service must be enabled.
     */
    private boolean isServiceEnabled(Element serviceProps)
    {

        Map attrMap = XmlUtil.getAttributes(serviceProps);
        // Boolean.valueOf returns false for a missing attribute or any text other than a
        // case-insensitive "true", so the service is disabled by default.
        boolean enabledInConfigFile = Boolean.valueOf((String) attrMap.get(messages[28]));
        // DOM getAttribute returns an empty string rather than null for a missing attribute, so
        // the equals call below cannot throw.
        String overidden = serviceProps.getAttribute(messages[26]);
        // The override check applies only after AgentConfig is initialized; before that, the
        // file's flag alone decides.
        if (AgentConfig.isInitialized() && overidden.equals(messages[27]))
        {
            return false;
        }
        return enabledInConfigFile;
    }

    private ServiceConfigData parseServiceConfigData(Element serviceProps)
    {
        XmlServiceConfig xmlServiceConfig = new XmlServiceConfig();
        Element serviceConfig = XmlUtil.getChildElement(serviceProps, messages[0]);
        // Returns null when the service has no such child element, and that null is stored in the
        // registry entry.
        if (serviceConfig == null)
        {
            return null;
        }
        xmlServiceConfig.setElement(serviceConfig);
        return xmlServiceConfig;
    }

    public ServiceConfig getServiceConfig(String name)
    {
        return serviceConfigRegistry.getServiceConfig(name);
    }

    public ServiceBootstrapInfo getServiceBootstapInfo()
    {
        return serviceConfigRegistry;
    }

    public void registerConfigDataChangeListener(String propertyName, AgentComponent component)
    {
        // Needs configChannel, which exists only after loadConfiguration has run.
        configChannel.registerHandler(propertyName, component);
    }

    public void registerConfigPropertyChangeListener(String poller, String name, ConfigChangeListener listener)
    {
        // Needs configWatcher, which exists only after parseConfigDocument has run.
        configWatcher.registerHandler(poller, name, listener);
    }

    public void registerConfigPropertyChangeListener(String propertyName, String[] names, ConfigChangeListener listener)
    {
        // Registers each name separately with the same listener; an empty array registers nothing.
        for (String name : names) {
            registerConfigPropertyChangeListener(propertyName, name, listener);
        }
    }

    public void registerConfigPropertyChangeListener(String propertyName, Collection<String> names,
            ConfigChangeListener listener)
    {
        // Same per-name registration as the array form.
        for (String name : names) {
            registerConfigPropertyChangeListener(propertyName, name, listener);
        }
    }

    public void registerAgentXMLConfigChangeListener(String fileName, ConfigurableComponent listener)
    {
        configWatcher.registerListener(fileName, listener);
    }

    public void registerConfigFileChange(String fileName, EventRecorder observer) {
        // The first registration for a file creates its list and records a starting timestamp
        // through ConfigHelper. An observer already in the list, by equals, is not added twice.
        List<EventRecorder> observerArr = fileChangeListeners.get(fileName);
        if (observerArr == null)
        {
            observerArr = new ArrayList<EventRecorder>();
            fileChangeListeners.put(fileName, observerArr);
            ConfigHelper.initTimestamp(fileTimestamps, fileName);
        }
        
        if (!observerArr.contains(observer))
        {
            observerArr.add(observer);
        }
    }

    public void registerConfigPropertyChangeListener(Object listener) {
        configWatcher.recordChange(listener);
    }

    private Set<String> splitToSet(String text, String separator)
    {
        // Null text yields an empty set. Tokens go into a HashSet, so repeated names collapse into
        // one and order is lost.
        if (text == null)
        {
            return new HashSet<String>();
        }
        Set<String> set = new HashSet<String>();
        for (StatusInfo st = StringUtils.tokenizer(text, separator); st
                .isEnabled();)
        {
            set.add(st.getLabel());
        }

        return set;
    }
    
    public synchronized void update(Observable o, Object arg) {
        // Because the method is synchronized, two notifications cannot interleave their cancel and
        // reschedule steps. Non-Boolean arguments are ignored.
        if (arg instanceof Boolean) {
            boolean minimalEnabled = (Boolean)arg;
            log.info(String.format(messages[44], Boolean.toString(minimalEnabled)));
            if (minimalEnabled) {
                scheduleFastReload();
            } else {
                rescheduleReload();
            }
        }
    }
    
    private void scheduleFastReload() {
        // Does nothing until startRuntime has scheduled a task. The current task is cancelled, and
        // a new 15-second schedule then replaces scheduledTask.
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
            scheduleReload(FAST_INTERVAL);
            log.debug(messages[20]);
        }       
    }
    
    private void rescheduleReload() {
        // Reads the interval again, so a changed system property or configuration value takes
        // effect when minimal reporting turns off.
        if (scheduledTask != null) {
            scheduledTask.cancel(false);
            int count = resolveThreadCount();
            scheduleReload(count);
            log.debug(messages[25] + count + messages[21]);
        }
    }

    private ConfigReloadTask scheduleReload(long count) {
        // The task object is created once and reused. count is passed as both timing arguments
        // with SECONDS as the unit, and the old scheduledTask reference is overwritten, so callers
        // cancel it first.
        if (reloadTask == null) {
            reloadTask = new ConfigReloadTask(this, agentContext);
        }
        scheduledTask = scheduler.getRollup(reloadTask, count, count, AgentTimeUnit.SECONDS);
        return reloadTask;
    }
    
    static Map getFileTimestamps(XmlConfigManager cm)
    {
        // Returns the manager's own map, not a copy, so package callers see and change its state.
        return cm.fileTimestamps;
    }
    
    static Map getFileChangeListeners(XmlConfigManager cm)
    {
        return cm.fileChangeListeners;
    }

    /**
     * First step of decoding a string constant.
     */
    private static char[] unmask(String cryptic) {
    	// A one-character input is XORed with 0x5c; longer inputs pass through unchanged to
    	// decode.
    	char[] c = cryptic.toCharArray();
    	if (c.length == 1) c[0] ^= 0x5c;
    	return c;
    }

    /**
     * Second step of decoding a string constant.
     */
    private static String decode(char[] cryptic) {
    	// XORs each character with a key chosen by its index mod 5; for index 7, 7 % 5 = 2 selects
    	// key 3. The result is interned, so equal results share one String instance.
    	for (int i = 0; i < cryptic.length; i++) {
    		int key;
    		switch (i % 5) {
    			case 0:
    				key = 72;
    				break;
    			case 1:
    				key = 116;
    				break;
    			case 2:
    				key = 3;
    				break;
    			case 3:
    				key = 8;
    				break;
    			default:
    				key = 92;
    				break;
    		}
    		cryptic[i] = (char) (cryptic[i] ^ key);
    	}
    	return new String(cryptic).intern();
    }

}
