/*
 * Wraps one JmxService so a scheduler can run it. Each run first checks whether its
 * JmxServiceManager is disabled and skips collection if so. Otherwise it calls collect and turns
 * any Throwable into a warning on the manager's logger, built from two fixed messages around the
 * task's label. The private constructor is reached from outside the class only through the
 * package-private overload that takes a SyntheticMarker, which it ignores.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice;

import com.fenvetra.ee.util.javaspecific.RunnableTask;

/**
 * Runs a JMX service task unless its manager is cancelled, logging any failure.
 * 
 */
class GuardedTask implements RunnableTask {
	String label;

	JmxService task;

	final JmxServiceManager owner;
	
	private final static String[] messages;
	
	
	static {
		String[] _msg=new String[2];
		
		_msg[0]=decodeStrings("".toCharArray());
		
		_msg[1]=decodeStrings("".toCharArray());
				 
		messages=_msg;
	}
	private GuardedTask(final JmxServiceManager owner, final JmxService task,
	        final String label) {
	    this.owner = owner;
	    this.task = task;
	    this.label = label;
	}
	
	public void run() {
        if (JmxServiceManager.isDisabled(owner)) {
            return;
        }
        try {
            task.collect();
        } catch (final Throwable t) {
        	String ss=this.messages[0]+this.label+this.messages[1];
            JmxServiceManager.getLogger(owner).warn(ss, t);
        }
    }	
	
	GuardedTask(final JmxServiceManager owner, final JmxService task,
	        final String label, final SyntheticMarker marker) {
	    this(owner, task, label);
	}
	
	// Decodes an obfuscated string constant by XOR with a repeating five-value key.
	private static String decodeStrings(char[] str) {
		for (int i=0,j=str.length;i<j;i++) {
			char c=str[i];
			switch(i%5) {
			case 0: c^=0x38;
			break;
			
			case 1: c^=0x70;
			break;
			
			case 2: c^=0x12;
			break;
			
			case 3: c^=0x2c;
			break;
			
			default: c^=0x4e;
			}
			str[i]=c;
		}
		return new String(str).intern();
	}
}
