package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * Interface for adding classes, singly or as an array.
 * 
 */
public interface NameMatcher {
	
	public void addClass(final Class clazz);
	
	public void addClasses(final Class[] classes);
	
}
