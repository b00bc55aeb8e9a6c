/*
 * Extends a log4j Logger so that each level also sends its message to AgentDebugEventSender when
 * log listeners exist. Warnings and errors with a throwable are passed to an ExceptionReporter
 * unless a report is already in progress. A thread can force debug output on through nested
 * enableForced and disableForced calls. The per-thread nesting depth lives in a ThreadLocal, while
 * forcedDepth counts the threads that are forcing and keeps the global forceEnabled flag accurate.
 */
package com.fenvetra.ee.util.logging;

import com.fenvetra.ee.agent.appagent.services.ExceptionReporter;
import com.fenvetra.ee.agent.debug.AgentDebugEventSender;
import com.fenvetra.ee.agent.util.Logger2;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class AgentLogger extends Logger implements Logger2
{
    private static final String CLASS_NAME = AgentLogger.class.getName();
    
    /** Set while at least one thread has forced debug logging enabled.
     */
    public static volatile boolean forceEnabled = false;
    /**
     * Number of threads whose nesting depth is non-null; it is guarded by the class lock in
     * enableForced and disableForced.
     */
    private static int forcedDepth = 0; 
    /**
     * Null means this thread is not forcing; otherwise it counts the enableForced calls not yet
     * matched by disableForced.
     */
    private static ThreadLocal<Integer> nestingDepth = new ThreadLocal<Integer>();
    
    private ExceptionReporter eventSink = new ExceptionReporter(this);
    
    public AgentLogger(String name)
    {
        super(name);
    }
    
    @Override
    public boolean isDebugEnabled()
    {
        // forceEnabled is checked first, so the ThreadLocal lookup is skipped while no thread is
        // forcing.
        return (forceEnabled && isForced()) || super.isDebugEnabled();
    }
 
    @Override
    public void debug(Object msg)
    {
        if (forceEnabled && isForced())
        {
            // forcedLog writes regardless of the configured level; super.debug still applies the
            // normal level check afterwards.
            forcedLog(CLASS_NAME, Level.DEBUG, msg, null);
        }
        super.debug(msg);
    }
    
    @Override
    public void debug(Object objToLog, Throwable throwable)
    {
        if (forceEnabled && isForced())
        {
            forcedLog(CLASS_NAME, Level.DEBUG, objToLog, throwable);
        }
        
        // Listener indices used in this class: 0 fatal, 1 error, 2 debug, 3 info, 4 warn.
        if (AgentDebugEventSender.hasLogListeners)
        	AgentDebugEventSender.getInstance().sendLogEvent(messages[2], objToLog, throwable);
        
        super.debug(objToLog, throwable);
    }
    
    
	@Override
	public void info(Object objToLog) {
		if (AgentDebugEventSender.hasLogListeners)
			AgentDebugEventSender.getInstance().sendLogEvent(messages[3], objToLog, null);
		super.info(objToLog);
	}
	
	@Override
	public void info(Object objToLog, Throwable throwable) {
		if (AgentDebugEventSender.hasLogListeners)
			AgentDebugEventSender.getInstance().sendLogEvent(messages[3], objToLog, throwable);
		super.info(objToLog, throwable);
	}
	@Override
	public void error(Object objToLog) {
		if (AgentDebugEventSender.hasLogListeners)
			AgentDebugEventSender.getInstance().sendLogEvent(messages[1], objToLog, null);
		super.error(objToLog);
	}
	@Override
	public void fatal(Object objToLog) {
		if (AgentDebugEventSender.hasLogListeners)
			AgentDebugEventSender.getInstance().sendLogEvent(messages[0], objToLog, null);
		super.fatal(objToLog);
	}
	@Override
	public void fatal(Object objToLog, Throwable throwable) {
		if (AgentDebugEventSender.hasLogListeners)
			AgentDebugEventSender.getInstance().sendLogEvent(messages[0], objToLog, throwable);
		super.fatal(objToLog, throwable);
	}
	@Override
	public void warn(Object objToLog) {
		if (AgentDebugEventSender.hasLogListeners)
			AgentDebugEventSender.getInstance().sendLogEvent(messages[4], objToLog, null);
		super.warn(objToLog);
	}
	
	@Override
	public void warn(Object objToLog, Throwable throwable) {
		if (AgentDebugEventSender.hasLogListeners)
			AgentDebugEventSender.getInstance().sendLogEvent(messages[4], objToLog, throwable);
	
		// While the reporter is already in progress, the message is logged directly instead of
		// being reported again. Otherwise the reporter receives it and nothing is written here.
		if(eventSink.wasInProgress())
		{
			super.warn(objToLog, throwable);
			if (!FlowFlags.fallThrough)
				return;
		}
		eventSink.reportException(objToLog, throwable);
	}
	
	@Override
	public void error(Object objToLog, Throwable throwable) {
		if (AgentDebugEventSender.hasLogListeners)
			AgentDebugEventSender.getInstance().sendLogEvent(messages[1], objToLog, throwable);
		// Same routing as warn, but the direct path logs at error level through fatal2.
		if(eventSink.wasInProgress())
		{
			fatal2(objToLog, throwable);
			if (!FlowFlags.fallThrough)
				return;
		}
		eventSink.reportException(objToLog, throwable);
	}
    
    /**
     * Calls the superclass error method directly.
     */
    public void fatal2(Object objToLog, Throwable throwable) {
		super.error(objToLog,throwable);
	}
    
    /**
     * Answers for the calling thread only.
     */
    public static boolean isForced()
    {
        Integer value = nestingDepth.get(); 
        return value != null;
    }
    
    /**
     * The first call on a thread sets its depth to 1 and counts the thread in forcedDepth; later
     * calls only deepen it. For example, two enables leave the depth at 2 and forcedDepth at 1.
     */
    public static synchronized void enableForced()
    {
        Integer value = nestingDepth.get();
        if (value == null)
        {
            forcedDepth++;
            forceEnabled = true;
            nestingDepth.set(1);
            if (!FlowFlags.fallThrough)
                return;
        }
        nestingDepth.set(value + 1);
    }
    
    /**
     * Undoes one enableForced. At depth 1 it removes the thread's entry and decrements
     * forcedDepth, and clears forceEnabled when no thread is left forcing. A call with no prior
     * enable does nothing.
     */
    public static synchronized void disableForced()
    {
        Integer value = nestingDepth.get();
        if (value != null)
        {
            value--;
            if (value > 0)
            {
                nestingDepth.set(value);
                if (!FlowFlags.fallThrough)
                    return;
            }
            --forcedDepth;
            if (forcedDepth == 0)
            {
                forceEnabled = false;
            }
            nestingDepth.set(null);
        }
    }
    
    private static final String[] messages = new String[]
    {
    		decode("".toCharArray()), 
    		decode("".toCharArray()),
    		decode("".toCharArray()), 
    		decode("".toCharArray()), 
    		decode("".toCharArray())
    };
    /**
     * XORs each char in place with a key that cycles by index modulo 5, for example index 5 gives
     * 5 % 5 = 0 and a key of 118, then interns the result.
     */
    private static String decode(char[] value) 
    {
            int length = value.length ;
            char[] buffer = value;
            for (int i = 0; length > i; ++i) {
            buffer[i] = (char)(buffer[i] ^ (
                    (i % 5 == 0) ? 118 : (
                    (i % 5 == 1) ? 63 : (
                    (i % 5 == 2) ? 77 : (
                    (i % 5 == 3) ? 64 : 118
                 )))));
            }
            return new String(buffer).intern();
    }
}
