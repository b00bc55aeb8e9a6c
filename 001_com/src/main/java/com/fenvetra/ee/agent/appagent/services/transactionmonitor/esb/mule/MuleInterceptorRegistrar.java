/*
 * Registers the bytecode interceptor bindings for the Mule exit points with a BciEngine. Each
 * interceptor class is bound by name in InterceptorClassRegistry first. Each target method is then
 * described by a NamedStrings built from two table entries plus the shared argument list, wrapped
 * in a class matcher and added to the engine's registry as a binding to an interceptor class.
 * install is the only entry point; it adds four exit-point bindings across two class patterns,
 * then three bindings for MuleAsyncReceiveExitPoint.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.esb.mule;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngine;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedStrings;

public class MuleInterceptorRegistrar implements MuleExitCallDescriber {

    /**
     * The four class patterns are public so other code can refer to the same interned values.
     */
    public static final String exitClassPattern;
    public static final String secondaryExitClassPattern;
    public static final String receiveMatchClassName;
    public static final String receiveClassPattern;
    private static final String[] commonArgs;
    private BciEngine bciEngine;
    private static final String[] strings;

    static {
        // Each entry depends only on its own literal, so filling the public fields before the
        // table does not change any value.
        String[] decoded = new String[10];
        secondaryExitClassPattern = decodeString(decodeChars(""));
        receiveClassPattern = decodeString(decodeChars(""));
        exitClassPattern = decodeString(decodeChars(""));
        receiveMatchClassName = decodeString(decodeChars(""));
        decoded[0] = decodeString(decodeChars(""));
        decoded[1] = decodeString(decodeChars(""));
        decoded[2] = decodeString(decodeChars(""));
        decoded[3] = decodeString(decodeChars(""));
        decoded[4] = decodeString(decodeChars(""));
        decoded[5] = decodeString(decodeChars(""));
        decoded[6] = decodeString(decodeChars(""));
        decoded[7] = decodeString(decodeChars(""));
        decoded[8] = decodeString(decodeChars(""));
        decoded[9] = decodeString(decodeChars(""));
        strings = decoded;
        // A single-entry array shared by all seven method descriptors, so every target method is
        // described with the same argument list.
        commonArgs = new String[]{
                decodeString(decodeChars("")),};
    }

    public MuleInterceptorRegistrar(BciEngine bciEngine) {
        this.bciEngine = bciEngine;
    }

    public void install() {
        // Bindings are added only while the engine reports that instrumentation is not ready. Once
        // it is ready, install returns without adding anything.
        if (bciEngine.isInstrumentationReady()) {
            return;
        }
        // Exit-point bindings are registered before the receive-side bindings.
        registerExitPoints();
        registerListeners();
    }

    private void registerExitPoints() {
        // Both exit-point classes are bound under their own class names before any binding below
        // refers to them.
        InterceptorClassRegistry.bindClass(MuleAsyncExitPoint.class.getName(), MuleAsyncExitPoint.class);
        InterceptorClassRegistry.bindClass(MuleAsyncSendExitPoint.class.getName(), MuleAsyncSendExitPoint.class);
        // Across both class patterns, strings[2] is paired with MuleAsyncExitPoint and strings[1]
        // with MuleAsyncSendExitPoint. Method names strings[9] and strings[7] apply to
        // exitClassPattern, and strings[8] and strings[6] to secondaryExitClassPattern.
        NamedStrings firstMethod = new NamedStrings(strings[9], strings[2], commonArgs);
        ClassPatternMatcher firstMatcher = new ClassPatternMatcher(exitClassPattern, firstMethod);
        InterceptorBinding2 firstBinding = new InterceptorBinding2(firstMatcher, MuleAsyncExitPoint.class);
        bciEngine.getRegistry().addInterceptor(firstBinding);
        NamedStrings secondMethod = new NamedStrings(strings[7], strings[1], commonArgs);
        ClassPatternMatcher secondMatcher = new ClassPatternMatcher(exitClassPattern, secondMethod);
        InterceptorBinding2 secondBinding = new InterceptorBinding2(secondMatcher, MuleAsyncSendExitPoint.class);
        bciEngine.getRegistry().addInterceptor(secondBinding);
        NamedStrings thirdMethod = new NamedStrings(strings[8], strings[1], commonArgs);
        // The third and fourth bindings repeat the send and async pairing, but match
        // secondaryExitClassPattern instead of exitClassPattern.
        ClassPatternMatcher thirdMatcher = new ClassPatternMatcher(secondaryExitClassPattern, thirdMethod);
        InterceptorBinding2 thirdBinding = new InterceptorBinding2(thirdMatcher, MuleAsyncSendExitPoint.class);
        bciEngine.getRegistry().addInterceptor(thirdBinding);
        NamedStrings fourthMethod = new NamedStrings(strings[6], strings[2], commonArgs);
        ClassPatternMatcher fourthMatcher = new ClassPatternMatcher(secondaryExitClassPattern, fourthMethod);
        InterceptorBinding2 fourthBinding = new InterceptorBinding2(fourthMatcher, MuleAsyncExitPoint.class);
        bciEngine.getRegistry().addInterceptor(fourthBinding);
    }

    private void registerListeners() {
        // All three receive-side bindings route to MuleAsyncReceiveExitPoint, which is bound by
        // name first, as the exit points are.
        InterceptorClassRegistry.bindClass(MuleAsyncReceiveExitPoint.class.getName(), MuleAsyncReceiveExitPoint.class);
        NamedStrings firstMethod = new NamedStrings(strings[0], strings[5], commonArgs);
        ClassPatternMatcher firstMatcher = new ClassPatternMatcher(receiveClassPattern, firstMethod);
        InterceptorBinding2 firstBinding = new InterceptorBinding2(firstMatcher, MuleAsyncReceiveExitPoint.class);
        bciEngine.getRegistry().addInterceptor(firstBinding);
        NamedStrings secondMethod = new NamedStrings(strings[3], strings[2], commonArgs);
        // The second and third receive bindings use a ClassMatchRule on receiveMatchClassName,
        // while the first uses a ClassPatternMatcher on receiveClassPattern.
        ClassMatchRule secondRule = new ClassMatchRule(receiveMatchClassName, secondMethod);
        InterceptorBinding2 secondBinding = new InterceptorBinding2(secondRule, MuleAsyncReceiveExitPoint.class);
        bciEngine.getRegistry().addInterceptor(secondBinding);
        NamedStrings thirdMethod = new NamedStrings(strings[4], strings[1], commonArgs);
        ClassMatchRule thirdRule = new ClassMatchRule(receiveMatchClassName, thirdMethod);
        InterceptorBinding2 thirdBinding = new InterceptorBinding2(thirdRule, MuleAsyncReceiveExitPoint.class);
        bciEngine.getRegistry().addInterceptor(thirdBinding);
    }

    // First step of decoding an obfuscated string constant.
    private static char[] decodeChars(String str) {
        char[] name_chars = str.toCharArray();
        // A one-character input is XORed with 0x76 (118) and then with the index-0 key 28, a net
        // XOR of 118 ^ 28 = 106.
        if (name_chars.length == 1) {
            name_chars[0] = (char) (name_chars[0] ^ 0x76);
        }
        return name_chars;
    }

    // XORs each character with a five-value repeating key.
    private static String decodeString(char[] name_chars) {
        // The keys are 28, 41, 13, 16 and 118 by position modulo 5, so index 3 uses 16.
        for (int name_char_i = 0; name_char_i < name_chars.length; name_char_i++) {
            char i2 = name_chars[name_char_i];
            switch (name_char_i % 5) {
                case 0:
                    i2 ^= 28;
                    break;
                case 1:
                    i2 ^= 41;
                    break;
                case 2:
                    i2 ^= 13;
                    break;
                case 3:
                    i2 ^= 16;
                    break;
                default:
                    i2 ^= 118;
                    break;
            }
            name_chars[name_char_i] = i2;
        }
        return new String(name_chars).intern();
    }
}
