/*
 * Acts when an intercepted server-side IIOP method ends: it reads a correlation header out of the
 * call context passed as the first parameter and stores it in RmiCallContext. onMethodBegin does
 * nothing and returns null, so all the work is in onMethodEnd. That method walks a chain of calls
 * by reflection, in order a field read, a no-arg call and a one-int-arg call, with member names
 * from the strings table, then reads a byte-array field from the result. Any exception along the
 * chain is logged as a warning with the call description and not rethrown.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

/**
 * Reads the correlation header from the incoming call and stores it in RmiCallContext.
 */
public class WlsIiopServerCorrelationInterceptor extends BciEngineState
{
    private static final String interceptorName;
    private static final String interceptorDescription;
    /**
     * Uses the ordinal of the registry Id constant, so it tracks the enum's declaration order.
     */
    private static final int interceptorId = FastInterceptorClassRegistry.Id.WLSIIOPServerCorrelationInterceptor.ordinal();
    private static Logger logger = Logger.getLogger(s(""));

    public int getInterceptorId()
    {
        return interceptorId;
    }

    /**
     * Parameters are required because onMethodEnd reads params[0].
     */
    @Override
    public boolean shouldPassParamsToOnMethodBegin()
    {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd()
    {
        return true;
    }

    @Override
    public Object onMethodBegin(Object invokedObject, String className, String methodName, Object[] params, int opCode)
    {
        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object invokedObject, String className,String methodName,Object[] params,Throwable exception, Object returnVal, int opCode)
    {
        // The static counter is captured on entry; the write-back at the end is based on this
        // captured value.
        int mEnterCount_ = invocationCount;
        try {
            boolean debug = logger.isDebugEnabled();
            boolean trace = logger.isTraceEnabled();
            // Empty params would throw here; like any failure in the chain, it is caught below and
            // logged.
            Object iiopCallContext = params[0];
            if(trace){
                logger.debug(strings[5]+iiopCallContext+strings[1]+iiopCallContext.getClass().getName());
            }
            Object fieldValue_ = ReflectionHelper.getFieldValue(iiopCallContext,strings[9]);
            if(trace){
                logger.debug(strings[6]+fieldValue_);
            }
            Object nestedValue_ = ReflectionHelper.invokeNoArg(fieldValue_,strings[2]);
            if(trace){
                logger.debug(strings[12]+nestedValue_);
            }
            // Passes the fixed int 777 as the only argument. A null result skips header handling
            // entirely.
            Object retVal_ = ReflectionHelper.invokeMethodSafe(nestedValue_,strings[8],new Class[]{int.class},new Object[]{777});
            if(trace){
                logger.debug(strings[7]+retVal_);
            }
            if(retVal_!=null){
                byte[] correlHeaderBytes_ = (byte[])ReflectionHelper.getFieldValue(retVal_,strings[4]);
                // Decoded with the platform default charset; a null byte array throws here and
                // ends up in the warning path.
                String correlationHeader_ = new String(correlHeaderBytes_);
                if(debug){
                    logger.debug(strings[10]+correlationHeader_);
                }
                if(correlationHeader_ != null){
                    if(debug){
                        logger.debug(strings[3]+correlationHeader_+"");
                    }
                    // Stores the header in the RmiCallContext instance for later code to pick up.
                    RmiCallContext.getInstance().setValue(correlationHeader_);
                }
            }
            // Only logs, whether the result was null or the counter was non-zero on entry; no
            // state changes here.
            if(retVal_==null || mEnterCount_!=0){
                if(debug){
                    logger.debug(strings[0]);
                }
            }

        } catch (Exception e) {
            logger.warn(strings[11]+MethodExecutionEnvironment.toString(invokedObject, className, methodName, params), e);
        }
        // The inherited flag controls counting: when it is set, the counter becomes the entry
        // value plus one, even if the chain above failed.
        if(flag){
            mEnterCount_++;
            invocationCount = mEnterCount_;
        }

    }

    @Override
    public String getName()
    {
        return interceptorName;
    }

    public String getDescription()
    {
        return interceptorDescription;
    }
    /**
     * Static, so one count is shared by all instances of this interceptor.
     */
    public static int invocationCount;

    static {
        // Name and description are set here; the strings array is assigned later in textual order,
        // before any method can read it.
        interceptorDescription = s("");
        interceptorName = s("");
    }
    private static final String s(String s){
        char ac[] = s.toCharArray();
        if(ac.length== 1)
            ac[0] ^= 0x7d;
        return s(ac);
    }

    private static final String s(char ac[]){
        int i = ac.length;
        for(int j=0; i>j; j++){
            char c = ac[j];
            int k;
            // Key by index mod 5; for example, index 4 uses key 125.
            switch(j % 5){
                case 0: k=56; break;
                case 1: k=7; break;
                case 2: k=76; break;
                case 3: k=40; break;
                default: k=125; break;
            }
            ac[j]=(char)(c ^ k);
        }
        return (new String(ac)).intern();
    }
    private static final String[] strings = new String[]{
        s(""),
        s(""),
        s(""),
        s(""),
        s(""),
        s(""),
        s(""),
        s(""),
        s(""),
        s(""),
        s(""),
        s(""),
        s("")

    };
}
