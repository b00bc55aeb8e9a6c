/*
 * Turns servlet-style method calls into monitored transactions. matchesEntryPoint admits a call
 * when its request yields a non-empty resource name. createCallInfo and onCallInfoCreated build
 * the request info and either begin a root transaction or attach the request to the current child
 * handler. onCallStarted registers the request class and records snapshot data, and onMethodEnd
 * records metrics and rule events before the base teardown. ruleEventCounts is shared across calls
 * and emptied by applyResponse, and the static debugEnabled flag also changes control flow in a
 * subclass.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.JavaAgent;
import com.fenvetra.ee.agent.appagent.kernel.RetryingTask;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentRuntime;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.TransactionMetrics2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ObjectInspector;
import com.fenvetra.ee.agent.commonservices.metricgeneration.aggregation.MetricAggregator2;
import com.fenvetra.ee.agent.util.EmptyCollections;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.constants.EntityType;
import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.controller.api.dto.EntityDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.events.AgentEventData;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class ServletInterceptor extends AbstractTransactionInterceptor implements AgentComponent {
    public static boolean controlFlag;

    /**
     * Static initializers run in declaration order and strings is declared last, so none of these
     * fields may read strings; they use only the static helper methods.
     */
    private static final Logger LOG = Logger.getLogger(
            decodeString(toXorChars("")));

    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.ServletInterceptor.ordinal();
    private static final String NAME = decodeString(toXorChars(""));
    private static final String DESCRIPTION = decodeString(toXorChars(""));
    public static final String REQUEST_TYPE = decodeString(toXorChars(""));

    /**
     * At most this many events are sent per servlet rule between clears of ruleEventCounts.
     */
    private static final int MAX_EVENTS_PER_RULE = 5;
    /**
     * Per-rule count of events already sent; reportRuleEvent reads and increments it, and
     * applyResponse empties it.
     */
    private final BoundedCache<ServletMatchRule, Integer> ruleEventCounts =
            new BoundedCache<ServletMatchRule, Integer>();

    /**
     * When set, onCallInfoCreated continues past the root-transaction branch, and
     * ApacheHttpNioInterceptor writes an extra trace line after a match.
     */
    public static boolean debugEnabled = false;

    public ServletInterceptor() {
        // Registers this instance for configuration changes under the strings[0] key, so
        // construction needs the JavaAgent kernel and its config manager to be available.
        JavaAgent.getInstance().getKernel().getConfigManager().
                registerConfigDataChangeListener(strings[0], this);
    }

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }


    @Override
    protected Toggleable createCallInfo(
            TransactionMonitorHandle handle,
            Object targetObject,
            String targetClassName,
            String name,
            Object[] args,
            int fromIndex) {
        // The intercepted object becomes the raw request and the request from the arguments
        // becomes the wrapped one; a null target gives no call info, and fromIndex is not used.
        if (null != targetObject)
            return createRequestInfo(handle, getRequest(args), targetObject, targetClassName);
        else
            return null;
    }

    @Override
    protected void onCallInfoCreated(
            Toggleable callInfo,
            TransactionMonitorHandle handle,
            Object targetObject,
            String targetClassName,
            String name,
            Object[] args) {

        HttpRequestInfo2 request = (HttpRequestInfo2) callInfo;

        boolean inspectionResult = false;

        // Both are read from args again, so subclass overrides of getRequest and getResponse apply
        // here too.
        Object wrappedRequest = getRequest(args);
        Object rawResponse = getResponse(args);

        TransactionContext childHandler = handle.getChildHandler();

        // With no child handler, a new root transaction is begun; the request is attached only if
        // one was created, and inspectionResult records whether that happened.
        if (childHandler == null) {
            TransactionContext rootHandler = TransactionMonitorService8.getAgentContext().beginTransaction(
                    wrappedRequest,
                    rawResponse,
                    TransactionEntryPointType.SERVLET,
                    BusinessTransactionType.SERVLET);
            if (rootHandler != null) {
                // only set the request if a root handler was created
                rootHandler.setHttpRequest(request);
                inspectionResult = true;
            }
            if (!debugEnabled) {
                // The child handler is read again from the handle instead of using the local,
                // which was null on this path.
                markRequestHandled(inspectionResult, request, handle.getChildHandler());
                return;
            }
        }

        // An existing child handler keeps the first request attached to it, so a nested call on
        // the same handler leaves it in place and reports false.
        if (childHandler.getHttpRequest() == null) {
            childHandler.setHttpRequest(request);
            childHandler.setResponse(wrappedRequest);
            childHandler.setResponse(rawResponse);
            inspectionResult = true;
        }

        markRequestHandled(inspectionResult, request, handle.getChildHandler());
    }

    //for HttpServlet
    protected Object getRequest(Object[] args) {
        return args[0];
    }
    protected Object getResponse(Object[] args) {
        return args[1];
    }

    @Override
    protected void onCallStarted(TransactionMonitorHandle handle, String name, Toggleable callInfo) {
        HttpRequestInfo2 request = (HttpRequestInfo2) callInfo;
        Object passedInObj = request.getWrappedRequest();
        if (passedInObj == null) {
            return;
        }

        String rawReqClassName = passedInObj.getClass().getName();
        // Requests whose class name equals strings[4] are neither registered nor recorded.
        if (rawReqClassName.equals(strings[4])) {
            return;
        }


        // Registration happens once per request class; the label is the request type followed by
        // the request info's simple name.
        if (!TransactionMonitorService8.getInstance().getCallTypeRegistry().isRegistered(rawReqClassName)) {
            //register the request className as CallType.SERVLET
            TransactionMonitorService8.getInstance().getCallTypeRegistry().register(rawReqClassName, CallType.SERVLET, getRequestType() + request.getSimpleName());
        }

        SnapshotRecorder sr = TransactionMonitorService8.getInstance().getSnapshotService().getSnapshotRecorder();
        // The request path is stored under strings[5], the same key reportRuleEvent uses for the
        // path.
        sr.addProperty(strings[5], request.getRequestPath());

        // Full request data is collected only when the config flag named strings[3] is enabled.
        if (TransactionMonitorService8.getInstance().getConfig().isEnabled(strings[3])) {
            RequestDataCollector.collectAll(request, sr);
        }

    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.SERVLET;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    protected String getRequestType() {
        return REQUEST_TYPE;
    }

    protected HttpRequestInfo2 createRequestInfo(TransactionMonitorHandle handle, Object wrappedRequest, Object rawRequest, String targetClassName) {
        // The info object is fetched from the handle by class, and its inspection result is reset
        // to false before it is initialized again.
        HttpRequestInfo2 info = (HttpRequestInfo2) handle.getContextForClass(HttpRequestInfo2.class);
        info.setInspectionResult(false);
        return info.initialize(wrappedRequest, rawRequest, targetClassName);
    }

    @Override
    protected boolean matchesEntryPoint(Object targetObject, String targetClassName, String name, Object[] args) {

        /*
         * See if EntryPoint can be grabbed.  If so, then this handle is a TransactionEntryPoint
         */
        String resourceName = null;

        if (args != null) {
            Object passedInObj = getRequest(args);

            if (passedInObj != null) {
                // The result of the request's strings[2] method decides the match; null args, a
                // null request or an empty result give false.
                resourceName = ObjectInspector.getInstance().getStringMethodResult(passedInObj, strings[2]);
            }
        }

        return StringUtils.isNotEmpty(resourceName);
    }

    @Override
    public void onMethodEnd(Object retValue, Object artifact, String targetClassName, String name, Object[] args,
                            Throwable thrown, Object extraData, int fromIndex) {

        TransactionMonitorHandle handle = TransactionMonitorService8.getInstance().getHandle();

        TransactionContext root = handle.getRootHandler();
        TransactionContext childHandler = handle.getChildHandler();

        // Metrics and a rule event are recorded only when there is no root handler and the child
        // handler is itself marked root; super.onMethodEnd runs in every case.
        if (childHandler != null && root == null && childHandler.isRoot()) {
            recordMetrics(childHandler);
            reportRuleEvent(childHandler);
        }

        super.onMethodEnd(retValue, artifact, targetClassName, name, args, thrown, extraData, fromIndex);
    }

    private void reportRuleEvent(TransactionContext childHandler) {

        ServletMatchRule servletRule = childHandler.getServletRule();
        if (servletRule != null) {

            Integer numEvents = ruleEventCounts.get(servletRule);
            int eventsSeen;
            // A rule not yet in the cache is treated as having sent no events.
            if (numEvents == null) {
                eventsSeen = 0;
                if (debugEnabled) {
                    eventsSeen = numEvents;
                }
            } else {
                eventsSeen = numEvents;
            }

            // With MAX_EVENTS_PER_RULE at 5, counts 0 through 4 each send one event and raise the
            // count, so the sixth match for a rule sends nothing until the cache is cleared.
            if (eventsSeen < MAX_EVENTS_PER_RULE) {

                ruleEventCounts.put(servletRule, eventsSeen + 1);

                Map<String, String> props = new HashMap<String, String>();
                props.put(strings[6], servletRule.toString());
                // Reads the path from the child handler's request, so a rule match needs a request
                // already attached.
                props.put(strings[5], childHandler.getHttpRequest().getRequestPath());

                AgentEventData eventData = new AgentEventData(TimeUtil.getCurrentTimeMillis(), NotificationSeverity.WARN,
                        EventType.AGENT_EVENT, props, strings[7]);
                eventData.setTriggeredEntity(new EntityDefinition(EntityType.RULE));

                // The event goes to a RetryingTask built on the monitoring service runtime, and
                // delivery is attempted at once; the warning is logged after the attempt.
                RetryingTask deliveryTask = new RetryingTask(eventData,
                        (AgentRuntime) TransactionMonitorService8.getInstance().getRuntime());
                deliveryTask.attemptDelivery();

                LOG.warn(strings[9] + servletRule.toString() + strings[8] + childHandler.getHttpRequest().getRequestPath());
            }
        }
    }

    public void populateRequest(RequestContext requestContext) {
        // noop
    }

    /**
     * Clearing the counts here lets each rule report up to five events again.
     */
    public void applyResponse(RequestContext requestContext) {
        ruleEventCounts.clear();
    }


    private void recordMetrics(TransactionContext childHandler) {

        // Metrics go to the transaction named strings[1], found or created by
        // findMonitoredTransaction; a null result skips recording.
        MonitoredTransaction tx = findMonitoredTransaction();
        if (tx != null) {

            TransactionMetrics2 txMetrics = tx.getMetrics();
            if (txMetrics != null) {

                // Metrics are registered before the aggregators are read, and each null aggregator
                // is skipped.
                txMetrics.registerTransactionMetrics(EmptyCollections.getEmptyList());
                MetricAggregator2 callPerMin = txMetrics.getCallsPerMin();
                MetricAggregator2 advART = txMetrics.getAdvancedAverageResponseTime();

                if (callPerMin != null) {
                    callPerMin.record(1L);
                }
                if (advART != null) {
                    // Elapsed time is measured from the child handler's start; a start of 1000 ms
                    // and a current time of 1250 ms record 250.
                    long timeElapsed = TimeUtil.getCurrentTimeMillis() - childHandler.getStartTime();
                    advART.record(timeElapsed);
                }
            }
        }
    }

    private MonitoredTransaction findMonitoredTransaction() {

        final TransactionManager txManager = TransactionMonitorService8.getAgentContext().getTransactionManager();

        // App agents use the POJO entry point type; all others use POCO.
        final TransactionEntryPointType entryPointType = AgentManager.getInstance().isAppAgent() ?
                TransactionEntryPointType.POJO : TransactionEntryPointType.POCO;

        // Three lookups run in order: find or create, then the variant with an extra null
        // argument, then a new POJO business transaction. Each runs only if the previous one
        // returned null, so the result is null only when all three return null.
        MonitoredTransaction tx = txManager.findOrCreateTransaction(strings[1],
                entryPointType, null);
        if (tx == null) {
            tx = txManager.findOrCreateTransactionForAd(strings[1],
                    entryPointType, null,
                    null);
            if (tx == null) {
                tx = txManager.createBusinessTransaction(strings[1], null,
                        entryPointType, BusinessTransactionType.POJO, TransactionMonitorService8.getInstance().getTransactionRegistry(),
                        TransactionMonitorService8.getComponentId());
            }
        }
        return tx;
    }

    /**
     * Config keys, property names, a class name and messages, used by index throughout this class.
     */
    private static final String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars(""))
    };

    /**
     * A single-character string has that character XORed with 0x0010; other lengths pass through
     * unchanged.
     */
    private static char[] toXorChars(String orig) {
        char[] ret = orig.toCharArray();
        if (ret.length == 1) {
            ret[0] = (char) (ret[0] ^ 0x0010);
        }
        return ret;
    }

    private static String decodeString(char[] orig) {
        char[] ret = orig;
        for (int i = 0, len = ret.length; len > i; i++) {
            // The key repeats every five positions; position 5 uses 5 % 5 = 0 and so key 0x0038.
            ret[i] = (char) (ret[i] ^ (i % 5 == 0 ? 0x0038 : i % 5 == 1 ? 0x001e : i % 5 == 2 ? 0x0047 : i % 5 == 3 ? 0x0036 : 0x10));
        }
        return new String(ret).intern();
    }
}
