/*
 * Links an incoming remote message to an upstream transaction before the intercepted method runs.
 * When the method has at least two arguments and the thread has no transaction context, the second
 * argument is walked by reflection. A no-arg accessor yields a holder of an expected class, then a
 * two-step method chain yields a header list. If the last header has the expected type name, a
 * correlation tag is read from its payload and passed to CorrelationTagRegistry.stashPendingTag.
 * All names and log messages are built once in the static initializer, and reflection failures are
 * logged and swallowed so the intercepted method runs on.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.scala;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Correlates the current thread with an upstream transaction by reading a correlation tag from the last
 * header of the intercepted message via reflection and stashing it in {@link CorrelationTagRegistry}.
 */
public class Akka210CorrelationInterceptor extends BciEngineState {

    private static final String name;
    private static final String description;
    private static final int interceptorId;
    private static Logger log;
    /**
     * Compared with the holder's exact runtime class name, so a subclass of the expected wrapper
     * does not match.
     */
    private static final String wrapperClassName;
    private static final String typeNameField;
    private static final String payloadField;
    private static final String correlationField;
    private static final String holderField;
    private static final String listField;
    /**
     * Method names applied one after another by ReflectionHelper.invokeMethodChain, starting at
     * the holder: the holder accessor first, then the list accessor.
     */
    private static final List<String> headerListPath;
    /**
     * Log messages plus the expected header type name at index 9, addressed by position; all 15
     * slots are filled in the static block.
     */
    private static final String[] strings;

    static {
    	// The array must exist before any slot below is assigned.
    	strings = new String[15];
        typeNameField       = decode(toXorChars("")) ;
        holderField         = decode(toXorChars("")) ;
        payloadField        = decode(toXorChars("")) ;
        listField           = decode(toXorChars("")) ;
        name                = decode(toXorChars("")) ;
        description         = decode(toXorChars("")) ;
        correlationField  = decode(toXorChars("")) ;
        wrapperClassName    = decode(toXorChars("")) ;

        strings[0]  = decode(toXorChars("")) ;
        strings[1]  = decode(toXorChars("")) ;
        strings[2]  = decode(toXorChars("")) ;
        strings[3]  = decode(toXorChars("")) ;
        strings[4]  = decode(toXorChars("")) ;
        strings[5]  = decode(toXorChars("")) ;
        strings[6]  = decode(toXorChars("")) ;
        strings[7]  = decode(toXorChars("")) ;
        strings[8]  = decode(toXorChars("")) ;
        strings[9]  = decode(toXorChars("")) ;
        strings[10] = decode(toXorChars("")) ;
        strings[11] = decode(toXorChars("")) ;
        strings[12] = decode(toXorChars("")) ;
        strings[13] = decode(toXorChars("")) ;
        strings[14] = decode(toXorChars("")) ;
        // An enum ordinal, so the id changes if constants are reordered in that enum.
        interceptorId = FastInterceptorClassRegistry.Id.Akka210RemoteActorIncomingCorrelationInterceptor.ordinal() ;
        log = Logger.getLogger(decode(toXorChars(""))) ;
        // method chain from the holder to the header list
        headerListPath = new ArrayList<String>();
        // holderField and listField are assigned earlier in this block, so the chain gets real
        // names rather than nulls.
        headerListPath.add(holderField);
        headerListPath.add(listField);
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        // Needed so params is filled and the second argument can be read.
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        // No end hook is needed; all work happens in onMethodBegin.
        return false;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int hashcode) {
        // With null params or fewer than two arguments nothing is done; null is returned as state
        // in every case.
        if ( params != null && params.length > 1 ) {
            log.debug(strings[0]) ;
            correlateRequest(params[1]) ;

        }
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
        // nothing to do
    }

    /**
     * Calls the holderField accessor on the argument and returns the result only when its class
     * name matches wrapperClassName; every other path returns null. A non-null mismatch returns at
     * once when debug is off; with debug on it logs the class name, and with a nonzero trace it
     * also logs the not-found message below.
     */
    private Object findCorrelationHolder(Object param) throws AgentException {
        Object holder = null ;
        holder = ReflectionHelper.invokeNoArgMethod(param, holderField);
        if (holder != null){
            if (holder.getClass().getName().equals(wrapperClassName))
                return holder ;
            if (!log.isDebugEnabled())
                return null ;
            log.debug(strings[2] + holder.getClass().getName());
            if (CorrelationTagRegistry.trace == 0)
                return null ;
        }
        log.debug(strings[1]);
        return null ;
    }

    private void correlateRequest(Object param) {
        // Read once so every branch in this call sees the same value; a nonzero trace lets the
        // labelled breaks fall through and log the extra messages.
        int traceNonDebug = CorrelationTagRegistry.trace  ;
        boolean isDebug = log.isDebugEnabled() ;
        // first check if we have a transaction that's already been started
        TransactionContext context = TransactionMonitorService8.getInstance().getCurrentContext();
        if (context == null)
        {
            if (isDebug) log.debug(strings[7] + param);
            try {
                Object msgEnvelope = findCorrelationHolder(param);
                if (msgEnvelope != null){
                    // Unchecked cast; a result that is not a List throws ClassCastException, which
                    // the generic catch handles.
                    List <Object> headerFields = (List<Object>) ReflectionHelper.invokeMethodChain(msgEnvelope, headerListPath);
                    if (headerFields != null && headerFields.size() > 0){
                        // The last header is the one checked; for a list of three entries that is
                        // index 2.
                        Object lastField = headerFields.get(headerFields.size() -1);
                        String lastFieldType = (String)ReflectionHelper.invokeNoArgMethod(lastField, typeNameField);
                        typeCheck: {
                            // The constant is on the left, so a null type name yields false
                            // instead of throwing.
                            if (strings[9].equals(lastFieldType))
                            {
                                Object serializedActorRef = ReflectionHelper.invokeNoArgMethod(lastField, payloadField);
                                payloadCheck: {
                                    if (serializedActorRef != null){
                                        String correlationTag = (String) ReflectionHelper.invokeNoArgMethod(serializedActorRef, correlationField);
                                        if (correlationTag != null) {
                                            if (isDebug) log.debug(strings[4] + correlationTag);
                                            // Only a non-null tag is stashed; a null tag just logs
                                            // a message.
                                            CorrelationTagRegistry.stashPendingTag(correlationTag);
                                            if (traceNonDebug != 0) log.debug(strings[3]);
                                        } else {
                                            log.debug(strings[3]);
                                        }
                                        // With trace at 0 a found payload skips the no-payload
                                        // message; with trace nonzero that message is logged even
                                        // after a success.
                                        if (traceNonDebug == 0) break payloadCheck;
                                    }
                                    // no payload found
                                    if (isDebug) log.debug(strings[12]);
                                }
                                if (traceNonDebug == 0) break typeCheck;
                            }
                            // lastFieldType not of the expected type
                            if (isDebug)  log.debug(strings[13]);
                        }
                        if (traceNonDebug != 0) log.debug(strings[6]);
                    }
                    else {
                        // header fields null or empty
                        log.debug(strings[6]);
                    }
                    // With trace at 0 handling ends here; otherwise control falls through to the
                    // message at 167.
                    if (traceNonDebug == 0) return;
                }
                // Reached when no holder matched, or when trace is nonzero.
                log.debug(strings[8]);
                return;
            } catch (AgentException e) {
                // Suppressed AgentExceptions produce no log output at all.
                if (!e.isSuppressed()){
                    log.info(strings[14]);
                    log.debug(strings[11], e);
                }
                return;
            } catch (Exception e){
                log.info(strings[10]);
                log.debug(strings[11], e);
                if (traceNonDebug == 0) return;
            }
        }
        // Reached when a context already exists, or after a generic exception while trace is
        // nonzero.
        if (isDebug) log.debug(strings[5] + context);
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
        // toCharArray returns a fresh array, so decode may change it in place; only a
        // one-character input gets this extra XOR.
        final char[] chars = hex.toCharArray();

        if (chars.length == 1) chars[0] = (char) (0x7B ^ chars[0]);
        return chars;
    }

    /**
     * XORs each character in place with a key picked by position modulo 5, then interns the
     * result; position 7 uses key index 2. Interning makes equal strings share one instance.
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
     * Indices 0 to 3 return their listed constant XORed with the base; index 4 falls to default
     * and returns the base alone.
     */
    private static int getChainedKey(int i) {
        int key = 0x7B;

        switch (i) {

            case 0:
                return 0x00 ^ key;
            case 1:
                return 0x48 ^ key;
            case 2:
                return 0x57 ^ key;
            case 3:
                return 0x01 ^ key;
            default:
                break;
        }

        return key;
    }

}
