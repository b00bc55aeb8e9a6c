package com.fenvetra.ee.agent.appagent.services.transactionmonitor.rmi;

/**
 * Per-thread string value store, held by a single shared instance.
 * 
 */
public class RmiCallContext
{

    private ThreadLocal<String> threadValue = new ThreadLocal<String>();

    private static RmiCallContext instance = new RmiCallContext();

    private RmiCallContext()
    {
        super();
    }

    /**
     * Singleton means only one instance
     * 
     * @return the shared RmiCallContext object
     */
    public static RmiCallContext getInstance()
    {
        return instance;
    }

    /**
     * Set the value for the current thread
     * 
     * @param newValue -
     *            the value to set
     */
    public void setValue(String newValue)
    {
        threadValue.set(newValue);
    }

    /**
     * Get the value set for the current thread
     * 
     * @return value previously set
     */
    public String getValue()
    {
        return threadValue.get();
    }

    /**
     * Clear the stored value
     */
    public void clear()
    {
        threadValue.set(null);
    }

}
