/*
 * Tracks custom activities inside monitored transactions. For an intercepted method, it pulls a
 * data object through MethodDataGatherer and checks it against an ActivityConditionGroup of
 * class-match rules and method conditions. It then either registers that object against a
 * correlation key of the current transaction, or writes a correlation header into it through a
 * reflected field or method. trackCustomActivity and trackExitCall share one path: extract,
 * filter, build the header or key, propagate, and optionally record a snapshot exit call.
 * evaluateCustomActivityResult and resolveInvocationResult read a stored correlation or a
 * reflected value back out of such an object. Shared state is the per-thread enable cache, the
 * static string table built at class load, and TransactionDefinitionConfig.controlFlag, which many
 * loops and early returns consult.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotConstants;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ExitPointMatch;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionRuleDefinition;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityConditionGroup;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.TimeUtil;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CustomActivityTracker {

	/**
	 * Used by the static helpers that receive no AgentLogger argument.
	 */
	private static final Logger log = Logger.getLogger(decodeString(toXorChars("")));
	/**
	 * Per-thread cache for isEnabled; it stays null on a thread until the first call there.
	 */
	private static final ThreadLocal<Boolean> threadFlag = new ThreadLocal<>();

	/**
	 * Built once at class load by passing each literal through toXorChars and then decodeString.
	 * Methods select entries by index for log prefixes, config selector values, a map key and
	 * fallback names, so reordering the entries changes behaviour and not just messages.
	 */
	private static final String[] encodedStrings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

	/**
	 * Has a side effect on both branches. When str contains table entry 7, it marks the current
	 * entry point or transaction as skipped and returns true. Otherwise it tells the service to
	 * allow the transaction.
	 */
	public static boolean matchesSkipMarker(String str, AgentLogger logger) {
		if(str.contains(encodedStrings[7])) {
			logAndReset(encodedStrings[8], logger);
			return true;
		} else {
			TransactionMonitorService8.getInstance().allowTransaction();
			return false;
		}
	}

	/**
	 * Compares by identity against TransactionKey.EMPTY, the sentinel that createCorrelationInfo
	 * returns when correlation is unavailable. A key that is equal but a different instance does
	 * not count as null here.
	 */
	public static boolean isNullCorrelation(TransactionRuleDefinition split, AgentLogger logger) {
		if(TransactionKey.EMPTY == split) {
			logAndReset(encodedStrings[9], logger);
			return true;
		} else {
			TransactionMonitorService8.getInstance().allowTransaction();
			return false;
		}
	}

	/**
	 * With a current context, it skips the entry point by its entry-point type and transaction
	 * type, and skips the whole transaction only when controlFlag is nonzero. Without a context,
	 * it skips the transaction directly. The message is logged at debug level only after the skip
	 * is applied.
	 */
	public static void logAndReset(String str, AgentLogger logger) {
		TransactionContext ctx = TransactionMonitorService8.getInstance().getCurrentContext();
		if(null != ctx) {
			TransactionMonitorService8.getInstance().skipEntryPoint(ctx.getEntryPointType(), ctx.getTransactionType());
			if(TransactionDefinitionConfig.controlFlag != 0) {
				TransactionMonitorService8.getInstance().skipTransaction();
			}
		} else {
			TransactionMonitorService8.getInstance().skipTransaction();
		}
		if(logger.isDebugEnabled()) {
			logger.debug(str);
		}
	}

	/**
	 * Resolution order: extract the data object with the entry gatherer, and return null when
	 * there is none. Without a class-name selector, it asks the service for a correlation stored
	 * for that object, using the configured case sensitivity. Otherwise the activity filters must
	 * pass, and then the class name picks a field read (entry 13, field named by the description)
	 * or a method read (entry 16). Any exception is logged and yields null, so a caller sees
	 * failure and no-match alike.
	 */
	public static Object evaluateCustomActivityResult(TransactionDefinitionConfig trConfig, Object obj, String className, String methodName, Object[] params, Throwable uncaughtException, Object methodExitData, int depth, AgentLogger logger) {
		boolean logging = false;
		try {
			logging = logger.isDebugEnabled();
			Object target = MethodDataGatherer.extractDataObject(obj, className, methodName, params, uncaughtException, methodExitData, trConfig.getEntryGatherer());
			if(logging) {
				logger.debug(encodedStrings[24] + target);
				if(target != null) {
					logger.debug(encodedStrings[22] + TypeNames.getFullName(target.getClass()));
				}
			}
			if(null == target) {
				return null;
			}
			if(!trConfig.hasClassName()) {
				TransactionRuleDefinition inv = TransactionMonitorService8.getInstance().getCorrelation(target, trConfig.getCaseSensitive());
				if(logging) {
					logger.debug(encodedStrings[26] + inv);
				}
				return inv;
			}
			logger.debug(encodedStrings[25]);
			if(!passesActivityFilters(trConfig.getFallbackStrategy(), obj, className, methodName, params, uncaughtException, methodExitData)) {
				if(logging) {
					logger.debug(encodedStrings[21]);
				}
				return null;
			} else if(StringUtils.safeEquals(encodedStrings[13], trConfig.getClassName())) {
				return ReflectionHelper.getFieldValue(target, trConfig.getDescription());
			} else if(StringUtils.safeEquals(encodedStrings[16], trConfig.getClassName())) {
				Class[] parameterTypes = trConfig.getClasses();
				String targetMethodName = trConfig.getLabel();
				// With no parameter types configured, the label is treated as a value path.
				// Otherwise the label names a one-argument method, which is called with the name
				// pattern, or table entry 0 when the pattern is empty.
				if(parameterTypes == null) {
					return ReflectionHelper.getValuePath(target, targetMethodName);
				} else {
					Object value = getCustomActivityName(trConfig);
					return ReflectionHelper.invokeMethodSafe(target, targetMethodName, parameterTypes, new Object[]{value});
				}
			} else {
				return null;
			}
		} catch(Exception ex) {
			logger.error(encodedStrings[23], ex);
		}
		return null;
	}

	/**
	 * If the key has no entries, it creates one ExitPointMatch for this component seeded with the
	 * id, and with controlFlag zero it stops there. Otherwise the id is added as an argument to
	 * the last entry. Example: empty entries and id 42 give one match (component id, "42"); a
	 * later call with id 43 adds "43" to that same match.
	 */
	public static void appendCorrelationId(Long correlationId, TransactionRuleDefinition transactionKey) {
		if(transactionKey.getEntries().isEmpty()) {
			List entries = new ArrayList<>();
			entries.add(new ExitPointMatch(TransactionMonitorService8.getComponentIdString(), String.valueOf(correlationId)));
			transactionKey.setRules(entries);
			if(TransactionDefinitionConfig.controlFlag == 0) {
				return;
			}
		}
		List entries = transactionKey.getEntries();
		((ExitPointMatch)entries.get(entries.size() - 1)).addArgument(String.valueOf(correlationId));
	}

	/**
	 * Parses currentIds into a parameter map and reads the comma-separated list under table entry
	 * 27. It appends the new id, joins the list with commas and serializes the map again. Example:
	 * an existing list "5,7" and id 9 give "5,7,9" under that key; a missing or empty list gives
	 * just "9".
	 */
	public static String appendCorrelationId(Long correlationId, String currentIds) {
		Map queryParams = new InvocationContext(currentIds).getParameters();
		List<String> correlationIds = StringUtils.splitToList((String)queryParams.get(encodedStrings[27]));
		// Starts a fresh list when the parsed value yields nothing, so there is always a list to
		// add to.
		if(correlationIds == null || correlationIds.isEmpty()) {
			correlationIds = new ArrayList<>(1);
		}
		correlationIds.add(String.valueOf(correlationId));
		queryParams.put(encodedStrings[27], StringUtil.join(correlationIds, ','));
		return mapToQueryString(queryParams);
	}

	/**
	 * Entries come out in the map's own iteration order. A separator is written only once the
	 * builder is non-empty, so a leading entry with an empty value adds nothing. With controlFlag
	 * nonzero, only the first key is considered.
	 */
	public static String mapToQueryString(Map<String, String> params) {
		boolean first = TransactionDefinitionConfig.controlFlag != 0;
		StringBuilder builder = new StringBuilder();

		for(String key : params.keySet()) {
			String value = params.get(key);
			if(builder.length() != 0) {
				builder.append("");
			}
			if(!StringUtils.isEmpty(value)) {
				builder.append(key).append("").append(value);
			}
			if(first) {
				break;
			}
		}

		return builder.toString();
	}

	/**
	 * Unlike evaluateCustomActivityResult, this has no class-name branch and does not apply the
	 * POJO rules. Without a label, it returns the correlation value the service holds for the
	 * extracted object. With a label, only the config's match conditions are checked, and then the
	 * label is used as a value path or as a method name. Reflection errors propagate to the caller
	 * instead of being caught.
	 */
	public static Object resolveInvocationResult(TransactionDefinitionConfig probeConfig, Object invocationTarget, String className, String methodName, Object[] parameters, Throwable exceptionOrError, Object returnValue, int threadDepth) throws AgentException, ClassNotFoundException {
		Object inst = MethodDataGatherer.extractDataObject(invocationTarget, className, methodName, parameters, exceptionOrError, returnValue, probeConfig.getEntryGatherer());
		if(null != inst) {
			Object txSplit;
			if(probeConfig.getLabel() == null) {
				txSplit = TransactionMonitorService8.getInstance().getCorrelationValue(inst);
				return txSplit;
			} else if(!MethodDataGatherer.matchesConditions(probeConfig.getMatchConditions(), invocationTarget, className, methodName, parameters, exceptionOrError, returnValue)) {
				return null;
			} else {
				Class[] parameterTypes = probeConfig.getClasses();
				if(parameterTypes == null) {
					return ReflectionHelper.getValuePath(inst, probeConfig.getLabel());
				} else {
					Object v = getCustomActivityName(probeConfig);
					return ReflectionHelper.invokeMethodSafe(inst, probeConfig.getLabel(), parameterTypes, new Object[]{v});
				}
			}
		} else {
			return null;
		}
	}

	/**
	 * A null group always passes. Both parts are optional. The class rules are checked first and
	 * short-circuit, so when they fail, the method conditions are never evaluated.
	 */
	public static boolean passesActivityFilters(ActivityConditionGroup fallbackStrategy, Object instance, String className, String methodName, Object[] parameters, Throwable exceptionOrError, Object returnValue) {
		if(fallbackStrategy != null) {
			if(fallbackStrategy.getActivities() != null && !matchesPojoRule(fallbackStrategy.getActivities(), instance)) {
				return false;
			}
			if(fallbackStrategy.getConditions() != null && !MethodDataGatherer.matchesConditions(fallbackStrategy.getConditions(), instance, className, methodName, parameters, exceptionOrError, returnValue)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The first rule whose match type is one of the four handled types decides the result alone,
	 * and later rules are not consulted. Rules of other types are passed over while controlFlag is
	 * zero. An empty array, or one with no handled type, gives false. An exception, such as
	 * getClass on a null object, is logged and also gives false.
	 */
	public static boolean matchesPojoRule(CustomActivityDefinition[] classNames, Object object) {
		boolean first = TransactionDefinitionConfig.controlFlag != 0;

		try {
			for(int i = 0; i < classNames.length; i++) {
				// Each handled type delegates to a ReflectionHelper check of the object's class or
				// instance against the rule's name.
				if(POJOMatchType.IMPLEMENTS_INTERFACE.equals(classNames[i].getMatchType())) {
					return ReflectionHelper.inheritsInterface(object.getClass(), classNames[i].getName());
				}

				if(POJOMatchType.MATCHES_CLASS.equals(classNames[i].getMatchType())) {
					return ReflectionHelper.isInstanceOfName(classNames[i].getName(), object);
				}

				if(POJOMatchType.INHERITS_FROM_CLASS.equals(classNames[i].getMatchType())) {
					return ReflectionHelper.superclassNameEquals(object.getClass(), classNames[i].getName());
				}

				if(POJOMatchType.HAS_CLASS_ANNOTATION.equals(classNames[i].getMatchType())) {
					return ReflectionHelper.hasAnnotationNamed(object.getClass(), classNames[i].getName());
				}

				if(first) {
					break;
				}
			}
		} catch(Exception ex) {
			log.error(encodedStrings[29], ex);
		}

		return false;
	}

	/**
	 * With a class-name selector, the correlation header is written into the object by
	 * trackNamedExitCall, and with controlFlag zero that is the only action. Otherwise the object
	 * is registered against a new correlation key by trackActivityInvocation.
	 */
	public static void trackCustomActivity(ActivityConditionGroup fallbackStrategy, TransactionContext txContext, TransactionDefinitionConfig probeConfig, Object instance, String className, String methodName, Object[] params, Throwable uncaughtException, Object methodExitData, int probeIndex, AgentLogger logger) throws AgentException, ClassNotFoundException {
		if(probeConfig.hasClassName()) {
			trackNamedExitCall(fallbackStrategy, txContext, instance, className, methodName, params, uncaughtException, methodExitData, probeConfig, logger);
			if(TransactionDefinitionConfig.controlFlag == 0) {
				return;
			}
		}

		trackActivityInvocation(fallbackStrategy, txContext, probeConfig, instance, className, methodName, params, uncaughtException, methodExitData, probeIndex, logger);
	}

	/**
	 * Builds a correlation key from the context and stores it in the service against the extracted
	 * object via setCorrelation. It then records a snapshot exit call carrying the key's value.
	 * Message 18 is logged when the filters reject the object.
	 */
	private static void trackActivityInvocation(ActivityConditionGroup onErrorWithFilters, TransactionContext txContext, TransactionDefinitionConfig probeConfig, Object instance, String className, String methodName, Object[] params, Throwable uncaughtException, Object methodExitData, int probeIndex, AgentLogger logger) {
		boolean logging = logger.isDebugEnabled();
		Object result = MethodDataGatherer.extractDataObject(instance, className, methodName, params, uncaughtException, methodExitData, probeConfig.getEntryGatherer());
		if(logging) {
			logger.debug(encodedStrings[19] + result);
		}

		if(null != result) {
			if(passesActivityFilters(onErrorWithFilters, instance, className, methodName, params, uncaughtException, methodExitData)) {
				TransactionRuleDefinition correlationInfo = createCorrelationInfo(txContext);
				// The included flag copies the config's useRegex value. propagateCorrelation reads
				// the same config flag to decide whether to append table entry 15 to a header.
				correlationInfo.setIncluded(probeConfig.getUseRegex());
				TransactionMonitorService8.getInstance().setCorrelation(result, correlationInfo);
				if(logging) {
					logger.debug(encodedStrings[20] + correlationInfo);
				}

				recordSnapshotExitCall(probeConfig, correlationInfo.getKey(), logger);
				if(TransactionDefinitionConfig.controlFlag == 0) {
					return;
				}
			}
			if(logging) {
				logger.debug(encodedStrings[18]);
			}
		}

	}

	/**
	 * Same extract-and-filter flow as trackNamedExitCall, but the header is derived from an
	 * explicit exit call node through resolveExitCallName, and no snapshot exit call is recorded.
	 */
	public static void trackExitCall(ActivityConditionGroup onErrorWithFilters, TransactionContext txContext, CallNode exit, Object instance, String className, String methodName, Object[] params, Throwable uncaughtException, Object methodExitData, int probeIndex, TransactionDefinitionConfig probeConfig, AgentLogger logger) throws AgentException, ClassNotFoundException {
		boolean logging = logger.isDebugEnabled();
		Object result = MethodDataGatherer.extractDataObject(instance, className, methodName, params, uncaughtException, methodExitData, probeConfig.getEntryGatherer());
		if(logging) {
			logger.debug(encodedStrings[19] + result);
		}

		if(null != result) {
			if(passesActivityFilters(onErrorWithFilters, instance, className, methodName, params, uncaughtException, methodExitData)) {
				String exitCallHeader = resolveExitCallName(txContext, exit);
				propagateCorrelation(result, exitCallHeader, probeConfig, logger);
				if(TransactionDefinitionConfig.controlFlag == 0) {
					return;
				}
			}
			if(logging) {
				logger.debug(encodedStrings[18]);
			}
		}

	}

	/**
	 * The header comes from the context's sequence rather than an exit node. After the header is
	 * written into the object, the snapshot exit call uses the value of parameter entry 17, parsed
	 * back out of that same header by setName.
	 */
	private static void trackNamedExitCall(ActivityConditionGroup onErrorWithFilters, TransactionContext txContext, Object instance, String className, String methodName, Object[] params, Throwable uncaughtException, Object methodExitData, TransactionDefinitionConfig probeConfig, AgentLogger logger) throws AgentException {
		boolean logging = logger.isDebugEnabled();
		Object result = MethodDataGatherer.extractDataObject(instance, className, methodName, params, uncaughtException, methodExitData, probeConfig.getEntryGatherer());
		if(logging) {
			logger.debug(encodedStrings[19] + result);
		}

		if(null != result) {
			if(passesActivityFilters(onErrorWithFilters, instance, className, methodName, params, uncaughtException, methodExitData)) {
				String exitCallHeader = resolveComponentName(txContext);
				propagateCorrelation(result, exitCallHeader, probeConfig, logger);
				recordSnapshotExitCall(probeConfig, setName(exitCallHeader), logger);
				if(TransactionDefinitionConfig.controlFlag == 0) {
					return;
				}
			}
			if(logging) {
				logger.debug(encodedStrings[28]);
			}
		}

	}

	/**
	 * Re-parses a header string with InvocationContext and returns its table entry 17 parameter.
	 */
	private static String setName(String exitCallHeader) {
		InvocationContext correlationHeaders = new InvocationContext(exitCallHeader);
		return correlationHeaders.getParameter(encodedStrings[17]);
	}

	/**
	 * Expects a current transaction to exist. It records only when snapshots are enabled and the
	 * recorder holds fewer exit calls than SnapshotConstants.maxQueueSize. onExitCallAdded is
	 * called before addExitCall, and no parent is passed.
	 */
	private static void recordSnapshotExitCall(TransactionDefinitionConfig probeConfig, String correlationId, AgentLogger logger) {
		TransactionContext ctx = TransactionMonitorService8.getInstance().getCurrentTransaction();
		if(ctx.isSnapshotEnabled() && ctx.getSnapshotRecorder().getExitCallCount() < SnapshotConstants.maxQueueSize) {
			SnapshotExitCall exitCall = createSnapshotExitCall(probeConfig.getDisplayName(), correlationId);
			ctx.getSnapshotRecorder().onExitCallAdded();
			ctx.getSnapshotRecorder().addExitCall(exitCall, null);
			if(logger.isDebugEnabled()) {
				logger.debug(encodedStrings[12] + ctx);
			}
		}

	}

	/**
	 * The exit point name is the display name when that is non-empty, and otherwise table entry 2;
	 * entry 2 also replaces it whenever controlFlag is nonzero. The call is timestamped now,
	 * targets this agent's component id, carries the correlation id as its snapshot sequence
	 * counter, and is flagged as a custom activity.
	 */
	private static SnapshotExitCall createSnapshotExitCall(String sequence, String correlationId) {
		SnapshotExitCall exitCall = new SnapshotExitCall();
		exitCall.setBase(TimeUtil.getCurrentTimeMillis());
		if(StringUtils.isNotEmpty(sequence)) {
			boolean first = TransactionDefinitionConfig.controlFlag != 0;
			exitCall.setExitPointName(sequence);
			if(first) {
				exitCall.setExitPointName(encodedStrings[2]);
			}
		} else {
			exitCall.setExitPointName(encodedStrings[2]);
		}

		exitCall.setDetailString(encodedStrings[1]);
		exitCall.setToComponentId(TransactionMonitorService8.getComponentIdString());
		exitCall.setSnapshotSequenceCounter(correlationId);
		exitCall.setCustomActivity(true);
		return exitCall;
	}

	/**
	 * Writes the header into the target object. Selector entry 13 sets the field named by the
	 * description, using the checked setter with its flag true. Selector entry 16 calls the
	 * labelled method only when it has one or two configured parameter types. Null types or any
	 * other count write nothing. With controlFlag zero, a finished write returns before the next
	 * branch is tried. Reflection failures surface as AgentException.
	 */
	public static void propagateCorrelation(Object call, String exitHeader, TransactionDefinitionConfig transactionName, AgentLogger logger) throws AgentException {
		boolean first = TransactionDefinitionConfig.controlFlag != 0;
		boolean debug = logger.isDebugEnabled();
		if(transactionName.getUseRegex()) {
			exitHeader = exitHeader + encodedStrings[15];
		}

		if(encodedStrings[13].equals(transactionName.getClassName())) {
			ReflectionHelper.setFieldValueChecked(call, transactionName.getDescription(), exitHeader, true);
			// When debug is off, the field write is the last step regardless of controlFlag.
			if(!debug) {
				return;
			}

			logger.debug(encodedStrings[14] + exitHeader);
			if(!first) {
				return;
			}
		}

		if(encodedStrings[16].equals(transactionName.getClassName())) {
			Class[] parameterTypes = transactionName.getClasses();
			if(parameterTypes != null) {
				// Example: types {String[].class} call label(new String[]{header}). Types
				// {String.class, String.class} call label(namePattern or entry 0, header), and
				// only the second argument is wrapped.
				if(parameterTypes.length == 1) {
					Object value = wrapArgument(parameterTypes[0], exitHeader);
					ReflectionHelper.invokeMethodSafe(call, transactionName.getLabel(), parameterTypes, new Object[]{value});
					if(debug) {
						logger.debug(encodedStrings[14] + exitHeader);
					}

					if(!first) {
						return;
					}
				}

				if(parameterTypes.length == 2) {
					Object v = wrapArgument(parameterTypes[1], exitHeader);
					ReflectionHelper.invokeMethodSafe(call, transactionName.getLabel(), parameterTypes, new Object[]{getCustomActivityName(transactionName), v});
					if(debug) {
						logger.debug(encodedStrings[14] + exitHeader);
					}
				}
			}
		}

	}

	/**
	 * Falls back to the default header when there is no context, the transaction has correlation
	 * disabled, or the exit call is missing or unnamed. Otherwise the header is built from the
	 * context together with the exit point type and name.
	 */
	public static String resolveExitCallName(TransactionContext txCtx, CallNode exitCall) {
		boolean first = TransactionDefinitionConfig.controlFlag != 0;
		String exitCallHeader;
		if(txCtx == null || !txCtx.getTransactionInfo().isCorrelationEnabled() || exitCall == null || exitCall.getName() == null) {
			if(log.isDebugEnabled()) {
				log.debug(encodedStrings[4] + txCtx + encodedStrings[3] + exitCall + "" + encodedStrings[5] + (txCtx == null ? null : txCtx.getTransactionInfo().isCorrelationEnabled()));
			}

			exitCallHeader = CorrelationHeaders.createDefaultHeader();
			if(!first) {
				return exitCallHeader;
			}
		}

		exitCallHeader = CorrelationHeaders.createExitHeader(txCtx, exitCall.getExitPointType(), exitCall.getName());
		return exitCallHeader;
	}

	/**
	 * Same correlation guard as resolveExitCallName, but the header is built from the context's
	 * current sequence, with no exit call involved.
	 */
	private static String resolveComponentName(TransactionContext txContext) {
		boolean first = TransactionDefinitionConfig.controlFlag != 0;
		String exitCallHeader;
		if(txContext == null || !txContext.getTransactionInfo().isCorrelationEnabled()) {
			if(log.isDebugEnabled()) {
				log.debug(encodedStrings[4] + txContext + "" + encodedStrings[5] + (txContext == null ? null : txContext.getTransactionInfo().isCorrelationEnabled()));
			}

			exitCallHeader = CorrelationHeaders.createDefaultHeader();
			if(!first) {
				return exitCallHeader;
			}
		}

		exitCallHeader = CorrelationHeaders.createHeaderWithId(txContext, txContext.getSequence(), null);
		return exitCallHeader;
	}

	/**
	 * Returns the TransactionKey.EMPTY sentinel, which isNullCorrelation recognises, when
	 * correlation is unavailable. Otherwise it returns a new key built from the request GUID, a
	 * true flag and the business transaction id, with its description set by appendSequence.
	 */
	private static TransactionRuleDefinition createCorrelationInfo(TransactionContext txContext) {
		boolean first = TransactionDefinitionConfig.controlFlag != 0;
		TransactionKey txSplit;
		if(txContext == null || !txContext.getTransactionInfo().isCorrelationEnabled()) {
			if(log.isDebugEnabled()) {
				log.debug(encodedStrings[4] + txContext + "" + encodedStrings[5] + (txContext == null ? null : txContext.getTransactionInfo().isCorrelationEnabled()));
			}

			txSplit = TransactionKey.EMPTY;
			if(!first) {
				return txSplit;
			}
		}

		txSplit = new TransactionKey(txContext, txContext.getRequestGUID(), true, txContext.getBusinessTransactionId());
		appendSequence(txSplit, txContext.getSequence());
		return txSplit;
	}

	/**
	 * The description is the key, then the separator literal when the key was non-empty, then the
	 * sequence number. Example: a null key with sequence 3 gives just "3".
	 */
	private static void appendSequence(TransactionRuleDefinition txSplit, int seqCount) {
		StringBuilder correlationString = new StringBuilder();
		String correlationId = txSplit.getKey();
		if(correlationId != null) {
			correlationString.append(correlationId);
		}

		if(correlationString.length() > 0) {
			correlationString.append("");
		}

		correlationString.append(seqCount);
		txSplit.setDescription(correlationString.toString());
	}

	/**
	 * Supplies the first argument for method selectors: the config's name pattern when it is
	 * non-empty, and otherwise table entry 0.
	 */
	private static Object getCustomActivityName(TransactionDefinitionConfig config) {
		String n = encodedStrings[0];
		if(StringUtils.isNotEmpty(config.getNamePattern())) {
			n = config.getNamePattern();
		}

		return n;
	}

	/**
	 * Table entry 6 maps to Object.class, and every other name, null included, maps to
	 * String.class. The declared ClassNotFoundException is never thrown by this body.
	 */
	private static Class setDescription(String typeName) throws ClassNotFoundException {
		if(encodedStrings[6].equals(typeName)) {
			return Object.class;
		} else {
			return String.class;
		}
	}

	/**
	 * Produces one Class per type name, in the same order. With controlFlag nonzero, only the
	 * first slot is filled and the rest stay null. An empty input gives an empty array. A null
	 * input fails before the try block, because the array is sized first.
	 */
	static Class[] resolveParamTypes(String[] inParamTypes) {
		boolean first = TransactionDefinitionConfig.controlFlag != 0;
		Class[] params = new Class[inParamTypes.length];

		try {
			int index = 0;
			String[] types = inParamTypes;
			int length = inParamTypes.length;

			for(int i = 0; i < length; ++i) {
				String param = types[i];
				params[index++] = setDescription(param);
				if(first) {
					break;
				}
			}
		} catch(Exception ex) {
			log.error(ex.getMessage());
		}

		return params;
	}

	/**
	 * Looks up the interceptor registered under the probe index in the BCI engine's registry. It
	 * returns the scope of the first binding whose scope is a TransactionDefinitionConfig, or null
	 * when none qualifies.
	 */
	public static TransactionDefinitionConfig findActivityProbe(int probeIndex) {
		boolean firsttime = TransactionDefinitionConfig.controlFlag != 0;
		InterceptorBinding2[] list = TransactionMonitorService8.getInstance().getBciEngine().getRegistry().getInterceptorById(probeIndex).getInterceptors();
		InterceptorBinding2[] bindings = list;
		int length = list.length;

		for(int i = 0; i < length; ++i) {
			InterceptorBinding2 iBind = bindings[i];
			ContextHolder ctxHolder = iBind.getScope();
			if(ctxHolder instanceof TransactionDefinitionConfig) {
				return (TransactionDefinitionConfig)ctxHolder;
			}

			if(firsttime) {
				break;
			}
		}

		return null;
	}

	/**
	 * Naming rules are tried in order, and the first rule that passes both filters supplies the
	 * name. A rule applies to a class unless its exclude patterns match the class name, and its
	 * include patterns can override that exclusion. The payload pointer then extracts a candidate
	 * name, with no exception or return value passed in. The same exclude-then-include test is
	 * applied to that name, and a null name rejects the rule. When no rule wins, the name comes
	 * from the target's class, so the target must not be null.
	 */
	public static String resolveActivityName(Object invocationTarget, String className, String methodName, Object[] methodParams, CustomActivityNamingRule[] namingRules, boolean strictMode) {
		boolean first = TransactionDefinitionConfig.controlFlag != 0;
		String customActivityName;
		if(null != namingRules) {
			CustomActivityNamingRule[] rules = namingRules;
			int length = namingRules.length;

			boolean match;
			String candidateName;
			for(int i = 0; i < length; ++i) {
				CustomActivityNamingRule rule = rules[i];
				match = true;
				candidateName = null;
				StringMatch[] enclosingType = rule.getExcludePackagesConfig();
				// Example: a class name matched by both an exclude and an include pattern still
				// counts as applying to the rule.
				if(null != enclosingType && matchesAnyPattern(enclosingType, className)) {
					match = false;
				}

				StringMatch[] enclosingMethod = rule.getIncludePackagesConfig();
				if(!match && null != enclosingMethod && matchesAnyFilter(enclosingMethod, className)) {
					match = true;
				}

				if(match) {
					MethodInvocationDataGathererConfig dependenciesEnclosingType = rule.getPayloadPointerConfig();
					if(null != dependenciesEnclosingType) {
						candidateName = MethodDataGatherer.extractDataAsString(invocationTarget, className, methodName, methodParams, null, null, dependenciesEnclosingType);
					}

					if(null != candidateName) {
						match = true;
						StringMatch[] dependenciesEnclosingMethod = rule.getExcludeNames();
						if(null != dependenciesEnclosingMethod && matchesAnyPattern(dependenciesEnclosingMethod, candidateName)) {
							match = false;
						}

						StringMatch[] includeNames = rule.getIncludeNames();
						if(!match && null != includeNames && matchesAnyFilter(includeNames, candidateName)) {
							match = true;
						}

						// With controlFlag nonzero, a rule never returns its name, so naming
						// always falls through to the class-based fallback.
						if(first) {
							match = false;
						}
					} else {
						match = false;
					}

					if(match) {
						return candidateName;
					}
				}

				if(first) {
					break;
				}
			}
		}

		// Fallback order: the simple class name when non-empty. If that is empty, the full class
		// name when the class has no package, and otherwise the tail after the last separator in
		// the full class name.
		StringBuilder activityName = new StringBuilder(TypeNames.getSimpleName(invocationTarget.getClass()));
		if(activityName.length() == 0) {
			if(invocationTarget.getClass().getPackage() == null) {
				return ReflectionHelper.getObjectClassName(invocationTarget);
			}

			customActivityName = ReflectionHelper.getObjectClassName(invocationTarget);
			int idx = customActivityName.lastIndexOf("");
			if(idx > 0 && idx + 1 < customActivityName.length()) {
				return customActivityName.substring(idx + 1);
			}

			if(first) {
				return ReflectionHelper.getObjectClassName(invocationTarget);
			}
		}

		customActivityName = activityName.toString();
		return customActivityName;
	}

	/**
	 * Returns true on the first pattern that matches, and false for an empty array. With
	 * controlFlag nonzero, only the first pattern is tested.
	 */
	private static boolean matchesAnyPattern(StringMatch[] patterns, String candidateName) {
		boolean first = TransactionDefinitionConfig.controlFlag != 0;
		StringMatch[] candidates = patterns;
		int length = patterns.length;
		for(int i = 0; i < length; ++i) {
			StringMatch pattern = candidates[i];
			if(pattern.matchString(candidateName)) {
				return true;
			}
			if(first) {
				break;
			}
		}
		return false;
	}

	/**
	 * Same test as matchesAnyPattern, used here for include lists. The first matching filter
	 * returns true, and with controlFlag nonzero only the first filter is tried.
	 */
	private static boolean matchesAnyFilter(StringMatch[] filters, String className) {
		boolean firsttime = TransactionDefinitionConfig.controlFlag != 0;
		StringMatch[] candidates = filters;
		int length = filters.length;
		for(int i = 0; i < length; ++i) {
			StringMatch f = candidates[i];
			if(f.matchString(className)) {
				return true;
			}
			if(firsttime) {
				break;
			}
		}
		return false;
	}

	// Computed once per thread from the thread's name prefix.
	public static boolean isEnabled() {
		Boolean e = threadFlag.get();
		if(e == null) {
			String threadName = ThreadUtils.getThreadName(Thread.currentThread());
			// True when the thread name starts with either table entry 10 or 11. The answer is
			// cached, so renaming the thread later does not change it.
			e = Boolean.valueOf(threadName.startsWith(encodedStrings[10]) || threadName.startsWith(encodedStrings[11]));
			threadFlag.set(e);
		}

		return e.booleanValue();
	}

	// Wraps the value in an array when the target parameter type is String[].
	public static Object wrapArgument(Class recipient, String betType) {
		Object v = betType;
		// A null type or any other type receives the plain string. Example: for String[].class,
		// the value becomes a one-element array holding it.
		if(recipient != null && recipient.equals(String[].class)) {
			v = new String[]{betType};
		}

		return v;
	}

	// First step of decoding the string table.
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		// Only a single-character input is altered, by XOR with 0x11; longer inputs pass through
		// unchanged.
		if(chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 0x11);
		}

		return chars;
	}

	// Second step of decoding the string table: XOR with a repeating five-value key.
	private static String decodeString(char[] encoded) {
		char[] encrypted = encoded;
		int length = encoded.length;

		for(int i = 0; i < length; ++i) {
			char c = encrypted[i];
			switch(i % 5) {
			case 0:
				encrypted[i] = (char)(c ^ 110);
				break;
			case 1:
				encrypted[i] = (char)(c ^ 46);
				break;
			case 2:
				encrypted[i] = (char)(c ^ 28);
				break;
			case 3:
				encrypted[i] = (char)(c ^ 104);
				break;
			default:
				encrypted[i] = (char)(c ^ 17);
			}
		}

		// The passed array is rewritten in place before being copied into the String. Interning
		// makes equal table entries share one instance.
		return (new String(encrypted)).intern();
	}
}
