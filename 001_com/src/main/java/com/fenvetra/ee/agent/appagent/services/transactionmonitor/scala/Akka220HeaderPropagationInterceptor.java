/*
 * Before the intercepted method runs, hands its first argument to
 * CorrelationTagRegistry.detachTag, first logging it at debug level with a prefix when debug is
 * enabled. Nothing is done at method end. Names and the prefix come from the static block, which
 * uses the same position-keyed character decoding as the other interceptors.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

/**
 * Hands the first argument of the intercepted method off to the {@link CorrelationTagRegistry}.
 */
public class Akka220HeaderPropagationInterceptor extends BciEngineState {
    private static final String name;
    private static final String description;
    private static final int interceptorId;
    private static Logger log;
    private static final String debugPrefix ;

    static {
        debugPrefix = decode(toXorChars(""));
        name = decode(toXorChars("")) ;
        description = decode(toXorChars("")) ;
        interceptorId = FastInterceptorClassRegistry.Id.Akka220HeaderPropagationInterceptor.ordinal() ;
        log = Logger.getLogger(decode(toXorChars(""))) ;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
         // Needed because onMethodBegin reads the first argument.
         return true;
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int hashcode) {
        if (log.isDebugEnabled()){
            // Requires non-null params with at least one element; there is no length check here.
            Object tag = params[0];
            log.debug(debugPrefix + tag);
        }
        // Runs whether or not debug is enabled; only the log line is gated.
        CorrelationTagRegistry.detachTag(params[0]) ;
        // No state is needed afterwards, so null is returned.
        return null;
    }

    @Override
    public void onMethodEnd(Object objectIntrumented,
                               Object state,
                               String className,
                               String methodName,
                               Object[] params,
                               Throwable methodException,
                               Object methodState,
                               int hashcode) {
        // nothing to do here
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }




     /*
    obfuscation helper code
     */

    private static char[] toXorChars(String hex) {
        final char[] chars = hex.toCharArray();

        // Only a one-character input gets this extra XOR; toCharArray gives a fresh array that
        // decode then changes.
        if (chars.length == 1) chars[0] = (char) (0x53 ^ chars[0]);
        return chars;
    }

    /**
     * Each character is XORed with the key for its position modulo 5, and the result is interned.
     */
    private static String decode(char[] input) {
        final int length = input.length;
        char[] result = input;

        for (int i = 0; i < length; i++) {
            result[i] = (char) (result[i] ^ getChainedKey(i % 5));
        }

        return new String(result).intern();
    }

    /**
     * Indices 0 to 3 return their constant XORed with the base; index 4 returns the base alone.
     */
    private static int getChainedKey(int i) {
        int key = 0x53;

        switch (i) {
            case 0:
                return 0x4B ^ key;
           case 1:
               return 0x32 ^ key;
           case 2:
               return 0x46 ^ key;
            case 3:
                return 0x38 ^ key;
            default:
                break;
        }

        return key;
    }
}
