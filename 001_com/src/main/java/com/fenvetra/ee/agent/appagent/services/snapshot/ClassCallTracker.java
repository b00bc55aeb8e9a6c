/*
 * Binds instrumented callables to the interceptor registry, each through an InterceptorBinding
 * that pairs the callable with this tracker's single ExitCallRecorder, and remembers the CallType
 * given for that binding. A second map ties a configuration string to a CallTypeInfo built from a
 * call type and a key. The package-private static accessors hand these maps, the logger and the
 * Instrumentation to other classes of the package that hold a tracker.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciCallable;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorRegistry;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import org.apache.log4j.Logger;

import java.lang.instrument.Instrumentation;

public class ClassCallTracker {
    private static final Logger logger = Logger.getLogger(decode(""));
    /**
     * Built in a field initializer with this, before the constructor assigns registry and
     * instrumentation, so its own constructor must not read them through the static accessors.
     */
    private final ExitCallRecorder exitCallRecorder = new ExitCallRecorder(this);
    private final InterceptorRegistry registry;
    private final Instrumentation instrumentation;
    /**
     * Keyed by the binding object, so lookups depend on how InterceptorBinding defines equality.
     */
    private final TrackedConcurrentMap<InterceptorBinding, CallType> bindingCallTypes = new TrackedConcurrentMap<>();
    private final TrackedConcurrentMap<String, CallTypeInfo> callTypeInfos = new TrackedConcurrentMap<>();

    public ClassCallTracker(InterceptorRegistry registry, Instrumentation instrumentation) {
        boolean flip = flipDebug;
        this.registry = registry;
        this.instrumentation = instrumentation;
        if (flip) BciEngineState.debugEnabled = !BciEngineState.debugEnabled;
    }

    public void registerCall(BciCallable bciCallable, CallType callType) {
        InterceptorBinding binding = new InterceptorBinding(bciCallable, this.exitCallRecorder);
        this.registry.addBinding(binding);
        this.bindingCallTypes.put(binding, callType);
    }

    public void unregisterCall(BciCallable bciCallable) {
        // A new binding equal in content, not the registered instance: removal from the registry
        // and from the map finds the old entry only if InterceptorBinding equality matches on
        // callable and recorder.
        InterceptorBinding binding = new InterceptorBinding(bciCallable, this.exitCallRecorder);
        this.registry.removeBinding(binding);
        this.bindingCallTypes.remove(binding);
    }

    public boolean hasCallType(String config) {
        return this.callTypeInfos.containsKey(config);
    }

    public void putCallType(String config, CallType callType, String key) {
        // A repeated config string replaces the earlier CallTypeInfo; hasCallType lets callers
        // check first.
        this.callTypeInfos.put(config, new CallTypeInfo(callType, key));
    }

    public CallTypeInfo getCallTypeInfo(String s) {
        return this.callTypeInfos.get(s);
    }

    public static boolean flipDebug;
    public static boolean guard;

    /**
     * Returns the raw map type, so callers get no key or value types and must cast.
     */
    static TrackedConcurrentMap callTypesOf(ClassCallTracker interceptor) {
        return interceptor.bindingCallTypes;
    }

    static TrackedConcurrentMap recordedCallsOf(ClassCallTracker interceptor) {
        return interceptor.callTypeInfos;
    }

    static Logger getLogger() {
        return logger;
    }

    static Instrumentation instrumentationOf(ClassCallTracker interceptor) {
        return interceptor.instrumentation;
    }

    /**
     * XORs each char with one of five fixed keys picked by its index mod 5, so applying it twice
     * gives back the input; the result is interned.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 55;
                    break;
                case 1:
                    key = 43;
                    break;
                case 2:
                    key = 70;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 111;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
