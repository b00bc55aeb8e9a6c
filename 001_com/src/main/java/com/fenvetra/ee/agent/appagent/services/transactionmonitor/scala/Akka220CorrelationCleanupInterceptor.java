/*
 * Edits the header list after the intercepted method returns. The edit happens only when
 * CorrelationTagRegistry.detectVersion on the result's class loader returns 2 and
 * AkkaMarkerInterceptor reports its marker set. The first argument's type name is then checked for
 * two configured substrings. On a match, the last entry of a header list reached by two reflective
 * field reads on the result is removed, and the type name is passed to
 * CorrelationTagRegistry.stashPendingTag. Names and messages come from the static block.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.List;

/**
 * After the intercepted method returns, strips the last header entry when it is a correlation header.
 */
public class Akka220CorrelationCleanupInterceptor extends BciEngineState {
    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        // True so onMethodEnd, where all the work is done, gets invoked.
        return true;
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int hashcode) {
        // No work at entry, so null is returned as state.
        return null;
    }

    @Override
    public void onMethodEnd(Object objectIntrumented,
                               Object result,
                               String className,
                               String methodName,
                               Object[] params,
                               Throwable methodException,
                               Object methodState,
                               int hashcode) {

        // Assumes a non-null result and at least one argument; the marker is consulted only when
        // the detected version is 2.
        if (CorrelationTagRegistry.detectVersion(result.getClass().getClassLoader()) == 2 && AkkaMarkerInterceptor.isMarkerSet()){
            log.debug(strings[9]);
            removeLastCorrelation(result, params[0]);
        }
     }

    /**
     * Removes the last entry of the header list when the received message's type name marks it as a
     * correlation header, and stashes that type name in the {@link CorrelationTagRegistry}.
     */
    protected boolean removeLastCorrelation(Object objectIntrumented, Object receivedMessage ){
        boolean success = false ;
        try {
            // Only AgentException is caught here, so a non-String result from this accessor throws
            // ClassCastException out of the method.
            String type = (String)ReflectionHelper.invokeNoArgMethod(receivedMessage, strings[7]) ;
            // A null type or one lacking either substring skips the removal.
            if (isCorrelationHeader(type)){
                // Direct field reads rather than accessor calls: one field of the result, then the
                // list field inside it.
                Object messageHeader = ReflectionHelper.getFieldValue(objectIntrumented, strings[3]);
                List<Object>headerList = (List<Object>)ReflectionHelper.getFieldValue(messageHeader, strings[8]);
                // Drops the last entry, so the list must be non-empty and must support removal.
                headerList.remove(headerList.size()-1) ;
                if (log.isDebugEnabled()) {
                    log.debug(strings[6] + type);
                }

                if (type != null) {
                    CorrelationTagRegistry.stashPendingTag(type);
                }
                // With trace at 0 the method returns before the debug line below; otherwise that
                // line is logged too.
                if (CorrelationTagRegistry.trace == 0) {
                    return success ;
                }
            }
            // Also reached when the type is not a correlation header.
            if (log.isDebugEnabled()) log.debug(strings[4] + type);
        } catch (AgentException e) {
            // Suppressed AgentExceptions are not logged.
            if (!e.isSuppressed()) {
                log.error(strings[5] + e);
                log.debug(strings[2], e);
            }
        }
        return success ;
    }

    private boolean isCorrelationHeader(String type){
        // Both substrings must appear, in any position and order.
        return (type != null && type.contains(strings[1]) && type.contains(strings[0]));
    }




    private static final String name;
    private static final String description;
    private static Logger log;
    private static final String[] strings;
    /**
     * An enum ordinal, so the id changes if that enum's constants are reordered.
     */
    private static final int interceptorId;


    static {
        // The array must exist before its ten slots are assigned.
        strings = new String[10] ;
        name = decode(toXorChars(""));
        description = decode(toXorChars(""));

        strings[0] = decode(toXorChars(""));
        strings[1] = decode(toXorChars(""));
        strings[2] = decode(toXorChars(""));
        strings[3] = decode(toXorChars(""));
        strings[4] = decode(toXorChars(""));
        strings[5] = decode(toXorChars(""));
        strings[6] = decode(toXorChars(""));
        strings[7] = decode(toXorChars(""));
        strings[8] = decode(toXorChars(""));
        strings[9] = decode(toXorChars(""));

        interceptorId = FastInterceptorClassRegistry.Id.Akka220RemoteActorIncomingCorrelationInterceptor.ordinal() ;
        log = Logger.getLogger(decode(toXorChars(""))) ;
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

        // Only a one-character input gets this extra XOR with the class's base constant.
        if (chars.length == 1) chars[0] = (char) (0x35 ^ chars[0]);
        return chars;
    }

    /**
     * XORs each character in place with the key for its position modulo 5, then interns.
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
     * Indices 0 to 3 return their constant XORed with the base; index 4 returns the base.
     */
    private static int getChainedKey(int i) {
        int key = 0x35;

        switch (i) {

            case 0:
                return 0x34 ^ key;
            case 1:
                return 0x0B ^ key;
            case 2:
                return 0x02 ^ key;
            case 3:
                return 0x77 ^ key;
             default:
                 break;
         }

        return key;
    }

}
