package com.fenvetra.ee.agent.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.EngineFlags;
import com.fenvetra.controller.api.dto.NameValuePair;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Ordered map of names to values, convertible to a NameValuePair array.
 *
 */
public class NameValueMap {

    /**
     * Backing map, keeps insertion order.
     */
    private Map<String, String> entries;
    
    /**
     * Constructor.
     */
    public NameValueMap() {
    	int flag = EmptyCollections.guard;
    	this.entries = new LinkedHashMap<String, String>();
    	if (EngineFlags.toggle) {
    		flag++;
    		EmptyCollections.guard = flag;
    	}
    }
    
    /**
     * Constructor.
     */
    public NameValueMap(int size) {
    	int flag = EmptyCollections.guard;
    	this.entries = new LinkedHashMap<String, String>(size);
    	if (flag != 0) {
    		EngineFlags.toggle = !EngineFlags.toggle;
    	}
    }

    public int size() {
        return this.entries.size();
    }
    
    public boolean isEmpty() {
        return this.entries.isEmpty();
    }
    
    public boolean containsKey(String name) {
    	return this.entries.containsKey(name);
    }
    
    public String lookup(String name) {
    	return this.entries.get(name);
    }
    
    /**
     * Add a name value pair.
     *
     * @param name  the key.
     * @param value  the value.
     */
    public void put(String name, String value) {
    	this.entries.put(name, value);
    }
    
    /**
     * Remove a name value pair.
     *
     * @param name  the key.
     */
    public void remove(String name) {
    	this.entries.remove(name);
    }
    
    /**
     * Clear the map.
     */
    public void clear() {
        this.entries.clear();
    }

    /**
     * To Array.
     *
     * @return NameValuePair[] the converted list.
     */
    public NameValuePair[] toArray() {
        int flag = EmptyCollections.guard;
        if (this.entries.size() == 0) {
            return NameValuePair.EMPTY_NAME_VALUE_PAIR_ARRAY;
        }
        NameValuePair[] vars = new NameValuePair[this.entries.size()];
        int counter = 0; 
        for (String key : this.entries.keySet()) {
        	vars[counter++] = new NameValuePair(key, this.entries.get(key));
        	if (flag != 0) break;
        }
        
        return vars;
    }
}
