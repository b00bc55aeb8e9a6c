package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MonitoredTransaction;
import com.fenvetra.ee.agent.util.BoundedConcurrentMap;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.util.collections.BoundedCache;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.Option;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap.ReferenceType;
import org.apache.log4j.Logger;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Associates correlation tags with objects and detects which of two probe
 * classes is available to a class loader.
 */
public class CorrelationTagRegistry {
    public static int controlFlag;
	/**
	 * API detection has not yet been performed.
	 */
	final static int STATE_UNKNOWN = 0x00000000;

	/**
	 * The primary probe class was found.
	 */
	final static int STATE_PRIMARY = 0x00000001;

	/**
	 * The secondary probe class was found.
	 */
	final static int STATE_SECONDARY = 0x00000002;

	/**
	 * Detection failed: neither probe class could be loaded, or an error occurred.
	 */
	final static int STATE_FAILED = 0x00000064;

	/**
	 * The name of the primary probe class.
	 */
	private final static String PRIMARY_PROBE_CLASS = decodeString(toCharBuffer(""));

	/**
	 * The name of the secondary probe class.
	 */
	private final static String SECONDARY_PROBE_CLASS = decodeString(toCharBuffer(""));

	/**
	 * The State Messages.
	 */
	private static final String[] messages = {
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer("")),
		decodeString(toCharBuffer(""))
	};

	static final Set<String> KNOWN_CLASS_NAMES = new HashSet<String>();
	static {
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_CLASS_NAMES.add(decodeString(toCharBuffer("")));
	}

	static final Set<String> KNOWN_METHOD_NAMES = new HashSet<String>();
	static {
		KNOWN_METHOD_NAMES.add(decodeString(toCharBuffer("")));
		KNOWN_METHOD_NAMES.add(decodeString(toCharBuffer("")));
	}

	/**
	 * Per-thread API detection state.
	 */
	private static final ThreadLocal<Integer> detectionState = new ThreadLocalState();

	/**
	 * Cache for storing correlation tag information.
	 */
	private static BoundedCache<Object, String> correlationMap = new BoundedConcurrentMap<Object, String>(16, 0.75f, 16,
			ReferenceType.WEAK,
			ReferenceType.STRONG,
			EnumSet.of(Option.IDENTITY_COMPARISONS),
			2000,
			BoundedCollectionDefaults.DEFAULT,
			messages[14],
			messages[13]);

	/**
	 * Key under which a detached tag is stashed.
	 */
	final static Object REMOVED_TAG_KEY = new Object();

	/**
	 * Key under which a pending tag is stashed.
	 */
	final static Object PENDING_TAG_KEY = new Object();

	/**
	 * Per-thread stash of tags.
	 */
	private static final ThreadLocal<Map<Object, String>> threadTagStash = new ThreadLocalTagMap();

	/**
	 * Logger.
	 */
	private static Logger log = Logger.getLogger(decodeString(toCharBuffer("")));
	public static int trace;
	
	/**
	 * Detects which probe class is available to the supplied class loader.
	 * 
	 * @return the detection state in effect.
	 */
	static int detectVersion(final ClassLoader loader) {
		int response = detectionState.get();
		if (response == STATE_UNKNOWN) {
			try {
				Class.forName(PRIMARY_PROBE_CLASS, true, loader);
				response = STATE_PRIMARY;
				detectionState.set(response);
				log.debug(messages[0]);
			} catch (ClassNotFoundException cnfEx) {
				// The primary probe class isn't found, try the secondary one
				try {
					Class.forName(SECONDARY_PROBE_CLASS, true, loader);
					response = STATE_SECONDARY;
					detectionState.set(response);
					log.debug(messages[1]);
				} catch (ClassNotFoundException cnfEx2) {
					response = STATE_FAILED;
					detectionState.set(response);
					log.debug(messages[3]);
				} catch (Exception otherEx) {
					response = STATE_FAILED;
					detectionState.set(response);
					log.error(messages[2] + otherEx);
					log.debug(otherEx);
				}
			} catch (Exception otherEx) {
				response = STATE_FAILED;
				detectionState.set(response);
				log.error(messages[2] + otherEx);
				log.debug(otherEx);
			}
		}

		return response;
	}

	/**
	 * Computes a tag from the supplied context and associates it to the supplied target.
	 * 
	 * @param target
	 *            the correlation tag target.
	 * @param context
	 *            the TransactionContext containing the exit point details.
	 */
	static void associateTagFromContext(final Object target, final TransactionContext context) {
		// Compute the tag
		final String tag = CorrelationTagRegistry.computeTag(context);
		if (tag != null) {
			associateTag(target, tag);
		}
	}

	/**
	 * Associates an exit point correlation tag to the supplied target.
	 * 
	 * @param target
	 *            the correlation tag target.
	 */
	static void associateTag(final Object target, final String tag) {
		// Associate a non-null tag to the target
		if (tag != null) {
			correlationMap.put(target, tag);
		}
	}

	/**
	 * Detaches the correlation tag from the specified target, if it exists.
	 * 
	 * @param target
	 *            the correlation tag target.
	 */
	static void detachTag(final Object target) {
		threadTagStash.get().put(REMOVED_TAG_KEY, correlationMap.remove(target));
	}

	/**
	 * Gets an exit point correlation tag from the supplied target.
	 * 
	 * @param target
	 *            the correlation tag target.
	 */
	static String getTag(final Object target) {
		return correlationMap.get(target);
	}

	/**
	 * Takes the tag removed on the last call to {@link CorrelationTagRegistry#detachTag(Object)}.
	 * 
	 * @return the correlation tag.
	 */
	static String takeDetachedTag() {
		return threadTagStash.get().remove(REMOVED_TAG_KEY);
	}

	/**
	 * Stashes a pending tag for the current thread.
	 * 
	 * @param tag
	 *            the correlation tag.
	 */
	static void stashPendingTag(final String tag) {
		threadTagStash.get().put(PENDING_TAG_KEY, tag);
	}

	/**
	 * Gets the correlation pending tag.
	 * 
	 * @return the tag, if any, that has been associated as pending.
	 */
	static String takePendingTag() {
		return threadTagStash.get().remove(PENDING_TAG_KEY);
	}

	/**
	 * Computes a correlation tag from the provided TransactionContext.
	 * 
	 * @param context
	 *            the TransactionContext.
	 * @return a tag for the context.
	 */
	static String computeTag(final TransactionContext context) {
		String tag = null;

		int trace = CorrelationTagRegistry.trace;
		boolean debug = log.isDebugEnabled();

		// Is there a context?
		if (context == null) {
			if (!debug) {
				return tag;
			}
			log.debug(messages[6]);
			if (trace == 0) {
				return tag;
			}
		}

		// Are we in the context of a Transaction?
		MonitoredTransaction transaction = context.getTransaction();
		if (transaction == null) {
			if (!debug) {
				return tag;
			}
			log.debug(messages[12]);
			if (trace == 0) {
				return tag;
			}
		}

		// Is the transaction enabled?
		if (!transaction.isEnabled()) {
			if (!debug) {
				return tag;
			}
			log.debug(messages[5] + transaction.getName() + messages[11] + transaction.getDisplayName());
			if (trace == 0) {
				return tag;
			}
		}

		// Is there a call defined?
		CallNode node = context.getCurrentCall();
		if (node == null) {
			if (!debug) {
				return tag;
			}
			log.debug(messages[10] + context);
			if (trace == 0) {
				return tag;
			}
		}

		// Is there a function type name?
		String fnTypeName = node.getExitPointName();
		if (fnTypeName == null) {
			if (!debug) {
				return tag;
			}
			log.debug(messages[4] + context + messages[7] + node);
			if (trace == 0) {
				return tag;
			}
		}

		if (debug) {
			log.debug(messages[9] + node + messages[8] + fnTypeName);
		}
		tag = CorrelationHeaders.createExitHeader(context, node.getExitPointType(), fnTypeName);

		return tag;
	}
	
	private static char[] toCharBuffer(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) chars[0] ^= 'e';
		return chars;
	}
	// Decodes an obfuscated string constant with a repeating five-character XOR key
	private static String decodeString(char[] chars) {
	 for (int i = 0, length = chars.length; i < length; i++) {
	  chars[i] ^= (i % 5) == 0 ? 'w' : (i % 5) == 1 ? 'y' : (i % 5) == 2 ? ':' : (i % 5) == 3 ? 'A' : 'e';
	 }
	 return new String(chars).intern();
	}

	private static class ThreadLocalState extends ThreadLocal<Integer> {
		@Override
		protected Integer initialValue() {
			return STATE_UNKNOWN;
		}
	}

	private static class ThreadLocalTagMap extends ThreadLocal<Map<Object, String>> {
		@Override
		protected Map<Object, String> initialValue() {
			return new HashMap<Object, String>();
		}
	}
}
