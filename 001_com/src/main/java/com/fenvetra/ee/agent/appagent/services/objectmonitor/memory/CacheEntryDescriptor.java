/*
 * Holds the name, property map, creation time and expiry time of one cache entry, and rejects a
 * null name at construction. Values are stored as given, so the map is the caller's own instance,
 * and they are read back through the getters and a bracketed toString.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory;

import java.util.Map;

/*
 * Describes a single memory cache entry: its name, properties, creation time and expiry time.
 */
public class CacheEntryDescriptor
{
    /**
     * The fields are package-private and not final, so classes in this package can change them
     * after construction.
     */
    String name;
    Map<String, String> properties;
    long createdTime;
    long expiryTime;
    /**
     * Built once when the class loads; index 5 is used by the constructor and the other indexes by
     * toString.
     */
    private static final String[] stringTable = {
            xorDecodeToString("".toCharArray()),
            xorDecodeToString("".toCharArray()),
            xorDecodeToString("".toCharArray()),
            xorDecodeToString("".toCharArray()),
            xorDecodeToString("".toCharArray()),
            xorDecodeToString("".toCharArray())
    };

    /**
     *
     * @param name name of the cache entry, must not be null
     * @param properties properties of the entry
     * @param createdTime when entry was created
     * @param expiryTime when entry expires
     */
    public CacheEntryDescriptor(String name, Map<String, String> properties, long createdTime, long expiryTime)
    {
        // Only the name is checked; a null properties map is accepted and prints as "null" in
        // toString.
        if (name == null)
        { throw new IllegalArgumentException(stringTable[5]); }

        this.name = name;
        this.properties = properties;
        this.createdTime = createdTime;
        this.expiryTime = expiryTime;
    }

    @Override
    public String toString()
    {
        // The labels are appended in table order 4, 2, 1, 0, 3, each followed by its value; the
        // name is closed by a single quote and the whole text ends with ']'.
        final StringBuilder sb = new StringBuilder();
        sb.append(stringTable[4]);
        sb.append(stringTable[2]).append(name).append('\'');
        sb.append(stringTable[1]).append(properties);
        sb.append(stringTable[0]).append(createdTime);
        sb.append(stringTable[3]).append(expiryTime);
        sb.append(']');
        return sb.toString();
    }

    public String getName() {
        return name;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public long getExpiryTime() {
        return expiryTime;
    }

    //decodes the obfuscated string constants
    private static String xorDecodeToString(char[] chars)
    {
        // Each character is XORed in place with one of five keys picked by i % 5, so index 7 uses
        // the same key as index 2. The result is interned, so equal strings share one instance.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 58;
                    break;
                case 2:
                    key = 18;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
