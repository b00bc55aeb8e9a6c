/*
 * Process-wide flags and settings held in public static fields with no logic of their own; the
 * volatile ones show other threads the latest write, while enabled, mode, sequenceNumber and
 * started have no such guarantee.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice;

public class RuntimeFlags {
    public static boolean enabled;
    public static int mode;

	public static volatile int sampleCount;
	
	public static volatile boolean tracingEnabled;
	
	public static volatile boolean debugEnabled;
	
	public static volatile int pollIntervalMs;
	
	public static volatile int maxBufferSize;
	
	public static volatile int retryCount;
	
	public static volatile int threadLimit;
	
	public static volatile boolean gcEnabled;
	
	public static volatile boolean fileLoggingEnabled;
	
	public static int sequenceNumber;
	
	public static boolean started;
	 
}
