/*
 * Maps each fast interceptor to an int id equal to the ordinal of its Id constant, so instrumented
 * code can reach an interceptor by number through a plain array lookup. Binding puts an
 * interceptor both in that array, at its own reported id, and in a name map under its class name
 * and, when present, its getName value. Lookups by id give null for out-of-range or unbound ids;
 * lookups by name give null or -1 when nothing is bound. The fixed getters below turn a few
 * constants into their ids for callers that need a specific interceptor.
 */
package com.fenvetra.ee.agent.appagent.entrypoint.bciengine;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fast interceptor instances by id ({@link Id#ordinal()}), bound once by the services and read by the
 * instrumented code through {@link FastMethodInterceptorDelegator}.
 */
public class FastInterceptorClassRegistry {

    /**
     * The position of each constant is its id, so the order here is part of the contract:
     * inserting a constant moves every later id up by one, and removing one moves them down. Any
     * id an interceptor reports must match its constant's position for the array slot and the
     * getters below to agree.
     */
    public enum Id {
        /**
         * First constant, id 0; the next one, ActionInvocationInterceptor, is 1.
         */
        AccessorTraceInterceptor,
        ActionInvocationInterceptor,
        ActivityConsumerInProcessTransactionContinuationInterceptor,
        ActivityConsumerInterceptor,
        ActivityConsumerPOJOEntryPointInterceptor,
        ActivityConsumerReadInitInterceptor,
        ActivityConsumerReadStartInterceptor,
        ActivityLoopEntryInterceptor,
        ActivityMarkerInterceptor,
        ActivityProcessingLoopInterceptor,
        ActivityProducerInProcessCorrelationInterceptor,
        ActivityProducerInterceptor,
        ActivityProducerMultiExitInterceptor,
        Akka210RemoteActorIncomingCorrelationInterceptor,
        Akka210RemoteProtocolTransactionDecorator,
        Akka220HeaderPropagationInterceptor,
        Akka220RemoteActorIncomingCorrelationInterceptor,
        Akka220RemoteProtocolTransactionDecorator,
        AkkaConsumerInterceptor,
        AkkaLocalActorConsumerInterceptor,
        AkkaMarkerInterceptor,
        AkkaMessageDeserializerInterceptor,
        AnnotatedControllerInterceptor,
        ApacheAsyncHTTPTransactionDecorator,
        ApacheHTTP4TransactionDecorator,
        ApacheHTTPTransactionDecorator,
        ApacheHttpNioInterceptor,
        ArrayListInterceptor,
        AsyncHandOffExecutionInterceptor,
        AsyncHandOffIdentificationInterceptor,
        Axis2ServiceInterceptor,
        AxisHTTPCorrelationInterceptor,
        AxisServiceInterceptor,
        BeanResolveInterceptor,
        BindingUnmarshalInterceptor,
        BoundHotspotInterceptor,
        CQLRemotingExitPointInterceptor,
        CQLRemotingHostAndPortGrabber,
        CQLRemotingIncomingCorrelationInterceptor,
        CQLRemotingMessageMarkerInterceptor,
        CQLRemotingOutgoingCorrelationInterceptor,
        CQLRemotingResponseExitInterceptor,
        CQLRemotingTransactionContinuationInterceptor,
        CacheGetInterceptor,
        CacheSetInterceptor,
        CassandraBatchMutateExitPointInterceptor,
        CassandraGenericExitPointInterceptor,
        CassandraGetCountExitPointInterceptor,
        CassandraGetExitPointInterceptor,
        CassandraGetIndexedSlicesExitPointInterceptor,
        CassandraGetRangeSlicesExitPointInterceptor,
        CassandraInsertExitPointInterceptor,
        CassandraMultigetCountExitPointInterceptor,
        CassandraMultigetSliceExitPointInterceptor,
        CassandraRemoveExitPointInterceptor,
        CassandraSetKeyspaceInterceptor,
        CastorClassDescriptorResolverInterceptor,
        ClassInstanceCreationInterceptor,
        CleanupInterceptor,
        ColdFusionBootstrapServletInterceptor,
        CollectionInterceptor,
        CommonsLog4jLoggerExceptionInterceptor,
        CustomCorrelationIncomingInterceptor,
        CustomCorrelationMarkerInterceptor,
        CustomCorrelationOutgoingInterceptor,
        CustomExitPointInterceptor,
        CustomLoggerHookHandler,
        CustomLoggerInterceptor,
        CustomMessageReceiverInterceptor,
        CustomOOTBExitPointInterceptor,
        CustomReceiverInterceptor,
        CustomXMLExitInterceptor,
        DBCamIntegrationPreparedStatementInterceptor,
        DBCamIntegrationStatementInterceptor,
        DOM4JXPathEvaluator,
        DebugInterceptor,
        DispatcherServletInterceptor,
        DocumentParseInterceptor,
        DumpStackInterceptor,
        EJBInterceptor,
        EUMGrailsAttributeBindInterceptor,
        EUMJspServiceMarker,
        EUMTomcatProxyFilterCreateInterceptor,
        EUMVelocityAttributeBindInterceptor,
        ErrorLoggingHookHandler,
        ExceptionHookHandler,
        ExitHookHandler,
        FastProxyTransactionEntryPointInterceptor,
        ForkingThreadInstanceTrackerInterceptor,
        ForkingThreadRunTrackerInterceptor,
        GenericTransactionMethodSplitter,
        GlassfishJerseyInterceptor,
        GlueHTTPCorrelationInterceptor,
        GlueJavaToSOAPCallInterceptor,
        HTTPResponseTimeInterceptor,
        HashMapInterceptor,
        HotspotInterceptor,
        HttpErrorCodeInterceptor,
        HttpErrorInterceptor,
        InfinispanEntryInterceptor,
        InfinispanExitInterceptor,
        InfoPointInterceptor,
        InitialContextInterceptor,
        JAXWSRIServiceInterceptor,
        JBossJRMPServerCorrelationInterceptor,
        JBossRemoting3ServerCorrelationInterceptor,
        JBossRemotingServerCorrelationInterceptor,
        JBossWSEntryInterceptor,
        JBossWSServiceInterceptor,
        JDBCAddBatchInterceptor,
        JDBCConnectionInterceptor,
        JDBCConnectionSourceInterceptor,
        JDBCExecuteInterceptor,
        JDBCGetConnectionInteceptor,
        JDBCIdentificationInterceptor,
        JDBCPreparedStatementCloseInterceptor,
        JDBCPreparedStatementInterceptor,
        JDBCQueryInterceptor,
        JDBCResultInterceptor,
        JDBCResultSetCloseInterceptor,
        JDBCResultSetInterceptor,
        JDBCStatementInterceptor,
        JDBCUpdateBatchInteceptor,
        JDBCUpdateInterceptor,
        JDKHTTPTransactionDecorator,
        JMSEntryMarkerInterceptor,
        JRMPExitPointInterceptor,
        JRubyHttpCorrelationInterceptor,
        JSONBindingInterceptor,
        JdbcPreparedStatementIdInterceptor,
        JdbcStatementIdInterceptor,
        JettyEUMContextInitInterceptor,
        LeafSamplingInterceptor,
        LocalPOJOEntryPointInterceptor,
        Log4jLoggerExceptionInterceptor,
        LoopReportInterceptor,
        MapInterceptor,
        MemoryCollectionInterceptor,
        MemoryTrackerInterceptor,
        MessageListenerInterceptor,
        Mule34HTTPServerCorrelationInterceptor,
        MuleHTTPServerCorrelationInterceptor,
        NIOSocketReadLongInterceptor,
        NIOSocketWriteIntInterceptor,
        NIOSocketWriteLongInterceptor,
        NamingManagerInterceptor,
        NoArgsEUMContextInitInterceptor,
        Oc4JHTTPCorrelationInterceptor,
        OracleOSBHTTPResponseTimeInterceptor,
        POJOEntryPointInterceptor,
        PauseClockInterceptor,
        PlayEntryPointInterceptor,
        PlayFrameworkEntryPointInterceptor,
        PojoDgInterceptor,
        RabbitMqClientCorrelationInterceptor,
        RabbitMqConsumerInterceptor,
        RabbitMqExitPointInterceptor,
        RequestInterceptor,
        SOAPOutgoingInterceptor,
        ScalaInstrumentationDisablingInterceptor,
        ServletInterceptor,
        ServletResponseInterceptor,
        SetInterceptor,
        SocketGetInputStreamInterceptor,
        SocketGetOutputStreamInterceptor,
        SocketInputStreamReadInterceptor,
        SocketOutputStreamWrite2Interceptor,
        SocketOutputStreamWriteInterceptor,
        SpringAmqpConsumerInterceptor,
        SpringBeanInterceptor,
        SpringIntegrationMessageChannelExitInterceptor,
        SpringIntegrationMessageHandlerEntryInterceptor,
        SpringIntegrationReceiveEntryEnclosingMarkerInterceptor,
        SpringIntegrationReceiveEntryInterceptor,
        SpringIntegrationReceiveLoopEntryInterceptor,
        SpringRESTClientInterceptor,
        SpringRMIClientCorrelationInterceptor,
        SpringRMIEntryPointInterceptor,
        SpringWSInterceptor,
        Struts2ResultInterceptor,
        StrutsActionInterceptor,
        StrutsActionProxyInterceptor,
        SunJerseyInterceptor,
        SynapseHttpCorrelationInterceptor,
        SynapseWebServiceInterceptor,
        SynpaseHttpInterceptor,
        ThriftBinaryProtocolCorrelationReaderInterceptor,
        ThriftBinaryProtocolCorrelationWriterInterceptor,
        ThriftEntryPointInterceptor,
        ThriftExitPointInterceptor,
        ThriftMessageWriteBeginInterceptor,
        ThriftReadFieldBeginInterceptor,
        TibcoBWServletTransportDriverTransactionDecorator,
        TurboPOJOIdentifier,
        WASIIOPServerCorrelationInterceptor,
        WASJAXRPCServiceInterceptor,
        WASJAXWSServiceInterceptor,
        WLSEJBInterceptor,
        WLSHTTPCorrelationInterceptor,
        WLSIIOPServerCorrelationInterceptor,
        WLSJAXRPCServiceInterceptor,
        WLSRMIClientCorrelationInterceptor,
        WebMethodsHTTPClientInterceptor,
        WebMethodsServerCorrelationInterceptor,
        /**
         * Last constant, id 204, so there are 205 ids and the instance array has 205 slots.
         */
        XFireServiceInterceptor
    }

    public static boolean disableCollectionCaptureInstrumentation;

    /**
     * Sized from the enum, so ids 0 to 204 fit; a slot stays null until an interceptor with that
     * id is bound.
     */
    private static final AFastMethodInterceptor[] instances = new AFastMethodInterceptor[Id.values().length];
    /**
     * Holds each interceptor under two keys, its class name and its getName value, so either form
     * finds it.
     */
    private static final Map<String, AFastMethodInterceptor> byName = new ConcurrentHashMap<String, AFastMethodInterceptor>();

    /**
     * An id outside 0 to 204 makes the array store throw before the name map changes. Binding a
     * second interceptor with the same id or name replaces the first in that slot or key. A null
     * getName only skips the second key.
     */
    public static void bindFastInterceptorInstance(AFastMethodInterceptor interceptor) {
        instances[interceptor.getInterceptorId()] = interceptor;
        byName.put(interceptor.getClass().getName(), interceptor);
        if (interceptor.getName() != null)
            byName.put(interceptor.getName(), interceptor);
    }

    /**
     * Returns null for a negative id, for 205 or more, and for an id that was never bound, so
     * callers check null rather than catch.
     */
    public static AFastMethodInterceptor getFastInterceptorInstance(int id) {
        return id >= 0 && id < instances.length ? instances[id] : null;
    }

    /**
     * A null name is handled here because the concurrent map rejects null keys; an unknown name
     * also gives null.
     */
    public static Class getFastClass(String name) {
        AFastMethodInterceptor interceptor = name == null ? null : byName.get(name);
        return interceptor == null ? null : interceptor.getClass();
    }

    /**
     * Either the class name or the getName value finds the interceptor; -1 means nothing is bound
     * under that name.
     */
    public static int getFastInterceptorId(String className) {
        AFastMethodInterceptor interceptor = byName.get(className);
        return interceptor == null ? -1 : interceptor.getInterceptorId();
    }

    /**
     * Ordinal of PojoDgInterceptor, 153 with the enum as it stands.
     */
    public static int getPojoDgInterceptorId() {
        return Id.PojoDgInterceptor.ordinal();
    }

    /**
     * Ordinal of InfoPointInterceptor, 101 with the present order.
     */
    public static int getInfoPointInterceptorId() {
        return Id.InfoPointInterceptor.ordinal();
    }

    /**
     * Ordinal of HttpErrorCodeInterceptor, currently 97.
     */
    public static int getHttpErrorCodeInterceptorId() {
        return Id.HttpErrorCodeInterceptor.ordinal();
    }

    /**
     * Ordinal of DumpStackInterceptor, currently 78.
     */
    public static int getDumpStackInterceptorId() {
        return Id.DumpStackInterceptor.ordinal();
    }

    /**
     * Ordinal of CustomExitPointInterceptor, currently 65.
     */
    public static int getCustomExitPointInterceptorId() {
        return Id.CustomExitPointInterceptor.ordinal();
    }

    /**
     * Ordinal of ActivityProducerMultiExitInterceptor, currently 12.
     */
    public static int getActivityProducerMultiExitInterceptorId() {
        return Id.ActivityProducerMultiExitInterceptor.ordinal();
    }

    /**
     * Ordinal of ActivityProducerInProcessCorrelationInterceptor, currently 10.
     */
    public static int getActivityProducerInProcessCorrelationInterceptorId() {
        return Id.ActivityProducerInProcessCorrelationInterceptor.ordinal();
    }

    /**
     * Ordinal of ActivityProcessingLoopInterceptor, currently 9.
     */
    public static int getActivityProcessingLoopInterceptorId() {
        return Id.ActivityProcessingLoopInterceptor.ordinal();
    }

    /**
     * Ordinal of ActivityMarkerInterceptor, currently 8.
     */
    public static int getActivityMarkerInterceptorId() {
        return Id.ActivityMarkerInterceptor.ordinal();
    }

    /**
     * Ordinal of ActivityLoopEntryInterceptor, currently 7.
     */
    public static int getActivityLoopEntryInterceptorId() {
        return Id.ActivityLoopEntryInterceptor.ordinal();
    }

    /**
     * Ordinal of ActivityConsumerReadStartInterceptor, currently 6.
     */
    public static int getActivityConsumerReadStartInterceptorId() {
        return Id.ActivityConsumerReadStartInterceptor.ordinal();
    }

    /**
     * Ordinal of ActivityConsumerReadInitInterceptor, currently 5.
     */
    public static int getActivityConsumerReadInitInterceptorId() {
        return Id.ActivityConsumerReadInitInterceptor.ordinal();
    }

    /**
     * Ordinal of ActivityConsumerPOJOEntryPointInterceptor, currently 4.
     */
    public static int getActivityConsumerPOJOEntryPointInterceptorId() {
        return Id.ActivityConsumerPOJOEntryPointInterceptor.ordinal();
    }

    /**
     * Ordinal of ActivityConsumerInProcessTransactionContinuationInterceptor, currently 2.
     */
    public static int getActivityConsumerInProcessTransactionContinuationInterceptorId() {
        return Id.ActivityConsumerInProcessTransactionContinuationInterceptor.ordinal();
    }
}
