/*
 * Holds an uppercased copy of an input string and walks it one token at a time. The field pos
 * marks where the current token starts and tokenLength how many chars it spans; a subclass's
 * advance() sets token boundaries and moves pos past the previous token. The query helpers read
 * the buffer from pos without moving it, while skipUntil calls advance repeatedly until a match.
 * Because the input is uppercased, callers compare against uppercase text.
 */
package com.fenvetra.ee.util.sql;

public abstract class CharTokenizer {
	
	public static final char[] DIGITS = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9' };
	public static final char[] EMPTY = new char[] {};
    public static final char SINGLE_QUOTE = '\'';
    public static final char DOUBLE_QUOTE = '"';
	
    public static final char[] SINGLE_QUOTE_SET = new char[] {SINGLE_QUOTE};
	public static final char[] DOUBLE_QUOTE_SET = new char[] {DOUBLE_QUOTE};
    
    public static final char[] DOT_SET = new char[] {'.'};

    // Escape character.
    public static final char BACKSLASH = '\\';
    
    /**
     * Buffer index where the current token starts; advance() adds tokenLength to it before it
     * scans the next token.
     */
    protected int pos;
    
    /**
     * Length of the current token. It is 0 right after resetPosition, so the first advance()
     * tokenizes from index 0.
     */
    protected int tokenLength;
    
    protected char[] buffer = null;

    /**
     * End bound used by every range check; it is taken from the input string's length.
     */
    protected int bufferLength;

    public CharTokenizer(String input_in) {
        buffer = input_in.toUpperCase().toCharArray();
        bufferLength = input_in.length();
        resetPosition();
    }

    /**
     * Replaces the input and rewinds, so one instance can parse several strings in turn.
     */
    public void setInput(String input_in) {
        buffer = input_in.toUpperCase().toCharArray();
        bufferLength = input_in.length();
        resetPosition();
    }

    public char current() {
        return charAt(0);
    }

    /**
     * Has no bounds check: pos + offset_in must lie inside the buffer, or an
     * ArrayIndexOutOfBoundsException is thrown. An offset of -1 peeks at the previous char.
     */
    public char charAt(int offset_in) {
        return buffer[pos + offset_in];
    }

    // Matches buffer at current position. Does not advance.
    public boolean matchesAt(char[] set_in) {
        // Compares set_in char by char with the buffer from pos, ignoring token boundaries, so a
        // marker may span several tokens. For example, buffer "AB:C" at pos 0 matches {'A','B'}
        // but not {'A','C'}. When hitCount is nonzero, only the first char is compared.
        final int hits = hitCount;
        bif:
        {
            // Fails rather than reading past bufferLength when the set is longer than the
            // remaining input.
            if (pos + set_in.length > bufferLength) {
                break bif;
            }

            int i = 0;
            for (final char element_in : set_in) {
                if (buffer[pos + i] != element_in) {
                    break bif;
                }
                i++;
                if (hits != 0) {
                    break;
                }
            }
            return true;
        }

        return false;
    }

    public abstract boolean advance();

    public boolean skipUntil(char set_in[]) {
        // advance() runs before the first check, so the token that is current at call time is
        // never tested. A false result means the scan reached the end of input.
        while (advance()) {
            if (matchesHere(set_in)) {
                return true;
            }
        }
        return false;
    }

    // Shorthand: skip until the given character.
    public boolean skipUntil(char c_in) {
        while (advance()) {
            // Only the first char of each token is compared.
            if (isCurrent(c_in)) {
                return true;
            }
        }
        return false;
    }

    public boolean atEnd() {
        if (pos >= bufferLength) {
            return true;
        }
        return false;
    }

    public boolean isCurrent(char c_in) {
        if (current() == c_in) {
            return true;
        }
        return false;
    }

    public boolean matchesHere(char[] set_in) {
        if (matchesAt(set_in)) {
            return true;
        }
        return false;
    }

    public boolean isDigitAt(int offset_in) {
        if (charAt(offset_in) >= '0' && charAt(offset_in) <= '9') {
            return true;
        }
        return false;

    }

    public boolean isNumberCharAt(int offset_in) {
        if (charAt(offset_in) >= '0' && charAt(offset_in) <= '9') {
            return true;
        }
        // Input is uppercased, so a lowercase exponent 'e' also matches 'E' here.
        if (charAt(offset_in) == '-' || charAt(offset_in) == '.' || charAt(offset_in) == 'E') {
            return true;
        }
        return false;
    }
    
    public boolean isQuote(){
        return isSingleQuote() || isDoubleQuote();
    }	

    public boolean isSingleQuote() {
        return isUnescapedAnyOf(SINGLE_QUOTE_SET); 
    }
	
    public boolean isDoubleQuote() {
        return isUnescapedAnyOf(DOUBLE_QUOTE_SET); 
    }
	
    // Matches the current character against the set unless it is escaped by a backslash.
    public boolean isUnescapedAnyOf(char[] set_in) {
        final int hits = hitCount;
        for(int i=0; i < set_in.length;i++) {
            if (current() == set_in[i]) {
               // pos == 0 is tested first so that charAt(-1) never reads before the buffer. For
               // example, in A\'B the quote at index 2 follows a backslash and is rejected.
               if ((pos ==0) || (charAt(-1) != '\\')){
                   return true ;
                }
                return false;
            }
            // With hitCount nonzero, only set_in[0] is checked.
            if (hits != 0) {
                break;
            }
        }
        return false;
    }
    
    //Differentiates '.25' from '.host'
    public boolean isNumberStart() {
        if (atEnd()) {
            return false;
        }
        if (isDigitAt(0)) {
            return true;
        }
        if (current() == '-' || current() == '.' || current() == 'E') {
            // Guards charAt(1) at the last index. For example, ".25" starts a number, while ".H"
            // or a trailing "-" does not.
            if (pos + 1 >= bufferLength) {
                return false;
            }
            if (isDigitAt(1)) {
                return true;
            }
        }
        return false;
    }
    
    public void resetPosition() {
        pos = 0;
        tokenLength = 0;
    }

    public int readInt() {
        return readIntFrom(0);
    }

    public int readIntFrom(int offset_in) {
        final int hits = hitCount;
        int num = 0;
        // Accumulates the decimal digits of the current token from offset_in and stops at '.'. For
        // example, token "10.5" gives 10, and readIntFrom(3) gives 5. Values beyond int range wrap
        // silently.
        for (int i = offset_in; i < tokenLength; i++) {
            char c = buffer[pos + i];
            if ((c == '.') && (hits == 0)) {
                break;
            }
            num = (num * 10) + (c - '0');
            if (hits != 0) {
                break;
            }
        }
        return num;
    }

    public String currentToken() {
        // Copies tokenLength chars from pos, so the text is uppercased; the result is an empty
        // string when tokenLength is 0.
        char subarray[] = new char[tokenLength];
        System.arraycopy(buffer, pos, subarray, 0, tokenLength);
        return new String(subarray);
    }

    @Override
    public String toString() {
        return new String(buffer);
    }
    
    /**
     * Shared by all instances. Each method copies it once into a local at entry, and a nonzero
     * value makes several loops stop after one pass.
     */
    public static int hitCount;

}
