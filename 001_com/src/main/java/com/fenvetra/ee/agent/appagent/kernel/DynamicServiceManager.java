/*
 * Polls a configured directory on a fixed schedule and turns each subdirectory that holds a jar
 * with a main-class manifest entry into a running external service, stopping and dropping services
 * whose subdirectory disappears. The constructor calls init, which schedules run after 30 seconds
 * and then every 30 seconds. configure or setExternalServiceDirectory must set servicesDir before
 * the first poll, because pollForNewServices dereferences it and run only logs the resulting
 * exception. Each poll registers this object as an MBean, loads new services, replays the command
 * file through MBeanCommandProcessor when its modification time advances, and then removes missing
 * services. The MBean methods share deactivatedServices with the poll under that set's own lock,
 * and service start, service stop and command runs are each reported to the controller as agent
 * events.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.fenvetra.ee.agent.appagent.kernel.config.ServiceConfiguration;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.DoNotObfuscate;
import com.fenvetra.ee.agent.appagent.kernel.spi.IDynamicMBeanBase;
import com.fenvetra.ee.agent.appagent.kernel.spi.IKernel;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelHandle;
import com.fenvetra.ee.agent.appagent.kernel.spi.Listener;
import com.fenvetra.ee.agent.appagent.kernel.spi.ListenerRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceConfigException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceDescriptor;
import com.fenvetra.ee.agent.configuration.ConfigurationRegistry;
import com.fenvetra.ee.agent.util.LimitedStringSet;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.util.ExtensionClassLoader;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.javaspecific.RunnableTask;
import com.fenvetra.ee.util.spi.AgentTimeUnit;
import com.fenvetra.ee.util.spi.PendingResult;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/**
 * Supports dynamic deployment of external agent service classes.
 *
 */
public class DynamicServiceManager implements KernelHandle, RunnableTask, Listener, DynamicServiceManagerMBean, DoNotObfuscate
{
    public static final String SERVICE_COMMANDS_RESULTS_FILE_DEFAULT = decode(prepare(""));

    /**
     * Results file for command runs, resolved inside servicesDir; configure replaces it with the
     * configured name or the default.
     */
    private String serviceCommandsResultsFileName = SERVICE_COMMANDS_RESULTS_FILE_DEFAULT;

    public static final String SERVICE_COMMANDS_RESULTS_FILE_PROP_NAME = decode(prepare(""));

    public static final String SERVICE_COMMANDS_FILE_PROP_NAME = decode(prepare(""));

    public static final String SERVICE_COMMANDS_FILE_DEFAULT = decode(prepare(""));

    private String serviceCommandsFileName = SERVICE_COMMANDS_FILE_DEFAULT;

    /**
     * Stays zero until the first poll ends and then acts as a baseline, so a command file already
     * present at startup is not replayed and only later modifications are processed.
     */
    private long serviceCommandFileLastModifiedTime;

    private static Logger logger = Logger.getLogger(decode(prepare("")));

    private static final String LOGGER_PREFIX = decode(prepare(""));

    /**
     * Delay and period, in seconds, that init passes to the scheduler for run.
     */
    public static final int INITIAL_DELAY_IN_SECONDS = 30;
    
    public static final int POLL_INTERVAL_IN_SECONDS = 30;

    /**
     * Default name of the properties file holding the name/value pairs that parameterize an external service.
     * These values are made accessible to the external service via
     * <code>{@link ConfigData#getProperties()}</code>.
     * <p/>
     */
    public static final String SERVICE_PROPERTIES = decode(prepare(""));

    public static final String EXTERNAL_SERVICE_DIRECTORY_PROP_NAME = decode(prepare(""));

    public static final String EXTERNAL_SERVICE_DIRECTORY_DEFAULT = decode(prepare(""));

    /**
     * Table of 32 text constants built once when the class loads; the indices feed log and event
     * text, the MBean name key, manifest attribute names, the jar suffix and the per-service
     * settings file name.
     */
    private static final String[] STRINGS;

    static {
        // The array size must cover the highest index used, which is 31.
        String[] strings = new String[32];
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        strings[10] = decode(prepare(""));
        strings[11] = decode(prepare(""));
        strings[12] = decode(prepare(""));
        strings[13] = decode(prepare(""));
        strings[14] = decode(prepare(""));
        strings[15] = decode(prepare(""));
        strings[16] = decode(prepare(""));
        strings[17] = decode(prepare(""));
        strings[18] = decode(prepare(""));
        strings[19] = decode(prepare(""));
        strings[20] = decode(prepare(""));
        strings[21] = decode(prepare(""));
        strings[22] = decode(prepare(""));
        strings[23] = decode(prepare(""));
        strings[24] = decode(prepare(""));
        strings[25] = decode(prepare(""));
        strings[26] = decode(prepare(""));
        strings[27] = decode(prepare(""));
        strings[28] = decode(prepare(""));
        strings[29] = decode(prepare(""));
        strings[30] = decode(prepare(""));
        strings[31] = decode(prepare(""));
        STRINGS = strings;
    }

    /**
     * Primary map tracking dynamic services. Keys are equal to the directory name within the dynamic service directory,
     * values are the actual external services.
     */
    private final Map<String, ListenerRegistry> dynamicServiceMap = new ConcurrentHashMap<String, ListenerRegistry>();

    /**
     * Filled with the same key as dynamicServiceMap when a service starts; its keys are what
     * getRegisteredDynamicServices reports.
     */
    private final Map<String, Map<String, String>> servicePropertiesMap = new ConcurrentHashMap<String, Map<String, String>>();

    /**
     * Names of subdirectories the poll must not load, built with a limit of 500; every access
     * synchronizes on the set itself because the MBean methods run on other threads than the
     * scheduled poll.
     */
    private final Set<String> deactivatedServices = new LimitedStringSet<String>(500, STRINGS[12], STRINGS[13]);
    
    private AgentContext serviceContext;

    private File servicesDir;

    /**
     * Volatile because setEnabled writes it from an MBean call while the scheduler thread reads
     * it; false makes each poll do nothing.
     */
    private volatile boolean isMBeanEnabled = true;

    /**
     * Set to true in a finally block, so a registration attempt that throws is not retried on
     * later polls.
     */
    private volatile boolean mbeanRegistered;

    private ObjectName objectName;

    private DynamicMBeanRegistry mbeanManager;

    /**
     * Makes the directory in use get logged once; configure and setExternalServiceDirectory reset
     * it so a changed directory is logged again.
     */
    private boolean usingMessageWritten;

    /**
     * Created lazily, the first time a changed command file has to be processed.
     */
    private MBeanCommandProcessor commandFileProcessor;

    /**
     * Handle of the periodic poll, kept only so that it can be cancelled after a failure.
     */
    private PendingResult future = null;

    public DynamicServiceManager()
    {
        // Polling is scheduled here rather than in start, so configure has the initial delay to
        // run before the first poll.
        init();
    }

    public void init()
    {
        try {
            // The registry is created before scheduling because every poll goes through
            // registerMBean, which delegates to it.
            mbeanManager = new DynamicMBeanRegistry();

            future = ConfigurationRegistry.getScheduler().schedule(this, INITIAL_DELAY_IN_SECONDS, POLL_INTERVAL_IN_SECONDS, AgentTimeUnit.SECONDS);
            logger.info(STRINGS[11]);
        } catch (Throwable t) {
            logger.error(STRINGS[4] + t.toString() + STRINGS[10], t);
            // future is non-null only when schedule returned; if creating the registry threw,
            // there is nothing to cancel.
            if (future != null) {
                cancelFuture();
            }
        }
    }

    /**
     *
     * Cancel the scheduled polling for new services.
     */
    private void cancelFuture() {
        try
        {
            // false lets a poll that is already running finish instead of interrupting it.
            future.cancel(false);
        } catch (Throwable e)
        {
            logger.error(STRINGS[4] + e.toString() + STRINGS[5], e);
        }
    }

    private boolean registerMBean()
    {
        // Returns true once registration has been attempted, whatever its outcome. For example, a
        // first call that throws logs the error and returns true, so that poll continues; a first
        // call whose registry returns null returns false and skips one poll, and the next call
        // finds the flag set and returns true.
        boolean result = true;

        if (!mbeanRegistered)
        {
            try
            {
                result = mbeanRegistered = (registerMBean(this, getMBeanObjectName(), null) != null);
            } catch (Throwable e)
            {
                logger.error(STRINGS[14], e);
            } finally
            {
                mbeanRegistered = true;
            }
        }

        return result;
    }

    /**
     * Check for newly deployed services, register those discovered
     */
    public void run()
    {
        // Catches every Throwable so a failing poll is only logged and never propagates to the
        // scheduler.
        try {
            pollForNewServices();
        } catch (Throwable t)
        {
            logger.error(STRINGS[23], t);
        }
    }

    private ObjectName getMBeanObjectName() throws MalformedObjectNameException
    {
        // The name is the domain STRINGS[19] with the single key STRINGS[20] mapped to MBEAN_TYPE.
        ObjectName mbeanObjectName = null;
        Hashtable<String, String> mbeanKeys = new Hashtable<String, String>();
        mbeanKeys.put(STRINGS[20], MBEAN_TYPE);
        mbeanObjectName = new ObjectName(STRINGS[19], mbeanKeys);
        return mbeanObjectName;
    }
    
    /**
     * Iterate through sub-directories in the dynamic service directory, attempting to load and register a new external
     * service for each sub-directory discovered.
     *
     * @throws java.io.IOException
     */

    private void pollForNewServices() throws IOException, ClassNotFoundException, InstantiationException,
            IllegalAccessException, ServiceConfigException, ServiceStartException
    {
        // When disabled through the MBean, the whole poll, including command processing and
        // removal of deleted services, is skipped.
        if (isMBeanEnabled)
        {
            if (!usingMessageWritten)
            {
                logger.info(STRINGS[25] + servicesDir);
                usingMessageWritten = true;
            }

            if (registerMBean())
            {
                // File.listFiles returns null when the directory is missing or unreadable; the
                // poll then ends without checking for removed services.
                File[] listFiles = servicesDir.listFiles();

                if (listFiles == null)
                    return;

                for (File file : listFiles)
                {
                    if (file.isDirectory())
                    {
                        if (logger.isDebugEnabled()) {
                            logger.debug(STRINGS[3] + file.getAbsolutePath());
                        }
                        // ignore directories which are already loaded
                        if (dynamicServiceMap.containsKey(file.getName()))
                        {    
                            continue;     
                        }
                        // ignore directories which are deactivated
                        boolean deactivated;
                        
                        // The check runs under the set's lock because deactivateService and
                        // activateService change it concurrently.
                        synchronized (deactivatedServices) { 
                            deactivated = deactivatedServices.contains(file.getName());
                        }
                        
                        if (!deactivated)
                        {   
                            String serviceDir = file.getAbsolutePath();
                            String serviceName = file.getName();
                            // A null descriptor means no jar with a usable manifest was found, so
                            // the directory is tried again on the next poll.
                            ServiceDescriptor serviceInfo = parseServiceInfo(serviceDir, serviceName);
                            
                            if (serviceInfo == null)
                                continue; //folder is not setup properly
                            
                            
                            String serviceClassName = serviceInfo.getConfigData().getClassName();
                    
                            logger.info(STRINGS[26] + serviceClassName);
                            // Each service gets its own class loader whose parent is this class's
                            // loader, with the service jar on its class path and an optional
                            // settings file named by STRINGS[24].
                            ExtensionClassLoader cf = new ExtensionClassLoader(this.getClass().getClassLoader(), new LoggerAdapter(logger));
                            cf.addClassPath(serviceInfo.getClassPath());
                            if (new File(file + File.separator + STRINGS[24]).exists()) {
                                cf.loadSettingsFile(file + File.separator + STRINGS[24]);
                            }

                            Class<?> externalServiceClass = cf.loadClass(serviceClassName);
                            if (logger.isDebugEnabled()) {
                                logger.debug(STRINGS[27] + externalServiceClass);
                            }
                            // The service is created, given the context, configured, made to
                            // report to this listener and started in that order; if any step
                            // throws, the exception leaves the poll, the rest of this directory
                            // scan is skipped and the service is not put in the map, so it is
                            // tried again on the next poll.
                            ListenerRegistry externalService = (ListenerRegistry) ReflectionHelper.newInstance2(externalServiceClass);
                            externalService.setServiceContext(serviceContext);
                            externalService.configure(serviceInfo.getConfigData());
                            externalService.addListener(this);
                            externalService.start();

                            // The event is sent before the service is stored in the maps.
                            notifyControllerNewServiceStarted(file.getName(), serviceClassName);

                            // Only a started service enters dynamicServiceMap, which is what makes
                            // later polls skip its directory.
                            dynamicServiceMap.put(file.getName(), externalService);
                            servicePropertiesMap.put(file.getName(), serviceInfo.getConfigData().getProperties());

                        }
                        continue;
                    }
                    // A command file counts only when its name matches and it is newer than the
                    // stored time, so an unchanged file is processed once.
                    if (file.getName().equals(serviceCommandsFileName) && file.lastModified() > serviceCommandFileLastModifiedTime)
                    {
                        // On the first poll the stored time is still zero, so the file is not
                        // processed and only its time is recorded as the baseline.
                        if (serviceCommandFileLastModifiedTime > 0)
                        {
                            if (commandFileProcessor == null)
                                commandFileProcessor = new MBeanCommandProcessor(mbeanManager);
                            File resultsFile = new File(servicesDir, serviceCommandsResultsFileName);
                            // processFile returns at least two counts, which are placed in the
                            // event text together with both file paths.
                            notifyControllerCommandFileProcessed(file, resultsFile, commandFileProcessor.processFile(file, resultsFile));
                        }
                        serviceCommandFileLastModifiedTime = file.lastModified();
                        
                    }
                }

                // Without a command file on the first poll the baseline becomes the current time.
                // For example, a first poll at time T sets it to T, and a file written 40 seconds
                // later has a later modification time and is processed on the next poll.
                if (serviceCommandFileLastModifiedTime == 0) {
                    serviceCommandFileLastModifiedTime = System.currentTimeMillis();
                }

                // Check for removed services
                deleteRemovedServices(listFiles);
            }
        }
    }

    /**
     * Stop and de-register (remove from dynamic service map) all deleted services.
     * @param listFiles  array of files in the 'dynamic service' directory.
     */
    private void deleteRemovedServices(File[] listFiles)
    {
        // Removing through the iterator of the concurrent map's entry set is allowed while
        // iterating and does not disturb other threads reading the map.
        for (Iterator<Map.Entry<String, ListenerRegistry>> entryIt = dynamicServiceMap.entrySet().iterator(); entryIt.hasNext();)            {
            Map.Entry<String, ListenerRegistry> entry = entryIt.next();
            String name = entry.getKey();

            boolean existing = false;
            // A service counts as present while any entry in the directory, a plain file included,
            // has its name.
            for (File file : listFiles)
            {
                if (file.getName().equals(name)) {
                    existing = true;
                    break;
                }
            }
            if (!existing)
            {
                ListenerRegistry externalService = entry.getValue();
                try
                {
                    // The entry is removed even when stop throws, so a failing service is not
                    // stopped again on every poll.
                    externalService.stop();
                    logger.info(STRINGS[18] + name + STRINGS[17]);
                    notifyControllerNewServiceStopped(name);
                } catch (Throwable t)
                {
                    logger.error(STRINGS[16] + name, t);
                }
                entryIt.remove();
            }
        }
    }

    private void notifyControllerNewServiceStarted(String serviceName, String fullClassName)
    {
        AgentEventData eventData = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.INFO, EventType.AGENT_EVENT, null,
                STRINGS[1] + serviceName + STRINGS[0] + fullClassName);

        // serviceContext must also implement AgentRuntime, or the cast throws; the same holds for
        // the other two notifications.
        new RetryingTask(eventData, (AgentRuntime) serviceContext).attemptDelivery();
    }

    private void notifyControllerNewServiceStopped(String serviceName)
    {
        AgentEventData eventData = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.INFO, EventType.AGENT_EVENT, null,
                STRINGS[21] + serviceName + STRINGS[22]);

        new RetryingTask(eventData, (AgentRuntime) serviceContext).attemptDelivery();
    }

    private void notifyControllerCommandFileProcessed(File commandFile, File resultsFile, int[] result)
    {

        // The text joins the command file, the two counts from processFile and the results file.
        AgentEventData eventData = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.INFO, EventType.AGENT_EVENT, null,
                STRINGS[9] + commandFile.toString() + STRINGS[7] + Integer.toString(result[0]) + STRINGS[8] + Integer.toString(result[1])
                + STRINGS[6] + resultsFile.toString());

        new RetryingTask(eventData, (AgentRuntime) serviceContext).attemptDelivery();
    }

    /**
     *
     * @param serviceDir  path to service directory
     * @param serviceName  name of the service directory
     * @return the service descriptor, or null if no service jar is found.
     * @throws java.io.IOException  if an I/O error occurred.
     */
    private ServiceDescriptor parseServiceInfo(String serviceDir, String serviceName) throws IOException
    {
        if (logger.isDebugEnabled()) {
            logger.debug(STRINGS[3] + serviceDir);
        }

        // The array holds the jar's absolute path, the main class name and the properties file
        // name, in that order.
        String[] pair = locateServiceJarFile(serviceDir);
        if (pair == null)
            return null;

        String serviceClassName = pair[1];
        logger.info(STRINGS[2] + serviceClassName + "");

        // The properties file is resolved inside the service directory; when it is missing the
        // service gets an empty property map.
        String servicePropsFile = serviceDir + File.separator + pair[2];
        Properties props = new Properties();
        if (new File(servicePropsFile).exists())
        {
            // The stream is closed in finally even when loading fails; an IOException then leaves
            // this method and ends the poll.
            FileInputStream in = new FileInputStream(servicePropsFile);
            try {
                props.load(in);
            } finally {
                in.close();
            }
        }
            
        Map<String, String> propsMap = convertNameValuePairsToMap(props);

        // The descriptor keeps the directory name, class name, properties and jar path; the other
        // arguments are null.
        ServiceDescriptor configData = new ServiceConfiguration(serviceName, serviceClassName, null, null, propsMap, null, null, null, pair[0]); 
        return configData;
    }

    private String[] locateServiceJarFile(String serviceDir) {
        String[] serviceJAR = null;

        File dir = new File(serviceDir);
        File[] listFiles = dir.listFiles();
        // The first jar, by the suffix STRINGS[30], whose manifest has the main-class attribute
        // STRINGS[28] wins; File.listFiles gives no ordering guarantee, so with several such jars
        // the choice is not fixed.
        for (File file : listFiles) {
            if (!file.isDirectory() && file.getName().endsWith(STRINGS[30])) {


                // open the jar and read the service entries of its manifest
                JarFile jar = null;
                try {
                    jar = new JarFile(file);

                    Manifest manifest = jar.getManifest();
                    if (manifest == null) {
                        // A continue inside the try still runs the finally block, so skipped jars
                        // are closed too.
                        continue;
                    }
                    
                    String mainClass = manifest.getMainAttributes().getValue(STRINGS[28]);

                    if (mainClass == null) {
                        
                        continue;
                    }
                    String propsFileName = manifest.getMainAttributes().getValue(STRINGS[29]);
                    if (propsFileName == null) {
                        // Without the attribute STRINGS[29] the default properties file name is
                        // used.
                        propsFileName = DynamicServiceManager.SERVICE_PROPERTIES;
                    }
                    
                    serviceJAR = new String[]{file.getAbsolutePath(), mainClass, propsFileName};
                    break;
                  
                } catch (IOException e) {
                    // An unreadable jar is logged and the search moves on to the next file.
                    logger.warn(e.toString() + STRINGS[31] + file.getAbsolutePath(), e);
                } finally {
                    if (jar != null) {
                        try {
                            jar.close();
                        } catch (IOException ignored) {
                            // nothing more to do with this jar
                        }
                    }
                }


            }
        }
        return serviceJAR;
    }

    private Map<String, String> convertNameValuePairsToMap(Properties props) {
        // propertyNames also lists names from the defaults, and getProperty resolves their values,
        // so both layers end up in the map; a null argument yields an empty map.
        Map<String, String> map = new HashMap<String, String>();

        if(props != null) {
            for (Enumeration<?> iterator = props.propertyNames(); iterator.hasMoreElements(); ) {
                String key = (String) iterator.nextElement();
                map.put(key, props.getProperty(key));
            }
        }
        return map;
    }

    public String getName() {
        return DynamicServiceManager.class.getSimpleName();
    }


    public void setServiceContext(AgentContext ctx)
    {
        this.serviceContext = ctx;
    }

    public void configure(ConfigData props) throws ServiceConfigException
    {
        try {
            // A configured directory is used as given only when it exists and is a directory;
            // otherwise it is resolved again below.
            String externalServiceDirectoryProperty = (String) props.getProperties().get(EXTERNAL_SERVICE_DIRECTORY_PROP_NAME);
            if (externalServiceDirectoryProperty != null) {
                servicesDir = new File(externalServiceDirectoryProperty);
                if (!servicesDir.exists() || !servicesDir.isDirectory()) {
                    servicesDir = null;
                }
            }

            if (servicesDir == null) {
                IKernel kernel = JavaAgent.getInstance().getKernel();

                // For example, if a configured value "svc" is not an existing directory, the
                // install directory joined with "svc" is used; with no value at all the default
                // subdirectory name is joined instead.
                String externalServicesDirectoryName = kernel.getInstallDir() + File.separator + (externalServiceDirectoryProperty != null ? externalServiceDirectoryProperty
                        : EXTERNAL_SERVICE_DIRECTORY_DEFAULT);
                servicesDir = new File(externalServicesDirectoryName);
            }

            // Each missing file-name property falls back to its default constant.
            serviceCommandsFileName = (String) props.getProperties().get(SERVICE_COMMANDS_FILE_PROP_NAME);
            if (serviceCommandsFileName == null)
            {
                serviceCommandsFileName = SERVICE_COMMANDS_FILE_DEFAULT;
            }

            serviceCommandsResultsFileName = (String) props.getProperties().get(SERVICE_COMMANDS_RESULTS_FILE_PROP_NAME);
            if (serviceCommandsResultsFileName == null) {
                serviceCommandsResultsFileName = SERVICE_COMMANDS_RESULTS_FILE_DEFAULT;
            }

            usingMessageWritten = false;

        } catch (Throwable t) {
            // Any configuration failure also cancels polling, if it had been scheduled.
            logger.error(STRINGS[4] + t.toString() + STRINGS[15], t);
            if (future != null)
                cancelFuture();
        }

    }

    /**
     * Empty: polling starts from the constructor and is not tied to the start and stop calls.
     */
    public void start() throws ServiceStartException
    {
    }

    public void allServicesStarted()
    {
    }

    public void stop() throws ServiceStopException
    {
    }

    public void hotDisable()
    {
    }

    public void hotEnable()
    {
    }

    // Methods for MBean
    public ObjectName registerMBean(IDynamicMBeanBase mbean, ObjectName name, ListenerRegistry service)
    {
        // The registry keeps the MBean, and the optional service it belongs to, under the given
        // name.
        return mbeanManager.registerBean(mbean, name, service);
    }

    public void deregisterMBean(ObjectName name)
    {
        mbeanManager.unregisterBean(name);
    }

    public String[] getMBeanServerDomainNames()
    {
        return mbeanManager.getDomainNames();
    }

    // End Methods for MBean

    public ObjectName getObjectName()
    {
        return objectName;
    }

    public boolean isEnabled()
    {
        return isMBeanEnabled;
    }

    public void setEnabled(boolean enabled)
    {
        this.isMBeanEnabled = enabled;
    }

    // Methods for MBean
    public String getDynamicServiceMBeanObjectNames()
    {
        return mbeanManager.getRegisteredNames();
    }
    
    /**
     * Lists the service names with a separator placed only between entries; the order follows the
     * concurrent map's key iteration, which is unspecified.
     */
    public String getRegisteredDynamicServices()
    {
        StringBuilder sb = new StringBuilder();
     
        for (String serviceName : servicePropertiesMap.keySet())
        {
            if (sb.length() > 0)
                sb.append("");
            sb.append(serviceName);
        }
        
        return sb.toString(); 
    }
    
    public void deactivateService(String serviceName)
    {
        // The name is recorded even when no service with it is loaded, so a directory of that name
        // appearing later is not loaded until activated.
        synchronized(deactivatedServices) { 
            deactivatedServices.add(serviceName);
        }
        ListenerRegistry service = dynamicServiceMap.get(serviceName);
        if (service != null)
        {
            // A service that is already loaded stays in the map and is disabled in place rather
            // than stopped.
            service.hotDisable();
        }
    }

    public void activateService(String serviceName)
    {
        boolean activated = false;
        
        synchronized(deactivatedServices) { 
            // remove reports whether the name was present, so hotEnable is called only for
            // services that had been deactivated.
            activated =deactivatedServices.remove(serviceName);
        }
        if (activated)
        {
            ListenerRegistry service = dynamicServiceMap.get(serviceName);
            if (service != null)
            {
                service.hotEnable();
            }
        }
    }
    // End methods for MBean

    public void setObjectName(ObjectName objectName)
    {
        this.objectName = objectName;
    }

    public Logger createLogger(String loggerName)
    {
        // All loggers created here share LOGGER_PREFIX, so their levels can be set as one group.
        return Logger.getLogger(LOGGER_PREFIX + loggerName);
    }

    public String getExternalServiceDirectory() {
        return servicesDir.toString();
    }

    public void setExternalServiceDirectory(String servicesDirName) {
        // The path is not checked here; the next poll reads the new directory, and a path that
        // does not exist makes File.listFiles return null there.
        servicesDir = new File(servicesDirName);
        usingMessageWritten = false;
    }

    /**
     * First step of decoding the string constants of this class.
     */
    private static char[] prepare(String value)
    {
        // Only a one-character input is changed, by XOR with 0x65; longer or empty input is
        // returned unchanged.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x65;
        }
        return chars;
    }

    /**
     * Second step of decoding the string constants of this class.
     */
    private static String decode(char[] chars)
    {
        // Each character is XORed with a key picked by its index modulo 5; for example index 7
        // gives 7 % 5 = 2 and key 92. The result is interned so equal constants share one
        // instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 101;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
