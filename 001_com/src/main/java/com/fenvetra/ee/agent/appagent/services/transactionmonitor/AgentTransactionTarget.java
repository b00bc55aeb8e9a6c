/*
 * Holds a reusable description of an agent call target (a name, a type and the target object) and
 * serves it through TransactionNameProvider getters. configure fills the fields and clears any
 * cached class lookup. getEntryPointName and getExitPointName both resolve the target's runtime
 * class lazily through resolveTargetClass, which caches the result in targetClass and records a
 * failed lookup in classResolveFailed. reset and release return every field to its empty state so
 * the instance can be handed out again, and isReusable always reports true. The fields are read
 * and written without any locking.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMessage;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class AgentTransactionTarget extends AbstractMessage implements TransactionNameProvider{

    private static Logger logger;
    
    
    /**
     * Returned by getTypeName.
     */
    private String agentName;
    /**
     * Returned by getDisplayName.
     */
    private String agentType;

    /**
     * Object that the reflective chain in resolveTargetClass starts from; toString also prints it.
     */
    private Object target;

    /**
     * Cached result of resolveTargetClass. It stays null until a lookup succeeds, and configure or
     * reset sets it back to null.
     */
    private Class<?> targetClass;

    /**
     * True after a lookup has ended without a class, so later calls return null without trying
     * again until configure or reset clears it.
     */
    private boolean classResolveFailed;

    /**
     * Plain flag written only through setEnabled; reset returns it to false.
     */
    private boolean enabled;

    /**
     * Text fragments that resolveTargetClass and toString pick by fixed position, so reordering
     * the entries changes which text is logged or printed.
     */
    private static final String[] strings = {decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")),
            decode(toChars("")), decode(toChars("")), decode(toChars("")),
            decode(toChars("")), decode(toChars(""))};

    static {
        logger = Logger.getLogger(decode(toChars("")));
    }

    
    /**
     * Returns every field to the state of a new instance, then lets AbstractMessage clear its own
     * state.
     */
    @Override
    public void reset() {
        this.agentName = null;
        this.agentType = null;
        this.targetClass = null;
        this.target = null;

        this.classResolveFailed = false;
        this.enabled = false;
        super.reset();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * No work is needed when the instance is taken into use, because all its state comes from
     * configure.
     */
    public void activate() {
    }

    /**
     * Clearing on release means nothing from one use carries over to the next user of the pooled
     * instance.
     */
    public void release() {
        reset();
    }

    public boolean isReusable() {
        return true;
    }

    /**
     * Drops any cached class and failure mark so the next name lookup resolves against the new
     * target; enabled is left as it was. Returns this so calls can be chained.
     */
    public AgentTransactionTarget configure(String agentName, String agentType, Object target){
        this.agentName = agentName;
        this.agentType = agentType;
        this.target = target;

        this.targetClass = null;
        this.classResolveFailed = false;

        return this;
    }

    public String getTypeName(){
        return this.agentName;
    }

    public String getDisplayName(){
        return this.agentType;
    }
    
    /**
     * Fully qualified name of the resolved class, e.g. "com.example.Foo" for a class Foo in
     * package com.example; null when no class could be resolved.
     */
    public String getEntryPointName(){
        Class<?> targetClass = resolveTargetClass();
        if (targetClass != null){
            return targetClass.getName();
        }
        
        return null;
    }

    /**
     * Simple name of the same class, e.g. "Foo"; null when no class could be resolved.
     */
    public String getExitPointName(){
        Class<?> targetClass = resolveTargetClass();
        if (targetClass != null){
            return targetClass.getSimpleName();
        }

        return null;
    }
    
    // Looks the target's class up once through two reflective calls; a failed lookup is not retried.
    private Class<?> resolveTargetClass() {
    	int i_70 = FlowCounter.count;
        if (targetClass == null) {
            if (!classResolveFailed) {
                    try {
                        // Marked as failed before the reflective calls, so an exception or a null
                        // result leaves the mark set; only the success branch clears it.
                        classResolveFailed = true;

                        // The first no-argument call is made on the target; a null result is
                        // logged and leaves the class unresolved.
                        Object connector = ReflectionHelper.invokeNoArg(target, strings[4]);
                        if (connector != null){
                            // The second call is made on the object returned by the first. The
                            // runtime class of its result is cached, not a declared type.
                            Object obj = ReflectionHelper.invokeNoArg(connector, strings[6]);
                            if (obj != null){
                                targetClass = obj.getClass();
                                classResolveFailed = false;
                                if (i_70 != 0) {
                                    logger.warn(strings[3]);
                                }
                            } else {
                                // The second call returned null, so no class is cached and the
                                // failure mark stays set.
                                logger.warn(strings[3]);
                            }
                            if (i_70 != 0) {
                                logger.warn(strings[5]);
                            }
                        } else {
                            logger.warn(strings[5]);
                        }

                    } catch (AgentException e){
                        // An AgentException from either call is logged together with the target's
                        // text, or a fixed placeholder when the target is null.
                        logger.error(strings[1] + (target != null ? target.toString() : strings[0]) + strings[2] + e.toString(), e);
                    }

            }
        }

        // Cached class, or null while unresolved.
        return this.targetClass;
    }

    /**
     * Builds a brace-enclosed summary of agentName, agentType and target, each value followed by a
     * quote; null values print as "null" through StringBuilder.append.
     */
    @Override
    public String toString() {
    	int i_1 = FlowCounter.count;
         final StringBuilder sb = new StringBuilder();
         sb.append(strings[7]);
         sb.append(strings[9]).append(agentName).append('\'');
         sb.append(strings[8]).append(agentType).append('\'');
         sb.append(strings[10]).append(target).append('\'');
         sb.append('}');
         String s = sb.toString();
         if(BciEngineState.toggled )
         FlowCounter.count=++i_1;
         
        return s;
    }

    /**
     * Alters only a one-character input before decode; longer inputs pass through unchanged.
     */
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x4c;
        }
        return cs;
    }

    // Restores a XOR-masked string constant.
    private static String decode(char[] cs) {
        for (int index = 0; index < cs.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 22;
                    break;
                case 1:
                    key = 12;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 34;
                    break;
                default:
                    key = 76;
                    break;
            }
            cs[index] = (char) (cs[index] ^ key);
        }
        return new String(cs).intern();
    }

}
