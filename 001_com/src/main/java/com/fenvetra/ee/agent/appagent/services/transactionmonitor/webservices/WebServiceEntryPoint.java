/*
 * Base interceptor for web-service entry points. For each intercepted call it checks the first two
 * arguments and, if both are present, wraps the call in a WebServiceTransaction2 supplied by the
 * subclass through newEntry. When the call starts, it starts a named WEB_SERVICE call in the
 * snapshot service, unless the class name matches that service's pattern. Transaction discovery is
 * delegated to a static WebServiceCustomDetector, which each constructor call replaces with a new
 * one built from the agent context. The naming pattern, call-name prefix and logger name are
 * decoded once in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorHandle;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionDiscoveryService;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotService;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ExcludeRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchPointDiscoveryConfig;
import org.apache.log4j.Logger;

public abstract class WebServiceEntryPoint extends AbstractTransactionInterceptor {

    protected static final Logger log8;


    private static final String namingPattern;

    /**
     * Shared by all instances and subclasses; getEndpointResolver returns the detector built by
     * the most recently constructed instance.
     */
    private static WebServiceCustomDetector registry;

    public WebServiceEntryPoint() {
        super();
        // flag is read once at the start. A non-zero value inverts the global BciEngineState.flag
        // on every construction, and that flag in turn decides whether WrappedValue flips its
        // toggle.
        final int repeat = flag;
        // Builds a discovery config that names calls with UriTemplateNamer, has no exclude rules
        // and uses namingPattern as its naming config.
        new MatchPointDiscoveryConfig(true, new UriTemplateNamer(), new ExcludeRule[0]).setNamingConfig(new DiscoveryNamingConfig(namingPattern));
        registry = new WebServiceCustomDetector(TransactionMonitorService8.getAgentContext());
        if (repeat != 0)
            BciEngineState.flag = !BciEngineState.flag;
    }

    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.WEB_SERVICE;
    }

    /**
     * Returns null when there are fewer than two arguments (newEntry is then never called) or when
     * either of the first two arguments is null. Otherwise it binds the subclass's record to the
     * handle, receiver, class and method names and the full argument array.
     */
    @Override
    protected Toggleable createCallInfo(TransactionMonitorHandle txHandle, Object receiver, String methodClassName, String methodName, Object[] methodArguments, int stackHashCode) {
        WebServiceTransaction2 processor = null;
        if (methodArguments.length >= 2) {
            Object subject = methodArguments[0];
            Object attribute = methodArguments[1];

            if (subject == null || attribute == null) {
                // Null data was passed in, so ignore.
                return null;
            }
            processor = newEntry();
            processor.bind(txHandle, receiver, methodClassName, methodName, methodArguments);
        }
        return processor;
    }

    /**
     * Subclasses supply the record that createCallInfo binds for each qualifying call.
     */
    protected abstract WebServiceTransaction2 newEntry();

    public static final String prefix;

    /**
     * Classes accepted by the snapshot service's matchesPattern are skipped. For any other class,
     * such as a.B, the call is started under the name prefix + "a.B".
     */
    @Override
    protected void onCallStarted(TransactionMonitorHandle txHandle, String methodClassName, Toggleable callInfo) {
        SnapshotService snapshotService = TransactionMonitorService8.getInstance().getSnapshotService();
        if (snapshotService.matchesPattern(methodClassName)) {
            return;
        }
        String callName = prefix + methodClassName;
        snapshotService.startNamedCall(methodClassName, CallType.WEB_SERVICE, callName);
    }

    @Override
    public TransactionDiscoveryService getEndpointResolver() {
        return registry;
    }

    /**
     * Public and mutable; the constructor only checks whether it is zero.
     */
    public static int flag = 0;

    private static char[] toObfuscatedChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 12;
        return chars;
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 39;
                    break;
                case 2:
                    key = 41;
                    break;
                case 3:
                    key = 54;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

    static {
        // namingPattern must be initialised here before any constructor passes it to
        // DiscoveryNamingConfig.
        String string = "";
        namingPattern = decodeString(toObfuscatedChars(string));
        String string2 = "";
        prefix = decodeString(toObfuscatedChars(string2));
        String string3 = "";
        log8 = Logger.getLogger(decodeString(toObfuscatedChars(string3)));
    }
}
