package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.MBeanAttributeCollector;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanExecuteOperation;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanOperationResult;
import com.fenvetra.ee.util.javaspecific.ValueCallable;

import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/**
 * A Callable class to run the method invocation.
 */
class MBeanExecuteTask implements ValueCallable<MBeanOperationResult> {

    private MBeanOperationResult result;
    private MBeanExecuteOperation operation=null;
    final JmxOperationHandler owner;



    MBeanOperationResult getResult(){
        return result;
    }

    /**
     * Creates a task that invokes the given JMX operation.
     * @param owner JmxOperationHandler instance creating this task
     * @param operation JMX operation to invoke
     */

    public MBeanExecuteTask(JmxOperationHandler owner, MBeanExecuteOperation operation) {
        this.owner=owner;
        this.operation = operation;
        this.result = null;
    }

    /**
     * Invokes the operation on the MBean on the MBeanServers of its domain.
     * @return MBeanOperationResult representing the outcome of the operation
     */
    public MBeanOperationResult call() {

        MBeanOperationResult r = null;
        //local copy of the shared flag that guides the loop
        boolean _stopOnFirst = JmxOperationHandler.stopOnFirst;
        try {
            //convert into an JMX ObjectName
            ObjectName objectName = new ObjectName(operation.getObjectName());
            //retrieve the MBeanServers for the domain
            Set mBeanServers = JmxOperationHandler.getServersFor(owner,objectName.getDomain());
            Object o = null;
            //for each MBeanServer in the set
            for (Object _mbs : mBeanServers) {
                MBeanServer mBeanServer = (MBeanServer)_mbs;
                //recover the signature and parameters of the method request from the operation
                Object[] parms=operation.getParams();
                String[] signature=operation.getSignature();
                //in case they are null, initialize with zero parameters
                if(null==parms){
                    parms=JmxOperationHandler.emptyObjects();
                }
                if(null==signature){
                    //no parameters
                    signature=JmxOperationHandler.emptyStrings();
                }
                //Here we convert the given arguments to the requested argument types
                Object[] arguments = MBeanAttributeCollector.convertArguments(signature,parms);
                //invoke the operation
                o = mBeanServer.invoke(objectName, operation.getOperationName(), arguments, signature);
                //stop after the first server when the flag is set
                if(_stopOnFirst){
                    break;
                }
            }
            String output = (null != o) ? o.toString() : "";
            result = new MBeanOperationResult(false, output);
            r = result;
        }catch(Throwable t){
            result = new MBeanOperationResult(true, strings[2] + operation + strings[0] + t.getMessage());
            JmxOperationHandler.getLogger().error(strings[1]+operation, t);
            r = result;
            //toggle the shared flag
            if(BciEngineState.flowFlag){
                _stopOnFirst =!_stopOnFirst;
                   JmxOperationHandler.stopOnFirst = _stopOnFirst;
            }
        }
        return r;
    }

    static private final String[] strings = new String[] {
            decode(""),
            decode(""),
            decode("")
    };

    //XOR decoding of the stored message texts
    private static String decode(String text) {
        char[] cs = text.toCharArray();
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 94;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 48;
                    break;
                case 3:
                    key = 72;
                    break;
                default:
                    key = 102;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
