package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.AMethodInterceptor;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry.Id;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.StrutsActionInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.StrutsActionInterceptor2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.StrutsActionInterceptor3;
import org.apache.log4j.Logger;

public class SpringAmqpConsumerInterceptor extends BciEngineState {

    private static final Logger logger = Logger.getLogger(decode(toChars("")));
    public static final String name;
    public static final String description;


    private static final String[] strings =new String[4];

    static{
        description =decode(toChars(""));
        name=decode(toChars(""));

        strings[0]= decode(toChars(""));
        strings[1]= decode(toChars(""));
        strings[2]= decode(toChars(""));
        strings[3]= decode(toChars(""));
    }



    private static final int interceptorId;
    static {
        interceptorId = Id.FastProxyTransactionEntryPointInterceptor.ordinal();
    }

    @Override
    public Object onMethodBegin(Object target, String className, String methodName, Object[] args, int interceptorIndex) {
        TransactionContext transaction = TransactionMonitorService8.getInstance().getCurrentTransaction();
        if (transaction == null) {
            return this.createInterceptor(target, className, methodName, args, interceptorIndex);
        } else {
            this.endTransactionIfSet(transaction);
            if (!TransactionMonitorService8.getAgentContext().isExcluded(className)) {
                return this.createInterceptor(target, className, methodName, args, interceptorIndex);
            } else {
                if (logger.isDebugEnabled()) {
                    try {
                        logger.debug(strings[1] + target + strings[3] + className + strings[3] + methodName + strings[2]);
                    } catch (Exception e) {
                        logger.debug(strings[1] + target.getClass().getName() + strings[3] + className + strings[3] + methodName + strings[2]);
                    }
                }

                return null;
            }
        }
    }

    protected void endTransactionIfSet(TransactionContext transaction) {
        if (transaction != null) {
            CallNode currentCall = transaction.getCurrentCall();
            if (currentCall != null) {
                transaction.setCurrentCall((CallNode) null);
                if (logger.isDebugEnabled()) {
                    logger.debug(strings[0] + currentCall);
                }

                if (transaction.isSnapshotEnabled()) {
                    SnapshotRecorder recorder = transaction.getSnapshotRecorder();
                    if (recorder != null) {
                        recorder.endSession();
                    }
                }
            }
        }

    }

    private AMethodInterceptor createInterceptor(Object target, String className, String methodName, Object[] args, int interceptorIndex) {
        IndexedTarget indexedTarget = (IndexedTarget) TransactionMonitorService8.getInstance().getBciEngine().getRegistry()
                .getInterceptorById(interceptorIndex).getInterceptors()[0].getScope();
        if (indexedTarget != null) {
            Class interceptorClass = indexedTarget.target.getInterceptorClass();

            try {
                AMethodInterceptor interceptor = (AMethodInterceptor) interceptorClass.newInstance();
                interceptor.setTransformationId(IndexedTarget.getIndex(indexedTarget));
                MethodExecutionEnvironment environment = new MethodExecutionEnvironment(target, className, methodName, args);
                interceptor.onMethodBegin(environment);
                return interceptor;
            } catch (Throwable t) {
                logger.error(t, t);
                return null;
            }
        }

        return null;
    }

    @Override
    public void onMethodEnd(Object state, Object target, String className, String methodName, Object[] args, Throwable thrown, Object returnValue, int interceptorIndex) {
        if (state != null) {
            try {
                AMethodInterceptor interceptor = (AMethodInterceptor) state;
                MethodExecutionEnvironment environment = new MethodExecutionEnvironment(target, className, methodName, args);
                environment.setReturnValue(returnValue);
                environment.setThrownException(thrown);
                interceptor.onMethodEnd(environment);
            } catch (Throwable t) {
                logger.error(t, t);
            }

        }
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public boolean shouldPassParamsToOnMethodBegin() {
        return true;
    }

    @Override
    public boolean shouldCallOnMethodEnd() {
        return true;
    }

    @Override
    public boolean shouldPassReturnValueToOnMethodEnd() {
        return true;
    }

    public static ContextHolder createTransformation(InterceptorBinding2 binding, int index) {
        return new IndexedTarget(binding, index);
    }

    public static boolean isTransactionType(InterceptorBinding2 binding) {
        return StrutsActionInterceptor.class.isAssignableFrom(binding.getInterceptorClass()) || StrutsActionInterceptor2.class.isAssignableFrom(binding.getInterceptorClass()) || StrutsActionInterceptor3.class.isAssignableFrom(binding.getInterceptorClass());
    }

    public int getPriority() {
        return 9900;
    }

    //<editor-fold desc="some crypt functions">
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();

        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 47);
        }
        return chars;
    }

    private static String decode(char[] chars) {

        int length = chars.length;

        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\u0005' : (i % 5 == 1 ? 'B' : (i % 5 == 2 ? '0' :
                    (i % 5 == 3 ? '\b' : '/')))));
        }

        return (new String(chars)).intern();
    }
    //</editor-fold>
}
