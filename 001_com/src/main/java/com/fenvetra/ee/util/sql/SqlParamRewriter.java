/*
 * Tokenizes a SQL string and rewrites it by replacing each token that atParameterStart accepts
 * with '?', copying everything else unchanged. getStatementType classifies the statement from its
 * first significant token; rewrite uses that class to pass over a leading stretch of tokens, then
 * scans the rest and calls the bindParameter hook once per replaced token so subclasses can
 * collect values. pos and tokenLength, inherited from CharTokenizer, are the shared cursor: pos
 * marks the current token's start and advance moves past it by tokenLength.
 */
package com.fenvetra.ee.util.sql;

public class SqlParamRewriter extends CharTokenizer {
    
    public final static char PARAM_PLACEHOLDER = '?';
    public final static char[] EMPTY2 = {};
    /**
     * Keyword and comment markers are decoded once at class load and compared against the buffer
     * with matchesHere or matchesAt; their values decide which statement types and clauses are
     * recognized.
     */
    private static char[] commentOpen = xorDecode(toXorChars("")).toCharArray();
    private static char[] commentOpenAlt = xorDecode(toXorChars("")).toCharArray();
    private static char[] lineCommentStart = xorDecode(toXorChars("")).toCharArray();
    private static char[] fromKeyword = xorDecode(toXorChars("")).toCharArray();
    private static char[] whereKeyword = xorDecode(toXorChars("")).toCharArray();
    private static char[] valuesKeyword = xorDecode(toXorChars("")).toCharArray();
    private static char[] setKeyword = xorDecode(toXorChars("")).toCharArray();
    private static char[] selectKeyword = xorDecode(toXorChars("")).toCharArray();
    private static char[] insertKeyword = xorDecode(toXorChars("")).toCharArray();
    private static char[] updateKeyword = xorDecode(toXorChars("")).toCharArray();
    private static char[] deleteKeyword = xorDecode(toXorChars("")).toCharArray();
    private static char[] callKeyword = xorDecode(toXorChars("")).toCharArray();
    private static char[] createKeyword = xorDecode(toXorChars("")).toCharArray();
    private static char[] alterKeyword = xorDecode(toXorChars("")).toCharArray();
    private static char[] dropKeyword = xorDecode(toXorChars("")).toCharArray();

    public SqlParamRewriter(String sample){
        super(sample);
    }
    
    /**
     * In the base class atParameterStart delegates here, so a plain SqlParamRewriter replaces each
     * quoted string, number and comment opener with '?'.
     */
    public boolean isSkippable(){
        return isCommentOpen() || isNumberStart() || isUnescapedAnyOf(SINGLE_QUOTE_SET) ||
        isUnescapedAnyOf(DOUBLE_QUOTE_SET);
    }
    
    public boolean isCommentOpen(){
        return matchesHere(commentOpen) || matchesHere(commentOpenAlt);
    }
    
    /**
     * Number characters, rejected by isOrdinaryChar, are accepted here, so once an ordinary run
     * has begun they extend it instead of ending it.
     */
    public boolean isIdentifierChar(){
        if (isOrdinaryChar()) return true;
        if (isNumberStart()) return true;
        return false;
    }
    
    /**
     * Ordinary means not starting a quote, number, comment or line comment and not in the EMPTY or
     * EMPTY2 sets; advance uses this to start identifier runs.
     */
    public boolean isOrdinaryChar(){
        if (isQuote()) return false;
        if (isNumberStart()) return false;
        if (isCommentOpen()) return false;
        if (isUnescapedAnyOf(EMPTY)) return false;
        if (isUnescapedAnyOf(EMPTY2)) return false;
        if (matchesHere(lineCommentStart)) return false;
        return true;
    }
    
    /** scan again and find the next token.  Overridden to skip strings, quoted identifiers, and numbers.
    @return true if a token was found, false if we've reached the end of the buffer. */
    @Override
    public boolean advance(){
        // Step past the previous token; because pos stays at a token's start, tokenLength is the
        // distance to the next unread character.
        pos += tokenLength;
        tokenLength = 0;
        if (pos >= bufferLength) return false;
        //skip whitespace
        while (isUnescapedAnyOf(EMPTY)){
            pos++;
            if (atEnd()) return false;
        }
        if (isUnescapedAnyOf(EMPTY2)){
            tokenLength = 1;
            return true;
        }
        if (skipQuoted('\'')) return true;
        if (skipQuoted('"')) return true;
        if (matchesHere(commentOpen)){
            tokenLength = commentOpen.length;
            return true;
        }
        if (matchesHere(commentOpenAlt)){
            tokenLength = commentOpenAlt.length;
            return true;
        }
        // Measure the run, then rewind pos to its start so the caller sees pos at the token and
        // tokenLength as its size.
        if (isNumberStart()){
            int start = pos;
            while (isNumberStart()){
                pos ++;
                if (atEnd()) break;
            }
            tokenLength = pos - start;
            pos = start;
            return true;
        }
        // Skip to the newline, then set tokenLength to 1 so the recursive call steps past it; a
        // line comment with no newline before the end makes advance return false.
        if (matchesHere(lineCommentStart)){
            while (current() != '\n'){
                pos++;
                if (atEnd()) return false;
            }
            tokenLength = 1;
            return advance();
        }
        
        if (isOrdinaryChar()){
            int start = pos;
            
            while (isIdentifierChar()){
                pos++;
                if (atEnd()){
                    tokenLength = pos - start;
                    pos = start;
                    return true;
                }
            }
            tokenLength = pos - start;
            pos = start;
            return true;
        }
        //otherwise, it's a single character symbol like paren or comma
        return true;
    }
    
    private boolean skipQuoted(char q){
        if (isQuoteAt(q)){
            int start = pos;
            pos ++;
            while (! isQuoteAt(q)){
                pos ++;
                if (atEnd()){
                    //no matching quote: the token runs to the end of the buffer
                    tokenLength = pos - start;
                    pos = start;
                    return true;
                }
            }
            // Add one to include the closing quote: for 'ab' starting at 10 the loop stops at 13,
            // giving 3 plus 1 = 4 characters, positions 10 to 13.
            tokenLength = pos - start;
            tokenLength++;
            pos = start;
            return true;
        }
        return false;
    }
    
    private boolean isQuoteAt(char q){
        switch(q){
            case '"' : return isDoubleQuote();
            case '\'': return isSingleQuote();
        }
        return false;
    }
    
    /**
     * Each replaced token of n characters shrinks the output by n - 1, so for tokens of at least
     * one character the input length bounds the output.
     */
    public String rewrite(){
        char[] output = new char[bufferLength + 1];

        // Both break and break outer leave the switch. For QUERY, INSERT, DELETE and UPDATE the
        // loop advances until one of its keywords is the current token or input ends; tokens it
        // passes are never tested as parameters, but are still copied because lastratchet starts
        // at 0.
        outer:
        switch(getStatementType()){
            case QUERY:
                do {
                	if (!advance()) break outer;
                    if (matchesAt(fromKeyword)) break outer;
                } while (!matchesAt(whereKeyword));
                break;
            case INSERT:
                do {
                	if (!advance()) break outer;
                    if (matchesAt(valuesKeyword)) break outer;
                } while (!matchesAt(fromKeyword));
                break;
            case DELETE:
                do {
                	if (! advance()) break outer;
                } while (!matchesAt(fromKeyword));
                break;
            case UPDATE:
                do {
                	if (! advance()) break outer;
                    if (matchesAt(fromKeyword)) break outer;
                } while (!matchesAt(setKeyword));
                break;
            case CALLABLE:
                break;
            // These return the whole buffer unchanged, and bindParameter is never called.
            case DDL:
            case OTHER :
                return new String(buffer);
        }
        // lastratchet is the first input index not yet copied; outIndex is the next free output
        // slot.
        int lastratchet = 0;
        int outIndex = 0;
        while (advance()){
            if (atParameterStart()){
                //found the next parameter
                int historyLength = pos - lastratchet;
                // Example: a parameter token at pos 10 with tokenLength 3 and lastratchet 0 copies
                // input 0 to 9 into output 0 to 9, writes '?' at output 10 and moves lastratchet
                // to 13.
                if ((historyLength) > 0){
                    System.arraycopy(buffer, lastratchet, output, outIndex, historyLength);
                }
                outIndex += historyLength;
                output[outIndex] = PARAM_PLACEHOLDER;
                outIndex++;

                lastratchet = pos + tokenLength;
                // bindParameter runs with pos still at the token's start and gets the exclusive
                // end index, so a subclass can read the token from buffer.
                bindParameter(lastratchet);
            }
        }
        // Copy the text after the last parameter; with no parameters lastratchet is 0 and the
        // whole buffer is copied.
        int leftover = bufferLength - lastratchet;
        if (leftover > 0){
            System.arraycopy(buffer, lastratchet, output, outIndex, leftover);
        }
        return new String(output, 0, outIndex + leftover);
    }
    
    /** override this in subclasses, to do something when a param is found.  
     * for example, in NamedParamRewriter, the parameter lookup is done in here.
     * @param endIndex The end index of the parameter
     * */
    protected void bindParameter(int endIndex){
        
    }
    
    protected boolean atParameterStart(){
        return isSkippable();
    }
    
    /**
     * pos and tokenLength are saved and restored, so this scan from the buffer start does not
     * disturb the rewrite that calls it.
     */
    public SQLTokenizer$StatementType getStatementType(){
        SQLTokenizer$StatementType retVal = SQLTokenizer$StatementType.OTHER;
        int stashPos = pos;
        int stashLength = tokenLength;
        resetPosition();
        advance();
        // Leading whitespace, '(' and '{' tokens are stepped over; the first other token alone
        // decides the type, and an empty buffer gives OTHER.
        while (true){
            if (atEnd()) break;
            if (isUnescapedAnyOf(EMPTY)){
                advance();
                continue;
            }
            if (isCurrent('(')){
                advance();
                continue;
            }
            if (isCurrent('{')){
                advance();
                continue;
            }
            // current character isn't ' ', '(', or '{', so fall through
            if (matchesHere(selectKeyword)){
                retVal = SQLTokenizer$StatementType.QUERY;
                break;
            }
            if (matchesHere(deleteKeyword)){
                retVal = SQLTokenizer$StatementType.DELETE;
                break;
            }
            if (matchesHere(updateKeyword)){
                retVal = SQLTokenizer$StatementType.UPDATE;
                break;
            }
            if (matchesHere(insertKeyword)){
                retVal = SQLTokenizer$StatementType.INSERT;
                break;
            }
            if (matchesHere(callKeyword)){
                retVal = SQLTokenizer$StatementType.CALLABLE;
                break;
            }
            if (isCurrent(PARAM_PLACEHOLDER)){
                retVal = SQLTokenizer$StatementType.CALLABLE;
                break;
            }
            // The unconditional break below ends the loop either way; a first token matching none
            // of the keywords leaves OTHER.
            if (matchesHere(createKeyword) || matchesHere(alterKeyword) || matchesHere(dropKeyword)){
                retVal = SQLTokenizer$StatementType.DDL;
            }
            
            break;
        }
        pos = stashPos;
        tokenLength = stashLength;
        return retVal;
    }
    
    public static void main0(String[] args){
        // Each sample gets a new rewriter because rewrite leaves pos at the end of the buffer;
        // getStatementType still works afterwards since it rescans from the start.
        SqlParamRewriter r = new SqlParamRewriter(SAMPLE_SQL[3]);
        System.out.println(SAMPLE_SQL[5] + r.rewrite());
        System.out.println(SAMPLE_SQL[5] + r.getStatementType());

        r = new SqlParamRewriter(SAMPLE_SQL[4]);
        System.out.println(SAMPLE_SQL[5] + r.rewrite());
        System.out.println(SAMPLE_SQL[5] + r.getStatementType());
        
        r = new SqlParamRewriter(SAMPLE_SQL[1]);
        System.out.println(SAMPLE_SQL[5] + r.rewrite());
        System.out.println(SAMPLE_SQL[5] + r.getStatementType());

        r = new SqlParamRewriter(SAMPLE_SQL[2]);
        System.out.println(SAMPLE_SQL[5] + r.rewrite());
        System.out.println(SAMPLE_SQL[5] + r.getStatementType());

        r = new SqlParamRewriter(SAMPLE_SQL[0]);
        System.out.println(SAMPLE_SQL[5] + r.rewrite());
        System.out.println(SAMPLE_SQL[5] + r.getStatementType());
        if (CharTokenizer.hitCount != 0) {
            com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.debugFlag = !com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.debugFlag;
        }
    }
    
    private static final String[] SAMPLE_SQL = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };


    /**
     * Only a one-character string is altered, xored with '9' before xorDecode applies its own key;
     * longer strings pass through unchanged.
     */
    private static char[] toXorChars(String plain) {
        char[] codedChars = plain.toCharArray();
        if (codedChars.length == 1)
            codedChars[0] ^= '9';
        return codedChars;
    }
    
    /**
     * Xors each character in place with a key picked by index mod 5, so index 7 uses the key for
     * position 2, and returns the interned result.
     */
    private static String xorDecode(char[] codedChars) {
        final int len = codedChars.length;
        for (int ci = 0; ci < len; ci++) {
            final char codedChar = codedChars[ci];
            final int index = ci % 5;
            final int xor;
            switch (index) {
            case 0: xor = '%'; break;
            case 1: xor = 's'; break;
            case 2: xor = 'l'; break;
            case 3: xor = 'H'; break;
            default: xor = '9';
            }
            codedChars[ci] = (char) (codedChar ^ xor);
        }
        return new String(codedChars).intern();
    }

}
