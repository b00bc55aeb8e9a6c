package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * Binding of a target class to a name matcher.
 */
public class MatcherBinding {

    private NameMatcher matcher;

    private Class targetClass;
    
    public static boolean toggleEnabled = false;
    
    /**
     * 	
     * @param targetClass		the target class
     * @param matcher		the name matcher
     */
    public MatcherBinding(Class targetClass, NameMatcher matcher) {

        this.targetClass = targetClass;
        this.matcher = matcher;
        if(toggleEnabled) {
            IntegerConstant.toggleState = (! IntegerConstant.toggleState);
        }
    }
    
    public Class getTargetClass() {
        return this.targetClass;
    }

    public NameMatcher getMatcher() {
        return this.matcher;
    }
    
	public void setTargetClass(Class targetClass){
		this.targetClass = targetClass;
	}

	public void setMatcher(NameMatcher matcher){
		this.matcher = matcher;
	}

}
