package com.fenvetra.ee.agent.util;

/**
* Checked exception of the agent, with an optional boolean flag.
*/

public class AgentException extends java.lang.Exception {

	/**
	 * Flag set through the (String, boolean) constructor.
	 */
    private boolean suppressed;    

	/**
	 * Constructor.
	 */
    public AgentException() {
    	super();
	}

	/**
	 * Constructor.
	 *
	 * @param message
	 */
    public AgentException(String message) {
        super(message);
    }

	/**
	 * Constructor.
	 *
	 * @param message
	 * @param cause
	 */
    public AgentException(String message, Throwable cause) {
        super(message, cause);
    }

	/**
	 * @param cause
	 */
    public AgentException(Throwable cause) {
        super(cause);
    }
    	  
	/**
	 * Constructor.
	 *
	 * @param message
	 * @param suppressed
	 */
    public AgentException(String message, boolean suppressed) {
        super(message);
        this.suppressed = suppressed;
    }
    
    public boolean isSuppressed() {
    	return suppressed;
    }
    
    public boolean isUnsuppressed() {
    	return !suppressed;
    }
}
