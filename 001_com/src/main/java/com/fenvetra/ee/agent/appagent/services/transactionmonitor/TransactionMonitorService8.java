package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.DotNetConfigSource;
import com.fenvetra.ee.agent.appagent.kernel.config.xml.LiteConfigSource;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentContext;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentService;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.kernel.spi.MetricService;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceConfigException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStartException;
import com.fenvetra.ee.agent.appagent.kernel.spi.ServiceStopException;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.XmlConfigData;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConstants;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.DelegatingTransactionMonitor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.PointCaches;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsCollector;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.MetricsRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.ExitPointMetricsListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallTypeRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MetricsRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.LogDirectory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestHandlerChain;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionDefinitionLoader;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorFallback;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.SqlInvestigatorService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorImpl;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionThreadContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.DumpStackInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.TransactionMonitorConfigurator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.XmlTransactionConfig;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EUMContextState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorDiagnosticsManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCodeRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum.EumRuleRegistrar;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoInfoPointRegistry;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.constants.InstrumentationLevel;
import com.fenvetra.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.EntryPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.ExitPointTypes;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlParseException;
import com.fenvetra.ee.util.XmlUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Observer;

public class TransactionMonitorService8 implements ServiceLifecycle, ConfigChangeListener, AgentService, AgentComponent,
    com.fenvetra.ee.agent.appagent.kernel.spi.ConfigurableComponent
{
    static Logger log;
    /**
     * Registered EntryPointServices by EntryPointType.
     */
    public static TransactionMonitorService[] entryPointServices;
    /**
     * Registered components by exit point type.
     */
    public static ConfigurableComponent[] configurableComponents;
    static final String emptyString;
    /**
     * Listeners notified on hot disable and hot enable.
     */
    final CallbackList callbacks = new CallbackList();
    static final TransactionMonitorContext constants;

    AgentContext agentContext;
    /**
     * Configuration data supplied in configure(...) and used by the later lifecycle methods.
     */
    ConfigData configData;

    String defaultConfigPath;

    private static TransactionMonitorConfigurator configurator;

    private static RequestHandlerChain requestHandlerChain;

    BciEngine bciEngine;

    private boolean supportEnabled;

    static TransactionMonitorHook transactionHook;

    private final TransactionSupport support;
    private final EumRuleRegistrar eumRegistrar;
    private final TransactionMonitorRegistrar registrar;

    /**
     * Track the last time the configuration changed so we can determine if we have updates.
     */
    private long lastConfigTimestamp = -1;

    static TransactionMonitor transactionMonitor;
    static DelegatingTransactionMonitor delegatingMonitor;

    public static volatile boolean monitorEnabled;
    public static volatile boolean[] exitPointFilters;

    private String firstPattern;
    private String secondPattern;

    public static volatile boolean captureEnabled;
    /**
     * Whether the metrics of a transaction carry only its most recent tag.
     */
    public static volatile boolean useLastTagOnly;
    /**
     * Whether exit points carry the arguments mapped to them (read from and written to the correlation header).
     */
    public static volatile boolean argumentMappingEnabled;
    /**
     * Whether transactions are identified by keys (the metric store both transaction hooks use keeps keys, not
     * correlation ids) rather than by correlation ids.
     */
    public static volatile boolean useTransactionKeys = true;
    private static volatile boolean recordingEnabled;
    private static volatile String applicationName;
    private static volatile boolean traceEnabled;
    private static volatile boolean disabledFlag;
    private static volatile boolean forceDebug;
    private static volatile boolean developmentMode;
    /**
     * Whether the EJB names are read from the annotations of the bean class and its superclasses (its source key is
     * a hidden string: off by default) rather than from the annotations of the bean's own class.
     */
    private static volatile boolean standalone;
    
    private static volatile int sampleLimit;
    private static volatile int threshold;
    private static volatile long configuredLimit;
    private static volatile boolean thresholdReached;
    private static final ChangeNotifier changeNotifier;
    private static MetricService metricService;
    private MetricsCollector metricsCollector;
    /**
     * Calls, response time and errors by exit point type, over all transactions.
     */
    private ExitPointMetricsListener exitPointMetrics;
    private final MetricsRegistry metricsRegistry = new MetricsRegistry();
    private EventService eventService;
    private ExitPointConfig exitPointConfig;
    /**
     * The exit calls handed off to other threads, by the object that carries them.
     */
    private final PointCaches pointCaches = new PointCaches();
    private final ReentrancyGuard reentrancyGuard = new ReentrancyGuard();
    private final ExitCallManager exitCallManager = new ExitCallManager();
    private static final CorrelationListener correlationListener = new CorrelationListener();
    private final ContextTracker contextTracker = new ContextTracker( this );
    private final RequestStore requestStore = new RequestStore();
    private final SqlInvestigatorService sqlInvestigatorService = new SqlInvestigatorService();
    private final WarningRegistry warningRegistry = new WarningRegistry( this );
    public static boolean testMode;
    private static TransactionMonitorService8 instance;
    /**
     * The transaction state of each thread.
     */
    private static final ThreadLocal<TransactionMonitorHandle> threadHandles = new ThreadLocal<TransactionMonitorHandle>()
    {
        @Override
        protected TransactionMonitorHandle initialValue()
        {
            return new TransactionThreadContext();
        }
    };

    /**
     * The transaction each thread last created from an incoming correlation header.
     */
    private static final ThreadLocal<TransactionContext> correlatedTransactions = new ThreadLocal<TransactionContext>();

    public static TransactionMonitorService8 getInstance()
    {
        return instance;
    }

    /**
     * @return the transaction state of the current thread.
     */
    public TransactionMonitorHandle getHandle()
    {
        return threadHandles.get();
    }

    public EUMContextState getEumContextState()
    {
        return getHandle().getEumState();
    }

    public TransactionContext getCurrentContext()
    {
        return getHandle().getRootHandler();
    }

    public TransactionContext getCurrentTransaction()
    {
        return getCurrentContext();
    }

    /**
     * @return the transaction the current thread created from the last incoming correlation header it processed
     */
    public TransactionContext getCorrelatedTransaction()
    {
        return correlatedTransactions.get();
    }

    public void setCorrelatedTransaction( final TransactionContext transaction )
    {
        correlatedTransactions.set( transaction );
    }

    /**
     * Adds the current thread to the transaction that registered itself under the correlation id (see
     * {@link CorrelationRegistry#hasEntry(String)}); the id also names the thread's part of it.
     *
     * @return whether the thread joined a transaction
     */
    public boolean correlate( final String correlationId )
    {
        return transactionHook.addCurrentThreadToTransaction( correlationId, correlationId, null );
    }

    /**
     * Ends the current thread's transaction: it is taken off the thread and completed.
     */
    public void endCurrentTransaction()
    {
        final TransactionContext transaction = getCurrentContext();
        if ( transaction != null )
        {
            constants.closeTransaction( transaction );
        }
    }

    /**
     * The current thread's transaction begun at this entry point is not monitored.
     */
    public void skipEntryPoint( final TransactionEntryPointType entryPointType, final BusinessTransactionType type )
    {
        constants.disableTransaction( entryPointType, type );
    }

    /**
     * The current thread begins no transaction at its entry points until allowed again (the activity it handles
     * asked to be skipped): the monitor context then counts it as suspended.
     */
    public void skipTransaction()
    {
        getHandle().stop();
    }

    public void allowTransaction()
    {
        getHandle().start();
    }

    /**
     * @return whether a request parameter names a business transaction the controller excluded
     */
    public boolean isExcluded( final Map<String, String[]> parameters )
    {
        return constants.applyRules( parameters );
    }

    /**
     * @return the call node the current thread's transaction is in, or null outside a transaction.
     */
    public CallNode getCurrentCallNode()
    {
        final TransactionContext transaction = getCurrentContext();
        return transaction == null ? null : transaction.getCurrentCall();
    }

    /**
     * An activity begins on this thread under the given name: the entry interceptor about to begin its transaction
     * takes it as the forced transaction name.
     */
    public void startNamedActivity( final String name )
    {
        getHandle().setTransactionName( name );
    }

    /**
     * An activity begins on this thread by the given rule: the forced transaction definition of the entry interceptor.
     */
    public void startActivity( final TransactionRuleDefinition rule )
    {
        getHandle().setSnapshot( rule );
    }

    public SnapshotService getSnapshotService()
    {
        return ( SnapshotService )agentContext.getComponentFor(SnapshotService.class);
    }

    public PointCaches getPointCaches()
    {
        return pointCaches;
    }

    /**
     * The object that carries an activity to its consumer (a message, a task) keeps the activity's correlation.
     */
    public void setCorrelation( final Object carrier, final TransactionRuleDefinition correlation )
    {
        pointCaches.putExitPoint( carrier, correlation );
    }

    /**
     * @return the correlation the object carries, or null; taken off the object when remove is set
     */
    public TransactionRuleDefinition getCorrelation( final Object carrier, final boolean remove )
    {
        return pointCaches.takeExitPoint( carrier, remove );
    }

    /**
     * @return the correlation the object carries, taken off it, or null
     */
    public TransactionRuleDefinition getCorrelationValue( final Object carrier )
    {
        return pointCaches.removeExitPoint( carrier );
    }

    public ExitCallManager getExitCallManager()
    {
        return exitCallManager;
    }

    /**
     * @return the listener told of the transactions created from incoming correlation headers
     */
    public static CorrelationListener getCorrelationListener()
    {
        return correlationListener;
    }

    public ContextTracker getContextTracker()
    {
        return contextTracker;
    }

    /**
     * @return the store of the HTTP requests servlet transactions were discovered on
     */
    public RequestStore getStore()
    {
        return requestStore;
    }

    public SqlInvestigatorService getSqlInvestigatorService()
    {
        return sqlInvestigatorService;
    }

    /**
     * The current thread's handle takes back the call a transaction's entry was detected on and the call it
     * replaced, those of them no user keeps (not enabled), as the transaction interceptor gives its calls back.
     */
    public void restoreContext( final Toggleable callInfo, final Toggleable previousState )
    {
        final TransactionMonitorHandle handle = getHandle();
        if( callInfo != null && !callInfo.isEnabled() )
            handle.setCurrentContext( callInfo );
        if( previousState != null && previousState != callInfo && !previousState.isEnabled() )
            handle.setCurrentContext( previousState );
    }

    /**
     * @return the guard marking the threads that are reporting an HTTP error
     */
    public ReentrancyGuard getReentrancyGuard()
    {
        return reentrancyGuard;
    }

    /**
     * @return the registry of the warnings given once per agent run
     */
    public WarningRegistry getWarningRegistry()
    {
        return warningRegistry;
    }

    public MetricsCollector getMetricsCollector()
    {
        return metricsCollector;
    }

    public MetricsRegistry getMetricsRegistry()
    {
        return metricsRegistry;
    }

    /**
     * @return whether a request's exit calls are kept in the exit call maps, as the exit call cache does by default:
     * for every agent but the .NET one
     */
    public boolean getExitCallCacheSettings()
    {
        return !AgentManager.getInstance().isDotNetAppAgent();
    }

    public ExitPointMetricsListener getExitPointMetrics()
    {
        return exitPointMetrics;
    }

    /**
     * @return the recorder of the monitor context that aggregates exit call metrics over all transactions.
     */
    public MetricsRecorder getExitCallAggregator()
    {
        return constants.getMetricsRecorder();
    }

    /**
     * @return the event service of the agent runtime the service was given, or null before that.
     */
    public EventService getEventService()
    {
        return eventService;
    }

    public ExitPointConfig getExitPointConfig()
    {
        return exitPointConfig;
    }

    /**
     * @return the business transaction registry of the monitor context
     */
    public TransactionManager getTransactionRegistry()
    {
        return constants.getTransactionManager();
    }

    /**
     * @return the registered business transaction of this id, or null
     */
    public MonitoredTransaction getTransaction( final long id )
    {
        return constants.findTransaction( id );
    }

    /**
     * @return the id of the component the transaction metrics are reported for
     */
    public static long getMetricOwner()
    {
        return getComponentId();
    }

    public IConfigurationChannel getAgentConfig()
    {
        return agentContext.getKernel().getConfigManager().getIConfigChannel();
    }

    public IConfigManager getConfigManager()
    {
        return agentContext.getKernel().getConfigManager();
    }

    public IConfigurationChannel getAgentState()
    {
        return getAgentConfig();
    }

    public CallTypeRegistry getCallTypeRegistry()
    {
        return constants.getCallTypeRegistry();
    }

    /**
     * @return how many leading path segments name an HTTP exit call (the node property kept as first pattern), 0 if unset.
     */
    public int getFirstSegmentCount()
    {
        return StringUtils.toIntDefault( firstPattern, 0 );
    }

    /**
     * @return how many trailing path segments name an HTTP exit call (the node property kept as second pattern), 0 if unset.
     */
    public int getLastSegmentCount()
    {
        return StringUtils.toIntDefault( secondPattern, 0 );
    }

    /**
     * @return the BCI engine the service instruments with.
     */
    public BciEngine getBciEngine()
    {
        return bciEngine;
    }

    /**
     * @return the agent runtime the service was started in, or null before it was started.
     */
    public static AgentRuntime getRuntime()
    {
        return instance == null ? null : ( AgentRuntime ) instance.agentContext;
    }

    public static MetricService getMetricService()
    {
        return metricService;
    }

    public static void setMetricService( final MetricService metricService )
    {
        TransactionMonitorService8.metricService = metricService;
    }

    private static TransactionMonitorContext createConstants()
    {
        final String className = PropertyReader.readProperty( strings[37] );
        if ( className != null )
        {
            try
            {
                return ( TransactionMonitorContext ) ReflectionHelper.newInstance2( ReflectionHelper.loadClass( className ) );
            }
            catch ( final Exception e)
            {
                log.error( strings[36] + className + strings[35], e);
            }
        }
        return new TransactionMonitorContext();
    }

    public TransactionMonitorService8()
    {
        TransactionSupport.initialize();
        constants.setComponents( configurableComponents );
        callbacks.addListener( constants );
        this.support = new TransactionSupport( this );
        this.eumRegistrar = new EumRuleRegistrar();
        this.registrar = new TransactionMonitorRegistrar();
        instance = this;
    }

    public String getName()
    {
        return strings[34];
    }

    public void setServiceContext( final AgentContext sc )
    {
        this.agentContext = sc;
        metricService = ( ( AgentRuntime ) sc ).getMetricService();
        metricsCollector = new MetricsCollector( metricService );
        exitPointMetrics = new ExitPointMetricsListener( metricService );
        callbacks.addListener( exitPointMetrics );
        eventService = ( ( AgentRuntime ) sc ).getEventReporter().getServiceHandle();
        SnapshotService snapshotService = ( SnapshotService )sc.getComponentFor(SnapshotService.class);
        BciEngine bciEngine = ( BciEngine )sc.getComponentFor(BciEngine.class);
        constants
        .init( sc, metricService, eventService, snapshotService, sc.getKernel().getConfigManager(), bciEngine, 
            sc.getConfiguration());
        support.attach( bciEngine );
        LogDirectory.setLogsDir( sc.getKernel().getLogsDir() );
    }

    public void configure(final ConfigData configData) throws ServiceConfigException
    {
        final boolean debug = testMode;
        this.configData = configData;
        exitPointConfig = new ExitPointConfig( configData.getProperties(), configurableComponents );
        constants.applyConfig( configData );
        TransactionMonitorSettings.getInstance().load( configData.getProperties() );
        supportEnabled = StringUtils.toBoolean( ( String )configData.getProperties().get( strings[63] ), false );

        AgentManager.getInstance().setFlagEnabled( (StringUtils.toBoolean((String) configData.getProperties().get(strings[17]), false)));
        log.info(strings[59] + monitorEnabled);

        captureEnabled = StringUtils.toBoolean((String) configData.getProperties().get(strings[2]), true);
        log.info(strings[58] + captureEnabled);
        recordingEnabled = StringUtils.toBoolean((String) configData.getProperties().get(strings[16]), true);
        log.info(strings[60] + recordingEnabled);
        applicationName = (String) configData.getProperties().get(strings[22]);
        log.info(strings[64] + applicationName);
        traceEnabled = StringUtils.toBoolean((String) configData.getProperties().get(strings[31]), false);
        log.info(strings[62] + traceEnabled);
        disabledFlag = StringUtils.toBoolean((String) configData.getProperties().get(strings[28]), false);
        log.info(strings[61] + Boolean.toString( disabledFlag) );
        sampleLimit = StringUtils.toIntDefault( ( String )configData.getProperties().get( strings[15] ), sampleLimit);
        log.info( strings[65] + Integer.valueOf( sampleLimit).toString() );

        createTransactionHook();
        agentContext.getKernel().getConfigManager().registerConfigDataChangeListener( strings[57],
        IdGenerator.getInstance() );
        agentContext.getKernel().getConfigManager().registerConfigDataChangeListener( strings[34], this);
        final TransactionDefinitionLoader loader = new TransactionDefinitionLoader( configData );
        agentContext
        .getKernel()
        .getConfigManager()
        .registerConfigPropertyChangeListener( getName(),
        new String[] {strings[1], strings[29], strings[20], strings[17], strings[23], strings[7], strings[10], strings[13],
            strings[2], strings[16], strings[22], strings[31], strings[28], strings[19], strings[15],
            strings[8], strings[3] }, this);
        agentContext.getKernel().getConfigManager().registerAgentXMLConfigChangeListener(getName(), loader);
        agentContext.getKernel().getConfigManager().registerAgentXMLConfigChangeListener(getName(), this);
        eumRegistrar.configure( configData );
        registrar.loadSettings( configData );
        configureComponents();
        if( debug )
            BciEngineState.toggled = !BciEngineState.toggled;
    }

    private void createTransactionHook()
    {
        if( monitorEnabled )
        {
            // init with monitor implementation
            transactionHook =
            new TransactionMonitorImpl( agentContext.getKernel().getConfigManager(), agentContext
            .getConfiguration(), configData);
            log.info( strings[49] );

            if( !testMode )
            {
                callbacks.addListener( transactionHook );
                AgentDelegate.setTransactionDemarcator( transactionHook );
                return;
            }
        }
        transactionHook =
        new TransactionMonitorFallback( agentContext.getKernel().getConfigManager(), agentContext
        .getConfiguration(), configData);
        log.info( strings[50] );

        callbacks.addListener(transactionHook);
        AgentDelegate.setTransactionDemarcator( transactionHook );
    }
    
    private void configureComponents()
    {
        final boolean debug = testMode;
        final IConfigManager configManager = agentContext.getKernel().getConfigManager();
        for( final TransactionMonitorService entryPointService : entryPointServices )
        {
            if( entryPointService != null )
                entryPointService.initialize( configData, configManager );
            if (debug)
                break;
        }

        for( final ConfigurableComponent configComponent : configurableComponents )
        {
            if( configComponent != null )
                configComponent.configure( configData, configManager );
            if (debug)
                break;
        }

        eumRegistrar.registerConfig( this.configData, configManager );
        registrar.start();

        transactionHook.onConfigLoaded( configData, configManager );
    }

    @Override
    public void start() throws ServiceStartException
    {
        final boolean testmode = testMode;
        bciEngine = (BciEngine)agentContext.getComponentFor(BciEngine.class);
        TransactionSupport.attachTo( this );
        configurator =
        new TransactionMonitorConfigurator( this, entryPointServices, new PojoInfoPointRegistry( bciEngine), new CustomExitPointManager( bciEngine,
        agentContext ));
        ExitCallRegistry transactionState = getConstantsHolder().getTransactionManager().getExitCallRegistry();
        requestHandlerChain = new RequestHandlerChain( transactionState );
        addConfigListener(strings[39], configurator);
        addConfigListener(strings[38], requestHandlerChain);
        if( supportEnabled )
        {
            support.enable();
        }

        transactionHook.onEngineReady( bciEngine );
        if( BciEngineState.toggled)
            testMode = !testmode;
    }

    /**
     * @throws IllegalStateException while the service is not started: the exit calls are recorded only after it is
     */
    public void validateState()
    {
        if( bciEngine == null )
            throw new IllegalStateException( getName() );
    }

    public void addConfigListener( final String filter, final AgentComponent component)
    {
        agentContext.getKernel().getConfigManager().registerConfigDataChangeListener( filter, component);
    }

    public String getConfigFilePath()
    {
        return TransactionSupport.getConfigFilePath( this );
    }

    public void stop() throws ServiceStopException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Get TransactionMonitorService for entry point type.
     *
     * @param type
     *            the entry point type.
     *
     * @return the TransactionMonitorService instance for the given entry point type.
     */
    public static TransactionMonitorService getEntryPointService( final TransactionEntryPointType type){
        return entryPointServices[EnumUtil.ordinalOf(type)];
    }

    /**
     * Get transaction monitor constants.
     *
     * @return transaction monitor constants.
     */
    public static TransactionMonitorContext getConstantsHolder()
    {
        return constants;
    }

    /**
     * @return the transaction monitor context; the constants holder is its implementation.
     */
    public static AgentContext2 getAgentContext()
    {
        return constants;
    }

    public static TransactionMonitorContext getMonitor()
    {
        return constants;
    }

    public static TransactionMonitorContext getContext()
    {
        return constants;
    }

    /**
     * @return the id of the one-minute metric window the current time falls in
     */
    public static long currentWindowId()
    {
        return System.currentTimeMillis() / 60000L;
    }

    /**
     * Get a transaction demarcator instance that allows for custom instrumentation.
     *
     * @return transaction demarcator instance that allows for custom instrumentation.
     */
    public static ITransactionDemarcator getTransactionDemarcator()
    {
        return transactionHook;
    }

    /**
     * Get the correlation registry of the current transaction hook.
     *
     * @return correlation mapping
     */
    public static CorrelationRegistry getCorrelationRegistry()
    {
        return transactionHook.getCollector();
    }

    /**
     * @return the registry that gives the transactions their identities (keys or correlation ids)
     */
    public static CorrelationRegistry getIdentityService()
    {
        return getCorrelationRegistry();
    }

    /**
     * Returns the component id as a string
     *
     * @return the component id as a string
     */
    public static String getComponentIdString()
    {
        return constants.getConfigurationChannel().getComponentIDString();
    }

    /**
     * @return the value of the correlation header sent on outgoing requests: this component's id, empty while the
     * agent is not registered (then nothing is injected)
     */
    public static String getCorrelationValue()
    {
        return getComponentIdString();
    }

    /**
     * @return the context sent with the correlation value: the name of the application
     */
    public static String getCorrelationContext()
    {
        return getApplicationName();
    }

    /**
     * Returns the server id
     *
     * @return the server id
     */
    public static String getServerId()
    {
        return constants.getConfigurationChannel().getServerID();
    }

    /**
     * Returns the component id
     *
     * @return the component id
     */
    public static long getComponentId()
    {
        return constants.getConfigurationChannel().getComponentID();
    }

    /**
     * @return the name of this node, which ends the chain of process names in the correlation headers
     */
    public static String getNodeName()
    {
        return instance.getAgentConfig().getComponentNodeName();
    }

    /**
     * Returns the node id
     *
     * @return the node id
     */
    public static long getNodeId()
    {
        return constants.getConfigurationChannel().getNodeID();
    }

    /**
     * Get the transaction monitor configurator.
     *
     * @return the transaction monitor configurator.
     */
    public static TransactionMonitorConfigurator getConfigurator()
    {
        return configurator;
    }

    /**
     * Initialization after all services started.
     */
    public void allServicesStarted()
    {
        if( !constants.getConfigurationChannel().isInitialized() ) log.info( strings[0] );
        loadConfiguration();
        bciEngine.reset();
        configurator.reload();
        initializeMonitors();
        delegatingMonitor = new DelegatingTransactionMonitor( bciEngine, ( AgentRuntime )agentContext );
        delegatingMonitor.initialize( configData, agentContext.getKernel().getConfigManager() );
        delegatingMonitor.configure( bciEngine, monitorEnabled );
    }

    /**
     * Instantiates the transaction monitor and refreshes the transaction hook.
     */
    void initializeMonitors()
    {
        log.info(strings[32] + monitorEnabled);
        initializeTransactionMonitor();
        refreshTransactionHook();
    }

    void refreshTransactionHook()
    {
        try
        {
            // reinitialize transaction hook to respect "monitorEnabled" setting
            boolean flag = monitorEnabled;
            if( ( flag && transactionHook instanceof TransactionMonitorFallback) ||
            ( !flag && transactionHook instanceof TransactionMonitorImpl))
            {
                final int transactionState = transactionHook.getState();
                final int onErrorPolicy = transactionHook.getPriority();
                transactionHook.reset();
                if( flag )
                {
                    transactionHook =
                    new TransactionMonitorImpl( agentContext.getKernel().getConfigManager(), agentContext
                    .getConfiguration(), bciEngine, transactionState, onErrorPolicy);
                    log.info( strings[40] );
                    AgentDelegate.setTransactionDemarcator( transactionHook );
                    if( !testMode )
                        return;
                }
                transactionHook =
                new TransactionMonitorFallback( agentContext.getKernel().getConfigManager(), agentContext
                .getConfiguration(), bciEngine, transactionState, onErrorPolicy);
                log.info( strings[42] );
                AgentDelegate.setTransactionDemarcator( transactionHook );
            }
        }
        catch( final Throwable e)
        {
            if( log.isDebugEnabled())
                log.error( strings[41], e);
        }
    }

    void initializeTransactionMonitor()
    {
        TransactionMonitor tM;
        created:
        {
            if( monitorEnabled )
            {
                tM = new TransactionMonitorManager();
                tM.initialize( configData, agentContext.getKernel().getConfigManager() );
                tM.load( configData );
                tM.configure( bciEngine, true);
                transactionMonitor = tM;
                log.info( strings[52] );
                if( !testMode )
                    break created;
            }
            tM = new TransactionMonitorFacade();
            tM.initialize( configData, agentContext.getKernel().getConfigManager() );
            tM.load( configData );
            tM.configure( bciEngine, false);
            transactionMonitor = tM;
            log.info( strings[51] );
        }
        tM = TransactionMonitorService8.transactionMonitor;
        if( null != tM ){
            if( StringUtils.isNotEmpty( firstPattern) )
                tM.recordEvent( getName(), strings[7], firstPattern);
            if( StringUtils.isNotEmpty( secondPattern) )
                tM.recordEvent( getName(), strings[10], secondPattern);
        }
    }

    boolean readEnabledFlag()
    {
        return Boolean.parseBoolean( ( String )this.configData.getProperties().get( strings[1] ) );
    }

    private Document loadConfigDocument() throws XmlParseException, IOException, SAXException, ParserConfigurationException
    {
        Document configDoc = null;
        if( AgentManager.getInstance().isLiteEdition() && !new File( getConfigFilePath()).exists() )
            configDoc = XmlUtil.parseStream( LiteConfigSource.getStream() );
        else if( AgentManager.getInstance().isDotNetAppAgent() )
        {
            return XmlUtil.parseStream( DotNetConfigSource.getStream() );
        }
        else
        {
            final String path = getConfigFilePath();
            if( new File( path).exists() )
            {
                log.info( strings[55] );
                configDoc = XmlUtil.parseFileLogged( path, strings[54], new LoggerAdapter(
                log));
                log.info( strings[53] + path + "");
            }
            else
            {
                log.info( strings[56] );
                configDoc = XmlUtil.parseFileLogged( defaultConfigPath, strings[54], new LoggerAdapter(
                log));
                log.info( strings[53] + defaultConfigPath + "");
            }
        }
        return configDoc;
    }

    /**
     * Loads the transaction monitor configuration and binds the registered services to the BCI engine.
     */
    private void loadConfiguration()
    {
        final boolean debug = testMode;
        try
        {
            final Document configDoc = loadConfigDocument();
            final XmlTransactionConfig config = new XmlTransactionConfig( configDoc.getDocumentElement() );
            for( final TransactionMonitorService entryPointService : entryPointServices)
            {
                if( entryPointService != null )
                    entryPointService.addConfig( config );
                if( debug )
                    break;
            }
        }
        catch( final XmlParseException f)
        {
            throw new RuntimeException( strings[33], f);
        }
        catch( final ConfigException e)
        {
            throw new RuntimeException( strings[33], e);
        }
        catch( final Exception e)
        {
            throw new RuntimeException( strings[33], e);
        }


        SnapshotService ss = (SnapshotService)agentContext.getComponentFor(SnapshotService.class);
        for( final TransactionMonitorService entryPointService : entryPointServices )
        {
            if( entryPointService != null )
                entryPointService.bindContext( bciEngine, ss );
            if( debug )
                break;
        }

        for( final ConfigurableComponent configComponent : configurableComponents )
        {
            if( configComponent != null )
                configComponent.attach( bciEngine, ss );
            if( debug )
                break;
        }

        eumRegistrar.initialize( bciEngine, ss );
        registrar.start( bciEngine );

        support.applyFilters();
    }

    /**
     * Disable the agent services.
     */
    public void hotDisable()
    {
        constants.disable();
        callbacks.notifyStart();
        RequestCounter.flushAll();
        TransactionSupport.shutdown();
        IdGenerator.reset();
        log.info( strings[43] );
    }

    public void hotEnable()
    {
        callbacks.notifyEnd();
        constants.enable();
        IdGenerator.resume();
    }

    /**
     * Evenlistener on configuration changed.
     *
     * @param path -
     *            the changed property path
     * @param key -
     *            the property key
     * @param value -
     *            the property value
     */
    public void onConfigChanged( final String path, final String key, final String value)
    {
        final boolean debug = testMode;
        log.info( strings[25] + key + strings[4] + value);
        TransactionMonitorSettings.getInstance().set( key, value );
        if( strings[1].equals( key ))
        {
            configData.getProperties().put( key, value );
            if( !debug )
                return;
        }
        if( strings[20].equals( key ))
        {
            configData.getProperties().put( key, value );

            if( AgentManager.getInstance().isEnabled() )
                return;

            support.refresh();
            if( !debug )
                return;
        }
        if( strings[29].equals( key ))
        {
            final List<String> urlPatterns = StringUtils.splitToList( value );
            DumpStackInterceptor.reportClasses( bciEngine, urlPatterns );
            if( !debug )
                return;
        }
        if( strings[17].equals( key ) && !AgentManager.getInstance().isDotNetAppAgent()  )
        {
            if( StringUtils.isBlank( value ))
            {
                log.warn( strings[14]);
                if( !debug )
                    return;
            }
            log.info( strings[6] + value + strings[11]);
            setEnabled( StringUtils.toBoolean( value, monitorEnabled));
            if( !debug )
                return;
        }
        if( strings[23].equals( key ))
        {
            setExitPointFilters( value );
            if( !debug )
                return;
        }
        if( strings[7].equals( key ))
        {
            firstPattern = value;
            TransactionMonitor tM = TransactionMonitorService8.transactionMonitor;
            if( null != tM )
                tM.recordEvent( getName(), strings[7], value);
            if( !debug )
                return;
        }
        if( strings[10].equals( key ))
        {
            secondPattern = value;
            TransactionMonitor tM = TransactionMonitorService8.transactionMonitor;
            if( null != tM )
                tM.recordEvent( getName(), strings[10], value);
            if( !debug )
                return;
        }
        if( strings[13].equals( key ))
        {
            final int limit = StringUtils.toIntOrMinusOne( value );
            if( -1 != limit )
            {
                IdGenerator.setSampleLimit( limit );
            }
            if( !debug )
                return;
        }
        if( strings[2].equals( key ))
        {
            captureEnabled = StringUtils.toBoolean( value, captureEnabled);
            log.info( strings[18] + captureEnabled);
            if( !debug )
                return;
        }
        if( strings[16].equals( key ))
        {
            recordingEnabled = StringUtils.toBoolean( value, recordingEnabled);
            log.info( strings[12] + recordingEnabled);
            if( !debug )
                return;
        }
        if( strings[22].equals( key ) && StringUtils.isNotEmpty( value ))
        {
            applicationName = value;
            log.info( strings[30] + applicationName);
            if( !debug )
                return;
        }
        if( strings[31].equals( key ) && StringUtils.isNotEmpty( value ))
        {
            traceEnabled = StringUtils.toBoolean( value, traceEnabled);
            log.info( strings[9] + traceEnabled);
            if( !debug )
                return;
        }
        if( strings[28].equals( key ))
        {
            disabledFlag = StringUtils.toBoolean( value, disabledFlag);
            log.info( strings[26] + Boolean.toString( disabledFlag ));
            if( !debug )
                return;
        }
        if( strings[19].equals( key ) && StringUtils.isNotEmpty( value ))
        {
            forceDebug = StringUtils.toBoolean( value, forceDebug );
            log.info( strings[5] + forceDebug );
            applyDebugSettings();
            if( !debug )
                return;
        }
        if( strings[15].equals( key ) && StringUtils.isNotEmpty( value ))
        {
            sampleLimit = StringUtils.toIntDefault( value, sampleLimit );
            log.info( strings[24] + Integer.valueOf( sampleLimit).toString() );
            if( !debug )
                return;
        }
        if( strings[8].equals( key ))
        {
            SnapshotConstants.pollIntervalSeconds = StringUtils.toIntDefault( value,
            SnapshotConstants.pollIntervalSeconds);
            log.info( strings[21] + SnapshotConstants.pollIntervalSeconds);
            if( !debug )
                return;
        }
        if( strings[3].equals( key ))
        {
            SnapshotConstants.maxPayloadSize = StringUtils.toIntDefault( value,
            SnapshotConstants.maxPayloadSize);
            log.info( strings[27] + SnapshotConstants.maxPayloadSize);
            constants.getPayloadConfig().setLimit( SnapshotConstants.maxPayloadSize);
            if( !debug )
                return;
        }
    }

    private void setExitPointFilters( final String enabledExitPointNamesCommaDelim )
    {
        final boolean debug = testMode;
        try
        {
            final String[] names = StringUtils.splitToArray( enabledExitPointNamesCommaDelim );
            if( null != names && names.length > 0 )
                try
                {
                    final boolean[] filters = new boolean[EnumUtil.constantCount( TransactionExitPointType.class )];
                    for( final String exitPointName : names )
                    {
                        final TransactionExitPointType type = EnumUtil.valueOf(
                        TransactionExitPointType.class, exitPointName);
                        filters[EnumUtil.ordinalOf( type )] = true;
                        log.info( strings[48] + type + "");
                        if( debug )
                            break;
                    }
                    exitPointFilters = filters;
                    return;
                }
                catch( final Exception e1)
                {
                    log.error( strings[46] + e1);
                    if( !debug )
                        return;
                }
            exitPointFilters = new boolean[EnumUtil.constantCount( TransactionExitPointType.class )];
            log.info( strings[47] );
        }
        catch( final Throwable e)
        {
            log.error( strings[45] + enabledExitPointNamesCommaDelim + strings[44], e);
        }
    }

    public void setEnabled( final boolean isEnabled)
    {
        TransactionSupport.setEnabled( this, isEnabled );
    }

    /**
     * @return String the vendor id
     */
    public static String getVendorId()
    {
        return TransactionMonitorService8.constants.getConfigurationChannel().getVendorID();
    }

    public void handleXmlData( final XmlConfigData configData )
    {
        support.applyData( configData );

        transactionHook.onConfigEvent( configData);

        changeNotifier.markChanged();
        changeNotifier.notifyObservers( configData );
    }

    public void populateRequest( final RequestContext ctx )
    {
        if( ctx.isFullRefresh() )
        {
            ctx.setLastConfigTimestamp( -1L );
            if( !testMode )
                return;
        }
        ctx.setLastConfigTimestamp( lastConfigTimestamp );
    }

    public void applyResponse( final RequestContext ctx )
    {
        final ApplicationConfiguration cfg = ctx.getApplicationConfiguration();
        if( cfg != null )
        {
            // Update the last known time the config changed.
            lastConfigTimestamp = cfg.getLastModificationTimestamp();

            // General properties
            AgentManager.getInstance().applyConfiguration( cfg, this, log );

            // Instrumentation level
            final boolean d = cfg.getInstrumentationLevel() == InstrumentationLevel.DEVELOPMENT;
            if( d != developmentMode )
            {
                developmentMode = d;
                applyDebugSettings();
            }
        }
    }

    public static boolean isRecordingEnabled()
    {
        return recordingEnabled;
    }

    /**
     * @return application name
     */
    public static String getApplicationName()
    {
        return applicationName;
    }

    /**
     * @return whether the socket exit point is among the enabled exit points: the transactions count their socket
     * reads and writes
     */
    public static boolean isSocketMonitoringEnabled()
    {
        return exitPointFilters[EnumUtil.ordinalOf( TransactionExitPointType.SOCKET )];
    }

    public static boolean isStandalone()
    {
        return standalone;
    }

    public static int getThreshold()
    {
        return threshold;
    }

    public static long getConfiguredLimit()
    {
        return configuredLimit;
    }

    public static void markThresholdReached()
    {
        thresholdReached = true;
    }

    public static boolean isTraceEnabled()
    {
        return traceEnabled;
    }

    public static boolean isNotDisabled()
    {
        return !disabledFlag;
    }

    private void applyDebugSettings()
    {
        constants.setDebugEnabled( isDebugMode() );
        notifyChangeObservers( Boolean.valueOf( isDebugMode() ) );
    }

    /**
     * @return whether the application runs at development instrumentation level or debugging is forced: the
     * snapshot limits are lifted, snapshots and thread CPU monitoring are on and reporting runs at the fast interval
     */
    private static boolean isDebugMode()
    {
        return developmentMode || forceDebug;
    }

    public boolean isUnlimitedMode()
    {
        return isDebugMode();
    }

    public boolean isSnapshotOverrideEnabled()
    {
        return isDebugMode();
    }

    public boolean isThreadMonitoringEnabled()
    {
        return isDebugMode();
    }

    public boolean isBypassed()
    {
        return isDebugMode();
    }

    public boolean isMinimalReporting()
    {
        return isDebugMode();
    }

    public boolean isTrackingEnabled()
    {
        return com.fenvetra.ee.agent.appagent.services.objectmonitor.MonitorFlags.isTracking();
    }

    public boolean isSamplingEnabled()
    {
        return com.fenvetra.ee.agent.appagent.services.objectmonitor.MonitorFlags.isSampling();
    }

    /**
     * Hotspot instrumentation was switched on or off: the monitor's instrumentation is applied again.
     */
    public void onHotspotStateChanged()
    {
        support.applyFilters();
    }

    /**
     * @return the settings of the service, kept from its configuration properties
     */
    public TransactionMonitorSettings getConfig()
    {
        return TransactionMonitorSettings.getInstance();
    }

    /**
     * @return how many calls a minute a business transaction needs before it may start a diagnostic session
     */
    public int getMinimumCallCount()
    {
        return getConfig().getInt( "", 0 );
    }

    /**
     * @return the longest chain of exit points an incoming correlation header may carry; unset, no limit
     */
    public int getMaxExitPointLength()
    {
        return getConfig().getInt( "", Integer.MAX_VALUE );
    }

    /**
     * @return whether the message details of HTTP error codes are recorded
     */
    public boolean isErrorDetailCaptureEnabled()
    {
        return getConfig().isEnabled( "" );
    }

    /**
     * @return whether the JMS exit points log their debug details for every class, not only the targeted ones
     */
    public boolean isTrackingAllClasses()
    {
        return getConfig().isEnabled( "" );
    }

    /**
     * @return the average response time from which a business transaction counts as a background one; unset, none
     * does
     */
    public int getBackgroundThreshold()
    {
        return getConfig().getInt( "", Integer.MAX_VALUE );
    }

    /**
     * @return whether one reporter sends the background transaction data of all aggregators
     */
    public static boolean isSingletonReporterEnabled()
    {
        return StringUtils.toBoolean( TransactionMonitorSettings.getInstance().get( "" ), true );
    }

    /**
     * @return the asynchronous mode of the metric aggregator, or null for its own
     */
    public static String getAsyncMode()
    {
        return TransactionMonitorSettings.getInstance().get( "" );
    }

    public TransactionMonitorSettings getAgentProperties()
    {
        return getConfig();
    }

    public TransactionMonitorSettings getFeatureFlags()
    {
        return getConfig();
    }

    /**
     * @return whether exit calls made outside any transaction are captured too
     */
    public boolean isCaptureWithoutTransaction()
    {
        return com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorSettings.captureEnabled;
    }

    public static TransactionMonitorService8 getService()
    {
        return instance;
    }

    /**
     * @return the worker of the error queue that resolves and reports the errors queued for diagnosis
     */
    public ErrorDiagnosticsManager getErrorDiagnostics()
    {
        return constants.getErrorConfigManager().getExceptionRules().getWorker();
    }

    /**
     * @return whether the default HTTP error code range is active: response codes in it count as errors when no
     * configured rule matches
     */
    public boolean isDefaultHttpErrorRangeEnabled()
    {
        return HttpErrorCodeRule.isDefaultActive();
    }

    public boolean isAutoErrorDetectionEnabled()
    {
        return isDefaultHttpErrorRangeEnabled();
    }

    /**
     * @return how many errors a request records at most: the configured maximum error count
     */
    public int getMaxErrorLogEntries()
    {
        return constants.getErrorConfigManager().getMaxErrorCount();
    }

    public int getErrorCheckLimit()
    {
        return getMaxErrorLogEntries();
    }

    public static void resetDebugSettings()
    {
        constants.setDebugEnabled( false );
    }

    public static int getSampleLimit()
    {
        return sampleLimit;
    }

    /**
     * Add an observer to the change notifier. {@link Observer#update(java.util.Observable, Object)} will be called
     * after a new config data has been applied. The parameter is the new {@link XmlConfigData}.
     *
     * @param observer to add
     */
    public static void addChangeObserver( final Observer observer )
    {
        changeNotifier.addObserver( observer );
    }

    /**
     * Tells the change observers of a changed value (the observers pick the values they follow by type).
     */
    public static void notifyChangeObservers( final Object value )
    {
        changeNotifier.markChanged();
        changeNotifier.notifyObservers( value );
    }

    public static void removeChangeObserver( final Observer observer )
    {
        changeNotifier.deleteObserver( observer );
    }
    
    private static char[] toXorChars( final String s1)
    {
        char[] qs = s1.toCharArray();
        if(qs.length == 1 ){
            qs[0] ^= 'W';
        }
        return qs;
    }
    
    // decodes an obfuscated string constant with a repeating five character key
    private static String xorDecode(char[] qs )
    {
        for( int di = 0, dl = qs.length; di < dl; di++ )
        {
            char dc;
            switch ( di%5)
            {
            case 0:
                dc = 'W';
                break;
            case 1:
                dc = 'p';
                break;
            case 2:
                dc = 6;
                break;
            case 3:
                dc = 52;
                break;
            default:
                dc = 'W';
            }
            qs[di] = (char)(qs[di] ^  dc);
        }
        return new String(qs).intern();
    }

    private final static String[] strings;
    static {
        final int N = 66;
        int sti=0;
        strings = new String[N];
        emptyString = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
        strings[sti++] = xorDecode(toXorChars( ""));
    }//init

    static
    {
        log = Logger.getLogger( xorDecode(toXorChars( "")) );
        entryPointServices = new TransactionMonitorService[EntryPointTypes.count()];
        configurableComponents = new ConfigurableComponent[ExitPointTypes.count()];
        constants = createConstants();

        monitorEnabled = false;
        exitPointFilters = new boolean[EnumUtil.constantCount( TransactionExitPointType.class )];
        captureEnabled = true;
        recordingEnabled = true;
        traceEnabled = false;
        forceDebug = false;
        developmentMode = false;
        sampleLimit = 500;
        changeNotifier = new ChangeNotifier();
    }
}
