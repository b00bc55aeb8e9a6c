/*
 * POJO entry point interceptor whose begin and end hooks work only while ConfigChangeListener
 * reports itself enabled. When enabled, onMethodBegin reads a string field from the instrumented
 * object, adds it to the name collector of the shared TransactionMonitorContext, and then hands
 * the call to AbstractPojoEntryPoint; onMethodEnd likewise passes on to the parent. When disabled,
 * begin returns null and end does nothing. Each hook checks the flag on its own, so if the flag
 * changes between begin and end, only one of the two reaches the parent.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionMonitorContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.AbstractPojoEntryPoint;
import org.apache.log4j.Logger;

public class GatedTransactionInterceptor extends AbstractPojoEntryPoint {

    private final static String description = decode("");
    private final static String name = decode("");
    /**
     * The logger is named after the interceptor's name constant.
     */
    private final static Logger logger = Logger.getLogger(name);

    /**
     * Shared context whose name collector receives each string read in onMethodBegin.
     */
    private final TransactionMonitorContext constants;

    /**
     * Uses the shared context from TransactionMonitorService8.
     */
    public GatedTransactionInterceptor() {
        this(TransactionMonitorService8.getConstantsHolder());
    }

    /**
     * Accepts a context from the caller, e.g. a separate instance for isolated use.
     */
    public GatedTransactionInterceptor(TransactionMonitorContext constants) {
        this.constants = constants;
    }

    @Override
    public Object onMethodBegin(Object instrumentedObject, String className, String methodName, Object[] params, int asyncTraceId) {
        // Returning null here skips both the name collection and the parent's begin logic.
        if(!ConfigChangeListener.isEnabled())
            return null;

        // Passes this class's logger to TransactionFieldReader for its messages; the result is not
        // checked for null before it is added to the collector.
        String s  = TransactionFieldReader.readAltStringField(logger, instrumentedObject);

        constants.getNameCollector().add(s);
        // The name is collected before the parent's begin logic runs.
        return super.onMethodBegin(instrumentedObject, className, methodName, params, asyncTraceId);
    }

    @Override
    public void onMethodEnd(Object state, Object instrumentedObject, String className, String methodName, Object[] params, Throwable exception, Object retVal, int l) {
        if(!ConfigChangeListener.isEnabled()) {
            return;
        }
        super.onMethodEnd(state, instrumentedObject, className, methodName, params, exception, retVal, l);
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    /**
     * Ordinal of the registry enum constant, computed once at class load.
     */
    private final static int interceptorId = FastInterceptorClassRegistry.Id.InfinispanEntryInterceptor.ordinal();

    @Override
    public String getName() {
        return this.name;
    }

    public String getDescription() {
        return this.description;
    }

    // Restores a XOR-masked string constant.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 41;
                    break;
                case 1:
                    key = 53;
                    break;
                case 2:
                    key = 49;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 20;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        return new String(cs).intern();
    }
}
