/*
 * Intercepts RMI exit calls for transaction snapshots, while subclasses supply the target name and
 * build the exit point identity. beginInterception takes a shortcut when the transaction handle is
 * propagating: it starts a snapshot with no transaction context and, unless the static
 * suppressCallbacks is set, skips the superclass path. findCallContext and reportCall both get the
 * identity through getExitCallInfo, which caches it per handler. reportCall writes TARGET and URL
 * name/value pairs onto the snapshot call.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitPointProvider;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.SnapshotExitCall;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

public abstract class RmiExitPointHandler extends AbstractExitCallInterceptor2
{
    private static Logger logger;
    /**
     * Filled lazily by getExitCallInfo and never reset, so the identity built from the first env
     * is reused for every later call on this handler.
     */
    private ExitPointIdentity cachedExitInfo = null;
    @Override
    protected boolean isSnapshotEnabled()
    {
        return true;
    }

    @Override
    public void beginInterception(MethodExecutionEnvironment env)
    {
        // When interception is disabled, control goes straight to the superclass.
        if (isInterceptEnabled())
        {
            TransactionMonitorService8 txm = TransactionMonitorService8.getInstance();
            if (txm.getHandle().isPropagating()) {
                startSnapshot(env, (TransactionContext) null);
                // With suppressCallbacks false, the superclass begin is skipped once a snapshot
                // has started; with it true, both run.
                if (!suppressCallbacks) {
                    return;
                }
            }
        }
        
        super.beginInterception(env);
    }

    /**
     * Static, so a single value is shared by every handler; it is read both here and in
     * reportCall.
     */
    public static boolean suppressCallbacks;

    @Override
    protected ExitPointProvider findCallContext(MethodExecutionEnvironment env, TransactionContext3 txContext)
    {
        return new RmiExitCallHandler(env, getExitCallInfo(env));
    }

    @Override
    protected boolean isExitCallEnabled()
    {
        return true;
    }

    @Override
    protected TransactionExitPointType getExitPointType()
    {
        return TransactionExitPointType.RMI;
    }

    
    @Override
    protected void reportCall(MethodExecutionEnvironment env, SnapshotExitCall call)
    {
        // Copied once into a local, so the toggle at the end uses the value seen when the call
        // started.
        boolean suppressCallbacks1 = suppressCallbacks;
        
        ExitPointIdentity epi = getExitCallInfo(env); 
        // Replaces the properties with a two-element array: TARGET from the subclass first, then
        // URL from the identity's full name.
        call.setProperties(new NameValuePair[] { new NameValuePair(
                RMIExitCallConstants.TARGET.name(), getTargetName(env)),
                new NameValuePair(RMIExitCallConstants.URL.name(), epi.getFullName()) });
        // The guard avoids building the message string when debug logging is off.
        if (logger.isDebugEnabled())
        {
            String url = getTargetName(env) + strings[2] + epi.getFullName();
            logger.debug(strings[0] + this.getClass().getSimpleName() + strings[1] + url);
        }
        // Each report made with the flag set inverts the shared engine flag, so two such reports
        // restore its value.
        if(suppressCallbacks1) {
            BciEngineState.flag  = !BciEngineState.flag; 
        }
    }

    protected abstract String getTargetName(MethodExecutionEnvironment env);

    // created once per handler; falls back to the default identity when none can be built
    private ExitPointIdentity getExitCallInfo(MethodExecutionEnvironment env)
    {
        if (cachedExitInfo == null)
        {
            cachedExitInfo = createExitCallInfo(env);
            if (cachedExitInfo == null)
            {
                // The default identity is stored when creation returns null, so createExitCallInfo
                // is not retried on later calls.
                cachedExitInfo = ExitPointIdentity.defaultInstance;
            }
        }
        return cachedExitInfo;
    }

    protected abstract ExitPointIdentity createExitCallInfo(MethodExecutionEnvironment env);

    static
    {
        // strings is declared further down and assigned after this block in textual order; that is
        // fine because it is only read at call time.
        logger = Logger.getLogger(s(""));
    }
    
    private static final String s(String s){
        char ac[] = s.toCharArray();
        if(ac.length== 1)
            ac[0] ^= 0x11;
        return s(ac);
    }

    private static final String s(char ac[]){
        int i = ac.length;
        for(int j=0; i>j; j++){
            char c = ac[j];
            int k;
            // The key repeats every five chars by index; for example, index 6 uses 6 % 5 = 1 and
            // so key 82.
            switch(j % 5){
                case 0: k=32; break;
                case 1: k=82; break;
                case 2: k=17; break;
                case 3: k=47; break;
                default: k=17; break;
            }
            ac[j]=(char)(c ^ k);
        }
        return (new String(ac)).intern();
    }
        private static final String[] strings = new String[] { s(""), s(""),
            s("") };
    
}
