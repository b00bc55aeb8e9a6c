/*
 * Adapts a StringMatch to RuleMatcher2: an exit-call result matches when any of its class names,
 * tried in dotted and in slashed form, satisfies the StringMatch. Equality and hash code follow
 * the wrapped matcher, and toString puts a fixed prefix before the matcher's own text.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

public class StringMatchRule extends RuleMatcher2 {

    private final StringMatch matcher;

    public StringMatchRule(StringMatch matcher) {
        this.matcher = matcher;
    }
    
    @Override
    public boolean matches(ClassRef stopLookup, ClassHolder savePoint, ExitCallResult result) {
    	/*
    	 * Returns true if any of the names matches, in dotted or in slashed form
    	 */
        if (result.getClassNames() != null) {
            // Returns at the first name that matches in either form; a null or empty name array
            // gives false.
            for (int i = 0; i < result.getClassNames().length; i++) {
                String classSig = result.getClassNames()[i];
                // Both forms are tried so the same pattern works whether the name arrives with
                // dots or with slashes.
                if (matcher.matchString(ClassDescriptor.toDottedName(classSig))
                        || matcher.matchString(ClassDescriptor.toSlashedName(classSig))) {
                    return true;
                }
            }
        }

        return false;
    }

	@Override
	public boolean equals(Object obj) {
		// instanceof is already false for null, and unlike NegatingRule it also accepts
		// subclasses.
		if (obj == null || !(obj instanceof StringMatchRule)) {
			return false;
		}
		StringMatchRule other = (StringMatchRule) obj;
		return other.matcher.equals(this.matcher);
	}

	@Override
	public int hashCode() {
		// Adds the constant 629 to the matcher's hash, so equal matchers give equal hashes, in
		// line with equals.
		return 17*37+matcher.hashCode();
	}
	    /**
	     * Built once when the class loads and interned; used only by toString.
	     */
	    private static final String prefix;
	    static {
	      String maskedString="";
	      int[] key = {36, 10, 122, 99, 92};
	      StringBuilder sb =new StringBuilder(maskedString.toCharArray().length); 
	      for (int i=0;i<maskedString.toCharArray().length;++i)
	      {
	        sb.append((char)(maskedString.toCharArray()[i] ^ key[i % 5]));
	      }
	      prefix =sb.toString().intern();        
	    }
	@Override
	public String toString() {

		StringBuilder sb = new StringBuilder();
		sb.append(prefix);
		sb.append(matcher);
		return sb.toString();
	}
 
}
