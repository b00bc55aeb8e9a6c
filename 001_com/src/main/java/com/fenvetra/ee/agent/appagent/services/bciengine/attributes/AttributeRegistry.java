/*
 * Keeps, per class name and class loader, the set of class attributes parsed from class bytes, all
 * in one lazily created shared registry. Registering parses the bytes outside the lock and then
 * merges the result into the cached set while holding the map's named lock. Reading returns a copy
 * taken under that lock. getRemoved compares what was registered earlier against a fresh parse of
 * new bytes for the same class, reports the attributes that disappeared, and leaves the cache
 * unchanged.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine.attributes;

import com.fenvetra.ee.agent.appagent.services.bciengine.InstrumentationException;
import com.fenvetra.ee.agent.util.AgentLogger2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AttributeRegistry
{
    static final long timeoutMillis = 10000L;
    /**
     * Maps class name plus loader to the union of every attribute set registered for it. HashMap
     * does no locking of its own, so every access in this class sits between acquire and release.
     */
    private final LockedMap<ClassLoaderKey, Set<ClassAttribute>> cache = new LockedMap<ClassLoaderKey, Set<ClassAttribute>>(this);
    /**
     * Created on the first getInstance call; see createInstance.
     */
    private static AttributeRegistry instance = null;
    private static final String[] strings;

    // Decodes the XOR-masked string table when the class is loaded.
    static
    {
        String[] decoded = new String[2];
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5) { case 0:
                key = 1;
                break;
            case 1:
                key = 109;
                break;
            case 2:
                key = 113;
                break;
            case 3:
                key = 97;
                break;
            default:
                key = 26;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[0] = new String(chars).intern();

        chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int key;
            switch (index % 5) { case 0:
                key = 1;
                break;
            case 1:
                key = 109;
                break;
            case 2:
                key = 113;
                break;
            case 3:
                key = 97;
                break;
            default:
                key = 26;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        decoded[1] = new String(chars).intern();

        strings = decoded;
    }

    /**
     * Checks first without the lock so that later calls avoid synchronizing; only the first
     * callers go through createInstance.
     */
    public static AttributeRegistry getInstance()
    {
        if (instance == null)
            createInstance();
        return instance;
    }

    /**
     * Repeats the null check under the class lock, so two threads racing through getInstance still
     * build only one registry.
     */
    private static synchronized AttributeRegistry createInstance()
    {
        if (instance == null)
            instance = new AttributeRegistry();
        return instance;
    }

    /**
     * Private, so the only instance comes through getInstance.
     */
    private AttributeRegistry()
    {
    }

    /**
     * Registers every parsed attribute, with no filter applied.
     */
    public void register(String className, ClassLoader loader, byte[] classBytes)
            throws InstrumentationException
    {
        registerFiltered(className, loader, classBytes, null);
    }

    /**
     * Parses, filters and merges. Registering the same class twice, with bytes that yield {A, B}
     * and then {B, C}, leaves {A, B, C} stored, because sets are only ever added to here.
     * Acquiring the lock can throw InstrumentationException.
     */
    public void registerFiltered(String className, ClassLoader loader, byte[] classBytes, AttributeFilter filter)
            throws InstrumentationException
    {
        Set parsed = parse(className, classBytes, filter);
        // An empty parse result stores nothing, so this method never adds an entry that holds an
        // empty set.
        if (parsed.size() > 0)
        {
            // The key is built before locking; its hash is fixed when it is constructed.
            ClassLoaderKey key = new ClassLoaderKey(className, loader);
            this.cache.acquire();
            try
            {
                Set existing = (Set)this.cache.get(key);
                // The first registration stores the parsed set object itself, and later
                // registrations grow that set in place.
                if (existing == null)
                    this.cache.put(key, existing = parsed);
                // Merges only into a set that was already present; the identity check keeps a set
                // from being added to itself.
                if (existing != parsed)
                    existing.addAll(parsed);
            }
            finally
            {
                // Released in finally so that a failing put or addAll cannot leave the lock held.
                this.cache.release();
            }
        }
    }

    /**
     * Runs a new AttributeParser for the class over its bytes. With a filter, rejected attributes
     * are dropped through the iterator, which relies on the parser's set allowing removal.
     */
    private static Set<ClassAttribute> parse(String className, byte[] classBytes, AttributeFilter filter)
    {
        boolean flag = ClassAttribute.FLAG;
        AttributeParser parser = new AttributeParser(className);
        parser.parse(classBytes);
        Set attributes = parser.getAttributes();
        if (filter != null)
        {
            Iterator iterator = attributes.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                ClassAttribute attribute = (ClassAttribute)iterator.next();
                if (!filter.accept(attribute))
                    iterator.remove();
            }
            while (!flag);
        }
        return attributes;
    }

    /**
     * Returns null, not an empty set, when nothing is registered for this name and loader.
     * Otherwise it returns a new HashSet copied under the lock, which callers can use after
     * release without seeing later merges.
     */
    public Set<ClassAttribute> get(String className, ClassLoader loader)
            throws InstrumentationException
    {
        Set<ClassAttribute> copy = null;
        ClassLoaderKey key = new ClassLoaderKey(className, loader);
        this.cache.acquire();
        try
        {
            Set cached = (Set)this.cache.get(key);
            if (cached != null)
                copy = new HashSet<ClassAttribute>(cached);
        }
        finally
        {
            this.cache.release();
        }
        return copy;
    }

    /**
     * Finds attributes registered earlier that the new bytes no longer contain. With {A, B} stored
     * and the new bytes parsing to {B}, the result is [A]. Returns an empty list when nothing was
     * registered.
     */
    public Collection<ClassAttribute> getRemoved(String className, ClassLoader loader, byte[] classBytes, AttributeFilter filter, AgentLogger2 logger)
            throws InstrumentationException
    {
        boolean flag = ClassAttribute.FLAG;
        List removed = new ArrayList();
        ClassLoaderKey key = new ClassLoaderKey(className, loader);
        Set stored = null;
        this.cache.acquire();
        try
        {
            stored = (Set)this.cache.get(key);
        }
        finally
        {
            this.cache.release();
        }
        if (stored != null)
        {
            // The new bytes are parsed without the filter, so every current attribute counts when
            // testing for presence.
            Set current = parse(className, classBytes, null);
            Iterator iterator = stored.iterator();
            do
            {
                if (!iterator.hasNext())
                    break;
                ClassAttribute attribute = (ClassAttribute)iterator.next();
                // Attributes accepted by the filter are skipped.
                if ((filter != null) && (filter.accept(attribute)))
                {
                    if (!flag)
                        continue;
                }
                // Presence uses the attributes' equals and hashCode, so an attribute with the same
                // type and values counts as still there.
                if (!current.contains(attribute))
                {
                    StringBuilder builder = new StringBuilder();
                    builder.append(strings[0]).append(attribute.toString()).append(strings[1]).append(className);
                    // A removed attribute is logged at debug level with the class name before it
                    // is added to the result.
                    logger.debug(builder.toString());
                    removed.add(attribute);
                }
            }
            while (!flag);
        }
        return removed;
    }
}
