package com.fenvetra.ee.agent.util;

/**
 * Logger interface used by the agent.
 */
public interface Logger2 {
    public void fatal2(Object message, Throwable t);    

    public String getName();
    
    public boolean isDebugEnabled();
    
    /**
     * Log a debug level message
     * @param message
     */
    public void debug(Object message);

    /**
     * Log a debug level message
     * @param message
     * @param t
     */
    public void debug(Object message, Throwable t);
    
    /**
     * Log an error level message
     * @param message
     * @param t
     */
    public void error(Object message, Throwable t);
    
    /**
     * Log a warn level message
     * @param message
     * @param t
     */
    public void warn(Object message, Throwable t);
}
