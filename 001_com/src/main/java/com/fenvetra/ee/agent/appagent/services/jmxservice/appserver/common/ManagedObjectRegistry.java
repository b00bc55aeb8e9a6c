/*
 * Caches one AManagedObject for each name and type pair in a static map that all registry
 * instances share. On a cache miss, loadManagedObject builds the object by reflection from a
 * class-name prefix joined with the server string, so the server argument picks the implementation
 * class. getManagedObjects exposes that same live map to readers.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common.statistics.AManagedObject;
import org.apache.log4j.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds all managed objects metrics
 * 
 */
public class ManagedObjectRegistry
{
	private static final String classNamePrefix = decodeString(decodeChars(""));
	
	private static final String[] strings = { decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars("")),
			decodeString(decodeChars(""))
	};
	
	private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));
	
	/**
	 * The map is static and concurrent, so every registry instance sees the same entries. The key
	 * holds only name and type, so a later call with a different server but the same name and type
	 * gets the object already cached.
	 */
	private static Map<ManagedObjectKey, AManagedObject> managedObjects = new ConcurrentHashMap<ManagedObjectKey, AManagedObject>();
	
	public AManagedObject loadManagedObject(String aServer, String aName, String aType)
	{
		try
		{
			ManagedObjectKey key = new ManagedObjectKey(aName, aType);
			AManagedObject m = managedObjects.get(key);
			
			if (m == null)
			{
				// The class needs a no-argument constructor that newInstance can reach. Any
				// failure, such as a missing class or one that is not an AManagedObject, goes to
				// the catch, and the method then returns null.
				Class<?> c = Class.forName(classNamePrefix + aServer);
				m = (AManagedObject) c.newInstance();
				managedObjects.put(key, m);
				
				logger.info(strings[3] + aServer + strings[0] + aName + strings[2] + aType);
			}
			
			return m;
		} catch (Throwable t)
		{
			logger.error(strings[1], t);
		}
		
		return null;
	}
	
	public static Map<ManagedObjectKey, AManagedObject> getManagedObjects()
	{
		return managedObjects;
	}
	
	/**
	 * XORs the only character of a one-character input with a fixed char; empty or longer arrays
	 * come back unchanged.
	 */
	private static char[] decodeChars(String value)
	{
		char[] chars = value.toCharArray();
		if (chars.length == 1)
		{
			chars[0] ^= (char) '.';
		}
		return chars;
	}
	
	// XOR with a repeating five-character key
	private static String decodeString(char[] chars)
	{
		// XORs each char in place with one of five key chars picked by index mod 5, so index 7
		// uses the case 2 key, and interns the result.
		for (int i = 0, length = chars.length; i < length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 'Q';
					break;
				case 1:
					key = '\r';
					break;
				case 2:
					key = '+';
					break;
				case 3:
					key = '|';
					break;
				default:
					key = '.';
					break;
			}
			chars[i] ^= key;
		}
		
		return new String(chars).intern();
	}
	
}
