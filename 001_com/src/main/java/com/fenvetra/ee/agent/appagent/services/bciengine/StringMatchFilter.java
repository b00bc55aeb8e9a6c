/*
 * A class filter that accepts a class reference when its name satisfies the wrapped StringMatch.
 * Equality, hashCode and toString all delegate to that StringMatch.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class StringMatchFilter extends ClassFilter {

    private StringMatch stringMatch;

    /**
     * The match is not checked for null, yet matches, equals and hashCode all dereference it.
     */
    public StringMatchFilter(StringMatch stringMatch) {
        this.stringMatch = stringMatch;
    }

    @Override
    public boolean matches(ClassRef tc) {
        return stringMatch.matchString(tc.getName());
    }

    @Override
    public boolean equals(Object otherObj) {
        if (otherObj != null && otherObj instanceof StringMatchFilter) {
            StringMatchFilter other = (StringMatchFilter) otherObj;
            return other.stringMatch.equals(stringMatch);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts from the constant 629 and adds the match's hash, so a match hashing to 0 gives
        // 629.
        return (17 * 37) + stringMatch.hashCode();
    }

    @Override
    public String toString() {
        // A fixed prefix, decoded once at class initialisation, followed by the match's own text.
        return strings + stringMatch;
    }
    private static final String strings;
    static {
    	
    	char chars[] = "".toCharArray();
		int index=0,limit=chars.length;
		while(limit > index) {
			
			chars[index] ^= (index % 5) == 0 ? 0x4a : 
							(index % 5) == 1 ? 0x0c : 
							(index % 5) == 2 ? 0x6a : 
							(index % 5) == 3 ? 0x22 : 0x3c;
			index++;
			limit = chars.length;
		}
		
		strings = new String(chars).intern();
    }
}
