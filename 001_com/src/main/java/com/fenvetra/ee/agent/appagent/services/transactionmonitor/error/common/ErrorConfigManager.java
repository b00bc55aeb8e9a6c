/*
 * Keeps the agent's error-capture settings and hands transaction start and end events to an
 * ErrorQueueManager. A controller ErrorConfiguration enters through applyConfiguration, which
 * applies exception settings, HTTP error code rules and redirect pages in that order. Some results
 * go into this object's volatile fields; others go into static settings of StackTraceUtil,
 * ThrowableFormatter, HttpErrorReporter, ErrorFactory and ClassDescriptor. Single agent properties
 * arrive through onConfigChanged for the four names registered in the constructor. Each apply step
 * replaces the rule and redirect arrays whole rather than editing them.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.LifecycleListener;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorBucket;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCodeRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.ErrorLoggerInstrumentation;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.AbstractLoggerInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.ThrowableErrorInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.HttpErrorReporter;
import com.fenvetra.ee.agent.commonservices.EventService;
import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.controller.api.dto.ErrorConfiguration;
import com.fenvetra.controller.api.dto.ErrorRedirectPage;
import com.fenvetra.controller.api.dto.HttpErrorReturnCode;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.ThrowableFormatter;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

public class ErrorConfigManager implements LifecycleListener, ConfigChangeListener {
    static Logger log;
    public static final String ERROR_CAPTURE_KEY;
    public static final String HTTP_ERROR_CODES_KEY;
    private BciEngine bciEngine;
    private ErrorLoggerInstrumentation errorLogger;
    /**
     * Receives every transaction start and end and the ignore patterns, and answers the error rate
     * and indexed error lookups. It is final, so it is the same instance for the object's whole
     * life.
     */
    private final ErrorQueueManager exceptionRules;
    /**
     * Both arrays start empty, and each apply step swaps in a newly built array, so a reader
     * holding the old reference keeps a consistent snapshot.
     */
    private volatile HttpErrorCodeRule[] errorCodeRules;
    private volatile ErrorMatcher[] redirectPages;
    private volatile boolean markTransactionAsError;
    private volatile boolean httpErrorCodesActive;
    private volatile int maxErrorCount;
    /**
     * The toString of the last ErrorConfiguration that was fully applied. It is null until then,
     * so the first non-null configuration is always applied.
     */
    private volatile String lastConfigString;
    private static final String[] strings;

    /**
     * The defaults, true for marking transactions and 50 for the error count, hold until
     * configuration changes them. The empty arrays mean getErrorCodeRules and getRedirectPages
     * return empty arrays, not null, before any configuration arrives. All four registrations pass
     * strings[15] as the first argument with this object as the listener, so onConfigChanged must
     * handle all four names.
     */
    public ErrorConfigManager(final BciEngine bciEngine, final IConfigManager configManager, final EventService eventService) {
        this.markTransactionAsError = true;
        this.maxErrorCount = 50;
        this.bciEngine = bciEngine;
        (this.errorLogger = new ErrorLoggerInstrumentation(bciEngine)).registerDefaultHooks();
        this.errorCodeRules = new HttpErrorCodeRule[0];
        this.redirectPages = new ErrorMatcher[0];
        this.exceptionRules = new ErrorQueueManager(configManager, eventService);
        configManager.registerConfigPropertyChangeListener(ErrorConfigManager.strings[15], ErrorConfigManager.ERROR_CAPTURE_KEY, this);
        configManager.registerConfigPropertyChangeListener(ErrorConfigManager.strings[15], ErrorConfigManager.HTTP_ERROR_CODES_KEY, this);
        configManager.registerConfigPropertyChangeListener(ErrorConfigManager.strings[15], ErrorConfigManager.strings[13], this);
        configManager.registerConfigPropertyChangeListener(ErrorConfigManager.strings[15], ErrorConfigManager.strings[8], this);
        // With no rules yet, the loop finds nothing and the flag comes from
        // HttpErrorCodeRule.isDefaultActive().
        this.updateHttpErrorCodesActive();
    }

    private static void setIgnoreLoggerNames(final String[] names) {
        AbstractLoggerInterceptor.setIgnoredPrefixes(names);
    }

    public void onStart() {
        this.exceptionRules.onStart();
    }

    public void onStop() {
    }

    /**
     * Start offers the transaction to the queue manager and end submits it. A null transaction is
     * dropped here at start, while onTransactionEnd passes its argument on unchecked.
     */
    public void onTransactionStart(final TransactionInfo2 tm) {
        if (tm == null) {
            return;
        }
        this.exceptionRules.offer(tm);
    }

    public void onTransactionEnd(final TransactionInfo2 tm) {
        this.exceptionRules.submit(tm);
    }

    public HttpErrorCodeRule[] getErrorCodeRules() {
        return this.errorCodeRules;
    }

    public ErrorMatcher[] getRedirectPages() {
        return this.redirectPages;
    }

    public void applyConfiguration(final ErrorConfiguration errorConfig) {
        if (errorConfig == null) {
            return;
        }
        // The string form serves as the change test. A configuration whose toString equals the
        // last applied one is skipped whole, so a repeated push costs one string build and one
        // compare.
        final String errorConfigString = errorConfig.toString();
        if (errorConfigString.equals(this.lastConfigString)) {
            return;
        }
        // lastConfigString is stored only after all three steps return. If one throws, the same
        // configuration is applied again in full on the next call instead of being skipped.
        this.applyExceptionSettings(errorConfig);
        this.applyHttpErrorCodes(errorConfig);
        this.applyRedirectPages(errorConfig);
        this.lastConfigString = errorConfigString;
    }

    /**
     * Builds one ErrorMatcher per enabled page from its name and match, leaving disabled pages out
     * entirely. For example, three pages with the second disabled give a two-element array in the
     * original order. Null or empty input clears the array.
     */
    private void applyRedirectPages(final ErrorConfiguration errorConfig) {
        final int n0 = ExitInterceptor.interceptorName;
        final ErrorRedirectPage[] redirectPages = errorConfig.getErrorRedirectPages();
        if (redirectPages == null || redirectPages.length == 0) {
            this.redirectPages = new ErrorMatcher[0];
            return;
        }
        final List<ErrorMatcher> pages = new ArrayList<ErrorMatcher>();
        for (final ErrorRedirectPage page : redirectPages) {
            if (!page.isDisable()) {
                pages.add(new ErrorMatcher(page.getName(), page.getMatch()));
            }
            if (n0 != 0) {
                break;
            }
        }
        if (pages.size() > 0) {
            ErrorConfigManager.log.info(ErrorConfigManager.strings[0] + pages);
        }
        this.redirectPages = CollectionUtils2.toTypedArray(pages, new ErrorMatcher[pages.size()]);
    }

    /**
     * Rebuilds the HTTP error code rules and the overall code range handed to HttpErrorReporter.
     * Disabled entries are still kept as rules, carrying their disable flag, but they do not widen
     * the range. When the default range is enabled its bounds seed the range; otherwise the first
     * enabled entry does.
     */
    private void applyHttpErrorCodes(final ErrorConfiguration errorConfig) {
        final int n0 = ExitInterceptor.interceptorName;
        final HttpErrorReturnCode[] reportedCodes = errorConfig.getHttpErrorReturnCodes();
        // Null or empty input clears the rules and resets ErrorFactory.
        if (reportedCodes == null || reportedCodes.length == 0) {
            this.errorCodeRules = new HttpErrorCodeRule[0];
            ErrorFactory.reset();
            return;
        }
        BatchCounter minCode = null;
        BatchCounter maxCode = null;
        if (TransactionMonitorService8.getInstance().isDefaultHttpErrorRangeEnabled()) {
            minCode = new BatchCounter(HttpErrorCodeRule.getDefaultRule().getLowerBound());
            maxCode = new BatchCounter(HttpErrorCodeRule.getDefaultRule().getUpperBound());
        }
        final List<HttpErrorCodeRule> rules = new ArrayList<HttpErrorCodeRule>();
        for (final HttpErrorReturnCode code : reportedCodes) {
            if (!code.isDisable()) {
                // Example with the default range off: 500–504 enabled, 300–399 disabled, 400–404
                // enabled. minCode goes to 500 then 400, and maxCode goes to 504 and stays, giving
                // a range of 400 to 504. If no entry is enabled, both bounds stay null and are
                // passed on as null.
                if (minCode == null || code.getLowerBound() < minCode.getValue()) {
                    minCode = new BatchCounter(code.getLowerBound());
                }
                if (maxCode == null || code.getUpperBound() > maxCode.getValue()) {
                    maxCode = new BatchCounter(code.getUpperBound());
                }
            }
            rules.add(new HttpErrorCodeRule(code.getName(), code.getLowerBound(), code.getUpperBound(), code.isDisable()));
            if (n0 != 0) {
                break;
            }
        }
        if (rules.size() > 0) {
            ErrorConfigManager.log.info(ErrorConfigManager.strings[7] + rules);
        }
        // The new array is stored before the active flag is recomputed, because
        // updateHttpErrorCodesActive reads this.errorCodeRules.
        this.errorCodeRules = CollectionUtils2.toTypedArray(rules, new HttpErrorCodeRule[rules.size()]);
        ErrorFactory.reset();
        HttpErrorReporter.setCodeRange(minCode, maxCode);
        this.updateHttpErrorCodesActive();
    }

    /**
     * Ignored exception names and message patterns go to the queue manager. Frame and line limits
     * become static settings of StackTraceUtil and ThrowableFormatter, shared by every user of
     * those classes. Custom loggers, ignored logger name prefixes and ClassDescriptor are
     * configured next.
     */
    private void applyExceptionSettings(final ErrorConfiguration errorConfig) {
        final String[] ignoreExceptions = errorConfig.getIgnoreExceptions();
        final String ignoreExceptionsString = CollectionUtils2.arrayToString(ignoreExceptions);
        ErrorConfigManager.log.info(ErrorConfigManager.strings[1] + ignoreExceptionsString);
        final StringMatch[] ignoreMessagePatterns = errorConfig.getIgnoreExceptionMsgPatterns();
        final String ignoreMessagePatternsString = CollectionUtils2.arrayToString(ignoreMessagePatterns);
        ErrorConfigManager.log.info(ErrorConfigManager.strings[2] + ignoreMessagePatternsString);
        this.exceptionRules.addPatterns(ignoreExceptions, ignoreMessagePatterns);
        final int maxFramesInRootCause = errorConfig.getMaxFramesInRootCause();
        StackTraceUtil.setDepth(maxFramesInRootCause);
        ErrorConfigManager.log.info(ErrorConfigManager.strings[4] + maxFramesInRootCause);
        final int depth = errorConfig.getStackTraceLineLimit();
        ThrowableFormatter.setMaxDepth(depth);
        ErrorConfigManager.log.info(ErrorConfigManager.strings[3] + depth);
        this.errorLogger.registerCustomLoggers(errorConfig.getCustomerLoggerDefinitions());
        final String[] ignoreLoggerNames = errorConfig.getIgnoreLoggerNames();
        final String loggerListString = CollectionUtils2.arrayToString(ignoreLoggerNames);
        ErrorConfigManager.log.info(ErrorConfigManager.strings[5] + loggerListString);
        setIgnoreLoggerNames(ignoreLoggerNames);
        ClassDescriptor.applyConfiguration(errorConfig);
        // Logger message patterns are added only when capturing logger error and fatal messages is
        // switched on.
        if (errorConfig.isCaptureLoggerErrorAndFatalMessages()) {
            final String messageListString = CollectionUtils2.arrayToString(errorConfig.getIgnoreLoggerMsgPatterns());
            ErrorConfigManager.log.info(ErrorConfigManager.strings[6] + messageListString);
            this.exceptionRules.addMatches(errorConfig.getIgnoreLoggerMsgPatterns());
        }
        // Set last, from the configuration, replacing the constructor default of true.
        this.markTransactionAsError = errorConfig.isMarkTransactionAsErrorOnErrorMessageLog();
    }

    public ErrorQueueManager getExceptionRules() {
        return this.exceptionRules;
    }

    /**
     * Each call handles one property. Every matching branch returns after applying its value, and
     * a name matching none of the four falls through to the warning. A null propName throws
     * NullPointerException at the first equals call.
     */
    public void onConfigChanged(final String agentId, final String propName, final String value) {
        final int n0 = ExitInterceptor.interceptorName;
        ErrorConfigManager.log.info(ErrorConfigManager.strings[10] + propName + ErrorConfigManager.strings[9] + value + "");
        if (propName.equals(ErrorConfigManager.ERROR_CAPTURE_KEY)) {
            // The formatter's current max depth is the default handed to toIntDefault, so the
            // depth stays the same when that call falls back.
            ThrowableFormatter.setMaxDepth(StringUtils.toIntDefault(value, ThrowableErrorInfo.formatter.getMaxDepth()));
            if (n0 == 0) {
                return;
            }
        }
        if (propName.equals(ErrorConfigManager.HTTP_ERROR_CODES_KEY)) {
            // A null or empty value leaves the default error code as it is.
            if (value == null || value.length() <= 0) {
                return;
            }
            final int errorCode = StringUtils.toIntDefault(value, HttpErrorCodeRule.getDefaultErrorCode());
            HttpErrorCodeRule.setDefaultErrorCode(errorCode);
            if (n0 == 0) {
                return;
            }
        }
        if (propName.equals(ErrorConfigManager.strings[8])) {
            // The current count is the fallback, so the field keeps its value when toIntDefault
            // falls back.
            this.maxErrorCount = StringUtils.toIntDefault(value, this.maxErrorCount);
            if (n0 == 0) {
                return;
            }
        }
        if (propName.equals(ErrorConfigManager.strings[13])) {
            if (StringUtils.isEmpty(value)) {
                return;
            }
            // Zero or negative limits are rejected with a warning and no update. For example, "0"
            // gives nLimit 0 and returns at the warning, while "200" passes 200 to
            // ErrorDiagnosticsManager.updateLimit. The fallback 500 is positive, so a fallback
            // never reaches the warning.
            int nLimit = StringUtils.toIntDefault(value, 500);
            if (nLimit <= 0) {
                ErrorConfigManager.log.warn(ErrorConfigManager.strings[14]);
                return;
            }
            ErrorDiagnosticsManager.updateLimit(nLimit);
            if (n0 == 0) {
                return;
            }
        }
        ErrorConfigManager.log.warn(ErrorConfigManager.strings[12] + propName + ErrorConfigManager.strings[11]);
    }

    public boolean isMarkTransactionAsError() {
        return this.markTransactionAsError;
    }

    public int getMaxErrorCount() {
        return this.maxErrorCount;
    }

    public boolean isHttpErrorCodesActive() {
        return this.httpErrorCodesActive;
    }

    /**
     * The flag is true if any rule reports isActive, and only otherwise falls back to
     * HttpErrorCodeRule.isDefaultActive(). The loop stops at the first active rule, so rules
     * [inactive, active] give true without consulting the default.
     */
    private void updateHttpErrorCodesActive() {
        final int n0 = ExitInterceptor.interceptorName;
        boolean activeCheck = false;
        if (this.errorCodeRules != null) {
            for (final HttpErrorCodeRule rule : this.errorCodeRules) {
                if (rule.isActive()) {
                    activeCheck = true;
                    break;
                }
                if (n0 != 0) {
                    break;
                }
            }
        }
        if (!activeCheck) {
            activeCheck = HttpErrorCodeRule.isDefaultActive();
        }
        this.httpErrorCodesActive = activeCheck;
    }

    /**
     * Both lookups pass their argument straight to the queue manager.
     */
    public long getErrorRate(final int startPoint) {
        return this.exceptionRules.getCountAt(startPoint);
    }

    public HttpErrorBucket getIndexedError(final int idx) {
        return this.exceptionRules.getEntryAt(idx);
    }

    // Helpers that decode the XOR-masked string constants.
    private static char[] toMaskedChars(final String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x5d;
        }
        return chars;
    }

    /**
     * XORs each character in place with a key picked by its position modulo 5, so the key pattern
     * repeats every five characters. The result is interned so equal constants share one String
     * instance.
     */
    private static String xorDecode(final char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 21;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 112;
                    break;
                default:
                    key = 93;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // The two public keys are built first, then the sixteen-entry table whose indexes the
        // constructor and onConfigChanged use, and log last. The logger is therefore null while
        // these decode calls run.
        String[] values = new String[16];
        ERROR_CAPTURE_KEY = xorDecode(toMaskedChars(""));
        HTTP_ERROR_CODES_KEY = xorDecode(toMaskedChars(""));
        values[0] = xorDecode(toMaskedChars(""));
        values[1] = xorDecode(toMaskedChars(""));
        values[2] = xorDecode(toMaskedChars(""));
        values[3] = xorDecode(toMaskedChars(""));
        values[4] = xorDecode(toMaskedChars(""));
        values[5] = xorDecode(toMaskedChars(""));
        values[6] = xorDecode(toMaskedChars(""));
        values[7] = xorDecode(toMaskedChars(""));
        values[8] = xorDecode(toMaskedChars(""));
        values[9] = xorDecode(toMaskedChars(""));
        values[10] = xorDecode(toMaskedChars(""));
        values[11] = xorDecode(toMaskedChars(""));
        values[12] = xorDecode(toMaskedChars(""));
        values[13] = xorDecode(toMaskedChars(""));
        values[14] = xorDecode(toMaskedChars(""));
        values[15] = xorDecode(toMaskedChars(""));
        strings = values;
        ErrorConfigManager.log = Logger.getLogger(xorDecode(toMaskedChars("")));
    }
}
