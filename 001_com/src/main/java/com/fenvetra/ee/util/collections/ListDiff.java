package com.fenvetra.ee.util.collections;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Utility to find the elements that have been added or removed between 2 lists.  You should only
 * use one instance of a list diff and use the {@link #setChanges(List, List)} to reset the 
 * list.  
 */
public class ListDiff<T>
{
	private List<T> added = Collections.emptyList();
	private List<T> removed = Collections.emptyList();
	
	public void setChanges(List<T> oldList, List<T> newList)
	{
		oldList = oldList == null ? Collections.<T>emptyList() : oldList;
		newList = newList == null ? Collections.<T>emptyList() : newList;
		
		// added
		Set<T> addedSet = new LinkedHashSet<T>(newList);
		addedSet.removeAll(oldList);
		
		added = new ArrayList<T>(addedSet);
		
		// removed
		Set<T> removedSet = new LinkedHashSet<T>(oldList);
		removedSet.removeAll(newList);
		
		removed = new ArrayList<T>(removedSet);
	}
	
	public List<T> getAdded() {
		return Collections.unmodifiableList(added);
	}
	
	public List<T> getRemoved() {
		return Collections.unmodifiableList(removed);
	}
}
