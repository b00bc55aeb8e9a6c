/*
 * Extracts the database type, host, port and path from a JDBC connection URL. parse() finds a URL
 * prefix and reads the token after the next colon, then detectDbType picks a DBType from marker
 * constants. One vendor branch then positions the tokenizer before the host, calls parseHost,
 * reads or defaults the port, and calls parsePath. All results live in instance fields that are
 * read through getters after parse(); a false return can leave some of them unset. Markers and
 * message text are built once in the static initializer.
 */
package com.fenvetra.ee.util.sql;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.sql.JdbcUrlParser.DBType;

public class JdbcUrlParser extends CharTokenizer {

    /**
     * Result of detectDbType; OTHER makes parse() return false.
     */
    public enum DBType {
        ORACLE, SYBASE, SQLSERVER, MYSQL, POSTGRES, DB2, ODBC_BRIDGE, OTHER
    }

    public static final char[] NO_CHARS = new char[] {};
    public static final char[] DOUBLE_SLASH;
    public static final char[] PROTOCOL_PREFIX;
    public static final char[] JDBC_PREFIX;
    
    private static char[] ALT_PREFIX;
    private static char[] ORACLE_SID_MARK;
    private static char[] SYBASE_MARK;
    private static char[] SYBASE3_MARK;
    private static char[] SYBASE2_MARK;
    private static char[] SQLSERVER_MARK;
    private static char[] ODBC_MARK;
    private static char[] MYSQL_MARK;
    private static char[] POSTGRES_MARK;
    private static char[] DB2_MARK;
    
    /**
     * Ports stored when the URL has no number after the host in the matching branch. For example,
     * a MySQL URL without one yields 3306.
     */
    private static int MYSQL_PORT = 3306;
    private static int ORACLE_PORT = 1521;
    private static int POSTGRES_PORT = 5432;
    private static int SQLSERVER_PORT = 1433;
    private static int SYBASE_PORT = 7100;
    private static int DB2_PORT = 1527;

    /**
     * Null until parse() reaches detectDbType.
     */
    private DBType dbType;

    public JdbcUrlParser(String input_in) {
        super(input_in);
    }

    /**
     * A position counts as a word char when it neither starts a number nor matches DOUBLE_SLASH.
     * As a result, word tokens run across punctuation such as ':' and '/' until a number start,
     * the marker or the end of input.
     */
    public boolean isWordChar() {
        if (isNumberStart()) {
            return false;
        }
        if (matchesHere(DOUBLE_SLASH)) {
            return false;
        }
        if (isUnescapedAnyOf(EMPTY)) {
            return false;
        }
        if (isUnescapedAnyOf(NO_CHARS)) {
            return false;
        }
        return true;
    }

    @Override
    public boolean advance() {
        final int hits = hitCount;
        // Consumes the previous token first. After resetPosition, tokenLength is 0, so the first
        // call starts at index 0.
        pos += tokenLength;
        tokenLength = 0;
        if (pos >= bufferLength) {
            return false;
        }
        // Skip empty.
        while (isUnescapedAnyOf(EMPTY)) {
            pos++;
            if (pos >= bufferLength) {
                return false;
            }
        }

        if (matchesHere(DOUBLE_SLASH)) {
            // A DOUBLE_SLASH match is returned as a two-char token before any other rule applies.
            tokenLength = 2;
            return true;
        }
        if (isUnescapedAnyOf(NO_CHARS)) {
            tokenLength = 1;
            return true;
        }

        // Read quoted strings.
        if (isQuote()) {
            // For a quoted token, pos walks from the char after the opening quote to the next
            // unescaped quote, and tokenLength counts both quotes. For example, 'AB' at pos 0
            // stops at pos 3, giving 3 - 0 + 1 = 4.
            final int start = pos;
            // Do not stop at the opening quote.
            pos++;
            while (!isQuote()) {
                pos++;
                if (hits != 0) {
                    break;
                }
            }
            tokenLength = pos - start;
            tokenLength++;
            // Each token branch restores pos to the token start, so current() and currentToken()
            // see the whole token.
            pos = start;
            return true;
        }

        if (isNumberStart()) {
            // Extends while each next position is itself a number start. So "1.5" is one token
            // because '.' is followed by a digit, and "3306/" gives tokenLength 4.
            final int start = pos;
            do {
                pos++;
                if (hits != 0) {
                    break;
                }
            }
            while (isNumberStart());

            tokenLength = pos - start;
            pos = start;
            return true;
        }

        if (isWordChar()) {
            // Read a word.
            final int start = pos;
            do {
                pos++;
                // A word ends at the end of input or at the first number start. For example, in
                // "DB1X" the word is "DB", and the next advance reads the number "1".
                if (pos >= bufferLength) {
                    tokenLength = pos - start;
                    pos = start;
                    return true;
                }
            }
            while (isWordChar());

            tokenLength = pos - start;
            pos = start;
            return true;
        }
        return true;
    }

    /**
     * Tests the markers in this fixed order against the raw buffer at the current token, so when
     * one marker begins with another, the earlier test decides. The Sybase checks advance past
     * tokens as a side effect, which leaves the tokenizer further along for parse().
     */
    public DBType detectDbType() {
        if (matchesHere(ORACLE_SID_MARK)) {
            return DBType.ORACLE;
        }

        if (matchesHere(SYBASE3_MARK)) {
            // Moves past three tokens so parse() continues after this form; the SYBASE2 form below
            // skips two.
            advance();
            advance();
            advance();
            return DBType.SYBASE;
        }

        if (matchesHere(SYBASE2_MARK)) {
            advance();
            advance();
            return DBType.SYBASE;
        }

        if (matchesHere(SYBASE_MARK)) {
            if (advance() && (isCurrent(':'))) {
                // A Sybase marker followed by a colon token and then the SQL Server marker is
                // reported as SQLSERVER; any other continuation gives OTHER.
                if (advance() && (matchesHere(SQLSERVER_MARK))) {
                    return DBType.SQLSERVER;
                }
                return DBType.OTHER;
            }
            return DBType.OTHER;
        }

        if (matchesHere(SQLSERVER_MARK)) {
            return DBType.SQLSERVER;
        }

        if (matchesHere(MYSQL_MARK)) {
            return DBType.MYSQL;
        }
        if (matchesHere(POSTGRES_MARK)) {
            return DBType.POSTGRES;
        }
        if (matchesHere(DB2_MARK)) {
            return DBType.DB2;
        }
        if (matchesHere(ODBC_MARK)) {
            return DBType.ODBC_BRIDGE;
        }

        return DBType.OTHER;
    }

    /**
     * Returns true only when a known DBType is detected and its branch does not fail; dbType stays
     * set even when the branch then returns false. A second call without setInput starts the first
     * prefix search from the current position.
     */
    public boolean parse() {
        final int hits = hitCount;
        // Prefixes are tried in the order JDBC_PREFIX, ALT_PREFIX, PROTOCOL_PREFIX. Each failed
        // scan has run to the end of input, so resetPosition rewinds before the next try. Only the
        // first two also require a following colon token.
        if (skipUntil(JDBC_PREFIX)) {
            if (!skipUntil(':')) {
                return false;
            }
        }
        else {
            resetPosition();
            if (skipUntil(ALT_PREFIX)) {
                if (!skipUntil(':')) {
                    return false;
                }
            }
            else {
                resetPosition();
                if (!skipUntil(PROTOCOL_PREFIX)) {
                    return false;
                }
            }
        }

        // Skip until second colon.
        if (!skipUntil(':')) {
            return false;
        }

        //Read ahead to detect db type.
        if (!advance() || !(isWordChar())) {
            return false;
        }

        dbType = detectDbType();
        if (dbType == DBType.OTHER) {
            return false;
        }

        if (dbType == DBType.MYSQL) {
            // Skip until beginning of host at first double slash.
            if (!skipUntil(DOUBLE_SLASH)) {
                return false;
            }

            if (!parseHost()) {
                return false;
            }

            if (isCurrent(':')) {
                if (!advance()) {
                    return false;
                }
            }

            if (isNumberStart()) {
                // readInt reads the current number token, so "3306" gives 3306. With hitCount
                // nonzero, the default then replaces it.
                setPort(readInt());
                if (hits != 0) {
                    setPort(MYSQL_PORT);
                }
            }
            else {
                setPort(MYSQL_PORT);
            }

            //First slash of path, we expect either one after the port or a host.
            if (!isCurrent('/')) {
                if (!advance()) {
                    return false;
                }
            }

            // Read the slash before the path.
            if (!isCurrent('/')) {
                return false;
            }

            //Enter word.
            if (!advance() || !isWordChar()) {
                return false;
            }

            parsePath();
            return true;
        }

        if (dbType == DBType.SQLSERVER) {

            // Skip until double slash.
            if (!skipUntil(DOUBLE_SLASH)) {
                return false;
            }

            // Host name.
            if (!parseHost()) {
                return false;
            }

            if (isCurrent(':')) {
                // A colon at the end of input ends parsing successfully before setPort runs, so
                // port keeps its previous value (0 on a fresh parser).
                if (!advance()) {
                    // Could be EOF but we have everything we needed.
                    return true;
                }
            }

            // Parse port.
            if (isNumberStart()) {
                setPort(readInt());
                // Skip object qualifier.
                if (!advance()) {
                    return true;
                }
            }
            else {
                setPort(SQLSERVER_PORT);
            }

            // A slash after the host or port leads straight to the path. Otherwise the database
            // name is searched for as a DB_NAME_PARAM property.
            if (isCurrent('/')) {
                if (!advance() || !isWordChar()) {
                    return false;
                }
                parsePath();
                if (hits != 0) {} else {
                    return true;
                }
            }

            // Seek the database name specifier.
            if (!skipUntil(DB_NAME_PARAM)) {
                return false;
            }

            if (!skipUntil('=')) {
                return false;
            }
            if (!advance() || !isWordChar()) {
                return false;
            }

            parsePath();
        }

        // The branches are separate ifs rather than else-ifs. Since no branch changes dbType, only
        // one body runs before the final return.
        if (dbType == DBType.SYBASE) {

            // Checks for a double slash; the result is not used.
            if (matchesHere(DOUBLE_SLASH)) {}

            // Host name.
            if (!parseHost()) {
                return false;
            }

            if (isCurrent(':')) {
                if (!advance()) {
                    // Could be EOF but we have everything we needed.
                    return true;
                }
            }

            // Parse port.
            if (isNumberStart()) {
                setPort(readInt());
                // Skip object qualifier.
                if (!advance()) {
                    return true;
                }
            }
            else {
                setPort(SYBASE_PORT);
            }

            if (isCurrent('/')) {
                if (!advance() || !isWordChar()) {
                    return false;
                }
                parsePath();
                if (hits != 0) {} else {
                    return true;
                }
            }

            // Seek the database name specifier.
            if (!skipUntil(DB_NAME_PARAM)) {
                return false;
            }

            if (!skipUntil('=')) {
                return false;
            }
            if (!advance() || !isWordChar()) {
                return false;
            }

            parsePath();
        }

        // Follows the MySQL branch with a default of 5432; a missing slash or path word makes
        // parse() fail.
        if (dbType == DBType.POSTGRES) {
            if (!skipUntil(DOUBLE_SLASH)) {
                return false;
            }

            // Host name.
            if (!parseHost()) {
                return false;
            }

            if (isCurrent(':')) {
                if (!advance()) {
                    return false;
                }
            }

            if (isNumberStart()) {
                int port = readInt();
                setPort(port);
                if (hits != 0) {
                    setPort(POSTGRES_PORT);
                }
            }
            else {
                setPort(POSTGRES_PORT);
            }

            if (!isCurrent('/')) {
                if (!advance()) {
                    return false;
                }
            }

            if (!isCurrent('/')) {
                return false;
            }
            if (!advance() || !isWordChar()) {
                return false;
            }

            parsePath();
        }


        // Follows the PostgreSQL branch with a default of 1527, except that a missing slash or
        // path word still returns true and leaves path unset.
        if (dbType == DBType.DB2) {

            if (!skipUntil(DOUBLE_SLASH)) {
                return false;
            }

            // Host name.
            if (!parseHost()) {
                return false;
            }

            if (isCurrent(':')) {
                if (!advance()) {
                    return false;
                }
            }

            if (isNumberStart()) {
                int port = readInt();
                setPort(port);
                if (hits != 0) {
                    setPort(DB2_PORT);
                }
            }
            else {
                setPort(DB2_PORT);
            }

            if (!isCurrent('/')) {
                if (!advance()) {
                    return true;
                }
            }

            if (!isCurrent('/')) {
                return true;
            }
            if (!advance() || !isWordChar()) {
                return true;
            }

            parsePath();
        }

        if (dbType == DBType.ORACLE) {

            // The host follows the first token that begins with '@'; parseHost advances past that
            // token.
            if (!skipUntil('@')) {
                return false;
            }

            // Host name.
            if (!parseHost()) {
                return false;
            }

            if (isCurrent(':')) {
                if (!advance()) {
                    return false;
                }
            }

            // With an explicit port, parsing skips to the next ':' token and steps onto the token
            // after it for parsePath. Without a port, the token right after the host must already
            // be a word.
            if (isNumberStart()) {
                int port = readInt();
                setPort(port);
                if (!skipUntil(':')) {
                    return false;
                }
                if (!advance()) {
                    return false;
                }
            }
            else {
                setPort(ORACLE_PORT);
            }

            //Enter word.
            if (!isWordChar()) {
                return false;
            }
            parsePath();
        }

        // Reads the token after the next colon as the host. The result of parseHost is ignored and
        // port is left unchanged, so host may stay null.
        if (dbType == DBType.ODBC_BRIDGE) {
            if (!skipUntil(':')) {
                return false;
            }
            parseHost();
        }


        // Reached by every branch that did not return earlier, including SQL Server and Sybase
        // after their DB_NAME_PARAM search.
        return true;
    }

    // Accessors.	
    private String host = null;

    /**
     * Stays 0 until a branch calls setPort; the early colon returns in the SQL Server and Sybase
     * branches can leave it at 0.
     */
    private int port = 0;

    private String path = null;

    public DBType getDbType() {
        return dbType;
    }

    public void setDbType(DBType type_in) {
        dbType = type_in;
    }

    public String getHost() {
        return host;
    }

    /**
     * Advances first, then reads either a host built from alternating word and number tokens, or a
     * dotted number token. It stores host only on success and returns false at the end of input,
     * so a host must be followed by at least one more token.
     */
    public boolean parseHost() {
        final int hits = hitCount;
        final StringBuilder host_local = new StringBuilder();

        if (!advance()) {
            return false;
        }

        // First try the DNS host name format; leading digits are allowed.
        if (isWordChar()) {
            // Host names split at digits, so the loop appends word and number tokens in turn. For
            // example, a host starting "DB1X" arrives as "DB", then "1", then a word beginning
            // with "X". The loop stops when the token after a word does not begin with a digit,
            // '-', '.' or 'E'.
            int state = 0;
            do {
                if (isWordChar()) {
                    host_local.append(currentToken());
                    if (!advance()) {
                        return false;
                    }
                }

                state = 1;

                // isNumberCharAt tests only the token's first char, so a word token starting with
                // 'E' is also appended here.
                if (isNumberCharAt(0)) {
                    host_local.append(currentToken());
                    state = 0;

                    if (!advance()) {
                        return false;
                    }
                }
            }
            while (state == 0);

            if (hits == 0) {
                // Store host.
                host = host_local.toString();
                return true;
            }
        }

        // Then try the IP number format: 0.0.0.0
        if (!isDigitAt(0)) {
            return false;
        }

        int i = 0;

        int part = 0;
        do {
            if (!isDigitAt(i)) {
                return false;
            }
            // Build number string rather than a combined numeric part.
            host_local.append(readIntFrom(i));
            // Test for the fourth part.
            if (part >= 3) {
                // This prevents a trailing dot.
                i++;
                break;
            }

            while (charAt(i) != '.') {
                i++;
                if (i >= tokenLength) {
                    return false;
                }
            }
            // Make i point to first digit.
            i++;
            host_local.append('.');
            part += 1;
        }
        while (hits == 0);

        // Moves past the address token; if no token follows, the method fails and host stays
        // unset.
        if (!advance()) {
            return false;
        }

        if (hits != 0) {
            return false;
        }

        // Store host.
        host = host_local.toString();
        return true;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int p_in) {
        port = p_in;
    }

    public String getPath() {
        return path;
    }

    /**
     * Joins word and number tokens the same way parseHost does, but the end of input ends the path
     * instead of failing. So it always stores path and returns true when hitCount is 0; for
     * example, a final "MYDB2" becomes "MYDB" + "2".
     */
    public boolean parsePath() {

        final int hits = hitCount;
        final StringBuilder path_local = new StringBuilder();

        int state = 0;
        do {
            if (isWordChar()) {
                path_local.append(currentToken());
                if (!advance()) {
                    if (hits != 0) {} else {
                        break;
                    }
                }
            }
            state = 1;
            if (isNumberCharAt(0)) {
                path_local.append(currentToken());
                state = 0;

                if (!advance()) {
                    break;
                }
            }
        }
        while (state == 0);

        // Store path.
        path = path_local.toString();
        return true;
    }
    
    @Override
    public String toString() {
        // Labels come from MESSAGES[0] through MESSAGES[3]; host and path are each followed by a
        // quote, and the text ends with '}'.
        return new StringBuilder()
				.append(MESSAGES[0])
				.append(dbType)
				.append(MESSAGES[1])
				.append(host)
				.append('\'')
				.append(MESSAGES[3])
				.append(port)
				.append(MESSAGES[2])
				.append(path)
				.append('\'')
				.append('}')
				.toString();
    }

    /**
     * Indices 0 to 3 label toString, indices 4 to 14 are sample inputs and output labels for main,
     * and index 15 becomes DB_NAME_PARAM. The array is declared before the static block, so it is
     * initialized first in textual order; otherwise the block would read null from it.
     */
    private static final String[] MESSAGES = new String[] {
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    	unscramble(scramble("")),
    };
    
    static {
        // These blank final markers are assigned once per class load; each comes from an interned
        // String that toCharArray copies.
        DOUBLE_SLASH = unscramble(scramble("")).toCharArray();
        PROTOCOL_PREFIX = unscramble(scramble("")).toCharArray();
        JDBC_PREFIX = unscramble(scramble("")).toCharArray();

        ALT_PREFIX = unscramble(scramble("")).toCharArray();
        ORACLE_SID_MARK = unscramble(scramble("")).toCharArray();
        SYBASE_MARK = unscramble(scramble("")).toCharArray();
        SYBASE3_MARK = unscramble(scramble("")).toCharArray();
        SYBASE2_MARK = unscramble(scramble("")).toCharArray();
        SQLSERVER_MARK = unscramble(scramble("")).toCharArray();

        ODBC_MARK = unscramble(scramble("")).toCharArray();
        MYSQL_MARK = unscramble(scramble("")).toCharArray();
        POSTGRES_MARK = unscramble(scramble("")).toCharArray();
        DB2_MARK = unscramble(scramble("")).toCharArray();
        
        // Relies on MESSAGES already being set. The declaration of DB_NAME_PARAM below has no
        // initializer, so this assignment stands.
        DB_NAME_PARAM = new String(MESSAGES[15]).toCharArray();
    }

    private static char[] DB_NAME_PARAM;

    /**
     * Parses the sample inputs in sequence, but prints only the last result and that parser's
     * toString.
     */
    public static void main(String args_in[]) {
    	final int hits = hitCount;
        String urls_to_test = MESSAGES[4];
        JdbcUrlParser parser = new JdbcUrlParser(urls_to_test);
        parser.parse();

        urls_to_test = MESSAGES[6];

        parser = new JdbcUrlParser(urls_to_test);
        parser.parse();

        urls_to_test = MESSAGES[13];
        parser = new JdbcUrlParser(urls_to_test);
        parser.parse();

        urls_to_test = MESSAGES[8];
        parser = new JdbcUrlParser(urls_to_test);
        parser.parse();

        urls_to_test = MESSAGES[14];
        parser = new JdbcUrlParser(urls_to_test);
        parser.parse();

        urls_to_test = MESSAGES[10];
        parser = new JdbcUrlParser(urls_to_test);
        parser.parse();

        urls_to_test = MESSAGES[5];
        parser = new JdbcUrlParser(urls_to_test);
        parser.parse();

        urls_to_test = MESSAGES[9];
        parser = new JdbcUrlParser(urls_to_test);
        parser.parse();

        urls_to_test = MESSAGES[12];
        parser = new JdbcUrlParser(urls_to_test);
        final boolean value = parser.parse();
        System.out.println(MESSAGES[7] + value);

        System.out.println(MESSAGES[11] + parser);
        // When BciEngineState.enabled is set, raises the shared hitCount from the value read at
        // entry. This makes later snapshots nonzero and changes every branch that tests hits.
        if (BciEngineState.enabled) {hitCount = hits + 1;}
    }
    
    /**
     * XORs each char in place with a key chosen by index mod 5, so the caller's array is modified,
     * then returns the interned String.
     */
    private static String unscramble(char[] cs) {
        int i=0;
        for (int len = cs.length; i<len; i++) {
          cs[i] = (char) (cs[i] ^ (((i%5)==0)? 75 :  ((i%5)==1)? 45 : ((i%5)==2)? 58 : ((i%5)==3)? 74 : 25 ));
        }
        return new String(cs).intern();
    }
    
    /**
     * XORs the only char of a one-element array with a fixed value; arrays of any other length are
     * returned unchanged.
     */
    private static char[] scramble(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length== 1) {
    		cs[0] = (char)(25^cs[0]);
    	}
    	return cs;
    }
    
}
