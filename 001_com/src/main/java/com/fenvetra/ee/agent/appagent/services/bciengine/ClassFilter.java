package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * An abstract matching rule for a class name
 */
public abstract class ClassFilter {
  /**
   * Check if the given class reference is applicable to the current filter
   * 
   * @param classRef the class reference
   *
   * @return true if the class reference matches this filter
   */
  public abstract boolean matches (ClassRef classRef);  
  public abstract int hashCode ();
  public abstract boolean equals (Object obj);
}
