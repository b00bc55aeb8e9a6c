/*
 * Keeps method entries grouped by slash-separated class name in a concurrent map of concurrent
 * sets, created lazily on first use. addEntry and removeEntry convert names to slashed form, while
 * containsEntry uses the name as passed. drainEntries turns each entry into a BatchCounter sized
 * by its arity, then drops the whole map.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.agent.util.BatchCounter;
import com.fenvetra.ee.util.javaspecific.ConcurrentKeySet;
import com.fenvetra.ee.util.javaspecific.IteratorAdapter;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MethodIndex {
	public static final String SLASH = "/";
	public static final String DOT = ".";

	public static final String SEPARATOR_PATTERN = "".intern();
	

	private volatile TrackedConcurrentMap<String, ConcurrentKeySet<MethodEntry>> groups;
	
	private TrackedConcurrentMap<String, ConcurrentKeySet<MethodEntry>> lazyGroups() {
		// The volatile field publishes the finished map to other threads. The second check under
		// the lock stops two threads from each installing a map and losing entries added to the
		// other one.
		if(groups == null) {
			synchronized(this) {
				if(groups == null) groups = new TrackedConcurrentMap<String, ConcurrentKeySet<MethodEntry>>();
			}
		}
		return groups;
	}
	
	public String[] getClassNames() {
		String[] result = new String[lazyGroups().size()];
		int i = 0;
		for(Iterator it = lazyGroups().keySet().iterator(); it.hasNext(); i++) {
			result[i] = toDotted((String)it.next());
		}
		return result;
	}
	
	public static String toDotted(String name) {
		// replaceAll takes a regex, but a slash has no special meaning there, so
		// "java/lang/String" becomes "java.lang.String".
		return name.replaceAll(SLASH, DOT);
	}
	
	public static String toSlashed(String name) {
		return name.replaceAll(SEPARATOR_PATTERN, SLASH);
	}
	
	public List<BatchCounter> drainEntries() {
		List<BatchCounter> result = new ArrayList<BatchCounter>();
		
		for(IteratorAdapter it = lazyGroups().valueIterator(); it.hasNext();) {
			ConcurrentKeySet<MethodEntry> entries = (ConcurrentKeySet<MethodEntry>)it.next();
			for(IteratorAdapter it2 = entries.iterator2(); it2.hasNext();) {
				MethodEntry entry = (MethodEntry)it2.next();
				BatchCounter bc = new BatchCounter(entry.getArity());
				result.add(bc);
			}
		}
		
		// Clearing the field discards every group, and the next lazyGroups call builds a fresh
		// empty map.
		groups = null;
		
		return result;
	}
	
	public void addEntry(String className, String methodName, String desc, int arity) {
		className = toSlashed(className);
		ConcurrentKeySet<MethodEntry> meth = lazyGroups().get(className);
		if(meth == null) {
			ConcurrentKeySet<MethodEntry> menew = new ConcurrentKeySet<MethodEntry>();
			// If another thread inserted a set first, putIfAbsent returns that set and the entry
			// goes there instead of into the unused new set.
			meth = lazyGroups().putIfAbsent(className, menew);
			if(meth == null) meth = menew;
		}
		meth.add(new MethodEntry(methodName, desc, arity));
	}

	public boolean removeEntry(String className, String methodName, String desc) {
		className = toSlashed(className);
		ConcurrentKeySet<MethodEntry> meths = lazyGroups().get(className);
		if(meths != null) {
			boolean present = meths.remove(new MethodEntry(methodName, desc));
			return present;
		}
		else {
			return false;
		}
	}

	
	public boolean containsEntry(String className, String methodName, String desc) {
		// Expects the slashed form, because keys are stored slashed and no conversion happens
		// here.
		ConcurrentKeySet<MethodEntry> meths = lazyGroups().get(className);
		if(meths == null) return false;
		
		if(!meths.contains(new MethodEntry(methodName, desc))) return false;
		return true;
	}
	
	
	public boolean equals(Object o) {
		if(this == o) return true;
		if(!(o instanceof MethodIndex)) return false;
		MethodIndex mi = (MethodIndex)o;
		if(this.groups != null ? !this.groups.equals(mi.groups) : mi.groups != null) return false;
		return true;
	}
	
	public int hashCode() {
		return groups == null ? 0 : groups.hashCode();
	}
}
