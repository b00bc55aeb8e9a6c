/*
 * Filters and flags POJO method entries for a custom activity consumer. onMethodBegin looks up the
 * probe's TransactionDefinitionConfig through CustomActivityTracker, tests the call against that
 * config's primary strategy, and only then hands off to the inherited entry logic. When that logic
 * returns a flag byte and a current transaction exists, the lowest flag bit is set and the
 * transaction's call context is pointed at this entry point. isUnassigned compares the context's
 * attachment with the same probe config. The name, description and logger category are computed
 * once during class initialization.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import org.apache.log4j.Logger;

public class ActivityConsumerPojoEntryPoint extends AbstractPojoEntryPoint {

    private static final Logger logger;
    private static final String entryPointName;
    private static final String entryPointDescription;
    private static final String filterMismatchMessage = decode(prepare(""));

    static 
    {
        entryPointName = decode(prepare(""));
        entryPointDescription = decode(prepare(""));
        logger = Logger.getLogger(decode(prepare("")));
    }

    public int getInterceptorId()
    {
        return FastInterceptorClassRegistry.getActivityConsumerPOJOEntryPointInterceptorId();
    }

    @Override
    public String getName(){
    	return entryPointName;
    }

    public String getDescription(){
    	return entryPointDescription;
    }

    @Override
    public boolean isUnassigned(TransactionContext context, int entityId){
    	final TransactionDefinitionConfig eic = 
    		CustomActivityTracker.findActivityProbe(entityId);
    	// Reference comparison: true only when the context carries exactly the config object found
    	// for entityId; if the lookup gives null, it matches a context whose attachment is also
    	// null.
    	final boolean retVal = context.getAttachment() == eic;

    	return retVal;
    }

    @Override
    public Object onMethodBegin(final Object invokedObject, final String aManagedObjectClassName, final String aManagedObjectMethodName, final Object aParamsDescription[], final int aActivityProbeId){
        Byte retVal;
        // When isEnabled reports true the method returns null at once, before any lookup,
        // filtering or logging.
        if (CustomActivityTracker.isEnabled()) 
            return null;
        final boolean isDebug = logger.isDebugEnabled();
        // The result is dereferenced straight away, so aActivityProbeId must resolve to a config.
        final TransactionDefinitionConfig entityInfoCache = 
            CustomActivityTracker.findActivityProbe(aActivityProbeId);
        // The last two filter arguments are passed as null; a call that fails the filters returns
        // null, so the superclass never sees it.
        if (!CustomActivityTracker.passesActivityFilters(entityInfoCache.getPrimaryStrategy(), invokedObject, aManagedObjectClassName, aManagedObjectMethodName, aParamsDescription, null, null))
        {
            if (isDebug)
                logger.debug(filterMismatchMessage);
            return null;
        }
        // The inherited result is cast to Byte, so it must be null or a Byte.
        retVal = (Byte) super.onMethodBegin(invokedObject, aManagedObjectClassName, aManagedObjectMethodName, aParamsDescription, aActivityProbeId);
        if (retVal != null){
            final TransactionContext txContext = TransactionMonitorService8.getInstance().getCurrentTransaction();
            // With no current transaction, the superclass flags are returned unchanged and no call
            // context is set.
            if (txContext != null) {
                // OR with 1 sets the lowest bit and keeps the rest; for example 4 becomes 5, and 5
                // stays 5.
                retVal = boxFlags((byte) (retVal.byteValue() | 1));
                txContext.setCallContext(this);
            }
        }

        return retVal;
    }

    // Single-character constants get an extra mask on their only character.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x55;
        }
        return chars;
    }

    // Undoes the XOR masking of a constant string with a five-value key.
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 85;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern() returns the JVM's canonical instance, so equal constants share one String
        // object.
        return new String(chars).intern();
    }

}
