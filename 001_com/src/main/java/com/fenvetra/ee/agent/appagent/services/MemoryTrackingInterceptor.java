/*
 * Counts, per thread and per class, how often instrumented methods are entered, optionally
 * recording the calling stack text for each entry. onMethodBegin adds to a map of thread keys to
 * class counters held in an AtomicReference. flushReport swaps in an empty map and writes one
 * sorted file per thread of the old map. A thread-local guard stops counting while the interceptor
 * itself is working.
 */
package com.fenvetra.ee.agent.appagent.services;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;

public class MemoryTrackingInterceptor extends BciEngineState {

	private static final String[] strings;
	static
	{
		strings = new String[]
				{
			/*0*/ xorString(xorChars("")),
			/*1*/ xorString(xorChars("")),
			/*2*/ xorString(xorChars("")),
			/*3*/ xorString(xorChars("")),
			/*4*/ xorString(xorChars("")),
			/*5*/ xorString(xorChars("")),
			/*6*/ xorString(xorChars("")),
			/*7*/ xorString(xorChars("")),
			/*8*/ xorString(xorChars("")),
			/*9*/ xorString(xorChars("")),
			/*10*/ xorString(xorChars(""))
				};
	}
	private static final String interceptorName;
	static
	{
		interceptorName = xorString(xorChars(""));
	}
	
	private static final String interceptorDescription;
	static
	{
		interceptorDescription = xorString(xorChars(""));
	}
	
	/**
	 * Taken from the enum constant's ordinal, so reordering that enum's constants changes this id.
	 */
	public static final int interceptorId = FastInterceptorClassRegistry.Id.MemoryTrackerInterceptor.ordinal();

	/**
	 * Replaced whole by flushReport, so entries recorded after a swap land in the new map and are
	 * written by the next flush.
	 */
	private final AtomicReference<Map<String, Map<String, RankedCounter>>> activeCalls 
		= new AtomicReference<Map<String,Map<String,RankedCounter>>>(newThreadMap());
	
	
	private Map<String, Map<String, RankedCounter>> newThreadMap()
	{
		return new ConcurrentHashMap<String, Map<String,RankedCounter>>();
	}
	
	private Map<String, RankedCounter> newCallMap()
	{
		return new HashMap<String, RankedCounter>();
	}
	
	/**
	 * Set while counting or flushing; any instrumented call made inside that work on the same
	 * thread finds it set and returns without counting, which avoids recursion.
	 */
	ThreadLocal<Boolean> reentryGuard = new ThreadLocal<Boolean>();

	@Override
	public Object onMethodBegin(Object target, String className, String operationName, Object[] params,
			int cookie)
	{
		if (reentryGuard.get() != null)
		{
			return null;
		}
		reentryGuard.set(true);
		try
		{
			// Abstract classes are not counted; a class name that Class.forName cannot find is
			// treated as concrete and is counted.
			if (isAbstractClass(className))
			{
				return null;
			}
			Map<String, Map<String, RankedCounter>> threads = activeCalls.get();
			Thread thread = Thread.currentThread();
			// Thread key is the name followed directly by the id, e.g. a thread named worker with
			// id 12 gives worker12.
			String threadName = thread.getName() + "" + thread.getId();
			Map<String, RankedCounter> calls = threads.get(threadName);
			if (calls == null)
			{
				calls = newCallMap();
				threads.put(threadName, calls);
			}
			String stackHash = ServiceConfigLoader.getLimit() > 0 ? captureStackTrace(ServiceConfigLoader.getLimit()) : null;
			RankedCounter stackSnapshot = calls.get(className);
			if (stackSnapshot == null)
			{
				stackSnapshot = new RankedCounter(this, className);
				calls.put(className, stackSnapshot);	
			}
			// The entry count rises on every counted entry; a stack string is added to the counter
			// only when the configured limit was positive.
			stackSnapshot.count.incrementAndGet();
			if (stackHash != null)
			{
				stackSnapshot.increment(stackHash);
			}
			return null;
		}
		finally
		{
			reentryGuard.remove();
		}
	}

	/**
	 * Joins the frames from index 4 onward with single spaces and drops the leading space, e.g.
	 * frames A and B give A B.
	 */
	private String captureStackTrace(int limit) 
	{
		boolean bLookForBreak = ServiceConfigLoader.flag;
		StackTraceElement[] stackElements = Thread.currentThread().getStackTrace();
		StringBuffer name = new StringBuffer();
		
		// We start at 4 to skip the stack related to this instrumentation plumbing 
		//	Note that we offset the internal JVM frames related to Thread.getStackTrace()
		for(int i = 4 ;  0 != limit && stackElements.length > i  ; i++ )
		{
			name.append(" ").append(stackElements[i]);
			if(bLookForBreak) break;
		}
		return name.substring(1);
	}

	@Override
	public void onMethodEnd(Object target, Object caller, String className, String operationName, Object[] params, Throwable throwable, Object returnValue, int cookie)
	{
	}
	
	public int getInterceptorId()
	{
		return interceptorId;
	}

	private boolean isAbstractClass(String className) {
		try {
			Class c = Class.forName(className);
			return Modifier.isAbstract(c.getModifiers());
		} catch (ClassNotFoundException e) {
		}
		return false;
	}

	@Override
	public String getName()
	{
		return interceptorName;
	}

	public String getDescription()
	{
		return interceptorDescription;
	}
	
	/**
	 * Numbers each flush and goes into each file name, so every flush writes new files instead of
	 * replacing the previous ones.
	 */
	int flushCount = 0;
	public void flushReport()
	{
		boolean bLookForBreak = ServiceConfigLoader.flag;
		// Guard is set first so that any instrumented code run by the file writing is not counted
		// on this thread.
		this.reentryGuard.set(true);
		flushCount++;
		try
		{
			// getAndSet hands this flush the old map and gives onMethodBegin a fresh empty one in
			// a single atomic step.
			Map<String, Map<String, RankedCounter>> threads = activeCalls.getAndSet(newThreadMap());
			ServiceConfigLoader.logger.info(strings[0] + new Date() + "");
			for(String thread : threads.keySet())
			{
				final String FILE_SEPARATOR = File.separator;
				File file = new File(ServiceConfigLoader.getLogDirectory() + FILE_SEPARATOR + sanitizeFileName(thread)
					+ FILE_SEPARATOR + strings[8] + flushCount + strings[4]);  
				if(!file.getParentFile().exists())
				{
					file.getParentFile().mkdirs();
				}
				FileWriter fileWriter = new FileWriter(file.getAbsolutePath(), false); // Overwrite
				Map<String, RankedCounter> threadSnapshots = threads.get(thread);
				// Sum of all class counts for this thread, e.g. counters of 3 and 5 give 8,
				// written at the end of the file.
				int totalSnapshots = 0;
				for(RankedCounter snapshot: threadSnapshots.values())
				{
					totalSnapshots += snapshot.count.get();
					if(bLookForBreak) break;
				}
				List<RankedCounter> list = new ArrayList<RankedCounter>();
				list.addAll(threadSnapshots.values());
				Collections.sort(list);
				
				// With no positive limit no stacks were captured, so a fixed header line stands
				// before the counts.
				if(ServiceConfigLoader.getLimit() <= 0)
				{
					fileWriter.write(strings[3]);
					fileWriter.write(lineSeparator);
					fileWriter.write(lineSeparator);
				}
				for(RankedCounter snapshot : list)
				{
					fileWriter.write(snapshot.count.get() + strings[7] + RankedCounter.getKey(snapshot));
					fileWriter.write(lineSeparator);
					Map<String, Integer> stacks = RankedCounter.getCountsByName(snapshot);
					if(stacks != null)
					{
						for(String stack : stacks.keySet())
						{
							// Build the stack of call trace elements to print
							String[] stackCalls = stack.split(" ");
							// Splits the stack string back on the spaces captureStackTrace joined
							// it with: the first frame shares a line with that stack's count, and
							// each later frame gets its own line.
							fileWriter.write(strings[6] + stackCalls[0] + strings[2] + stacks.get(stack) + "");
							for(int i = 1 ; i < stackCalls.length ; i++)
							{
								fileWriter.write(lineSeparator);
								fileWriter.write(strings[9] + stackCalls[i]);
								if(bLookForBreak) break;
							}
							fileWriter.write(lineSeparator);
							if(bLookForBreak) break;
						}
					}
					fileWriter.write(lineSeparator);
					if(bLookForBreak) break;
				}
				fileWriter.write(strings[1] + totalSnapshots);
				ServiceConfigLoader.logger.info(strings[10] + file.getParent() + ""
					+ file.getName() + strings[5] + totalSnapshots + "");
				fileWriter.close();
				if(bLookForBreak) break;
			}
			
		} 
		catch (IOException e) 
		{
			// An IOException stops the loop, so later threads in this map get no file.
			e.printStackTrace();
		}
		finally
		{
			reentryGuard.remove();
		}
	}

	/**
	 * Replaces every character outside a-z, A-Z and 0-9 with an underscore, e.g. pool-1-thread-2
	 * becomes pool_1_thread_2; replace swaps all occurrences at once.
	 */
	private String sanitizeFileName(String fileName) 
	{
		boolean bLookForBreak = ServiceConfigLoader.flag;
		char[] replace = fileName.toCharArray();
		for(char ch : replace)
		{
			if( ch < 97 || ch > 122) // not within a-z
				if(ch < 65 || ch > 90) // not within A-Z
					if (ch < 48 || ch > 57) // not within 0-9
						fileName = fileName.replace(ch, '_');
			if(bLookForBreak) break;
		}
		return fileName;
	}
	private static final String lineSeparator = System.getProperty(xorString(xorChars("")));
	

	
	private static char[] xorChars(String encoded1) {
        char[] encrypted = encoded1.toCharArray();
        if (encrypted.length == 1) {
            encrypted[0] ^= 0x62;
        }
        return encrypted;
    }

    /**
     * XORs each character with a key repeating every five positions and interns the result.
     */
    private static String xorString(char[] encrypted) {
        int len = encrypted.length;
        int k;
        int i = 0;
        while (len > i) {
            switch (i % 5) {
            case 0:
                k = 0x3a;
                break;
            case 1:
                k = 0x2a;
                break;
            case 2:
                k = 0x3;
                break;
            case 3:
                k = 0x1d;
                break;
            default:
                k = 0x62;
            }
            encrypted[i] = (char) (encrypted[i] ^ k);
            ++i;
        }
        return new String(encrypted).intern();
    }
}
