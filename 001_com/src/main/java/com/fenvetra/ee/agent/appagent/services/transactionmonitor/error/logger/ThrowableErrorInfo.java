/*
 * Wraps one Throwable and renders it, along with its whole getCause chain, into the strings an
 * error report needs: short and qualified type names, a message, a list of type names, a truncated
 * trace and a full stack trace. Most renderings recurse down the cause chain with a shared
 * StringBuilder, adding one separator and one name per link. Subclasses change naming only through
 * getErrorName and getQualifiedName, which every rendering calls. The stack frames are fetched
 * lazily and cached, and a category identity is fixed at construction.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.RequestCounter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.DebugFlags;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.Identity;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.StackTraceError;
import com.fenvetra.ee.agent.util.ThreadUtils;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.ThrowableFormatter;
import com.fenvetra.ee.util.ThrowableStrings;
import com.fenvetra.ee.util.reflect.TypeNames;
import org.apache.log4j.Logger;

public class ThrowableErrorInfo extends DebugFlags {

    private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));

    private static final String agentWarning;

    /**
     * Shared by every instance for getStackTrace; replacing it changes formatting for all later
     * reports.
     */
    public static ThrowableFormatter formatter = new ThrowableFormatter();

    /**
     * Public and mutable; it is written after each name in getTruncatedTrace and getSessionId, so
     * changing it changes both outputs.
     */
    public static String lineSeparator = "";

    static {
        agentWarning = decodeString(decodeChars(""));
    }

    /**
     * Same value as the literal limit in getStackTrace; changing this constant does not change
     * that limit.
     */
    public static final int MAX_LENGTH = 8000;

    private final Throwable throwable;
    /**
     * Null until getStackTraceElements first succeeds, then reused for the life of the object.
     */
    private StackTraceElement[] stackTrace;


    private final String context;
    private final Identity details;
    /**
     * Volatile so that a value set by one thread is visible to readers on other threads without
     * locking.
     */
    private volatile StackTraceError extra;

    public ThrowableErrorInfo(Throwable throwable, String ctx) {
        // Without an explicit identity, one is built from the class of each throwable in the cause
        // chain.
        this(throwable, ctx, buildContext(throwable));
    }

    public ThrowableErrorInfo(Throwable throwable, String ctx, Identity details) {
        super(throwable);
        this.throwable = throwable;
        this.context = ctx;
        this.details = details;
    }

    /**
     * Walks the chain top-down, adding the class of each link to a fresh ClassNameList.
     */
    private static Identity buildContext(Throwable throwable) {
        return fillContext(throwable, new ClassNameList());
    }

    public StackTraceError getExtra() {
        return extra;
    }

    public void setExtra(StackTraceError extra) {
        this.extra = extra;
    }

    @Override
    public ErrorType getErrorType() {
        return ErrorType.THROWABLE;
    }

    protected String getErrorName(Throwable t) {
        return TypeNames.shortName(t.getClass());
    }

    public String getQualifiedName(Throwable t) {
        return TypeNames.qualifiedName(t.getClass());
    }

    /**
     * Short name of the top throwable followed by strings[0] and the short name of each cause,
     * outermost first.
     */
    @Override
    public final String getThreadName() {
        final StringBuilder sb = new StringBuilder(getErrorName(throwable));
        appendCauseTypes(throwable.getCause(), sb);
        return sb.toString();
    }

    /**
     * Compares only the top throwable's qualified name; causes are ignored.
     */
    @Override
    public final boolean matchesPattern(String qualifiedName) {
        return getQualifiedName(throwable).equals(qualifiedName);
    }

    private StringBuilder appendCauseTypes(Throwable t, StringBuilder sb) {
        if (t != null) {
            sb.append(strings[0]).append(getErrorName(t));
            appendCauseTypes(t.getCause(), sb);
        }
        return sb;
    }


    /**
     * Qualified names of the whole chain joined by strings[5], then strings[0], strings[1] and the
     * context if one is set; for example, A caused by B with context c gives A, strings[5], B,
     * strings[0], strings[1], c.
     */
    @Override
    public final String getName() {
        final StringBuilder sb = new StringBuilder(getQualifiedName(throwable));
        appendQualifiedCauses(throwable.getCause(), sb);
        if (context != null) {
            sb.append(strings[0]).append(strings[1]).append(context);
        }
        return sb.toString();
    }


    /**
     * Same chain of qualified names as getName, but never includes the context.
     */
    @Override
    public String getRequestId() {
        final StringBuilder sb = new StringBuilder(getQualifiedName(throwable));
        appendQualifiedCauses(throwable.getCause(), sb);
        return sb.toString();
    }

    private StringBuilder appendQualifiedCauses(Throwable t, StringBuilder sb) {
        if (t != null) {
            sb.append(strings[5]).append(getQualifiedName(t));
            appendQualifiedCauses(t.getCause(), sb);
        }
        return sb;
    }

    /**
     * Context first when non-empty, then the short name, then strings[3] and the throwable's own
     * message when there is one.
     */
    @Override
    public final String getMessage() {
        final StringBuilder sb = new StringBuilder();
        if (StringUtils.isNotEmpty(context)) {
            sb.append(context).append(strings[0]);
        }
        sb.append(getErrorName(throwable));
        String message = null;
        // getMessage may be overridden by the throwable's class and can throw; the failure text
        // becomes the message instead of escaping.
        try {
            message = throwable.getMessage();
        } catch (Throwable e) {
            message = strings[4] + getQualifiedName(throwable) + strings[2] + ThrowableStrings.toTraceString(e);
            logger.warn(message);
        }
        if (message != null) {
            sb.append(strings[3]).append(message);
        }

        return sb.toString();
    }

    private StringBuilder appendStackTraces(Throwable t, StringBuilder sb) {
        if (t != null) {
            sb.append(strings[7]);
            ThrowableStrings.appendTrace(sb, t);
            appendStackTraces(t.getCause(), sb);
        }
        return sb;
    }

    /**
     * Only the top throwable's trace is written whole; each cause then gets strings[7] and its own
     * trace via appendStackTraces.
     */
    private StringBuilder appendRootTrace(Throwable t, StringBuilder sb) {
        if (t != null) {
            sb.append(ThrowableStrings.toTraceString(throwable));
            appendStackTraces(t.getCause(), sb);
        }
        return sb;
    }

    /**
     * Despite its name this holds qualified type names, one per chain link, each followed by
     * lineSeparator.
     */
    public final String getTruncatedTrace() {
        final StringBuilder sb = new StringBuilder();
        appendTraces(throwable, sb);
        // A 900-character result is handed to truncateBuilder with a limit of 760; one of 700
        // characters is returned as built.
        if (sb.length() > 760) {
            StringUtils.truncateBuilder(sb, 760);
        }
        return sb.toString();
    }

    private StringBuilder appendTraces(Throwable t, StringBuilder sb) {
        if (t != null) {
            sb.append(getQualifiedName(t)).append(lineSeparator);
            appendTraces(t.getCause(), sb);
        }
        return sb;
    }

    @Override
    public final Identity getErrorCategory() {
        return details;
    }

    private static Identity fillContext(Throwable t, ClassNameList list) {
        if (t != null) {
            list.addClassName(t);
            fillContext(t.getCause(), list);
        }
        return list;
    }

    /**
     * Starts with room for 1024 characters and returns the builder itself, so callers can keep
     * appending.
     */
    public final StringBuilder buildTraceDump() {
        StringBuilder sb = new StringBuilder(1024);
        return appendRootTrace(throwable, sb);
    }

    /**
     * The output is capped by leftOfBuilder at 8000 characters, with the warning text included in
     * that count.
     */
    @Override
    public String getStackTrace() {
        int i1 = AbstractLoggerInterceptor.suppressLevel;
        boolean needsWarning = false;
        // When the counter for this error's start time does not exceed its threshold, the trace is
        // shortened and flagged with a warning.
        if (!RequestCounter.getThrowableCounter().exceedsThreshold(this.getStartTime())) {
            if (logger.isDebugEnabled()) {
                logger.debug(strings[8]);
            }
            needsWarning = true;
        }

        // only the top two frames are written when the full trace is not allowed
        int start = needsWarning ? 2 : getStackTraceElements().length;
        StringBuilder sb = new StringBuilder(1024);
        formatter.appendTrace(sb, throwable, getStackTraceElements(), start, needsWarning);
        // The warning line is appended only for non-.NET agents, after the formatted frames.
        if (needsWarning && !AgentManager.getInstance().isDotNetAppAgent()) {
            sb.append('\n').append(agentWarning);
        }
        StringUtils.leftOfBuilder(sb, 8000);
        String s1 = sb.toString();
        if (i1 != 0) {
            BciEngineState.flag = !BciEngineState.flag;
        }
        return s1;
    }

    /**
     * Short names of the chain in reverse order, innermost cause first, each followed by
     * lineSeparator.
     */
    @Override
    public final String getSessionId() {
        final StringBuilder sb = new StringBuilder(128);
        appendReversedTrace(throwable, sb);
        return sb.toString();
    }

    /**
     * Recurses before appending, which is what puts the deepest cause first.
     */
    private StringBuilder appendReversedTrace(Throwable t, StringBuilder sb) {
        if (t != null) {
            appendReversedTrace(t.getCause(), sb);
            sb.append(getErrorName(t)).append(lineSeparator);
        }
        return sb;
    }

    /**
     * Lazily fetches and caches the frames of the wrapped throwable.
     */
    private StackTraceElement[] getStackTraceElements() {
        if (stackTrace == null) {
            try {
                stackTrace = ThreadUtils.getStackTrace(throwable);
            } catch (Exception e) {
                logger.error(strings[6] + getQualifiedName(throwable));
                // A failed fetch is not cached, so the next call tries again; getStackTrace calls
                // this twice and can see an empty array first and real frames second.
                return new StackTraceElement[0];
            }
        }
        return stackTrace;
    }

    @Override
    public final int hashCode() {
        return throwable.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        return throwable.equals(obj);
    }

    public final Throwable getThrowable() {
        return throwable;
    }

    private final static String[] strings;
    /**
     * Only a one-character input gets this extra XOR with 8; decodeString then also XORs that
     * character with 105.
     */
    private static char[] decodeChars(String encoded) {
        char[] strchars = encoded.toCharArray();
        if (strchars.length == 1)
            strchars[0] ^= 8;
        return strchars;
    }

    // XOR-decodes the obfuscated string constants
    private static String decodeString(char[] strchars) {
        // Each character is XORed with a key picked by its index mod 5 (105, 49, 125, 112, 8), and
        // the result is interned.
        for (int i = 0, length = strchars.length; length > i; i++) {
            char ch = strchars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 49;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 8;
                    break;
            }
            strchars[i] = (char) (ch ^ key);
        }
        return new String(strchars).intern();
    }
    static {
        // Nine entries are built here; the instance methods index into all of them, from
        // strings[0] to strings[8].
        strings = new String[] {
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars("")),
                decodeString(decodeChars(""))
        };
    }
}
