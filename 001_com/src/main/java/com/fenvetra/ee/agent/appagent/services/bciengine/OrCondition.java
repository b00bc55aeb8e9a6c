/*
 * A match condition that holds when either operand matches a member. Equality treats the two
 * operands as an unordered pair, and hashCode is built to agree with that.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

public class OrCondition extends MatchCondition {

    private MatchCondition left;
    private MatchCondition right;

    public OrCondition(MatchCondition left, MatchCondition right) {
        // Both operands must be present, because matches, equals and hashCode dereference them
        // without any further check.
        if (left == null || right == null) {
            throw new IllegalArgumentException(strings);
        }
        this.left = left;
        this.right = right;
    }

    @Override
    public boolean matches(MemberInfo tc) {
        // Evaluation short-circuits: when left matches, right is never evaluated.
        return (left.matches(tc) || right.matches(tc));
    }

    @Override
    public boolean equals(Object otherObj) {
        if (otherObj != null && otherObj instanceof OrCondition) {
            OrCondition other = (OrCondition) otherObj;
            return ((other.left.equals(left) && other.right.equals(right)) || (other.left.equals(right) && other.right
                    .equals(left)));
        }
        return false;
    }

    // order independent, since equals accepts swapped operands
    @Override
    public int hashCode() {
        // Because the operand hashes are summed, swapped operands give the same value. For
        // example, hashes 3 and 5 give 629 + 37 * 8 = 925.
        return (17 * 37) + 37 * (left.hashCode() + right.hashCode());
    }
    private static final String strings;
    static {
    	
    	char chars[] = "".toCharArray();
		int index=0,limit=chars.length;
		while(limit > index) {
			
			chars[index] ^= (index % 5) == 0 ? 0x44 : 
							(index % 5) == 1 ? 0x35 : 
							(index % 5) == 2 ? 0x6f : 
							(index % 5) == 3 ? 0x2c : 0x3b;
			index++;
			limit = chars.length;
		}
		
		strings = new String(chars).intern();
    }
}
