/*
 * Creates, starts, pauses and resumes the agent's pluggable services (Handler objects) and gives
 * them shared reporting objects through a kernel context. The constructor builds a shared
 * extension class loader and then, in initServices, the context, event sender, metric service,
 * reporter adapter, end-user-monitoring delegate and the static serviceHub. startServices starts
 * the named services in passes in dependency order. startService loads each class in its own child
 * loader, configures it, starts it and records it in the services map. stopServices and flush turn
 * services and reporting channels off or on and tell Observers the new state as a Boolean.
 */
package com.fenvetra.ee.agent.appagent.kernel;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.appdynamics.apm.appagent.api.IEndUserMonitoringDelegate;
import com.appdynamics.apm.appagent.api.IMetricAndEventReporter;
import com.fenvetra.ee.agent.appagent.kernel.config.AgentConfig;
import com.fenvetra.ee.agent.appagent.kernel.spi.Handler;
import com.fenvetra.ee.agent.appagent.kernel.spi.EventReporter;
import com.fenvetra.ee.agent.appagent.kernel.spi.KernelContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceBootstrapInfo;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ServiceConfig;
import com.fenvetra.ee.agent.appagent.services.SocketOutputStreamInterceptor;
import com.fenvetra.ee.agent.appagent.services.agentoperation.AgentOperationService;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.jmxservice.AbstractJmxService;
import com.fenvetra.ee.agent.appagent.services.objectmonitor.ObjectMonitorHook;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ServiceLifecycle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionCallback;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EndUserMonitoringDelegate;
import com.fenvetra.ee.agent.util.ActivityTraceReporter;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.util.ExtensionClassLoader;
import com.fenvetra.ee.util.ExceptionFormatter;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ServiceManager extends Observable implements KernelContext
{
  private DefaultAgentKernel agent;
  /**
   * Static and replaced by each initServices call; getServiceHub returns null until the first
   * ServiceManager has been constructed.
   */
  private static TransientOperationHandler serviceHub;
  /**
   * Appended to the base directory to form baseDir, which is passed to every addJar call.
   */
  public static final String dataDirName;
  private String baseDir;
  private static Logger logger;
  private ClassLoader classLoader;
  private com.fenvetra.ee.agent.appagent.kernel.KernelContext serviceContext;
  /**
   * Insertion-ordered, so iteration follows start order. It is also handed to the ServiceRegistry
   * behind the kernel context.
   */
  private Map<String, Handler> services;
  /**
   * One child class loader per service whose class load was attempted, keyed by service name.
   */
  private Map<String, ClassLoader> classLoaders;
  private Map<String, Handler> serviceMap;
  private ExtensionClassLoader loader;
  private ServiceBootstrapInfo serviceRegistry;
  private MetricService metricsService;
  private EventReporter configChannel;
  private IMetricAndEventReporter reporter;
  private IEndUserMonitoringDelegate eumDelegate;
  private ActivityTraceReporter configStore;
  /**
   * Static and replaced by a new empty list in each constructor call, so callbacks must be added
   * after the ServiceManager is constructed.
   */
  private static List<ExecutionCallback> listeners;
  private static final String[] stringTable;
  
  
  public ServiceManager(DefaultAgentKernel agent, ClassLoader classLoader, String baseDirectory, ServiceBootstrapInfo serviceRegistry)
  {
    this.agent = agent;
    this.classLoader = classLoader;
    // For base directory "/agent" the result is "/agent" + File.separator + dataDirName.
    this.baseDir = (baseDirectory + File.separator + dataDirName);
    this.serviceRegistry = serviceRegistry;
    this.services = new LinkedHashMap<>();
    this.classLoaders = new HashMap<>();
    listeners = new CopyOnWriteArrayList<>();
    
    // The shared loader must exist before any startService call, since loadServiceClass adds
    // bundled jars to it.
    initLoader();
    initServices();
  }
  
  private void initLoader()
  {
    // Parent of every per-service loader, so jars added to it are visible to all services.
    this.loader = new ExtensionClassLoader(this.classLoader, new LoggerAdapter(logger));
  }
  
  private void initServices()
  {
    ServiceRegistry registry = new ServiceRegistry(this.services);
    this.serviceContext = new com.fenvetra.ee.agent.appagent.kernel.KernelContext(registry, this.agent.getInstrumentation(), this.agent);
    // The event sender is created first because the metric service and the activity trace reporter
    // both take its service handle.
    this.configChannel = new AgentEventSender(this.agent.getConfigManager().getIConfigChannel());
    this.metricsService = new ConfigSession(this.agent.getConfigManager(), this.configChannel.getServiceHandle());
    this.serviceContext.setExtensionContext(this.metricsService);
    // Created after both sinks exist, since the adapter only stores the references it is given.
    this.reporter = new ReporterAdapter(this.metricsService, this.configChannel);
    this.eumDelegate = new EndUserMonitoringDelegate();
    // Registers the delegate globally through the static AgentDelegate setter, so the most
    // recently constructed manager's delegate is the active one.
    AgentDelegate.setEndUserMonitoringDelegate(this.eumDelegate);
    this.serviceContext.setLifecycleListener(this.configChannel);
    AgentConfig agentConfig = AgentConfig.getInstance();
    // The same config key is read with default false for the initial state and then registered as
    // a listener, so later changes to that key reach the reporter.
    this.configStore = new ActivityTraceReporter(this.configChannel.getServiceHandle(), this.serviceContext.getConfiguration(), agentConfig.getBoolean(stringTable[12], false));
    agentConfig.addListener(stringTable[12], this.configStore);
    serviceHub = new TransientOperationHandler(this.serviceContext, this.serviceContext.getConfiguration());
  }
  
  public static TransientOperationHandler getServiceHub()
  {
    return serviceHub;
  }
  
  /**
   * Handlers are looked up by class and skipped when absent, as when a service was never started.
   * The BCI engine, lifecycle, snapshot and JMX handlers go first, then the event channel and
   * metric generation are disabled, then the remaining handlers; observers receive false last.
   */
  public void stopServices()
  {
    Handler bciEngine = this.serviceContext.getComponentFor(BciEngine.class);
    if (bciEngine != null)
    {
      bciEngine.hotDisable();
    }
    Handler lifecycle = this.serviceContext.getComponentFor(ServiceLifecycle.class);
    if (lifecycle != null)
    {
      lifecycle.hotDisable();
    }
    Handler snapshot = this.serviceContext.getComponentFor(SnapshotService.class);
    if (snapshot != null)
    {
      snapshot.hotDisable();
    }
    Handler jmx = this.serviceContext.getComponentFor(AbstractJmxService.class);
    if (jmx != null)
    {
      jmx.hotDisable();
    }
    this.configChannel.getServiceHandle().disable();
    this.metricsService.getMetricGenerator().disable();
    this.metricsService.disable();
    
    Handler objMon = this.serviceContext.getComponentFor(ObjectMonitorHook.class);
    if (null != objMon) {
      objMon.hotDisable();
    }
    Handler nullservice = this.serviceContext.getComponentFor(SocketOutputStreamInterceptor.class);
    if (nullservice != null) {
      nullservice.hotDisable();
    }
    Handler opsService = this.serviceContext.getComponentFor(AgentOperationService.class);
    if (opsService != null) {
      opsService.hotDisable();
    }
    notifyStateChanged(false);
  }
  
  /**
   * Runs in the reverse order of stopServices: metric generation, the metric service and the event
   * channel are enabled first, then handlers from JMX to the BCI engine, then the rest; observers
   * receive true last.
   */
  public void flush()
  {
    this.metricsService.getMetricGenerator().enable();
    this.metricsService.enable();
    this.configChannel.getServiceHandle().enable();
    

    Handler jmxService = this.serviceContext.getComponentFor(AbstractJmxService.class);
    if (jmxService != null) {
      jmxService.hotEnable();
    }
    Handler snapshotService = this.serviceContext.getComponentFor(SnapshotService.class);
    if (snapshotService != null) {
      snapshotService.hotEnable();
    }
    Handler lifecycle = this.serviceContext.getComponentFor(ServiceLifecycle.class);
    if (lifecycle != null) {
      lifecycle.hotEnable();
    }
    Handler bciEngine = this.serviceContext.getComponentFor(BciEngine.class);
    if (bciEngine != null) {
      bciEngine.hotEnable();
    }
    Handler objMon = this.serviceContext.getComponentFor(ObjectMonitorHook.class);
    if (null != objMon) {
      objMon.hotEnable();
    }
    Handler nullservice = this.serviceContext.getComponentFor(SocketOutputStreamInterceptor.class);
    if (nullservice != null) {
      nullservice.hotEnable();
    }
    Handler opsService = this.serviceContext.getComponentFor(AgentOperationService.class);
    if (opsService != null) {
      opsService.hotEnable();
    }
    notifyStateChanged(true);
  }
  
  /**
   * Returns the live map itself, so changes made by callers change the manager's record of started
   * services.
   */
  public Map<String, Handler> getHandlersByName()
  {
    return this.services;
  }
  
  public Map<String, Handler> getHandlersById()
  {
    return this.serviceMap;
  }
  
  /**
   * Returns null for a name that never went through loadServiceClass.
   */
  public ClassLoader getClassLoader(String serviceName)
  {
    return this.classLoaders.get(serviceName);
  }
  
  /*
   * Starts services in dependency order: each pass starts the services whose
   * dependencies are already running and retries the rest on the next pass;
   * a pass that settles none of them fails with the services left.
   */
  public void startServices(Collection<String> serviceNames)
    throws ServiceStartException
  {
    int debug = AgentManager.debugLevel;
    Set<String> servicesRemaining = new HashSet<>();
    servicesRemaining.addAll(serviceNames);
    Set<String> showServices = new HashSet<>();
    // With debugLevel 0 the loop ends only when every name is settled. Example: remaining {A, B}
    // where A hard-depends on B; if A is visited first it waits, B starts, and the next pass
    // starts A.
    while ((!servicesRemaining.isEmpty()) || (debug != 0))
    {
      for (String serviceName : servicesRemaining)
      {
        ServiceConfig serviceConfig = this.serviceRegistry.getServiceConfig(serviceName);
        // A service with no class name gets a warning and counts as settled, so it is removed
        // without ever being started.
        if (serviceConfig.getDescriptor().getClassName() == null)
        {
          logger.warn(stringTable[14] + serviceName + stringTable[16]);
          showServices.add(serviceName);
          if (debug == 0) {
            continue;
          }
        }
        Set<String> hardDependencies = serviceConfig.getHardDependencies();
        Set<String> softDependencies = serviceConfig.getSoftDependencies();
        checkDependencies:
        {
          // A service with no dependencies starts at once; the labeled break skips validation and
          // the second start attempt.
          if ((hardDependencies.isEmpty()) && (softDependencies.isEmpty()))
          {
            logger.info(stringTable[13] + serviceName + "");
            startService(serviceName, serviceConfig);
            logger.info(stringTable[15] + serviceName + "");
            showServices.add(serviceName);
            if (debug == 0) {
              break checkDependencies;
            }
          }
          // Throws on a hard dependency that is disabled, unregistered or hard-depends back on
          // this service, which aborts the whole call.
          validateDependencies(serviceName, serviceConfig);
          if (dependenciesSatisfied(hardDependencies, softDependencies))
          {
            logger.info(stringTable[13] + serviceName + "");
            startService(serviceName, serviceConfig);
            logger.info(stringTable[15] + serviceName + "");
            showServices.add(serviceName);
          }
        }
        if (debug != 0) {
          break;
        }
      }
      // A pass that settles nothing throws, listing the names left. Example: A soft-depends on C,
      // which is registered and enabled but not in serviceNames, so C never starts and A never
      // becomes ready.
      if (showServices.isEmpty()) {
        throw new ServiceStartException(servicesRemaining.toString());
      }
      // Removal happens after the pass, because removing from the HashSet while the for-each above
      // iterates it would throw ConcurrentModificationException.
      for (String serviceName : showServices)
      {
        servicesRemaining.remove(serviceName);
        if (debug != 0) {
          break;
        }
      }
      showServices.clear();
      if (debug != 0) {
        return;
      }
    }
  }
  
  /**
   * Loads the class, instantiates it reflectively, gives it the context, configures it with the
   * descriptor and starts it. Only then is it put in services, so dependency checks count a
   * service only once it started. Any Throwable, including the exception thrown below when the
   * class is null, is logged and rethrown wrapped with the formatted cause.
   */
  public void startService(String serviceName, ServiceConfig serviceConfig)
    throws ServiceStartException
  {
    try
    {
      String serviceClassName = serviceConfig.getDescriptor().getClassName();
      Class serviceClass = loadServiceClass(serviceName, serviceClassName, serviceConfig.getDescriptor().getBundledJar(), serviceConfig.getDescriptor().getExternalJar());
      if (serviceClass != null)
      {
        Handler service = (Handler)ReflectionHelper.newInstance2(serviceClass);
        
        service.setServiceContext(this.serviceContext);
        
        service.configure(serviceConfig.getDescriptor());
        
        service.start();
        
        this.services.put(serviceName, service);
        if (AgentManager.debugLevel == 0) {
          return;
        }
      }
      // Reached when loadServiceClass returned null after logging its own failure.
      throw new ServiceStartException(stringTable[11] + serviceName + stringTable[10] + serviceClassName);
    }
    catch (Throwable e)
    {
      logger.warn(stringTable[8] + serviceName + "", e);
      throw new ServiceStartException(stringTable[9] + serviceName + "" + ExceptionFormatter.formatThrowable(e));
    }
  }
  
  /**
   * The bundled jar goes into the shared loader and the external jar into a new child loader for
   * this service. The child is recorded before loadClass, so a failed load still leaves an entry
   * in classLoaders. Exceptions are logged and turned into a null result.
   */
  private Class loadServiceClass(String serviceName, String serviceClassName, String bundledJar, String externalJar)
  {
    try
    {
      if (bundledJar != null) {
        this.loader.addJar(bundledJar, false, this.baseDir, true);
      }
      ExtensionClassLoader cls = new ExtensionClassLoader(this.loader, new LoggerAdapter(logger));
      if (externalJar != null) {
        cls.addJar(externalJar, false, this.baseDir, true);
      }
      this.classLoaders.put(serviceName, cls);
      return cls.loadClass(serviceClassName);
    }
    catch (Exception e)
    {
      logger.warn(stringTable[0] + serviceClassName, e);
    }
    return null;
  }
  
  /**
   * Checks only hard dependencies and only direct two-way cycles. Longer cycles are not detected
   * here; their members never become ready, so startServices ends with its no-progress exception.
   */
  private void validateDependencies(String dependingService, ServiceConfig serviceConfig)
    throws ServiceStartException
  {
    int debug = AgentManager.debugLevel;
    Set<String> dependencies = serviceConfig.getHardDependencies();
    for (String dependency : dependencies)
    {
      if (this.serviceRegistry.getDisabledServiceNames().contains(dependency)) {
        throw new ServiceStartException(stringTable[2] + dependingService + stringTable[3] + dependency + stringTable[5]);
      }
      if (!this.serviceRegistry.getServiceNames().contains(dependency)) {
        throw new ServiceStartException(stringTable[2] + dependingService + stringTable[3] + dependency + stringTable[4]);
      }
      ServiceConfig depService = serviceRegistry.getServiceConfig(dependency);
      if (depService.getHardDependencies().contains(dependingService)) {
        throw new ServiceStartException(stringTable[2] + dependingService + stringTable[1] + dependency + stringTable[6]);
      }
      if (debug != 0) {
        continue;
      }
    }
  }
  
  /**
   * Every hard dependency must already be started. Each soft dependency must be started or
   * disabled; for example soft {X} with X disabled is satisfied. A null soft set counts as none.
   */
  private boolean dependenciesSatisfied(Set<String> hard, Set<String> soft)
  {
    int debug = AgentManager.debugLevel;
    Set<String> loadedServices = CollectionUtils2.keySetOf(this.services);
    if (!loadedServices.containsAll(hard)) {
      return false;
    }
    if (soft != null) {
      for (String dependency : soft)
      {
        if ((!loadedServices.contains(dependency)) && (!this.serviceRegistry.getDisabledServiceNames().contains(dependency))) {
          return false;
        }
        if (debug != 0) {
          continue;
        }
      }
    }
    return true;
  }
  
  /**
   * Calls allServicesStarted on each started service in start order.
   */
  public void notifyAllServicesStarted()
  {
    int debug = AgentManager.debugLevel;
    Collection<Handler> services = this.services.values();
    for (Handler service : services)
    {
      if (logger.isDebugEnabled()) {
        logger.debug(stringTable[7] + service + "");
      }
      service.allServicesStarted();
      if (debug != 0) {
        continue;
      }
    }
  }
  
  public EventReporter getEventReporter()
  {
    return this.configChannel;
  }
  
  public MetricService getMetricService()
  {
    return this.metricsService;
  }
  
  public IMetricAndEventReporter getMetricAndEventReporter()
  {
    return this.reporter;
  }
  
  public IEndUserMonitoringDelegate getEndUserMonitoring()
  {
    return this.eumDelegate;
  }
  
  public void removeHandler(String serviceName)
  {
    throw new UnsupportedOperationException();
  }
  
  public void startServices()
  {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Forwards to Observable.addObserver; the observers later receive Boolean.TRUE or Boolean.FALSE
   * from notifyStateChanged.
   */
  public void addObserver2(Observer o)
  {
    addObserver(o);
  }
  
  public void removeObserver(Observer o)
  {
    deleteObserver(o);
  }
  
  public static void addListener(ExecutionCallback callback)
  {
    listeners.add(callback);
  }
  
  /**
   * Runs the callbacks in index order and reads the size on every step, so callbacks added to the
   * copy-on-write list during the loop also run.
   */
  public static void notifyListeners()
  {
    int debug = AgentManager.debugLevel;
    int idx = 0;
    do
    {
      if (idx >= listeners.size()) {
        break;
      }
      listeners.get(idx).execute();
      if (debug != 0) {
        break;
      }
      idx++;
    } while (debug == 0);
  }
  
  /**
   * setChanged is required, because Observable.notifyObservers does nothing unless the changed
   * flag is set.
   */
  private void notifyStateChanged(boolean enabled)
  {
    setChanged();
    notifyObservers(Boolean.valueOf(enabled));
  }
  
  // Single-character input gets an extra XOR before decoding.
  private static char[] prepare(String value)
  {
    char[] chars = value.toCharArray();
    if (chars.length == 1) {
      // A one-character input is masked twice: once here with 0x69 and again in decode with the
      // key for index 0.
      chars[0] ^= 0x69;
    }
    return chars;
  }
  
  // Restores a string masked with a rotating five-value XOR key.
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      // The key depends on the position modulo 5; for example index 8 gives 8 % 5 = 3, so key 97.
      switch (i % 5)
      {
      case 0: 
        key = 84;
        break;
      case 1: 
        key = 23;
        break;
      case 2: 
        key = 62;
        break;
      case 3: 
        key = 97;
        break;
      default: 
        key = 105;
      }
      chars[i] = ((char)(chars[i] ^ key));
    }
    return new String(chars).intern();
  }
  
  static
  {
    // Seventeen entries, indices 0 to 16, used as message parts for logs and ServiceStartException
    // texts and as the config key at index 12.
    String[] table = new String[17];
    dataDirName = decode(prepare(""));
    table[0] = decode(prepare(""));
    table[1] = decode(prepare(""));
    table[2] = decode(prepare(""));
    table[3] = decode(prepare(""));
    table[4] = decode(prepare(""));
    table[5] = decode(prepare(""));
    table[6] = decode(prepare(""));
    table[7] = decode(prepare(""));
    table[8] = decode(prepare(""));
    table[9] = decode(prepare(""));
    table[10] = decode(prepare(""));
    table[11] = decode(prepare(""));
    table[12] = decode(prepare(""));
    table[13] = decode(prepare(""));
    table[14] = decode(prepare(""));
    table[15] = decode(prepare(""));
    table[16] = decode(prepare(""));
    stringTable = table;
    // Assigned last in static initialization, which completes before any constructor can use the
    // logger.
    logger = Logger.getLogger(decode(prepare("")));
  }
}
