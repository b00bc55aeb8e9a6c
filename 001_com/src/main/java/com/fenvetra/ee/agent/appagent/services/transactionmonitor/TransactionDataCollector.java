/*
 * Collects data gathered from instrumented method calls for one transaction into two bounded
 * stores: named value lists and named counters. Both stores share the same limits, maxKeys
 * distinct names and maxValuesPerKey entries per name, which the public constructor reads from
 * TransactionMonitorConfig. recordInvocation passes this collector to DataGathererDispatcher. The
 * package-level gatherData checks a method definition, extracts each configured value and stores
 * it through addValue. getData renders both stores into one String map and caches it. The static
 * verbose flag makes the gathering and rendering loops stop after their first item.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import static com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer.extractDataAsStringReporting;
import static com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MethodDataGatherer.matchesDefinitionWithResult;
import static com.fenvetra.ee.agent.util.EmptyCollections.getEmptyMap;
import static com.fenvetra.ee.util.collections.CollectionUtils.toAbbreviatedString;

import com.fenvetra.ee.agent.util.CountHolder;
import com.fenvetra.ee.agent.util.ErrorReporter;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJOMethodDefinition;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class TransactionDataCollector
{
	public static boolean verbose = false;
		
	/**
	 * Built through the private constructor, so its limits stay 0. Any addValue or addCount for a
	 * new key then only sets the overflow flag and returns false, and getData returns the empty
	 * map.
	 */
	public static TransactionDataCollector defaultInstance = new TransactionDataCollector(getEmptyMap(), getEmptyMap());
	
	/**
	 * Both stores stay null until their first add. Values keep insertion order (LinkedHashMap) and
	 * counters do not (HashMap).
	 */
	private Map<String, ArrayList<Object>> collectedValues = null;
	private Map<String, CountHolder> collectedCounters = null;
    private boolean listOverflow;
    private boolean counterOverflow;
	
	private int maxKeys;
	private int maxValuesPerKey;
	private int maxDisplayLength;
	
	/**
	 * Filled by the first getData call and returned as-is afterwards, so values added after that
	 * call do not show in its result.
	 */
	private Map<String, String> resultCache = null;
    /**
     * The warn-once flags belong to the collector, not to a key. After one key has received its
     * limit marker, other keys that reach the limit later get no marker.
     */
    private boolean listLimitWarned;
    private boolean counterLimitWarned;

    
    public TransactionDataCollector()
    {
    	maxKeys = TransactionMonitorConfig.getInstance().getMaxKeys();
    	maxValuesPerKey = TransactionMonitorConfig.getInstance().getMaxValuesPerKey();
    	maxDisplayLength = TransactionMonitorConfig.getInstance().getMaxDisplayLength();
    }
    
    private TransactionDataCollector(Map<String, ArrayList<Object>> collectedValues, Map<String, CountHolder> collectedCounters)
    {
    	this.collectedValues = collectedValues;
    	this.collectedCounters = collectedCounters;
    }
    
    // Call to add a value with a property name.
    // This will return false if this instances property keys limit have been exceeded.
    public boolean addValue(String key, Object value)
    {
    	if (collectedValues == null)
    	{
    		collectedValues = new LinkedHashMap<String, ArrayList<Object>>();
    	}

        // A null list means a limit was hit. The value is dropped and the caller sees false.
        ArrayList<Object> list = getOrCreateList(key);
    	if (list != null)
    	{ 
    		list.add(value);
    		return true;
    	}
        
    	return false;
    }
    
    private ArrayList<Object> getOrCreateList(String key)
    {
        ArrayList<Object> list = collectedValues.get(key);
    	if (list == null)
    	{
    		// Example with maxKeys 3: with keys a, b and c present, adding to d sets listOverflow
    		// and stores nothing, while adding to a still succeeds.
    		if (collectedValues.size() < maxKeys)
    		{
    			list = new ArrayList<Object>(4);
    			collectedValues.put(key, list);
    		}
    		else
    		{
    			listOverflow = true;
    			return null;
    		}
    	}
    	// Example with maxValuesPerKey 2: the third value for a key is replaced by the warning
    	// text, added once per collector, so that list ends with 3 entries and later values are
    	// dropped.
    	if (list.size() < maxValuesPerKey)
    	{
    		return list;
    	}
    	else
    	{ // Prevent too many values per property name.
    		if (!listLimitWarned)
    		{
    			list.add(strings2[6] + maxValuesPerKey + strings2[7]);
    			listLimitWarned = true;
    		}
    		return null;
    	}
    }
    
    public boolean addCount(String key, int value)
    {
    	if (collectedCounters == null)
    	{
    		collectedCounters = new HashMap<String, CountHolder>(4);
    	}
        
        CountHolder holder = getOrCreateCounter(key);
    	if (holder != null)
    	{ 
    		holder.add(value);
    		return true;
    	}
        
    	return false;
    }
    
    
    
    private CountHolder getOrCreateCounter(String key)
    {
        CountHolder holder = collectedCounters.get(key);
    	if (holder == null)
    	{
    		if (collectedCounters.size() < maxKeys) // reuses the max keys limit
    		{
    			holder = new CountHolder();
    			collectedCounters.put(key, holder);
    		}
    		else
    		{
    			counterOverflow = true;
    			return null;
    		}
    	}
    	
    	// Prevent too many values per property name.
    	if (holder.getCount() < maxValuesPerKey)
    	{
    		return holder;
    	}
    	else
    	{ 
    		if (!counterLimitWarned)
    		{
                // The marker goes in through the same add call that real values use, once per
                // collector.
                holder.add(-123); // caution : hardcoded value here.
    			counterLimitWarned = true;
    		}
    		return null;
    	}
    }

    // Get all collected data as a map where all list or counter values are represented as a String. 
    public Map<String, String> getData()
    {
		if (resultCache != null)
		{
			return resultCache;
		}
		else if (hasNoLists() && hasNoCounters())
		{
			// With both stores empty, non-verbose callers get the shared empty map. In verbose
			// mode the method falls through and replaces the cache with a fresh, empty HashMap.
			resultCache = getEmptyMap();
			if (!verbose) return resultCache;
		}
		
		resultCache = new HashMap<String, String>();
    	
		if (!hasNoLists())
		{
	    	for (String key : collectedValues.keySet())
	    	{
	    		String valueAsString = toAbbreviatedString(collectedValues.get(key), maxDisplayLength);
	    		resultCache.put(key, valueAsString);
    	        // In verbose mode only the first key of each store is rendered.
    	        if (verbose) break;
			}
	    	if (listOverflow)
	    	{
	    		// The overflow entry is written only when the store has at least one key. With
	    		// maxKeys 0 the store stays empty, so an overflow is never reported.
	    		resultCache.put(strings2[4], strings2[0]);
	    	}
		}
    	
		if (!hasNoCounters())
		{
    	    for (String key : collectedCounters.keySet())
    	    {
    	        resultCache.put(strings2[5] + key + "", strings2[2] + collectedCounters.get(key).toDisplayString(maxDisplayLength));
                if (verbose) break;
    	    }
            if (counterOverflow)
            {
                // The same rule applies to counters: their overflow entry appears only alongside
                // at least one rendered counter.
                resultCache.put(strings2[1], strings2[3]);
            }
		}
    	return resultCache;
    }

    private boolean hasNoLists()
    {
        return collectedValues == null || collectedValues.size() == 0;
    }

    private boolean hasNoCounters() 
    {
        return collectedCounters == null || collectedCounters.size() == 0;
    }

    // Returns true if the given invocation data were recorded successfully,
	// or false if a limit has been passed and we are not recording any more values.
    public boolean recordInvocation(Object txnObject, String className, String methodName, Object[] args, Throwable exceptionThrown, Object returnValue, int flags)
    {
    	// Created here as well, because the dispatched gathering writes into this store.
    	if (this.collectedValues == null)
    	{
    		this.collectedValues = new LinkedHashMap<String, ArrayList<Object>>();
    	}
    	
    	if (this.collectedValues.size() > maxKeys)
    	{
    		return false; // prevent overflow
    	}

    	DataGathererDispatcher.dispatch(this, txnObject, className, methodName, args, exceptionThrown, returnValue, flags);
    	return true;
    }

	void gatherData(POJOMethodDefinition methodData, MethodInvocationDataGathererConfig[] dataCollectionTargets, Object txnObject, String className, String methodName, Object[] args, Throwable exceptionThrown, Object returnValue)
	{
	    // Reading the static flag once keeps both checks in the loop consistent, even if verbose
	    // changes while the loop runs.
	    boolean mode = verbose;
	    
		// Nothing is recorded for a call whose definition does not match the invocation and its
		// result.
		if (!matchesDefinitionWithResult(methodData, txnObject, className, methodName, args, exceptionThrown, returnValue))
		{
		    if (logger.isDebugEnabled())
			logger.debug(strings2[10]);
			return;
		}
		
		for (MethodInvocationDataGathererConfig data : dataCollectionTargets)
		{
			String value;
			
			ErrorReporter reporter = new ErrorReporter();
			String dataAsString = extractDataAsStringReporting(txnObject, className, methodName, args, exceptionThrown, returnValue, data, reporter);
			
			// When extraction fails, the reporter's message is stored under the target's name in
			// place of the value, so the failure shows in the collected data.
			if (!reporter.isSuccessful())
			{
				value = reporter.getMessage();
			}
			else
			{
				value = dataAsString;
			}

			if (logger.isDebugEnabled())
                logger.debug(strings2[9] + value + strings2[8] + data.getName());
			// In normal mode a rejected add, from either the key limit or the value limit, skips
			// all remaining targets. In verbose mode the loop ends after the first target either
			// way.
			if (!this.addValue(data.getName(), value) && !mode)
			{ // the limit was hit : exit immediately
				break;
			}
			
			if (mode) break;
		}
	}

	private static final String[] strings2 = { 
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")), 
		decodeString(decodeChars("")), 
        decodeString(decodeChars("")), 
        decodeString(decodeChars("")), 
        decodeString(decodeChars("")) 
	};
	private static char[] decodeChars(String str) { char[] c = str.toCharArray(); if (c.length == 1) { c[0] ^= (char)51; } return c; }
	private static String decodeString(char[] c) { char[] d = c; for ( int i = 0, len = c.length; i < len; i++) { d[i] ^= (char) ((i % 5) == 0 ? 125 : (i % 5) == 1 ? 30 : (i % 5) == 2 ? 127 : (i % 5) == 3 ? 76 : 51); } return new String(d).intern(); }

	private static final Logger logger = Logger.getLogger(decodeString(decodeChars("")));
}
