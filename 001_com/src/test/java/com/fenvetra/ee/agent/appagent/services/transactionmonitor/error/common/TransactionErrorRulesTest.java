/*
 * ErrorFactory keeps its exclusion lists as static state: the second argument of addPatterns sets
 * exception message exclusions, and addMatches sets exclusions on the message the error was logged
 * with. The @After method clears both so each test starts with none. The tests create errors from
 * exceptions and from HTTP code rules and compare the categories their occurrences are counted
 * under.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCodeRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorEvent;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import java.io.IOException;
import org.junit.After;
import org.junit.Test;

/**
 * What a transaction's interceptor hands the error queue when the intercepted method throws
 * ({@code ErrorFactory.create(t, message)}): whether the exception counts as an error under the configured message
 * exclusions, and the category (exception chain, HTTP rule) its occurrences are counted under.
 */
public class TransactionErrorRulesTest {

    @After
    public void noExclusions() {
        // Empty arrays and null both leave no exclusion in place.
        ErrorFactory.addPatterns(new String[0], null);
        ErrorFactory.addMatches(null);
    }

    @Test
    public void exceptionCountsAsErrorUnlessItsMessageIsExcluded() {
        // With no exclusions any exception counts as an error.
        assertTrue(ErrorFactory.create(new IOException("read timeout"), null).isError());

        // exception message exclusions, as the error configuration hands them over
        ErrorFactory.addPatterns(new String[0], new StringMatch[] {new StringMatch(StringMatchType.CONTAINS, "timeout")});
        assertFalse(ErrorFactory.create(new IOException("read timeout"), null).isError());
        assertTrue(ErrorFactory.create(new IOException("disk full"), null).isError());
        // The exception has a null message, which a CONTAINS exclusion does not match and does not
        // choke on.
        assertTrue("no message, nothing to exclude", ErrorFactory.create(new IOException(), null).isError());

        // logged-message exclusions apply to the message the error was logged with, not the exception's
        ErrorFactory.addMatches(new StringMatch[] {new StringMatch(StringMatchType.STARTSWITH, "expected")});
        // The logged text "expected retry" starts with "expected", so the error is excluded
        // whatever the exception says; in the next line the exception text matches but the logged
        // "failed" does not, so it counts.
        assertFalse(ErrorFactory.create(new IllegalStateException("x"), "expected retry").isError());
        assertTrue(ErrorFactory.create(new IllegalStateException("expected retry"), "failed").isError());

        // a new configuration replaces the exception message exclusions
        ErrorFactory.addPatterns(new String[0], null);
        // The earlier "timeout" exclusion is gone, so addPatterns replaces the list rather than
        // adding to it.
        assertTrue(ErrorFactory.create(new IOException("read timeout"), null).isError());
    }

    @Test
    public void occurrencesAreCountedByExceptionChainAndByHttpRule() {
        // Both errors are an IOException caused by an IllegalStateException; messages and the
        // logged text differ, yet they share a category, while a lone IOException has another.
        TransactionInfo2 wrapped = ErrorFactory.create(new IOException("a", new IllegalStateException("b")), "ctx");
        TransactionInfo2 sameChain = ErrorFactory.create(new IOException("c", new IllegalStateException("d")), null);
        TransactionInfo2 plain = ErrorFactory.create(new IOException("a"), null);
        assertEquals(wrapped.getErrorCategory(), sameChain.getErrorCategory());
        // Equal hash codes let equal categories serve as one counter key in hashed maps.
        assertEquals(wrapped.getErrorCategory().hashCode(), sameChain.getErrorCategory().hashCode());
        assertNotEquals(wrapped.getErrorCategory(), plain.getErrorCategory());
        assertEquals(ErrorType.THROWABLE, wrapped.getErrorType());
        // The message starts with the logged text, names the exception class and ends with the
        // exception's own message.
        assertTrue(wrapped.getMessage().startsWith("ctx"));
        assertTrue(wrapped.getMessage().contains("IOException") && wrapped.getMessage().endsWith("a"));

        HttpErrorCodeRule notFound = new HttpErrorCodeRule("404", 404, 404, false);
        HttpErrorEvent first = ErrorFactory.createErrorTransaction(notFound, "404");
        HttpErrorEvent second = ErrorFactory.createErrorTransaction(notFound, "404");
        // One rule gives the very same category object each time, not merely an equal one.
        assertSame("one rule, one counter key", first.getErrorCategory(), second.getErrorCategory());
        assertEquals("404", first.getDisplayName());
        HttpErrorEvent server = ErrorFactory.createErrorTransaction(new HttpErrorCodeRule("5xx", 500, 599, false), "503");
        assertNotEquals(first.getErrorCategory(), server.getErrorCategory());
    }
}
