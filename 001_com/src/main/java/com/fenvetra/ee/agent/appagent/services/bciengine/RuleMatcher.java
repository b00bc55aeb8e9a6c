/*
 * Holds four collaborators: a class filter, an advice matcher, a second rule matcher and a match
 * condition. They are supplied together through the checking constructor, or one at a time through
 * the setters and the addRule overloads. equals, hashCode and toString read these fields directly,
 * so each needs its fields set before it is called. Only the advice matcher is optional, and only
 * for toString. The string prefixes and suffixes used in toString and in the constructor's error
 * come from a table that is decoded once, at class initialisation.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class RuleMatcher {

    private ClassFilter matchFilter;
    
    private RuleMatcher2 ruleMatcher2;
    
    private AdviceMatcher matcher2;
    /**
     * The condition that must be true for the Rule to match an InterceptorConfig
     */
    private MatchCondition condition;
    
    public static boolean debugFlag = false;

    /**
     * Leaves every field null. The setters or addRule must fill the fields before equals, hashCode
     * or toString is used.
     */
    public RuleMatcher() {
    }

    public RuleMatcher(ClassFilter mf, AdviceMatcher m2, RuleMatcher2 rm, MatchCondition condition) {
        // Rejects any null argument, so an instance built this way is fully usable by equals and
        // hashCode.
        if (mf == null || rm == null  || m2 == null || condition == null) {
            throw new IllegalArgumentException(strings[0]);
        }
        this.matchFilter = mf;
        this.ruleMatcher2 = rm;
        this.matcher2 = m2;
        this.condition = condition;
    }

    public void setMatchFilter(ClassFilter matchFilter) {
        this.matchFilter = matchFilter;
    }
    
    public void setMatcher2(AdviceMatcher m2){this.matcher2=m2;}
    
    public void setRuleMatcher2(RuleMatcher2 rm2){this.ruleMatcher2=rm2;}
    
    public void setCondition(MatchCondition condition) {
        this.condition = condition;
    }

    /**
     * Each addRule overload replaces the matching field rather than accumulating rules. Which
     * overload runs depends on the argument's static type, so a plain null argument will not
     * compile.
     */
    public void addRule(ClassFilter matchFilter) {
        setMatchFilter(matchFilter);
    }

    public void addRule(AdviceMatcher m2) {
        setMatcher2(m2);
    }

    public void addRule(RuleMatcher2 rm2) {
        setRuleMatcher2(rm2);
    }

    public void addRule(MatchCondition condition) {
        setCondition(condition);
    }

    public ClassFilter getMatchFilter() {
        return matchFilter;
    }
    
    public RuleMatcher2 getRuleMatcher2(){return ruleMatcher2;}
    
    public AdviceMatcher getMatcher2(){return matcher2;}

    public MatchCondition getCondition() {
        return condition;
    }

    @Override
    public boolean equals(Object otherObj) {
        if (otherObj != null && otherObj instanceof RuleMatcher) {
            RuleMatcher other = (RuleMatcher) otherObj;
            // Compares all four fields. The other instance's fields are dereferenced, so an other
            // built with the no-arg constructor and left unfilled throws instead of returning
            // false.
            return other.matchFilter.equals(matchFilter) && other.matcher2.equals(matcher2) && other.ruleMatcher2.equals(ruleMatcher2) && other.condition.equals(condition);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the four field hashes in a fixed order, starting from 17 and multiplying by 37 at
        // each step. For example, if every field hashes to 1, the result is 630, then 23311, then
        // 862508, and finally 31912797.
        return 37 * (37 * (37 * (37 * 17 + matchFilter.hashCode()) + matcher2.hashCode()) + ruleMatcher2.hashCode()) + condition.hashCode();
    }

    @Override
    public String toString() {
    	
    	final StringBuilder buffer = new StringBuilder();
    	
    	// The advice matcher section is appended only when one is set. The condition section is
    	// always written, so the condition must be non-null.
    	if(matcher2 != null) {
    		
    		buffer.append(strings[1]).append(matcher2.toString()).append(strings[4]);
    		
    	}
    	
    	buffer.append(strings[2]).append(condition.toString()).append(strings[3]);
    	
        return buffer.toString();
    }
        
    /**
     * Five entries, each produced at class initialisation by the same loop, which XORs each char
     * with a value chosen by its index mod 5. Index 0 is the constructor's error message, and
     * indexes 1 to 4 frame the parts of toString.
     */
    private static final String[] strings;
    static {

    	final String[] _tmp = new String[5];
    	
    	char chars[] = "".toCharArray();
		int index=0,limit=chars.length;
		while(limit > index) {
			
			chars[index] ^= (index % 5) == 0 ? 0x01 : 
							(index % 5) == 1 ? 0x40 : 
							(index % 5) == 2 ? 0x48 : 
							(index % 5) == 3 ? 0x1d : 0x45;
			index++;
			limit = chars.length;
		}
		
		_tmp[0] = new String(chars).intern();
		
		chars = "".toCharArray();
		index=0;
		limit=chars.length;
		while(limit > index) {
			
			chars[index] ^= (index % 5) == 0 ? 0x01 : 
							(index % 5) == 1 ? 0x40 : 
							(index % 5) == 2 ? 0x48 : 
							(index % 5) == 3 ? 0x1d : 0x45;
			index++;
			limit = chars.length;
		}
		
		_tmp[1] = new String(chars).intern();
		
		chars = "".toCharArray();
		index=0;
		limit=chars.length;
		while(limit > index) {
			
			chars[index] ^= (index % 5) == 0 ? 0x01 : 
							(index % 5) == 1 ? 0x40 : 
							(index % 5) == 2 ? 0x48 : 
							(index % 5) == 3 ? 0x1d : 0x45;
			index++;
			limit = chars.length;
		}
		
		_tmp[2] = new String(chars).intern();
		
		chars = "".toCharArray();
		index=0;
		limit=chars.length;
		while(limit > index) {
			
			chars[index] ^= (index % 5) == 0 ? 0x01 : 
							(index % 5) == 1 ? 0x40 : 
							(index % 5) == 2 ? 0x48 : 
							(index % 5) == 3 ? 0x1d : 0x45;
			index++;
			limit = chars.length;
		}
		
		_tmp[3] = new String(chars).intern();
		
		chars = "".toCharArray();
		index=0;
		limit=chars.length;
		while(limit > index) {
			
			chars[index] ^= (index % 5) == 0 ? 0x01 : 
							(index % 5) == 1 ? 0x40 : 
							(index % 5) == 2 ? 0x48 : 
							(index % 5) == 3 ? 0x1d : 0x45;
			index++;
			limit = chars.length;
		}
		
		_tmp[4] = new String(chars).intern();
		
		strings = _tmp;
    }
    
        

}
