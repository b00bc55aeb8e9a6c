/*
 * Name resolver that ignores the invocation data and the sampling flag. It writes two fixed
 * entries into the caller's property map, logs one fixed debug line and returns a fixed name.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import org.apache.log4j.Logger;

import java.util.Map;

class DebugInfoPopulator implements NameResolver
{
	@Override
	public String resolveName(Object invokationData, Map<String, String> properties, boolean sampled, Logger log)
	{
		// Writes into the map the caller passed in, so that map must accept put; an unmodifiable
		// map would throw UnsupportedOperationException here.
		properties.put(strings[3], strings[5]);
		properties.put(strings[1], strings[4]);
		log.debug(strings[2]);
		return strings[0];
	}
	
	private static final String[] strings = { 
		decodeString("".toCharArray()), 
		decodeString("".toCharArray()), 
		decodeString("".toCharArray()), 
		decodeString("".toCharArray()), 
		decodeString("".toCharArray()), 
		decodeString("".toCharArray())
	};
	private static String decodeString(char[] c) { char[] d = c; for ( int i = 0, len = c.length; i < len; i++) { d[i] ^= (char) ((i % 5) == 0 ? 88 : (i % 5) == 1 ? 3 : (i % 5) == 2 ? 62 : (i % 5) == 3 ? 11 : 28); } return new String(d).intern(); }}
