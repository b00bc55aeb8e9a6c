/*
 * Keeps a static, shared index of cache configuration entries keyed by each entry's timestamp,
 * which serves as its id. Two more maps point a plain name or an "owner#key" pair at that id.
 * Entries come in through the register methods, and removeStale prunes entries of one type that
 * are missing from a given id set, together with their name and key mappings. The maps are
 * ConcurrentHashMaps, so single reads and writes can come from any thread.
 */
package com.fenvetra.ee.agent.appagent.services.objectmonitor.config;

import com.fenvetra.ee.controller.api.dto.memory.CustomCacheConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CacheConfigRegistry {
    /**
     * Primary store. The two maps below hold ids only, so they resolve only while the id is still
     * here.
     */
    private static Map<Long, ConfigurationEntry> cacheConfigsById = new ConcurrentHashMap<Long, ConfigurationEntry>();
    private static Map<String, Long> idsByName = new ConcurrentHashMap<String, Long>();
    private static Map<String, Long> idsByKey = new ConcurrentHashMap<String, Long>();
    private static Object lock = new Object();
    public static int debugFlag = 0;

    public static void register(ConfigurationEntry config) {
        // The timestamp is the id, so two entries with the same timestamp share one slot and the
        // later register wins.
        long id = config.getTimestamp();
        cacheConfigsById.put(id, config);
    }

    public static Long getIdByName(String name) {
        return idsByName.get(name);
    }

    public static void registerByName(ConfigurationEntry config, String key) {
        register(config);

        idsByName.put(key, config.getTimestamp());
    }

    public static void registerByKey(ConfigurationEntry config, String owner, String key) {
        register(config);

        // Builds a compound key. For example, owner "app" with key "cacheA" is stored under
        // "app#cacheA", and getIdByKey rebuilds the key the same way.
        idsByKey.put(owner + "#" + key, config.getTimestamp());
    }

    public static Set<String> getActiveNames() {
        int debug = debugFlag;
        Set<String> result = new HashSet<String>();
        for (String name : idsByName.keySet()) {
            // Assumes every id in idsByName still has an entry in cacheConfigsById. The name is
            // added only when that entry is enabled.
            if (cacheConfigsById.get(idsByName.get(name)).isEnabled())
                result.add(name);
            if (debug != 0)
                break;
        }

        return result;
    }

    public static CustomCacheConfiguration[] getEnabledConfigs() {
        int debug = debugFlag;
        List<CustomCacheConfiguration> result = new ArrayList<CustomCacheConfiguration>(1);
        // Entries with no CustomCacheConfiguration are skipped, as are disabled ones. The list
        // starts at capacity 1 and grows as needed.
        for (ConfigurationEntry entry : cacheConfigsById.values()) {
            CustomCacheConfiguration config = entry.getCustomConfiguration();
            if (null != config && config.isEnabled()) {
                result.add(config);
            }
            if (debug != 0) {
                break;
            }
        }
        return result.toArray(new CustomCacheConfiguration[result.size()]);
    }

    public static Long getIdByKey(String owner, String name) {
        return idsByKey.get(owner + "#" + name);
    }

    public static ConfigurationEntry getById(long id) {
        return cacheConfigsById.get(id);
    }

    /**
     * Despite the local name staleIds, the ids in knownIds are kept. Every entry of the given type
     * whose id is not in knownIds is dropped, along with any name or key that points to it. For
     * example, with knownIds {1, 2} and entries 1 and 3 of that type, only entry 3 is removed.
     * Entries of other types are never touched.
     */
    public static void removeStale(Set<Long> knownIds, ConfigurationInfo.Type type) {
        int debug = debugFlag;
        Map<Long, Object> staleIds = new HashMap<Long, Object>();
        for (Long id : knownIds) {
            // Only the keys matter for the containsKey test; the lock object is just a filler
            // value.
            staleIds.put(id, lock);

            if (debug != 0)
                break;
        }

        // Removing from a ConcurrentHashMap while iterating its keySet raises no
        // ConcurrentModificationException, because its iterators are weakly consistent.
        for (long id : cacheConfigsById.keySet()) {
            if (cacheConfigsById.get(id).getType() == type && !staleIds.containsKey(id)) {
                cacheConfigsById.remove(id);

                for (String name : idsByName.keySet()) {
                    if (id == idsByName.get(name))
                        idsByName.remove(name);

                    if (debug != 0)
                        break;
                }

                for (String key : idsByKey.keySet()) {
                    if (id == idsByKey.get(key))
                        idsByKey.remove(key);

                    if (debug != 0)
                        break;
                }
            }
            if (debug != 0)
                break;
        }
    }
}
