/*
 * Wraps one MethodExecutionEnvironment as a reusable message. init fills the environment with the
 * invoked object, class name, method name and arguments and returns this context. reset clears the
 * same environment so the context can be used again. toString wraps the environment's text between
 * two labels and a closing bracket.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

/**
 * Container class for a MethodExecutionEnvironment
 */
public class ExecutionContext extends AbstractMessage
{
    /**
     * Created once per instance and kept; init and reset both act on this same object instead of
     * replacing it.
     */
    protected MethodExecutionEnvironment environment = new MethodExecutionEnvironment();
    
    /**
     * Computed once at class load by decodeString and shared by all instances.
     */
    private static final String[] STRINGS = {decodeString(""), decodeString("")};
    
    public ExecutionContext init(Object invoked, String className, String methodName, Object[] parms)
    {
    	environment.init(invoked, className, methodName,parms);
        // Returning this lets a caller init the context and pass it on in one expression.
        return this;
    }
    public MethodExecutionEnvironment getEnvironment()
    {
        return environment;
    }
    /* (non-Javadoc)
     * @see com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMessage#reset()
     */
    @Override
    public void reset()
    {
        environment.reset();
    }
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        // The label at index 1 comes first, followed by the label at index 0 and then the
        // environment.
        sb.append(STRINGS[1]);
        sb.append(STRINGS[0]).append(environment);
        sb.append(']');
        return sb.toString();
    }

    // Reverses the repeating-key XOR of the string obfuscation.
    private static String decodeString(String encodedString)
    {
        char[] encodedChars = encodedString.toCharArray();
        for (int index = 0; index < encodedChars.length; index++)
        {
            int xorKey;
            // The key is chosen by position modulo 5, so the same five keys repeat every five
            // chars; XOR with the same key twice restores a char.
            switch (index % 5)
            {
                case 0:
                    xorKey = 88;
                    break;
                case 1:
                    xorKey = 125;
                    break;
                case 2:
                    xorKey = 48;
                    break;
                case 3:
                    xorKey = 42;
                    break;
                default:
                    xorKey = 91;
                    break;
            }
            encodedChars[index] = (char)(encodedChars[index] ^ xorKey);
        }
        // Interning makes equal results share one String instance.
        return new String(encodedChars).intern();
    }
}
