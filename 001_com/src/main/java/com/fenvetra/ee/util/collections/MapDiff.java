package com.fenvetra.ee.util.collections;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Provides a method for comparing two maps so that you can find what items have been added, removed or changed
 * 
 *
 */
public class MapDiff <T>
{
	private Map<T,T> added = Collections.emptyMap();
	private Map<T,T> removed = Collections.emptyMap();
	private Map<T, ValueChange> changed = Collections.emptyMap();

	

	/**
	 * Do a diff on the two maps
	 */
	public void diff(Map<T,T> oldMap, Map<T,T> newMap ){
		
		if ( oldMap == null ) oldMap = Collections.emptyMap();
		if ( newMap == null ) newMap = Collections.emptyMap();
		
		Map<T,T> tmp = new LinkedHashMap<T,T> ( newMap );
		
		tmp.keySet().removeAll( oldMap.keySet() );		
		
		added = tmp;
		
		tmp = new LinkedHashMap<T,T> ( oldMap );
		
		tmp.keySet().removeAll( newMap.keySet() );		
		removed = tmp;

		// now find the changed values
		
		// the ones that are in both old and new
		tmp = new LinkedHashMap<T,T> ( newMap );		
		tmp.keySet().retainAll( oldMap.keySet() );
		
		changed = new LinkedHashMap <T, ValueChange> ();
		
		for ( Map.Entry<T, T> entry : tmp.entrySet() )
		{
			// old value
			T oldValue = oldMap.get ( entry.getKey() );
			T newValue = entry.getValue();
			
			// are the new values nulls
			if ( newValue == null )
			{
				// if the new values are null but the old ones were not, then we have a change.
				if ( oldValue != null )
				{
					ValueChange valueChange = new ValueChange ( this );
					valueChange.oldValue = oldValue;
					valueChange.newValue = newValue;
					changed.put( entry.getKey(), valueChange );
				}
			}
			
			// if the new value is not equal to the old value then we have a change
			else if ( !newValue.equals( oldValue ))
			{ 
				// found a change
				ValueChange valueChange = new ValueChange ( this );
				valueChange.oldValue = oldValue;
				valueChange.newValue = newValue;
				
				changed.put( entry.getKey(), valueChange );
			}
		}
	}

	/**
	 * Come up with a map of added objects
	 */
	public Map<T,T> getAdded()
	{
		return Collections.unmodifiableMap( added );
	}
	
	/**
	 * Get a map of the items that were removed from the map
	 */
	public Map<T,T> getRemoved()
	{
		return Collections.unmodifiableMap( removed );
	}

	/**
	 * Return the set of changed values
	 */
	public Map<T, ValueChange> getChanged()
	{
		return Collections.unmodifiableMap( changed );
	}
}
