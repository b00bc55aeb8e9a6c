/*
 * Decides, for each intercepted POJO entry point, whether a business transaction starts and what
 * it is called. findHandler scans the interceptor bindings registered for the match point id and
 * returns the first PojoMonitoringConfig scope. shouldTrack uses that config's sampling decision.
 * buildCallInfo returns a shared no-op handler for named configs and defers to the superclass
 * otherwise. shouldResolveEndpoint derives a name, either fixed in the config or extracted from
 * the recorded method call, then starts a matching monitored transaction or creates a business
 * transaction for that name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.BusinessTransactionType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;

/**
 * Entry point interceptor that names POJO business transactions from the
 * monitoring config bound to the intercepted match point.
 */
public class PojoInterceptor extends AbstractPojoEntryPoint {

	/**
	 * A single no-op instance is shared by every call with a named config, so it must hold no
	 * per-call state.
	 */
	private static final Toggleable noOpHandler;
	
	static final org.apache.log4j.Logger LOG;
	
	/**
	 * Ten log and label texts indexed by position: getName uses index 9 and getDescription index
	 * 8. The rest are debug messages. This initializer runs before the static block, so the array
	 * is filled before LOG is created.
	 */
	private static final String strings[] = {decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")),
			decodeString(toObfuscatedChars("")),decodeString(toObfuscatedChars("")), decodeString(toObfuscatedChars("")) };
	static {
		LOG = org.apache.log4j.Logger.getLogger(decodeString(toObfuscatedChars("")));
		noOpHandler = new NoOpHandler();
	}

	public int getInterceptorId() {
		return FastInterceptorClassRegistry.Id.TurboPOJOIdentifier.ordinal();
	}

	/** {@inheritDoc} */
	@Override
	protected boolean isBackendUnavailable() {
		// This interceptor always reports the backend as unavailable.
		return true;
	}

	/** {@inheritDoc} */
	@Override
	public Toggleable buildCallInfo(TransactionMonitorHandle tm,
			Object invokedObject, String className, String methodName,
			Object paramValues[], boolean flag, int matchPointId) {
		PojoMonitoringConfig config = findHandler(matchPointId);
		// A named config needs no per-call data, because shouldResolveEndpoint takes the name
		// straight from the config.
		if (config.isNamed()) {
			return noOpHandler;
		} else {
			return super.buildCallInfo(tm, invokedObject, className, methodName,
					paramValues, flag, matchPointId);

		}
	}
	
	@Override
	protected boolean shouldTrack(int matchPointId) {
		PojoMonitoringConfig monitoringConfig = findHandler(matchPointId);
		// Match points with no POJO config are never tracked.
		return monitoringConfig != null && monitoringConfig.shouldSample();
	}
	
	private PojoMonitoringConfig findHandler(int matchPointId) {
		// When singleStep is set, only the first binding is checked, and null is returned if it is
		// not a POJO config.
		boolean flag = CallStackSnapshot.singleStep;
		InterceptorBinding2 interceptorBindings[] = TransactionMonitorService8.getContext()
				.getBciEngine().getRegistry().getInterceptorById(matchPointId).getInterceptors();

		// Returns the first binding whose scope is a POJO monitoring config.
		for (int i = 0; i < interceptorBindings.length; i++) {
			ContextHolder contextHolder = interceptorBindings[i].getScope();
			if (contextHolder instanceof PojoMonitoringConfig) {
				PojoMonitoringConfig monitoringConfig = (PojoMonitoringConfig) contextHolder;
				return monitoringConfig;
			}

			if (flag) {
				break;
			}
		}
		// Reached when no binding carries a PojoMonitoringConfig, so callers must handle null.
		return null;
	}

	/** {@inheritDoc} */
	@Override
	protected boolean shouldResolveEndpoint(Toggleable callInfo, int matchPointId) {
		boolean flag = CallStackSnapshot.singleStep;
		boolean debugEnabled = LOG.isDebugEnabled();
		String name = null;
		PojoMonitoringConfig handler = findHandler(matchPointId);
		if (debugEnabled) {
			LOG.debug(strings[3] + handler);
		}
		if (handler != null) {
			TransactionMonitorContext monitorContext = TransactionMonitorService8.getContext();
			// The name is resolved in order of precedence: a non-empty fixed name wins; otherwise
			// it is extracted through the handler's config from the method call recorded in the
			// call info. If neither applies, name stays null and no transaction is started.
			if (StringUtils.isNotEmpty(handler.getName())) {				
				name = handler.getName();
			} else if (handler.getConfig() != null) {
				// Only an ExecutionContext carries the method environment (target object,
				// arguments, thrown exception and return value) that the extraction reads.
				if (callInfo instanceof ExecutionContext) {
					ExecutionContext uCtx = (ExecutionContext) callInfo;
					if (debugEnabled) {
						LOG.debug(strings[5]
								+ uCtx + "");
					}
					MethodExecutionEnvironment mee = uCtx
							.getEnvironment();
					name = MethodDataGatherer.extractDataAsString(mee
							.getInvokedObject(), mee.getClassName(), mee
							.getMethodName(), mee.getParamValues(),
							mee.getThrownException(), mee.getReturnValue(),
							handler.getConfig());
				} else if (debugEnabled) {
					LOG.debug(strings[7]);
					if (flag) {
						LOG.debug(strings[0],
								new Throwable());
					}
				}
			} else if (debugEnabled) {
				LOG.debug(strings[0],
						new Throwable());
			}
			if (debugEnabled) {
				LOG.debug(strings[2] + name
						+ "");
			}
			// A null or empty name skips transaction lookup entirely, and the method falls through
			// to return false.
			if (StringUtils.isNotEmpty(name)) {
				TransactionManager tm = monitorContext.getTransactionManager();
				MonitoredTransaction monitoredTransaction = tm
						.findOrCreateTransaction(name,
								TransactionEntryPointType.POJO, null);
				if (monitoredTransaction != null) {
					// The found transaction is set inactive, the thread's current transaction is
					// cleared and then this one is started. Only this path returns true.
					monitoredTransaction.setActive(false);
					if (debugEnabled) {
						LOG.debug(strings[4] + monitoredTransaction);
					}
					monitorContext.resetCurrentTransaction();
					monitorContext.startTransaction(monitoredTransaction);
					return true;
				} else {
					// need to create one
					if (debugEnabled) {
						LOG.debug(strings[6] + name);
					}
					// Registers a new POJO business transaction under the resolved name. The
					// current transaction is still reset, and the method returns false, so this
					// call starts nothing.
					tm.createBusinessTransaction(
							name,
							null,
							TransactionEntryPointType.POJO,
							BusinessTransactionType.POJO,
							TransactionMonitorService8.getContext().getTransactionManager(),
							TransactionMonitorService8.getComponentId());
					monitorContext.resetCurrentTransaction();
					if (!flag) {
						return false;
					}
				}
			}
			if (debugEnabled) {
				LOG.debug(strings[1],new Throwable());
			}
		}
		return false;
	}

	@Override
	public String getName() {
		return strings[9];
	}

	public String getDescription() {
		return strings[8];
	}
	
    /**
     * A one-character input has its single char xored with 10 before decodeString runs; inputs of
     * any other length pass through unchanged.
     */
    private static char[] toObfuscatedChars(String s)
    {
        char ac[] = s.toCharArray();
        if(ac.length == 1)
            ac[0] ^= 10;
        return ac;
    }

    /** Restores a stored string by xoring it with a repeating five-value key. */
    private static String decodeString(char ac[])
    {
        char ac1[] = ac;
        // Each char is xored with a key chosen by index modulo 5; for example, index 6 gives 6 % 5
        // = 1, so key 123.
        for(int j = 0; j < ac1.length; j++)
        {
            int key;
            switch(j % 5)
            {
            case 0:
                key = 83;
                break;
            case 1:
                key = 123;
                break;
            case 2:
                key = 99;
                break;
            case 3:
                key = 32;
                break;
            default:
                key = 10;
                break;
            }
            ac1[j] = (char)(ac1[j] ^ key);
        }

        String s = (new String(ac1)).intern();
        return s;
    }

	
}
