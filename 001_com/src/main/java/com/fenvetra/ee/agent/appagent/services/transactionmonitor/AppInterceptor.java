/*
 * Handles the start of calls on application bean methods. createCallInfo fills the handle's
 * ExecutionContext with the invoked object, class name, method name and arguments, and returns it.
 * onCallStarted casts the meta it receives back to ExecutionContext and reads the invoked object
 * from it. It then copies the child handler's payload path into a header on the root handler, and
 * registers the object's class as a SPRING_BEAN call type when an alias resolves for it. Last, it
 * raises the shared call counter in TransactionMonitorSettings when counting is enabled.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExecutionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.ObjectInspector;

/**
 * Interceptor for Spring bean entry points.
 */
public class AppInterceptor extends AbstractTransactionInterceptor
{
    /**
     * The id is the enum ordinal in the fast-interceptor registry, so reordering that enum's
     * constants changes the value returned here.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.AnnotatedControllerInterceptor.ordinal();
    private static final String name = decode("");

    private static final String description = decode("");

    public static final String callNamePrefix = decode("");

    private static final String headerName = decode("");


    public int getInterceptorId() {
        return interceptorId;
    }


    @Override
    protected Toggleable createCallInfo(TransactionMonitorHandle handle, Object invokedObject, String clsName, String methodName, Object[] parameters, int flags) {
        // The context is fetched from the handle, not created here; init fills it for this call,
        // and onCallStarted casts the meta it receives back to this same type.
        ExecutionContext settings = (ExecutionContext) handle.getContextForClass(ExecutionContext.class);
        return settings.init(invokedObject, clsName, methodName, parameters);
    }


    @Override
    public TransactionEntryPointType getEntryPointType() {
        return TransactionEntryPointType.SPRING_BEAN;
    }

    @Override
    protected void onCallStarted(TransactionMonitorHandle callHandle, String clsName, Toggleable meta) {
        // The counter is read once up front and written back as that value plus one at the end,
        // and only when counting is enabled.
        int tmpCounter = TransactionMonitorSettings.callCount;
        ExecutionContext settings = (ExecutionContext)meta;

        Object obj = settings.getEnvironment().getInvokedObject();

            TransactionContext childHandle = callHandle.getChildHandler();
            if (childHandle != null)
            {
                Object o = childHandle.getPayload();
                // The header is written only when both a non-null payload and a root handler
                // exist; otherwise the headers are left untouched.
                if (o != null && callHandle.getRootHandler() != null)
                {
                    callHandle.getRootHandler().getHeaders().put(headerName, ObjectInspector.getInstance().getPath(o));
                }
            }


           // The invoked object must be non-null here, since its class name is read directly.
           String namedClass =  SpringBeanResolveInterceptor.resolveAlias(obj.getClass().getName());
            // Registration happens once per class name, because isRegistered guards it, and
            // classes with no alias are skipped. For example, alias "OrderService" is registered
            // under callNamePrefix + "OrderService".
            if(namedClass != null && !AgentRuntime.getServices().getCallTypeRegistry().isRegistered(obj.getClass().getName())){
                AgentRuntime.getServices().getCallTypeRegistry().register(obj.getClass().getName(), CallType.SPRING_BEAN, callNamePrefix +namedClass );
            }


            if (BciEngineState.countingEnabled) {
                tmpCounter++;
                TransactionMonitorSettings.callCount = tmpCounter;
            }
    }


    @Override
    public String getName() {
        return name;
    }


    public String getDescription() {
        return description;
    }


    // Decodes a string constant by XOR with a five-value repeating mask.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 9;
                    break;
                case 1:
                    mask = 30;
                    break;
                case 2:
                    mask = 88;
                    break;
                case 3:
                    mask = 100;
                    break;
                default:
                    mask = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

}
