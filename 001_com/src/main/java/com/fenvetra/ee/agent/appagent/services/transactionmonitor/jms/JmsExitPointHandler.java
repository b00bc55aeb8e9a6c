/*
 * Tracks JMS calls as JMS exit calls and, for a set of target classes, starts or ends transactions
 * through the API demarcator. Both interception hooks branch on the current
 * TransactionMonitorHandle. With a root handler, begin either ends the API transaction or defers
 * to the superclass, and end always defers. Without one, end may begin a continuing transaction
 * named from a property of the returned object, or an originating one named from operation and
 * destination. During exit-call tracking, findCallContext and reportCall fill the JmsDestination
 * node made by createContext with a type and name found by reflection, using lookup names from the
 * decodedStrings table built at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.appdynamics.apm.appagent.api.ITransactionDemarcator;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Set;

public class JmsExitPointHandler extends
        AbstractExitCallInterceptor2 {
	/**
	 * Assigned in the static block rather than here, so it is usable only once class
	 * initialization has finished.
	 */
	private static Logger log;

	/**
	 * Field initializers run in textual order before the static block, so name and description are
	 * computed before decodedStrings exists; they rely only on the static decode helpers.
	 */
	private static final String name = decodeString(decodeChars(""));

	private static final String description = decodeString(decodeChars(""));

	/**
	 * Holds 29 entries built once at class load; every lookup name and log message below is an
	 * index into it, so indexes must stay within 0 to 28.
	 */
	private static final String[] decodedStrings;

	/**
	 * Exact class names that logExitDebug matches against; the static block fills it with three
	 * add calls.
	 */
	static private final Set<String> targetClassNames;

	@Override
	protected boolean isExitCallEnabled() {
		return true;
	}

	@Override
	protected boolean isSnapshotEnabled() {
		return true;
	}

	/**
	 * The node made here is what findCallContext and reportCall later fetch as the current call
	 * node, and their casts to JmsDestination assume it came from this method.
	 */
	@Override
	protected CallNode createContext(
			final MethodExecutionEnvironment meta) {
		return new JmsDestination(this);
	}

	@Override
	public void beginInterception(final MethodExecutionEnvironment meta) {
		final TransactionMonitorHandle handle = TransactionMonitorService8
				.getInstance().getHandle();
		if (handle.getRootHandler() != null) {
			final ITransactionDemarcator apiDemarcator = AgentDelegate
					.getTransactionDemarcator();
			// Without a demarcator nothing further runs, not even super.beginInterception, so this
			// invocation is not tracked as an exit call either.
			if (apiDemarcator == null) {
				log.debug(decodedStrings[18]);
				return;
			}
			// Only matched classes, and only while data is being captured, end the API
			// transaction; every other call under a root handler gets normal exit-call tracking.
			if (logExitDebug(meta.getClassName())
					&& handle.isCapturingData()) {
				// The end call matches the kind of root: a joined root ends a continuing
				// transaction, any other root ends an originating one.
				if (handle.getRootHandler().isJoined()) {
					apiDemarcator.endContinuingTransactionAndRemoveCurrentThread();
				} else {
					apiDemarcator.endOriginatingTransactionAndRemoveCurrentThread();
				}
			} else {
				super.beginInterception(meta);
			}
		} else if (handle != null && handle.getChildHandler() != null) {
			TransactionMonitorService8.getInstance().getHandle().setChildHandler(null);
		}
	}

	@Override
	public void endInterception(
			final MethodExecutionEnvironment meta) {
		final TransactionMonitorHandle handle = TransactionMonitorService8
				.getInstance().getHandle();
		if (handle.getRootHandler() != null) {
			super.endInterception(meta);
		} else {

			if (logExitDebug(meta.getClassName())) {

				Object consumer = meta.getReturnValue();
				// A null return value gives nothing to read a name from, so no transaction is
				// begun.
				if (consumer == null) {
					return;
				}
				final ITransactionDemarcator apiDemarcator = AgentDelegate
						.getTransactionDemarcator();
				if (apiDemarcator == null) {
					log.debug(decodedStrings[18]);
					return;
				}
				final String msgName = extractString(consumer);

				// A non-null property value names a continuing transaction; when data is not being
				// captured it is ended at once, so the thread stays attached only while capturing.
				if (msgName != null) {
					apiDemarcator.beginContinuingTransactionAndAddCurrentThread(msgName, null);
					if (handle.isCapturingData()) {
						return;
					} else {
						apiDemarcator.endContinuingTransactionAndRemoveCurrentThread();
						return;
					}
				}
				// Reached only when no property value was found; an originating transaction is
				// started, and only while capturing.
				if (handle.isCapturingData()) {
					apiDemarcator.beginOriginatingTransactionAndAddCurrentThread(buildTransactionName(meta), null);
				}

			}
		}
	}

	static {

		// Each entry is decoded once here and reused for the life of the class, so per-call code
		// never decodes.
		String[] decodedStringsArray = new String[29];
		String temp;
		temp = "";
		decodedStringsArray[0] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[1] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[2] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[3] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[4] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[5] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[6] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[7] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[8] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[9] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[10] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[11] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[12] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[13] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[14] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[15] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[16] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[17] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[18] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[19] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[20] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[21] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[22] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[23] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[24] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[25] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[26] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[27] = decodeString(decodeChars(temp));
		temp = "";
		decodedStringsArray[28] = decodeString(decodeChars(temp));
		decodedStrings = decodedStringsArray;

		log = Logger.getLogger(decodeString(decodeChars("")));
		targetClassNames = new HashSet<String>();
		targetClassNames.add(decodeString(decodeChars("")));
		targetClassNames.add(decodeString(decodeChars("")));
		targetClassNames.add(decodeString(decodeChars("")));

	}

	/**
	 * True for a listed class name, or for any class while the service tracks all classes; in that
	 * mode every intercepted class takes the demarcation branches in both hooks.
	 */
	private boolean logExitDebug(String className) {
		if (targetClassNames.contains(className)) {
			return true;
		}
		if (TransactionMonitorService8.getInstance().isTrackingAllClasses()) {
			return true;
		}
		return false;
	}

	/**
	 * Joins the operation name and destination name, each only when non-empty: operation "receive"
	 * with destination "orders" gives "receive orders", an operation alone gives "receive " with a
	 * trailing space, and neither gives an empty name.
	 */
	private String buildTransactionName(MethodExecutionEnvironment meta) {
		final CallDetailBuilder callDetail = new CallDetailBuilder();

		callDetail.initForListener(meta.getReturnValue(),
				meta.getInvokedObject(), meta.getMethodName(), log);
		StringBuilder builder = new StringBuilder();
		if (StringUtils.isNotEmpty(callDetail.getOperationName())) {
			builder.append(callDetail.getOperationName()).append(" ");
		}
		if (callDetail.getDestination() != null
				&& StringUtils.isNotEmpty(callDetail.getDestination().getDestinationName())) {
			builder.append(callDetail.getDestination().getDestinationName());
		}
		return builder.toString();
	}

	/**
	 * Any exception from the property lookup is logged at debug level and turned into null, which
	 * sends endInterception to the originating-transaction branch.
	 */
	private String extractString(Object consumer) {
		try {
			String result = JmsMessageHelper.getStringProperty(consumer,
					decodedStrings[21]);
			if (log.isDebugEnabled()) {
				log.debug(decodedStrings[20]
						+ result + "");
			}
			return result;
		} catch (Exception e) {
			log.debug(decodedStrings[19], e);
			return null;
		}
	}

	@Override
	protected ExitPointProvider findCallContext(
			final MethodExecutionEnvironment meta, final TransactionContext3 upper) {
		Object jmsDestination = meta.getInvokedObject();

		// Exact runtime class-name comparison; on a match the object is replaced by one of its
		// fields. If that read fails the outer object is kept, and a warning is logged unless the
		// exception is suppressed.
		if(jmsDestination.getClass().getName().equals( decodedStrings[1])) {
			try {
				jmsDestination = ReflectionHelper.getFieldValue(jmsDestination, decodedStrings[3]);
			} catch (AgentException e) {
				if( !e.isSuppressed() ) {
					log.warn(decodedStrings[2], e);	
				}
			}
			
		}
		
		// The node must already be the current call node; it is filled in place and also wrapped
		// in the returned JmsExitCall.
		final JmsDestination jmsExitCall = (JmsDestination) TransactionMonitorService8
				.getInstance().getCurrentCallNode();
		// The alias is resolved from the class of the possibly unwrapped object, not the
		// originally invoked one.
		jmsExitCall.setDestinationAlias(DestinationNameResolver
				.resolve(jmsDestination.getClass().getName()));
		populateDestination(jmsDestination, jmsExitCall);
		return new JmsExitCall(meta, jmsExitCall);
	}

	private void populateDestination(Object requestInv,
			JmsDestination jmsExitCall) {
		// The detector flag is read once so the whole method sees one value. When it is off, a
		// wrapper or queue match ends the search early; when it is on, later checks may override
		// earlier ones.
		boolean mainJMSMethod = JmsExitPointDetector.enabled;
		try {
			if (isWrapperMessage(requestInv)) {
				populateFromWrapper(requestInv, jmsExitCall);
				if( !mainJMSMethod ) {
					return;
				}
			}
			// The default name is a marker value; finding it still in place after the type checks
			// triggers the producer-destination fallback below.
			MessageDestinationType dstType = MessageDestinationType.UNKNOWN;
			String dstName = decodedStrings[14];

			// With the flag off, a queue match breaks out before the topic check. With it on, an
			// object matching both ends up as TOPIC.
			typeLookup: {
				if (ReflectionHelper.isInstanceOfName(decodedStrings[5],
						requestInv)) {
					dstType = MessageDestinationType.QUEUE;
					dstName = (String) ReflectionHelper.invokeChain(requestInv,
							new String[] { decodedStrings[6], decodedStrings[8] });
					if( !mainJMSMethod ) {
						break typeLookup;
					}
				}
				if (ReflectionHelper.isInstanceOfName(decodedStrings[12],
						requestInv)) {
					dstType = MessageDestinationType.TOPIC;
					dstName = (String) ReflectionHelper.invokeChain(requestInv,
							new String[] { decodedStrings[16], decodedStrings[17] });
				}
			}

			if (dstName.equals(decodedStrings[14])) {
				String producerDestination = (String) ReflectionHelper
						.getValueByPath(requestInv, new String[] { decodedStrings[11],
								decodedStrings[13] });
				if (log.isDebugEnabled()) {
					log.debug(decodedStrings[15]
							+ producerDestination + " " + dstName);

				}
				// When no producer destination is found, the type and marker name from above are
				// kept. Otherwise the type is chosen by a case-insensitive substring test on it.
				if (producerDestination != null) {
					if (producerDestination.toLowerCase().contains(
							decodedStrings[10])) {
						dstType = MessageDestinationType.TOPIC;
					} else {
						dstType = MessageDestinationType.QUEUE;
					}
					dstName = (String) ReflectionHelper.getValueByPath(
							requestInv, new String[] { decodedStrings[11],
							decodedStrings[9] });
					if (log.isDebugEnabled()) {
						log.debug(decodedStrings[7]
								+ dstName);

					}
					// An empty name read from the path falls back to the marker value.
					if (StringUtils.isEmpty(dstName)) {
						dstName = decodedStrings[14];
					}
				}
			}
			// The setters run only here, so an exception anywhere above leaves the node as it was,
			// apart from what populateFromWrapper may already have set.
			jmsExitCall.setDestinationType(dstType);
			jmsExitCall.setDestinationName(dstName);
		} catch (Exception e) {
			log.error(decodedStrings[4] + requestInv
					+ "", e);
		}
	}

	/**
	 * Exact class-name equality, so subclasses of the wrapper class are not treated as wrappers.
	 */
	private boolean isWrapperMessage(Object requestInv) {
		final String className = requestInv.getClass().getName();
		return decodedStrings[28].equals(className);
	}

	private void populateFromWrapper(Object requestInv, JmsDestination destination)
			throws AgentException {
		final Object dstObj = ReflectionHelper
				.invokeChain(requestInv, new String[] { decodedStrings[24],
						decodedStrings[26] });
		final boolean isQueue = (Boolean) ReflectionHelper
				.invokeNoArgMethod(dstObj, decodedStrings[25]);
		MessageDestinationType dstType = MessageDestinationType.UNKNOWN;
		// With the detector flag off, a queue is recorded without querying the topic flag at all.
		if (isQueue) {
			dstType = MessageDestinationType.QUEUE;
			if( !JmsExitPointDetector.enabled ) {
				final String dstName;				
								dstName = (String) ReflectionHelper
										.invokeNoArg(dstObj, decodedStrings[27]);
				
				destination.setDestinationType(dstType);
				destination.setDestinationName(dstName);
				return;
			}
		} 
		// Reached for non-queues, or for any wrapper when the flag is on. A true topic result
		// overrides QUEUE, and neither flag leaves UNKNOWN.
		final boolean isTopic = (Boolean) ReflectionHelper
				.invokeNoArgMethod(dstObj, decodedStrings[23]);
		if (isTopic) {
			dstType = MessageDestinationType.TOPIC;
		}
final		String dstName = (String) ReflectionHelper
						.invokeNoArg(dstObj, decodedStrings[27]);
		destination.setDestinationType(dstType);
		destination.setDestinationName(dstName);
	}

	@Override
	protected boolean isInterceptEnabled() {
		return false;
	}

	/**
	 * Always throws; this handler never starts snapshots itself.
	 */
	@Override
	protected void startSnapshot(
			final MethodExecutionEnvironment meta, final TransactionContext ctx) {
		throw new UnsupportedOperationException(decodedStrings[22]);
	}

	@Override
	protected void reportCall(
			final MethodExecutionEnvironment meta,
			final SnapshotExitCall exitCall) {
		JmsDestination destination = (JmsDestination) TransactionMonitorService8
				.getInstance().getCurrentCallNode();
		
		// A null name means findCallContext has not filled the node. In that case the invoked
		// object is used directly, without the field unwrapping that findCallContext applies.
		if(destination.getDestinationName() == null) {
			populateDestination( meta.getInvokedObject(), destination );
		}
		
		String dstName = destination.getDestinationName();
		if (log.isDebugEnabled()) {
			log.debug(decodedStrings[0] + dstName
					+ "");
		}
		// The detail string can be null when no destination name could be resolved.
		exitCall.setDetailString( dstName);
	}

	@Override
	protected TransactionExitPointType getExitPointType() {
		return TransactionExitPointType.JMS;
	}

	@Override
	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Only a one-character input is changed, by XOR with a fixed value; longer inputs pass through
	 * unchanged.
	 */
	private static char[] decodeChars(String str) {
		char[] c = str.toCharArray();
		if (c.length == 1) {
			c[0] = (char) (c[0] ^ 0x56);
		}
		return c;
	}

	/**
	 * XORs each char in place with one of five fixed values chosen by index mod 5 (index 7 gives 7
	 * mod 5 = 2, so 0x78), then interns the result so equal strings share one instance.
	 */
	private static String decodeString(char[] c) {
		int length;
		for (int i = 0, len = length = c.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ 0x0e);
				break;
			case 1:
				c[i] = (char) (c[i] ^ 0x17);
				break;
			case 2:
				c[i] = (char) (c[i] ^ 0x78);
				break;
			case 3:
				c[i] = (char) (c[i] ^ 0x10);
				break;
			default:
				c[i] = (char) (c[i] ^ 0x56);
			}
		}
		return new String(c).intern();
	}
}
