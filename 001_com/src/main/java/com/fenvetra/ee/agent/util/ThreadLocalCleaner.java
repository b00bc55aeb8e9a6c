/*
 * refresh() walks every thread in a Thread.getAllStackTraces snapshot and makes two reflective
 * calls through ReflectionHelper for each, taking their names from the static strings table.
 * refresh(Thread) does the same for one thread but lets its error propagate.
 */
package com.fenvetra.ee.agent.util;

import java.util.Iterator;
import java.util.Map;

/**
 * ThreadLocal that, for every live thread, reflectively looks up a per-thread
 * object and, when one exists, invokes a method on it with this ThreadLocal.
 * Failures are collected and reported together in one exception.
 */
public class ThreadLocalCleaner<T> extends ThreadLocal<T> implements Marker, ValueHolder<T> {
    public static int controlFlag;

	public void refresh() throws AgentException {
		int flag = stopFlag;
		AgentException lastException = null;
		// Only threads alive at this moment are visited.
		Map<Thread, StackTraceElement[]> threadMap = Thread.getAllStackTraces();
		
		StringBuilder errorBuilder = new StringBuilder();
		
		Iterator<Thread> i = threadMap.keySet().iterator();
		while (i.hasNext()) {
			Object value = null;
			Thread t = i.next();
			// The first call gets this ThreadLocal and the thread. Only a non-null result gets the
			// second call, which is passed this ThreadLocal.
			try {
				value = ReflectionHelper.invokeMethodOfSafe(ThreadLocal.class, this, 
						strings[1], new Class[] {Thread.class}, new Object[] {t});
				if (value != null) {
					ReflectionHelper.invokeMethodOfSafe(value.getClass(), value, 
							strings[2], new Class[] {ThreadLocal.class}, new Object[] {this});
				}
			} catch (AgentException e) {
				errorBuilder.append(strings[0] + t + strings[3] + e);
				lastException = e;
			}
			
			if (flag != 0) break;
		}
		
		// All failures are reported together at the end, with the last one as the cause.
		if (lastException != null) {
			throw new AgentException(errorBuilder.toString(), lastException);
		}
	}

	// The same clearing for one thread: its value of this ThreadLocal is dropped
	public void refresh(Thread t) throws AgentException {
		Object value = ReflectionHelper.invokeMethodOfSafe(ThreadLocal.class, this,
				strings[1], new Class[] {Thread.class}, new Object[] {t});
		if (value != null) {
			ReflectionHelper.invokeMethodOfSafe(value.getClass(), value,
					strings[2], new Class[] {ThreadLocal.class}, new Object[] {this});
		}
	}

	/**
	 * It is read once at the start of refresh(), and any nonzero value stops the loop after the
	 * first thread.
	 */
	public static int stopFlag;
	
	private static final String[] strings = new String[4];
	static {
	    char[] chars = "".toCharArray();
	    for (int idx=0, len=chars.length; idx<len; idx++) {
	        chars[idx] ^= (idx%5==0?0x79:(idx%5==1?0x53:(idx%5==2?0x68:(idx%5==3?0x2E:0xB))));
	    }
	    strings[0] = new String(chars).intern();
	    chars = "".toCharArray();
	    for (int idx=0, len=chars.length; idx<len; idx++) {
	        chars[idx] ^= (idx%5==0?0x79:(idx%5==1?0x53:(idx%5==2?0x68:(idx%5==3?0x2E:0xB))));
	    }
	    strings[1] = new String(chars).intern();
	    chars = "".toCharArray();
	    for (int idx=0, len=chars.length; idx<len; idx++) {
	        chars[idx] ^= (idx%5==0?0x79:(idx%5==1?0x53:(idx%5==2?0x68:(idx%5==3?0x2E:0xB))));
	    }
	    strings[2] = new String(chars).intern();
	    chars = "".toCharArray();
	    for (int idx=0, len=chars.length; idx<len; idx++) {
	        chars[idx] ^= (idx%5==0?0x79:(idx%5==1?0x53:(idx%5==2?0x68:(idx%5==3?0x2E:0xB))));
	    }
	    strings[3] = new String(chars).intern();
		}
}
