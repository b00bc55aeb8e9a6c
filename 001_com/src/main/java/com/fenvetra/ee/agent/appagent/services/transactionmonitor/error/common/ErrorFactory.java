/*
 * Builds the error events the monitor reports and holds the exclusion settings they are checked
 * against. The configuration calls addPatterns and addMatches each replace a whole volatile
 * reference. A concurrent create therefore sees either the old setting or the new one, never a
 * partly built rule set. create turns the error flag off when the throwable's class is ignored,
 * when its message matches an exception-message rule, or when the logged message matches a
 * logger-message rule. HTTP error events of the same rule name share one key object until reset
 * clears them.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCodeRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorEvent;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpStatusError;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.logger.ThrowableErrorInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Creates the reported errors; an exception or message matching a configured exclusion is
 * still recorded but not counted as an error.
 */
public final class ErrorFactory {
    private static volatile ExceptionIgnoreRules ignoreRules = new ExceptionIgnoreRules();
    private static volatile StringMatch[] exceptionMessageMatches = new StringMatch[0];
    private static volatile StringMatch[] loggerMessageMatches = new StringMatch[0];
    /**
     * One key per rule name, so every event from rules of the same name reports the same category
     * object.
     */
    private static final Map<String, ErrorKey> httpErrorKeys = new ConcurrentHashMap<String, ErrorKey>();

    private ErrorFactory() {
    }

    public static TransactionInfo2 create(Throwable t, String message) {
        ThrowableErrorInfo info = new ThrowableErrorInfo(t, message);
        // Any one of the three checks clears the error flag. t must not be null because its
        // message is read, while a null message matches nothing.
        info.setError(!(ignoreRules.shouldIgnore(t) || matchesAny(exceptionMessageMatches, t.getMessage())
                || matchesAny(loggerMessageMatches, message)));
        return info;
    }

    public static HttpErrorEvent createErrorTransaction(HttpErrorCodeRule rule, String code) {
        // Keys are looked up by rule name, so two rule objects with the same name share one key.
        ErrorKey key = httpErrorKeys.get(rule.getName());
        if (key == null) {
            key = new ErrorKey(rule.getName());
            httpErrorKeys.put(rule.getName(), key);
        }
        return new HttpErrorEvent(rule, code, key);
    }

    public static TransactionInfo2 createMatchRule(ErrorMatcher page, String servletPath) {
        return new HttpStatusError(page, servletPath);
    }

    /** Drops the keys of the HTTP error rules once the rules change. */
    public static void reset() {
        httpErrorKeys.clear();
    }

    public static void addPatterns(String[] exceptionNames, StringMatch[] messageMatches) {
        // A fresh rule set is configured fully before it is published, so readers never see one
        // half-configured. Null exception names leave it empty.
        ExceptionIgnoreRules rules = new ExceptionIgnoreRules();
        if (exceptionNames != null) {
            rules.configure(exceptionNames);
        }
        ignoreRules = rules;
        // A null array becomes an empty one, so matchesAny can loop without a null check.
        exceptionMessageMatches = messageMatches == null ? new StringMatch[0] : messageMatches;
    }

    public static void addMatches(StringMatch[] messageMatches) {
        loggerMessageMatches = messageMatches == null ? new StringMatch[0] : messageMatches;
    }

    /**
     * True on the first non-null entry that matches value. A null value or an empty array gives
     * false.
     */
    private static boolean matchesAny(StringMatch[] matches, String value) {
        if (value != null) {
            for (StringMatch match : matches) {
                if (match != null && match.matchString(value)) {
                    return true;
                }
            }
        }
        return false;
    }
}
