/*
 * A HashMap that carries its own named lock, which callers take with acquire and give back with
 * release around each read or write; the map methods themselves do no locking.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.attributes;

import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationException;
import com.fenvetra.ee.agent.appagent.services.bciengine.NamedLock;

import java.util.HashMap;

class LockedMap<K, V> extends HashMap<K, V>
{
    /**
     * The lock's name comes from the static block, which runs before any instance exists.
     */
    private final NamedLock lock = new NamedLock(strings);
    /**
     * The owning registry, given at construction.
     */
    final AttributeRegistry registry;
    private static final String strings;

    LockedMap(AttributeRegistry registry)
    {
        this.registry = registry;
    }

    /**
     * Passes on any InstrumentationException from the lock; callers take it before their try
     * block, so a failed acquire is never followed by release.
     */
    void acquire()
            throws InstrumentationException
    {
        this.lock.acquire();
    }

    void release()
    {
        this.lock.release();
    }

    // Decodes the XOR-masked lock name when the class is loaded.
    static
    {
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5) { case 0:
                key = 36;
                break;
            case 1:
                key = 90;
                break;
            case 2:
                key = 48;
                break;
            case 3:
                key = 89;
                break;
            default:
                key = 55;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        strings = new String(chars).intern();
    }
}
