/*
 * Starts transaction activities from the values CustomActivityTracker computes for an instrumented
 * probe. Probes that do not capture the return value are evaluated when the method begins, and
 * probes that do are evaluated when it ends. A String result is started by name and a
 * TransactionRuleDefinition result is started as a rule; when correlation is on, a task id from
 * IdGenerator is appended first. If a transaction context is already current on the thread, the
 * activity is queued in the per-thread PendingActivities instead, and recordCallStack copies the
 * child handler's call stack to the root handler. onMethodEnd compares its first argument by
 * identity with marker, which is also built by boxFlags((byte) 1), and on a match it only
 * delegates to the superclass.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.IdGenerator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRuleDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.LoggerAdapter;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The interceptor that starts activities from the results of BCI probes.
 */
public class ActivityConsumerInterceptor extends AbstractPojoEntryPoint {

    private static final Logger logger;
    public static final String interceptorName;
    public static final String description = decodeString(decodeChars(""));
    // The unique interceptor identifier
    private static final int interceptorId;

    private static final Object lock;
    // the state handed back when the activity is queued on a running transaction
    private static final Object marker = boxFlags((byte) 1);
    public static final String stringClassName;

    /**
     * Returned by getPriority as this interceptor's ordering value.
     */
    private static final int priority = 10000;

    /**
     * Checked first in both onMethodBegin and onMethodEnd; when true they return without
     * evaluating the probe. Being volatile, a write from another thread is seen by the
     * instrumented threads.
     */
    private volatile boolean disabled = false;

    private final LoggerAdapter tracer = new LoggerAdapter(logger);

    // activities found on this thread while a transaction is running there
    private static final ThreadLocal<PendingActivities> pendingActivities = new ThreadLocal<PendingActivities>() {
        // Each thread gets its own empty PendingActivities on its first get, so queued names and
        // rules are kept per thread.
        @Override
        protected PendingActivities initialValue() {
            return new PendingActivities();
        }
    };

    private PendingActivities getPendingActivities() {
        return pendingActivities.get();
    }

    /**
     * Entry hook. It returns null when disabled, when CustomActivityTracker reports enabled, when
     * the probe captures the return value, or when evaluation yields null. Otherwise the result
     * either starts an activity or is queued on the current transaction, and the returned object
     * becomes the call state handed to onMethodEnd.
     */
    @Override
    public Object onMethodBegin(final Object inclusiveObject, final String className, final String methodName,
            final Object[] parameters, final int bciProbeId) {
        // flowFlag is read once into dc. Wherever dc is zero, the method returns null after the
        // branch just taken instead of falling through to the next one.
        int dc = TransactionDefinitionConfig.flowFlag;
        if (disabled) {
            return null;
        }
        if (CustomActivityTracker.isEnabled()) {
            return null;
        }
        // Probe settings are looked up by the numeric probe id from the instrumentation. The
        // config is dereferenced at once, so every id reaching here needs a registered probe.
        TransactionDefinitionConfig bciProbeActivity = CustomActivityTracker.findActivityProbe(bciProbeId);
        if (!bciProbeActivity.getCaptureReturn()) {
            final Object result = CustomActivityTracker.evaluateCustomActivityResult(bciProbeActivity, inclusiveObject, className,
                    methodName, parameters, null, null, bciProbeId, tracer);
            if (null != result) {
                // With correlation on, the name resolved from the call's naming rules is turned
                // into a task id. A String result becomes a new name with the id appended, and a
                // rule result gets the id appended to it. In both cases the superclass begin also
                // runs for the call.
                if(bciProbeActivity.usesCorrelation())
                {
                    Long correlationId = IdGenerator.getTaskId(CustomActivityTracker.resolveActivityName(inclusiveObject,
                            className, methodName, parameters, bciProbeActivity.getNamingRules(), true));
                    if(null!=correlationId)
                    {
                        // The result type is told apart by comparing its class name with
                        // stringClassName.
                        if (result.getClass().getName().equals(stringClassName)) {
                            final String correlationName = CustomActivityTracker.appendCorrelationId(correlationId, (String)result);
                            TransactionMonitorService8.getInstance().startNamedActivity(correlationName);
                            return super.onMethodBegin(inclusiveObject, className, methodName, parameters, bciProbeId);
                        }
                        final TransactionRuleDefinition bciProbeActivityResult = (TransactionRuleDefinition) result;
                        CustomActivityTracker.appendCorrelationId(correlationId, bciProbeActivityResult);
                        TransactionMonitorService8.getInstance().startActivity(bciProbeActivityResult);
                        return super.onMethodBegin(inclusiveObject, className, methodName, parameters, bciProbeId);
                    }
                    // No task id was found for the name, so restoreCallState puts the thread's
                    // context back; with dc zero nothing is started.
                    restoreCallState();
                    if(dc==0)
                        return null;
                }
                // A current context means a transaction is already running on this thread, so the
                // name is queued rather than started, and the boxed flag is returned as the call
                // state for onMethodEnd.
                if (result.getClass().getName().equals(stringClassName)) {
                    if (TransactionMonitorService8.getInstance().getCurrentContext() != null) {
                        getPendingActivities().addName((String) result);
                        recordCallStack();
                        return boxFlags((byte) 1);
                    }
                    TransactionMonitorService8.getInstance().startNamedActivity((String) result);
                    // The superclass begin runs only for probes set to record all; otherwise the
                    // activity is started without it.
                    if (bciProbeActivity.getRecordAll()) {
                        return super.onMethodBegin(inclusiveObject, className, methodName, parameters, bciProbeId);
                    }
                    if (dc == 0)
                        return null;
                }
                // Non-String results are treated as rule definitions and follow the same choice
                // between queueing and starting that names do.
                final TransactionRuleDefinition bciProbeActivityResult = (TransactionRuleDefinition) result;

                if (TransactionMonitorService8.getInstance().getCurrentContext() != null) {
                    getPendingActivities().addRule(bciProbeActivityResult);
                    recordCallStack();
                    return boxFlags((byte) 1);
                }
                TransactionMonitorService8.getInstance().startActivity(bciProbeActivityResult);
                if (bciProbeActivity.getRecordAll()) {
                    return super.onMethodBegin(inclusiveObject, className, methodName, parameters, bciProbeId);
                }

            }
        }
        return null;
    }

    /**
     * If a context is current, it is restored from its own call info and previous state. The agent
     * context state is reset when no context exists, or when flowFlag is non-zero.
     */
    private void restoreCallState() {
        TransactionContext original = TransactionMonitorService8.getInstance().getCurrentContext();
        if (original != null) {
            TransactionMonitorService8.getInstance().restoreContext(original.getCallInfo(), original.getPreviousState());
            if (TransactionDefinitionConfig.flowFlag == 0) {
                return;
            }
        }
        TransactionMonitorService8.getAgentContext().resetState();

    }

    /**
     * Exit hook for probes that capture the return value, so the thrown exception and the return
     * value are available to the evaluation. A first argument identical to marker means
     * onMethodBegin already queued the activity, and only the superclass end runs.
     */
    @Override
    public void onMethodEnd(final Object target, final Object burtObject, final String className,
            final String methodName, final Object[] parameters, final Throwable thrown, final Object returnValue,
            final int bciProbeId) {
        int dc = TransactionDefinitionConfig.flowFlag;
        if (disabled) {
            return;
        }
        if (CustomActivityTracker.isEnabled()) {
            return;
        }
        if (target == marker) {
            super.onMethodEnd(target, burtObject, className, methodName, parameters, thrown, returnValue, bciProbeId);
            return;
        }
        TransactionDefinitionConfig bciProbeActivity = CustomActivityTracker.findActivityProbe(bciProbeId);		
		if (bciProbeActivity.getCaptureReturn()) {
            final Object result = CustomActivityTracker.evaluateCustomActivityResult(bciProbeActivity, burtObject, className,
                    methodName, parameters, thrown, returnValue, bciProbeId, tracer);
            if (null != result) {
                // In the correlation branch, only String results start an activity here, named
                // with the task id appended. Rule results and a missing task id start nothing, and
                // with dc zero the method ends.
                if(bciProbeActivity.usesCorrelation())
                {
                    Long correlationId = IdGenerator.getTaskId(CustomActivityTracker.resolveActivityName(burtObject,
                            className, methodName, parameters, bciProbeActivity.getNamingRules(), true));
                    if(null!=correlationId)
                    {
                        if(result.getClass().getName().equals(stringClassName))
                        {
                            final String correlationName = CustomActivityTracker.appendCorrelationId(correlationId, (String)result);
                            TransactionMonitorService8.getInstance().startNamedActivity(correlationName);
                        }
                    }
                    if (dc == 0)
                        return;
                }
                // While a transaction is current, only String results are queued and rule results
                // are dropped at exit. With no current context, the result is started by name.
                if (TransactionMonitorService8.getInstance().getCurrentContext() != null) {
                    if (!result.getClass().getName().equals(stringClassName)) {
                        return;
                    }
                    getPendingActivities().addName((String) result);
                    recordCallStack();
                    if (dc == 0)
                        return;
                }
                TransactionMonitorService8.getInstance().startNamedActivity((String) result);
            }
        }
    }

    /**
     * Evaluates a probe through resolveInvocation, using the presence of the handle's child
     * handler as the request-context test. Probes set to record all get the superclass begin only
     * when no child handler exists. Any Throwable, including the checked exceptions
     * resolveInvocation declares, is printed instead of reaching the caller.
     */
    private void processInvocationResult(
	    	final TransactionDefinitionConfig bciProbeActivity, 
	    	final Object target, 
	    	final String className, 
	    	final String methodName, 
	    	final Object[] parameters,
	        final Throwable thrown, 
	        final Object returnValue, 
	        final int bciProbeId
) {
        boolean isAnyReqCtx = TransactionMonitorService8.getInstance().getHandle().getChildHandler() != null;
		try {
            if (!resolveInvocation(bciProbeActivity, isAnyReqCtx, target, className, methodName, parameters, thrown, returnValue, bciProbeId)) return;

			if (isAnyReqCtx) return;
			if (bciProbeActivity.getRecordAll()) {
                super.onMethodBegin(target, className, methodName, parameters, bciProbeId);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns true when an activity was started or queued, and false when there is no result or
     * correlation tagging fails. With isAnyReqCtx false the activity starts now; with it true the
     * activity is queued in PendingActivities and the call stack is recorded. With flowFlag zero,
     * each branch returns right after acting.
     */
    private boolean resolveInvocation(TransactionDefinitionConfig bciProbeActivity, boolean isAnyReqCtx, Object target, String className, String methodName, Object[] parameters, Throwable thrown, Object returnValue, int bciProbeId) throws ClassNotFoundException, AgentException {
        int dc = TransactionDefinitionConfig.flowFlag;
        final Object result = CustomActivityTracker.resolveInvocationResult(
                bciProbeActivity, target, className, methodName, parameters, thrown, returnValue, bciProbeId);
        if (result == null) {
            return false;
        }
        if (result.getClass().getName().equals(stringClassName)) {
            if (!isAnyReqCtx) {
                TransactionMonitorService8.getInstance().startNamedActivity((String) result);
                if (dc == 0)
                    return true;
            }
            getPendingActivities().addName((String) result);
            recordCallStack();
            if (dc == 0)
                return true;
        }
        final TransactionRuleDefinition bciProbeActivityResult = (TransactionRuleDefinition) result;

        // Correlation tagging runs before the rule is started or queued, and a missing task id
        // stops both.
        if (bciProbeActivity.tagsCorrelation()) {
            if (!tagCorrelation(bciProbeActivityResult, bciProbeActivity,
                    target, className, methodName, parameters)) {
                return false;
            }
        }
        if (!isAnyReqCtx) {
            TransactionMonitorService8.getInstance().startActivity(bciProbeActivityResult);
            if (dc == 0)
                return true;
        }
        getPendingActivities().addRule(bciProbeActivityResult);
        recordCallStack();

        return true;
    }

    /**
     * Merges the child handler's call stack into the root handler's call graph state and attaches
     * it to the root in ACTIVITY mode; nothing happens without a root handler. The child handler
     * is read without a null check, so one must exist whenever a root handler does.
     */
    private void recordCallStack() {
        TransactionMonitorHandle handle = TransactionMonitorService8.getInstance().getHandle();
        TransactionContext callState = handle.getChildHandler();
        TransactionContext x = handle.getRootHandler();
        if (x != null) {
        	x.getCallGraphState().addCallStack(callState.getCallStack());
            TransactionMonitorService8.getAgentContext().attachCallStack(x,
                            com.fenvetra.ee.agent.appagent.services.snapshot.callstack.CallStackMode.ACTIVITY);
        }
    }

    /**
     * Adds the call's task id to the rule's exit-point chain, returning false only when no task id
     * exists. An empty chain is given a single ExitPointMatch of this component's id string and
     * the task id. Otherwise, or when flowFlag is non-zero, the id is added as an argument to the
     * last entry; for example, a chain of three entries gets it on the third.
     */
    private boolean tagCorrelation(
    		final TransactionRuleDefinition correlatedActivity,
			final TransactionDefinitionConfig bciProbeActivity, final Object target,
			final String className, final String methodName, final Object[] parameters) {
        Long correlationId = IdGenerator.getTaskId(CustomActivityTracker.resolveActivityName(target,
                className, methodName, parameters, bciProbeActivity.getNamingRules(), true));
        if(null==correlationId)
        {
            return false;
        }
        if(correlatedActivity.getEntries().isEmpty())
        {
            List<ExitPointMatch> callChain = new ArrayList<ExitPointMatch>();
            callChain.add(new ExitPointMatch(TransactionMonitorService8.getComponentIdString(), String.valueOf(correlationId)));
            correlatedActivity.setRules(callChain);
            if (TransactionDefinitionConfig.flowFlag == 0)
                return true;
        }
        List<ExitPointMatch> callChain = correlatedActivity.getEntries();
        ExitPointMatch exitPoint = callChain.get(callChain.size() - 1);
        exitPoint.addArgument(String.valueOf(correlationId));
        return true;
    }

    /**
     * Empty, so nothing is done when a call starts.
     */
    @Override
    protected void onCallStarted(TransactionMonitorHandle monitor, String threadName, Toggleable threadState) {

    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    static {
        interceptorName = decodeString(decodeChars(""));
        stringClassName = decodeString(decodeChars(""));
        logger = Logger.getLogger(decodeString(decodeChars("")));
        // The id is the ordinal of this interceptor's entry in FastInterceptorClassRegistry.Id, so
        // reordering that enum changes it.
        interceptorId = FastInterceptorClassRegistry.Id.ActivityConsumerInterceptor.ordinal();
        lock = new Object();
    }

    /**
     * A single-character input has that character XORed with 0x49 before decodeString runs; longer
     * inputs pass through unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1) a[0] ^= 0x49;
        return a;
    }

    /**
     * XORs each character in place with a key picked by its index modulo 5 (0→122, 1→105, 2→10,
     * 3→59, 4→73, so index 7 uses 10). The result is then interned so equal values share one
     * instance.
     */
    private static String decodeString(char[] a) {
        for (int i = 0, l; (l = a.length) > i; i++) {
            a[i] ^= i % 5 == 3 ? 59 : i % 5 == 0 ? 122 : i % 5 == 1 ? 105 : i % 5 == 2 ? 10 : 73;
        }
        return new String(a).intern();
    }
}
