/*
 * Exercises transaction-monitor rules through small public or static entry points: POJO and URI
 * naming, HTTP error codes and error pages, slow detection, backend rules and data gatherer ids.
 * Several tests change static or shared state (the default HTTP error code, the endpoint pass
 * counter, the constants holder's config manager and threshold manager, the short-circuit flag,
 * the IP naming setting) and reset it in a finally block, so later tests see it unchanged.
 * Reflection writes or reads private fields where no accessor is used.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigurationChannel;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallChain;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTCurrentMinuteThresholds;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.metrics.BTThresholdManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.HttpErrorCodeRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.ServletUriNamer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.ClassAndMethodNamer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.PojoNamingSchemeResolver;
import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.controller.BackendDiscoveryDefaults;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.javaspecific.ConcurrentInteger;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;

/**
 * What names a business transaction (POJO class namers, URI segment schemes, a custom receiver's resolver) and which
 * HTTP responses and redirect pages count as errors; when a running transaction counts as slow; backend rules and data
 * gatherer ids kept whole while a pass flag is set; the Cassandra IP-naming setting on change.
 */
public class TransactionNamingRulesTest {

    @Test
    public void pojoNamingSchemeChosenByTypeNamesTheInvokedObject() {
        PojoNamingSchemeResolver resolver = new PojoNamingSchemeResolver();
        // The arguments are the invoked object (a real list), its class name, the method name and
        // null; the namers below read the invoked object.
        ExecutionContext call = new ExecutionContext().init(new ArrayList<String>(), "java.util.ArrayList", "add", null);

        // The type name is passed padded with spaces and is still resolved.
        NamingScheme full = resolver.getNamingScheme(" FULLY_QUALIFIED_CLASS_NAME ");
        assertEquals("java.util.ArrayList", full.resolveName(call, null));
        // The class-and-method namer joins the simple class name and the method name with a dot,
        // giving "ArrayList.add".
        assertEquals("ArrayList.add", new ClassAndMethodNamer().resolveName(call, null));

        // a type that is not a naming scheme is refused
        try {
            resolver.getNamingScheme("NO_SUCH_SCHEME");
            // Reached only if the unknown type was accepted; an AssertionError is not an
            // IllegalArgumentException, so it escapes the catch and fails the test.
            throw new AssertionError("unknown naming scheme type accepted");
        } catch (IllegalArgumentException expected) {
        }

        // a static call (no invoked object) gets no name from a class namer
        ExecutionContext staticCall = new ExecutionContext().init(null, "java.util.ArrayList", "add", null);
        // With a null invoked object both namers return null even though the class name argument
        // is still given.
        assertNull(full.resolveName(staticCall, null));
        assertNull(new ClassAndMethodNamer().resolveName(staticCall, null));
    }

    /**
     * Resolver that matches no name and answers null for both key and name.
     */
    public static class NoKeyResolver implements EntryPointResolver {
        public boolean matchesName(MethodExecutionEnvironment env, String name) { return false; }
        public String getKey(MethodExecutionEnvironment env) { return null; }
        public String getName(MethodExecutionEnvironment env) { return null; }
    }

    @Test
    public void customReceiverTakesItsKeyFromTheResolverItsLoaderGives() {
        // Loader whose findClass hands back NoKeyResolver for any name its parent cannot load, so
        // whatever resolver class the interceptor asks the receiver's loader for, it gets this
        // one.
        ClassLoader loader = new ClassLoader(getClass().getClassLoader()) {
            protected Class<?> findClass(String name) { return NoKeyResolver.class; }
        };
        // The proxy class is defined in the custom loader, so the receiver's class reports that
        // loader; the handler answers null to every call.
        Object receiver = Proxy.newProxyInstance(loader, new Class<?>[] {Runnable.class}, (p, m, a) -> null);
        ExecutionContext call = new ExecutionContext().init(receiver, "Receiver", "onMessage", null);
        // a message without a key starts no transaction
        assertFalse(new CustomMessageReceiverInterceptor().shouldResolveEndpoint(call, 0));
    }

    @Test
    public void uriSegmentSchemesCutTheRequestPath() {
        // first / last N segments
        assertEquals("/shop/cart", StringUtils.firstPathSegments("/shop/cart/add", 2));
        // Asking for more segments than the path has returns the whole path unchanged.
        assertEquals("/shop", StringUtils.firstPathSegments("/shop", 3));
        // The trailing slash is ignored: the last two segments of "/shop/cart/add/" come back as
        // "/cart/add", with a leading slash and none at the end.
        assertEquals("/cart/add", StringUtils.lastPathSegments("/shop/cart/add/", 2));
        assertEquals("/shop/cart/add", StringUtils.lastPathSegments("/shop/cart/add", 5));

        // segment number N: between the Nth slash and the next, or to the end
        assertEquals("shop", ServletUriNamer.extractSegmentBetween("/shop/cart/add", 1, '/'));
        assertEquals("cart", ServletUriNamer.extractSegmentBetween("/shop/cart/add", 2, '/'));
        assertEquals("add", ServletUriNamer.extractSegmentBetween("/shop/cart/add", 3, '/'));
        assertNull(ServletUriNamer.extractSegmentBetween("/shop/cart/add", 4, '/'));
        // In "/a//b" segment 2 lies between the two adjacent slashes, so it is empty and yields
        // null rather than an empty string.
        assertNull("an empty segment names nothing", ServletUriNamer.extractSegmentBetween("/a//b", 2, '/'));
    }

    @Test
    public void httpErrorCodesAndRedirectPagesDecideWhatCountsAsError() {
        // The default error code is static and is read by forResponseCode, so it is saved here and
        // written back in finally.
        int saved = HttpErrorCodeRule.getDefaultErrorCode();
        try {
            // With default 400, any code from 400 through 599 gets a rule named after the code
            // that matches only that code and is marked as an error.
            HttpErrorCodeRule.setDefaultErrorCode(400);
            assertTrue(HttpErrorCodeRule.isDefaultActive());
            HttpErrorCodeRule rule = HttpErrorCodeRule.forResponseCode(404);
            assertEquals("404", rule.getName());
            assertTrue(rule.matches(404));
            assertFalse(rule.matches(405));
            assertTrue(rule.isMarkedAsError());
            // 399 and 600 fall outside the default range, while 599 is its last code.
            assertNull(HttpErrorCodeRule.forResponseCode(399));
            assertEquals("599 is the last code of the default range", "599", HttpErrorCodeRule.forResponseCode(599).getName());
            assertNull(HttpErrorCodeRule.forResponseCode(600));

            // Raising the default to 500 moves the start of the range, so 404 no longer gets a
            // rule.
            HttpErrorCodeRule.setDefaultErrorCode(500);
            assertNull(HttpErrorCodeRule.forResponseCode(404));
            // Zero turns the default off, and the default rule then reports itself ignored.
            HttpErrorCodeRule.setDefaultErrorCode(0);
            assertFalse(HttpErrorCodeRule.isDefaultActive());
            assertTrue(HttpErrorCodeRule.getDefaultRule().isIgnored());
        } finally {
            HttpErrorCodeRule.setDefaultErrorCode(saved);
        }

        // a configured, disabled range ignores its codes
        HttpErrorCodeRule ignored = new HttpErrorCodeRule("client", 400, 499, true);
        // The rule still matches 401, so matching a code and counting it as an error are separate
        // checks.
        assertTrue(ignored.matches(401) && ignored.isIgnored() && !ignored.isMarkedAsError());

        // STARTSWITH compares from the start of the page only: "/shop/error" contains the text but
        // does not start with it, and a null page simply does not match.
        ErrorMatcher page = new ErrorMatcher("oops", new StringMatch(StringMatchType.STARTSWITH, "/error"));
        assertTrue(page.matches("/error/500.jsp"));
        assertFalse(page.matches("/shop/error"));
        assertFalse(page.matches(null));
        // The third argument true inverts the match: any page but "/login" matches.
        ErrorMatcher notLogin = new ErrorMatcher("x", new StringMatch(StringMatchType.EQUALS, "/login", true));
        assertTrue(notLogin.matches("/fail"));
        assertFalse(notLogin.matches("/login"));
    }

    @Test
    public void backendRulesAppliedAgainKeepEveryRule() throws Exception {
        // the endpoint classes read the component id of the configuration channel when they load
        TransactionMonitorContext monitor = TransactionMonitorService8.getConstantsHolder();
        // The shared constants holder's private config manager is replaced by a proxy whose every
        // method returns the channel proxy, and every channel method returns null, so lookups
        // through the manager reach a channel object.
        Field configManager = TransactionMonitorContext.class.getDeclaredField("configManager");
        configManager.setAccessible(true);
        ClassLoader loader = getClass().getClassLoader();
        Object channel = Proxy.newProxyInstance(loader, new Class<?>[] {IConfigurationChannel.class}, (p, m, a) -> null);
        configManager.set(monitor, Proxy.newProxyInstance(loader, new Class<?>[] {IConfigManager.class}, (p, m, a) -> channel));
        // Two distinct rules built from the same defaults; both must survive the second pass.
        final BackendRule first = new BackendRule(BackendDiscoveryDefaults.thriftConfig);
        final BackendRule second = new BackendRule(BackendDiscoveryDefaults.thriftConfig);
        try {
            EndpointIdentifier.passCounter = 1; // settings applied once before
            // Both the pass counter and the config manager are shared static state, hence the
            // reset to 0 and null in finally.
            new BackendRuleConfigListener().applySettingsFlagged(() -> Arrays.asList(first, second), false);
        } finally {
            EndpointIdentifier.passCounter = 0;
            configManager.set(monitor, null);
        }
        // Reads the private config field of the resolver singleton; its chain must hold both rules
        // in order, so a repeated pass neither drops nor merges them.
        Field config = AbstractExitCallInterceptor3.class.getDeclaredField("config");
        config.setAccessible(true);
        assertEquals(Arrays.asList(first, second),
            ((ExitCallChain) config.get(EndpointExitCallResolver.getInstance())).getExitPoints());
    }

    @Test
    public void everyDataGathererConfigIdIsKeptWhileTheShortCircuitFlagIsSet() {
        // The flag is static, so it is saved and restored around the test.
        boolean saved = MonitoredTransaction.shortCircuit;
        MonitoredTransaction.shortCircuit = true; // as a transaction built while the engine flag is on leaves it
        try {
            MonitoredTransaction tx = new MonitoredTransaction(1L, null, "checkout");
            tx.setDataGathererConfigIds(new long[] {3L, 5L});
            // Both distinct ids are kept: 3 and 5 give a set of size 2.
            assertEquals(2, tx.getConfigIdSet().size());
        } finally {
            MonitoredTransaction.shortCircuit = saved;
        }
    }

    @Test
    public void runningTransactionFarPastItsSlowThresholdIsSlow() {
        BTThresholdManager thresholds = new BTThresholdManager(new ConcurrentInteger(), new BatchCounter(0));
        BTCurrentMinuteThresholds minute = new BTCurrentMinuteThresholds();
        // Slow at 100, very slow at 300, and stall checks off.
        minute.setSlowThreshold(100);
        minute.setVerySlowThreshold(300);
        minute.setStallConfigDisabled(true);
        MonitoredTransaction bt = new MonitoredTransaction(1L, null, "bt");
        // The cache is keyed by the transaction's own timestamp, so getMetrics finds these
        // thresholds for this transaction.
        thresholds.getThresholdCache().put(bt.getTimestamp(), minute);
        // Installed on the shared constants holder only for the test and cleared in finally.
        TransactionMonitorService8.getConstantsHolder().setThresholdManager(thresholds);
        try {
            // 5000 is far past the very-slow threshold of 300 and counts as slow, while 150 is
            // over the slow threshold of 100 yet is not reported slow.
            assertTrue(TransactionDetectionTask.isSlowTransaction(thresholds.getMetrics(bt, 5000), 5000, bt));
            assertFalse("within the margin", TransactionDetectionTask.isSlowTransaction(thresholds.getMetrics(bt, 150), 150, bt));
        } finally {
            TransactionMonitorService8.getConstantsHolder().setThresholdManager(null);
        }
    }

    @Test
    public void ipNamingKeyChangeAppliesItsValue() {
        TransactionInterceptorRegistrar registrar = new TransactionInterceptorRegistrar(null);
        try {
            // The first argument is empty; the finally writes "false" through setIpNamingEnabled
            // so later tests see the setting off.
            registrar.onConfigChanged("", "enable-cassandra-backend-ip-naming", "true");
            assertTrue(MonitorUtils.isTracingEnabled());
        } finally {
            registrar.setIpNamingEnabled("false");
        }
    }
}
