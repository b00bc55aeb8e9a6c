/*
 * Marks standard POJO methods as a transaction entry point and lets per-call POJO rules switch it
 * off. isDisabledFor asks findPojoHandler for the rule scope bound to the intercepted call. It
 * reports disabled when that rule's definition is not enabled, and calls with no such scope stay
 * enabled. Priority and entry logic come from AbstractPojoEntryPoint.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import org.apache.log4j.Logger;

public final class StandardPojoEntryPoint extends AbstractPojoEntryPoint {

    private static final String NAME = decodeString(toObfuscatedChars(""));
    /**
     * Ordinal of POJOEntryPointInterceptor in the registry enum, distinct from the local variant's
     * id.
     */
    private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.POJOEntryPointInterceptor.ordinal();
    private static final String DESCRIPTION = decodeString(toObfuscatedChars(""));

    private static final Logger LOGGER = Logger.getLogger(decodeString(toObfuscatedChars("")));

    public int getInterceptorId() {
        return INTERCEPTOR_ID;
    }

    @Override
    public String getName() {
        return NAME;
    }

    public String getDescription() {
        return DESCRIPTION;
    }

    /**
     * Delegates to the POJO scope bound to the given call, if there is one; otherwise not disabled.
     */
    @Override
    protected boolean isDisabledFor(int callId) {
        PojoRuleHolder pojoHandler = findPojoHandler(callId);
        if (null != pojoHandler) {
            // A rule whose definition is disabled turns the entry point off for that call only.
            return !pojoHandler.getDefinition().isEnabled();
        }
        return false;
    }

    /** Returns the first POJO scope bound to the given call, or null. */
    protected PojoRuleHolder findPojoHandler(int callId) {
        boolean flag = AbstractPojoEntryPoint.reentryFlag;
        // Looks up the interceptor registered under callId in the BCI engine's registry and takes
        // the bindings attached to it.
        InterceptorBinding2[] bindings = TransactionMonitorService8.getInstance().getBciEngine().getRegistry().getInterceptorById(callId).getInterceptors();
        for (InterceptorBinding2 interceptorBinding : bindings) {
            final ContextHolder scope = interceptorBinding.getScope();
            // Bindings are checked in array order and the first PojoRuleHolder scope wins; later
            // matches are ignored.
            if (scope instanceof PojoRuleHolder) {
                return (PojoRuleHolder)scope;
            }
            if (flag) { BciEngineState.flowFlag = !BciEngineState.flowFlag; break; }
        }
        return null;
    }
    
    private static char[] toObfuscatedChars(String s) {final char[]x=s.toCharArray();if(x.length== 1)x[0]^=0x7a;return x;}
    /**
     * Interns the decoded result, so NAME, DESCRIPTION and the logger name are shared String
     * instances.
     */
    private static String decodeString(char[] c) {final char[]x=c;final int l=x.length;for(int i=0;i<l;i++){x[i]^=("yZB\u0010z").charAt(i%5);}return new String(x).intern();}

}
