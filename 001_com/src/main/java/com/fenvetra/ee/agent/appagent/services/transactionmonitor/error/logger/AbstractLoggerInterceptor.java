/*
 * Base for interceptors that hook logging calls and turn them into error events. onMethodBegin
 * first checks that the agent is enabled and uses the per-handle ToggleState as a guard, so logger
 * calls nested inside a call that already produced an event are skipped. It then filters the
 * message from the subclass against the shared ignored prefixes and asks the subclass for the
 * event. When an event is built, the toggle is switched on and returned as the call state, and
 * onMethodEnd switches it off.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

public abstract class AbstractLoggerInterceptor extends BciEngineState
{
    static final Logger LOG;
    protected static final String SOURCE_TAG;
    public static final String NAME_TAG;
    public static final String DEFAULT_MESSAGE;
    /**
     * Shared by all subclasses; a null or empty array turns prefix filtering off.
     * setIgnoredPrefixes stores the given array itself.
     */
    protected static String[] ignoredPrefixes;
    /**
     * A nonzero value narrows matchesIgnoredPrefix to the first prefix. It also lets an empty
     * message, once replaced by DEFAULT_MESSAGE, be checked against the prefixes.
     */
    public static int suppressLevel;

    private static final String PREFIX = xorDecode(toXorChars(""));

    @Override
    public boolean shouldPassParamsToOnMethodBegin()
    {
        return true;
    }

    /**
     * @return true
     */
    @Override
    public boolean shouldCallOnMethodEnd()
    {
        // The toggle switched on in onMethodBegin is switched off only in onMethodEnd, so skipping
        // onMethodEnd would leave it on for the handle.
        return true;
    }

    @Override
    public Object onMethodBegin(Object target,
                                String className,
                                String methodName,
                                Object[] params,
                                int interceptionId)
    {
        TransactionMonitorHandle tm;
        TransactionInfo2 errorEvent;

        if (!TransactionMonitorService8.getInstance().getAgentState().isInitializedAndAgentEnabled()) {
            return null;
        }

        String message;
        tm = TransactionMonitorService8.getInstance().getHandle();
        ToggleState toggleState = tm.getErrorLogger();
        // An enabled toggle means an earlier intercepted call on this handle built an event and
        // has not yet reached onMethodEnd. This nested call is ignored and returns null.
        if (!toggleState.isEnabled())
        {
            message = extractMessage(target, params);
            // An empty message falls back to the default and is only checked against the prefixes when suppressLevel is set
            boolean checkPrefix = true;
            if (StringUtils.isEmpty(message))
            {
                message = DEFAULT_MESSAGE;
                checkPrefix = suppressLevel != 0;
            }
            // Example with suppressLevel 0 and prefixes {"a","b"}: the message "bx" matches the
            // second prefix, so the call is dropped before any throwable is looked at.
            if (checkPrefix && matchesIgnoredPrefix(message))
            {
                return null;
            }

            errorEvent = buildErrorEvent(tm, message, target, className, methodName, params, interceptionId);
            if (errorEvent != null)
            {
                if (LOG.isDebugEnabled())
                {
                    LOG.debug(PREFIX + errorEvent);
                }
                // Only a built event turns the toggle on; the returned toggle becomes the state
                // object that onMethodEnd later clears.
                toggleState.setEnabled(true);
                return toggleState;
            }
        }
        return null;
    }

    protected abstract TransactionInfo2 buildErrorEvent(TransactionMonitorHandle tm, String message, Object target, String className, String methodName, Object[] params, int interceptionId);

    /**
     * Sets the enabled state of the passed {@link ToggleState} to false; does nothing if it is null.
     *
     * @param stateObj  The {@link ToggleState} object to set to false.
     * @param target    not used
     * @param className not used
     * @param methodName    not used
     * @param params    not used
     * @param exception not used
     * @param returnVal not used
     * @param interceptionId    not used
     */
    @Override
    public void onMethodEnd(Object stateObj,
                            Object target,
                            String className,
                            String methodName,
                            Object[] params,
                            Throwable exception,
                            Object returnVal,
                            int interceptionId)
    {
        if (stateObj == null)
        {
            return;
        }
        ToggleState ts = (ToggleState) stateObj;
        ts.setEnabled(false);
    }

    public static void setIgnoredPrefixes(String[] ignoredPrefixes)
    {
        AbstractLoggerInterceptor.ignoredPrefixes = ignoredPrefixes;
    }

    protected abstract String extractMessage(Object target, Object[] params);

    protected String describeObject(Object target)
    {
        return ReflectiveStringReader.readString(target);
    }

    protected boolean matchesIgnoredPrefix(final String msg)
    {
        int level = suppressLevel;
        // A null message, a null list or an empty list never match. Example with prefixes
        // {"a","b"} and message "bx": level 0 checks both prefixes and returns true, while a
        // nonzero level stops after "a" and returns false.
        if (msg != null && ignoredPrefixes != null && ignoredPrefixes.length != 0)
        {
            for (String s : ignoredPrefixes) {
                if (msg.startsWith(s)) {
                    return true;
                }
                // with suppressLevel set only the first prefix is checked
                if (level != 0) {
                    break;
                }
            }
        }
        return false;
    }

    private static char[] toXorChars(String input)
    {
        char[] chars = input.toCharArray();
        // Only a one-character input is altered here; longer input passes to xorDecode unchanged.
        if (chars.length == 1)
        {
            chars[0] = (char) (chars[0] ^ 39);
        }
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        int[] keys = {10, 16, 84, 95, 39};
        // Each char is XORed with keys[i % 5], so the key sequence repeats every five characters;
        // the result is interned.
        for (int i = 0, charsLength = chars.length; i < charsLength; i++)
        {
            chars[i] = (char) (chars[i] ^ keys[i % keys.length]);
        }

        return new String(chars).intern();

    }

    static
    {
        SOURCE_TAG = xorDecode(toXorChars(""));
        NAME_TAG = xorDecode(toXorChars(""));
        DEFAULT_MESSAGE = xorDecode(toXorChars(""));
        LOG = Logger.getLogger(xorDecode(toXorChars("")));
    }
}
