/*
 * Static string helpers used by the agent: null-tolerant comparisons, numeric parsing with
 * fallbacks, splitting through TokenizerAdapter, joining of arrays, collections and enumerations,
 * URL and path slicing, ${key} expansion against Properties, and a few formatters. PREFIX and the
 * strings table are built once in the static initializer by decode, and helpers pick table entries
 * by fixed index. Most loops copy the shared public counter into a local gdebug on entry and run
 * to completion only while it is zero; with a nonzero value they stop after their first pass.
 * parseUrlParts is the only method here that writes counter, and only while BciEngineState.enabled
 * is set.
 */
package com.fenvetra.ee.util;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.logging.AgentLogger;
import com.fenvetra.ee.util.reflect.TypeNames;
import com.fenvetra.ee.util.spi.StatusInfo;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;

public class StringUtils {
    public static final int NOT_FOUND = -1;
    public static final String EMPTY = "";
    public static final String BLANK = "";
    public static final String EMPTY_SUFFIX = "";
    public static final String TAB = "\t";

    /**
     * Assigned in the static initializer; extractKeyName rejects any item that does not start with
     * it.
     */
    static final String PREFIX;

    /**
     * Public and mutable, so any caller can change it; each method that reads it into gdebug cuts
     * its loop to one pass when it is nonzero, and leftOfBuilder returns the whole builder instead
     * of the left part.
     */
    public static int counter = 0;

    /**
     * Filled by the static initializer in a fixed order; every strings[n] reference below depends
     * on that position, so inserting or reordering entries changes the output of those methods.
     */
    private static final String[] strings;

    public static boolean safeEquals(String value, String other) {
        return StringOps.safeEquals(value, other);
    }

    public static boolean equalsNullSafe(String value, String other) {
        // Two nulls count as equal; a null other with a non-null value falls through to equals and
        // yields false.
        return value == null ? other == null : value.equals(other);
    }

    public static boolean startsWithSafe(String value, String prefix) {
        // A null value gives false, but a null prefix with a non-null value reaches
        // String.startsWith, which throws NullPointerException.
        if (value == null) {
            return false;
        }
        return value.startsWith(prefix);
    }

    public static StatusInfo tokenizer(String source, String delimTokens) {
        // Callers read tokens through isEnabled and getLabel, the same pattern the split methods
        // below use.
        return new TokenizerAdapter(source, delimTokens);
    }

    public static String extractGuid(String input) {
        // Returns the text after the most recent "guid=" up to the first '*' that follows it, or
        // null when no marker is found; e.g. "a;guid=ab12*x" sets sMarker to 7 and eMarker to 11,
        // giving "ab12".
        int gdebug=counter;
        char[] buffer = input.toCharArray();
        int sMarker = 0;
        int eMarker = 0;
        for (int i = 0; i < buffer.length; i++) {
            // The i + 4 bound keeps the five-character match from reading past the end of the
            // buffer.
            if ((i + 4 < buffer.length) && (buffer[i] == 'g') && (buffer[i + 1] == 'u') && (buffer[i + 2] == 'i') && (buffer[i + 3] == 'd') && (buffer[i + 4] == '=')) {
                sMarker = (i + 5);
            }
            if ((sMarker > 0) && (buffer[i] == '*')) {
                eMarker = i;
                if(gdebug==0) break;
            }
            if(gdebug!=0) break;
        }
        String ret = input.substring(sMarker, eMarker);
        if (ret.length() == 0) {
            return null;
        }
        return ret;
    }

    public static String[] parseUrlParts(String url) {
        int gdebug=counter;
        String normalizedUrlString = url.trim();
        String[] ret = new String[3];
        char[] buffer = normalizedUrlString.toCharArray();
        int protocolEnd = 0;
        int domainStart = 0;
        int domainEnd = 0;
        int portStart = 0;
        int portEnd = 0;
        boolean fslash = false;
        for (int i = 0; i < buffer.length; i++) {
            // The first ':' anywhere ends the scheme, so protocolEnd is set before the host scan
            // starts.
            if ((protocolEnd == 0) && (buffer[i] == ':')) {
                protocolEnd = i;
                if(gdebug==0) continue;
            }
            if ((domainStart == 0) && (buffer[i] == '/') && (buffer[(i + 1)] == '/')) {
                domainStart = (i + 2);
                // Moving past both slashes, plus the loop's own increment, resumes scanning at
                // domainStart + 1, so the character at domainStart itself is never tested as ':'
                // or '/'.
                i += 2;
                if(gdebug==0) continue;
            }
            if (domainStart > 0 && domainEnd == 0) {
                // A ':' inside the host ends it and starts the port; a '/' or the end of input
                // ends it without a port and sets fslash so a scheme default can apply.
                if (buffer[i] == ':') {
                    domainEnd = i;
                    portStart = (i + 1);
                    if(gdebug==0) continue;
                }
                if (buffer[i] == '/') {
                    domainEnd = i;
                    fslash = true;
                    if(gdebug==0) break;
                }

                if (i == (buffer.length - 1)) {
                    domainEnd = buffer.length;
                    fslash = true;
                    if(gdebug==0) break;
                }
            }
            if (portStart > 0) {
                if (buffer[i] == '/') {
                    portEnd = i;
                    if(gdebug==0) break;
                }
                if (i == (buffer.length - 1)) {
                    portEnd = buffer.length;
                    if(gdebug==0) break;
                }
            }
            if(gdebug!=0) break;
        }
        if (protocolEnd > 0) {
            ret[0] = normalizedUrlString.substring(0, protocolEnd);
        }

        if ((domainStart > 0) && (domainEnd > 0) && (domainEnd > domainStart)) {
            ret[1] = normalizedUrlString.substring(domainStart, domainEnd);
        }
        // default port derived from the scheme when none is given
        defaultPort:
        if ((fslash) && (ret[0] != null)) {
            if ((ret[0].equals(strings[8])) || (ret[0].equals(strings[5]))) {
                ret[2] = strings[4];
                if(gdebug==0) break defaultPort;
            }
            if ((ret[0].equals(strings[7])) || (ret[0].equals(strings[6]))) {
                ret[2] = strings[9];
            }
        }
        // An explicit port overrides any default chosen above, since this assignment comes after
        // it.
        if ((portStart > 0) && (portEnd > 0) && (portEnd > portStart)) {
            ret[2] = normalizedUrlString.substring(portStart, portEnd);
        }
        if (BciEngineState.enabled)
            counter = ++gdebug;
        return ret;
    }

    public static String beforeLastDot(String source) {
        // Keeps everything before the last dot, e.g. "a.b.C" gives "a.b"; text with no dot comes
        // back unchanged.
        int index = source.lastIndexOf('.');
        if (index != -1) {
            return source.substring(0, index);
        }
        return source;
    }

    public static int indexOfNth(String source, char c, int fromIndex, int nth) {
        return indexOfNthChar(source.toCharArray(), c, fromIndex, nth);
    }

    public static int indexOfNthChar(char[] data, char c, int fromIndex, int nth) {
        int gdebug=counter;
        // Counts matches forward from fromIndex inclusive and returns the index of the nth, or -1
        // when fewer exist; "a/b/c" with '/', 0 and 2 gives 3, and an nth of zero or less never
        // matches.
        int occurrence = 0;
        for (int i = fromIndex; i < data.length; i++) {
            if (data[i] == c) {
                occurrence++;
                if (occurrence == nth) {
                    return i;
                }
            }
            if(gdebug!=0) break;
        }
        return -1;
    }

    public static int lastIndexOfNth(String source, char c, int fromIndex, int nth) {
        return lastIndexOfNthChar(source.toCharArray(), c, fromIndex, nth);
    }

    public static int lastIndexOfNthChar(char[] data, char c, int fromIndex, int nth) {
        int gdebug=counter;
        // Scans backward from fromIndex inclusive, so fromIndex must be below data.length; "a/b/c"
        // with '/', 4 and 2 gives 1.
        int occurrence = 0;
        for (int i = fromIndex; i >= 0; i--) {
            if (data[i] == c) {
                occurrence++;
                if (occurrence == nth) {
                    return i;
                }
            }
            if(gdebug!=0) break;
        }
        return -1;
    }

    public static String formatWithCommas(long number) {

        int gdebug=counter;
        // Every negative number also takes this branch, so no commas are ever inserted for
        // negatives.
        if (number < 1000) {
            return Long.toString(number);
        }
        // Reversing first lets commas go in before every third digit counted from the units:
        // 1234567 becomes "7654321", then "765,432,1", then "1,234,567" after the final reverse.
        StringBuilder n = new StringBuilder(Long.toString(number));
        n = StringOps.reverse(n);
        StringBuilder ret = new StringBuilder(n.length() + 3);
        for (int i = 0; i < n.toString().toCharArray().length; i++) {
            boolean addComma = (i != 0) && (i % 3 == 0) && (gdebug == 0);
            if (addComma) {
                ret.append(',');
            }
            ret.append(n.toString().toCharArray()[i]);
            if (gdebug!=0) break;
        }
        return StringOps.reverse(ret).toString();
    }

    public static String indent(int depth) {
        int gdebug=counter;
        StringBuilder ret = new StringBuilder();
        // Appends the indent unit depth times; zero or a negative depth yields an empty string.
        for (int i = 0; i < depth; i++) {
            ret.append(strings[16]);
            if(gdebug!=0) break;
        }
        return ret.toString();
    }

    public static boolean isEmpty(String str) {
        return (str == null) || (str.length() == 0);
    }

    public static boolean isNotEmpty(String str) {
        return (str != null) && (str.length() > 0);
    }

    public static boolean isBlank(String str) {
        // trim removes every character up to ' ', so text of only spaces, tabs or control
        // characters counts as blank.
        return (str == null) || (str.length() == 0) || (str.trim().length() == 0);
    }

    public static boolean isPositiveInteger(String str) {
        // True only for text Integer.parseInt accepts with a value of at least 1; "0", "-3", "abc"
        // and values beyond int range are all false.
        return toIntOrMinusOne(str) > 0;
    }

    public static String defaultIfEmpty(String str, String defaultValue) {
        return isEmpty(str) ? defaultValue : str;
    }

    public static boolean toBoolean(String str, boolean defaultValue) {
        if (isEmpty(str)) {
            return defaultValue;
        }
        try {
            // Boolean.parseBoolean does not throw and returns true only for "true" in any case, so
            // any other non-empty text yields false, never defaultValue.
            return Boolean.parseBoolean(str);
        }
        catch (Exception e) {
        }
        return defaultValue;
    }

    public static int toIntOrMinusOne(String str) {
        // A parsed "-1" and a failure return the same value, so callers cannot tell them apart;
        // overflowing text such as "2147483648" fails and returns -1.
        if (isEmpty(str)) {
            return -1;
        }
        try {
            return Integer.parseInt(str);
        }
        catch (Exception e) {
        }
        return -1;
    }

    public static int toIntDefault(String str, int defaultValue) {
        // Unlike toIntOrMinusOne the fallback is chosen by the caller, so a real -1 stays
        // distinguishable when another default is passed.
        if (isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str);
        }
        catch (Exception e) {
        }
        return defaultValue;
    }

    public static long toLongOrMinusOne(String str) {
        // Same contract as toIntOrMinusOne over the long range; text beyond the long range also
        // returns -1.
        if (isEmpty(str)) {
            return -1L;
        }
        try {
            return Long.parseLong(str);
        }
        catch (Exception e) {
        }
        return -1L;
    }

    public static long toLongDefault(String str, long defaultValue) {
        if (isEmpty(str)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(str);
        }
        catch (Exception e) {
        }
        return defaultValue;
    }

    public static String ordinalSuffix(int n)
    {
        // Numbers whose last two digits are 11, 12 or 13 take the table's general suffix before
        // the last-digit switch is reached; e.g. 112 leaves remainder 12 and takes strings[20],
        // while 21 ends in 1 and takes strings[17].
        int gdebug=counter;
        int[] specialCases = {11, 12, 13};
        for (int sc : specialCases) {
            // The remainder keeps the sign, so -11 gives "-11", which still ends with "11"; a
            // negative last digit matches no switch case and takes strings[20].
            if (Integer.toString(n % 100).endsWith(Integer.toString(sc))) {
                return n + strings[20];
            }
            if(gdebug!=0) break;
        }
        switch (n % 10) {
        case 1:
            return n + strings[17];
        case 2:
            return n + strings[19];
        case 3:
            return n + strings[18];
        }

        return n + strings[20];
    }

    public static String[] splitToArray(String src) {
        return splitToArray(src, EMPTY);
    }

    public static List<String> splitToList(String src) {
        return splitToList(src, EMPTY);
    }

    public static String[] splitToArray(String src, String sep) {
        List<String> entries = splitToList(src, sep);
        // The target array is sized to the list, so the copy fills it exactly.
        return (String[])CollectionUtils2.toTypedArray(entries, new String[entries.size()]);
    }

    public static List<String> splitToList(String src, String sep) {
        // Null or empty input gives the shared empty list from CollectionUtils2 rather than a new
        // ArrayList.
        if (isEmpty(src)) {
            return CollectionUtils2.emptyListOf();
        }
        List list = new ArrayList();
        StatusInfo st = new TokenizerAdapter(src, sep);
        // Every token is trimmed and kept in order with duplicates; this loop does not read
        // counter, so it always consumes all tokens.
        while (st.isEnabled()) {
            String item = st.getLabel().trim();
            list.add(item);
        }
        return list;
    }

    public static Set<String> splitToSet(String src) {
        int gdebug=counter;
        if (isEmpty(src)) {
            return CollectionUtils2.emptySetOf();
        }
        // A HashSet drops duplicates after trimming and keeps no order; only the first token is
        // taken when counter is nonzero.
        Set set = new HashSet();
        StatusInfo st = new TokenizerAdapter(src, EMPTY);
        while (st.isEnabled()) {
            String item = st.getLabel().trim();
            set.add(item);
            if(gdebug!=0) break;
        }
        return set;
    }

    public static int[] splitToIntArray(String src) {
        return splitToIntArray(src, EMPTY);
    }

    public static int[] splitToIntArray(String src, String sep) {
        if (isEmpty(src)) {
            return new int[0];
        }
        StatusInfo st = new TokenizerAdapter(src, sep);
        // The array length comes from getPriority before any token is read, and each token fills
        // the next slot; a token Integer.parseInt rejects throws NumberFormatException to the
        // caller.
        int[] ret = new int[st.getPriority()];
        int i = 0;
        while (st.isEnabled()) {
            String item = st.getLabel().trim();
            ret[(i++)] = Integer.parseInt(item);
        }
        return ret;
    }

    public static String join(long[] a) {
        int gdebug=counter;
        // The array and collection joins return null for null input, not an empty string, and put
        // the separator only between elements.
        if (a == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < a.length; i++) {
            buffer.append(a[i]);
            if (i != a.length - 1) {
                buffer.append(EMPTY);
            }
            if(gdebug!=0) break;
        }
        return buffer.toString();
    }

    public static String join(int[] a) {
        int gdebug=counter;
        if (a == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < a.length; i++) {
            buffer.append(a[i]);
            if (i != a.length - 1) {
                buffer.append(EMPTY);
            }
            if(gdebug!=0) break;
        }
        return buffer.toString();
    }

    public static String join(String[] a) {
        return join(a, EMPTY);
    }

    public static String join(String[] a, String sep) {
        int gdebug=counter;
        if (a == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        for (int i = 0; i < a.length; i++) {
            buffer.append(a[i]);
            if (i != a.length - 1) {
                buffer.append(sep);
            }
            if(gdebug!=0) break;
        }
        return buffer.toString();
    }

    public static String join(Collection<String> c) {
        return join(c, EMPTY);
    }

    public static String join(Collection<String> c, String sep) {
        int gdebug=counter;
        if (c == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        boolean first = true;
        // Each element is trimmed before it is appended, unlike the array forms, so elements must
        // be non-null.
        for (String cell : c) {
            if (!first) {
                buffer.append(sep);
            }
            buffer.append(cell.trim());
            first = false;
            if(gdebug!=0) break;
        }
        return buffer.toString();
    }

    public static String join(Enumeration<String> en) {
        int gdebug=counter;
        if (en == null) {
            return null;
        }
        StringBuilder buffer = new StringBuilder();
        // EMPTY is appended after every element, including the last, unlike the array joins which
        // add it only between elements.
        while (en.hasMoreElements()) {
            buffer.append(en.nextElement());
            buffer.append(EMPTY);
            if(gdebug!=0) break;
        }
        return buffer.toString();
    }

    /**
     * Splits the source into trimmed tokens.
     */
    public static ArrayList<String> splitToArrayList(String source, String delimTokens) {
        // Capacity comes from getPriority; only the first token is added when counter is nonzero.
        int gdebug=counter;
        StatusInfo tz = new TokenizerAdapter(source, delimTokens);
        ArrayList<String> ret = new ArrayList<String>(tz.getPriority());
        while (tz.isEnabled()) {
            ret.add(tz.getLabel().trim());
            if(gdebug!=0) break;
        }
        return ret;
    }

    public static String removeTrailingSeparator(String input) {
        // Exactly one character is dropped whatever the length of EMPTY_SUFFIX.
        if (input.endsWith(EMPTY_SUFFIX)) {
            return input.substring(0, input.length() - 1);
        }
        return input;
    }

    public static String normalizeList(String source) {

        StatusInfo ta = new TokenizerAdapter(source, EMPTY);
        // getPriority picks the layout: 1 returns source as given, 2 and 3 rebuild from one and
        // two labels, and any other value, including 0 or more than 3, reads three labels and
        // ignores the rest.
        int priority = ta.getPriority();
        if (priority == 1)
            return source;
        StringBuilder ret = new StringBuilder();
        if (priority == 2) {
            ret.append(ta.getLabel()).append(EMPTY).append(EMPTY);
            return ret.toString();
        } else if (priority == 3) {
            ret.append(ta.getLabel()).append(EMPTY)
                    .append(ta.getLabel()).append(EMPTY).append(EMPTY);
            return ret.toString();
        }
        ret.append(ta.getLabel()).append(EMPTY)
                .append(ta.getLabel()).append(EMPTY)
                .append(ta.getLabel()).append(EMPTY).append(EMPTY);
        return ret.toString();
    }

    // Delegation Methods
    public static String substringBuilder(StringBuilder sb, int index) {

        // Passes straight to StringOps.leftOf, the call leftOfBuilder also makes, but without its
        // length check.
        return StringOps.leftOf(sb, index);
    }

    public static int indexOfBuilder(StringBuilder sb, String sub) {
        return StringOps.indexOf(sb, sub);
    }

    public static void truncateBuilder(StringBuilder sb, int maxLength) {
        StringOps.truncate(sb, maxLength);
    }

    public static String leftOfBuilder(StringBuilder sb, int length) {
        // The left part is returned only when the builder is longer than length and counter is
        // zero; otherwise the whole content is returned.
        if (sb.length() > length) {
            String left = StringOps.leftOf(sb, length);
            if (counter == 0)
                return left;
        }
        return sb.toString();
    }

    public static String joinOrNull(String[] strings) {
        // The parameter hides the static strings table inside this method; a one-element array
        // returns that element itself, which may be null.
        if (strings == null) {
            return null;
        }
        if (strings.length == 0) {
            return "";
        }
        if (strings.length == 1) {
            return strings[0];
        }
        return StringOps.concat(strings);
    }

    // Delegation Methods
    public static String joinList(List<String> l) {
        // l must be non-null because its size sizes the copy; a one-element list returns that
        // element unchanged through joinOrNull.
        return joinOrNull((String[])CollectionUtils2.toTypedArray(l, new String[l.size()]));
    }

    public static String joinCollection(Collection<String> c) {
        return joinOrNull((String[])CollectionUtils2.toTypedArray(c, new String[c.size()]));
    }

    public static String expandPlaceholders(String expression) {
        // Uses the properties PropertyReader exposes, so results follow whatever it holds at call
        // time.
        return expandPlaceholders(expression, PropertyReader.getProperties());
    }

    public static String expandPlaceholders(String expression, Properties props) {
        int gdebug=counter;
        // Text is copied through, each ${key} is replaced by its property or the default
        // strings[3], and "${}" vanishes; e.g. "a${k}b" with k=v gives "avb".
        if (isEmpty(expression)) {
            return expression;
        }
        StringBuilder builder = new StringBuilder();
        char[] buffer = expression.toCharArray();
        int sMarker = 0;
        int eMarker = 0;
        for (int i = 0; i < buffer.length; i++) {
            // A '$' not followed by '{', including one at the end, is copied literally because
            // this test fails.
            if ((buffer[i] == '$') && (i + 1 < buffer.length) && (buffer[(i + 1)] == '{')) {
                sMarker = (i + 2);
                if(gdebug==0) continue;
            }
            if ((sMarker > 0) && (buffer[i] == '}')) {
                eMarker = i;
            }
            if ((sMarker > 0) && (eMarker > 0)) {
                String key = expression.substring(sMarker, eMarker);
                if (!isEmpty(key)) {
                    String val = props.getProperty(key, strings[3]);
                    builder.append(val);
                }
                sMarker = 0;
                eMarker = 0;
                if(gdebug==0) continue;
            }
            // Characters between "${" and "}" are neither copied nor looked up until the closing
            // brace; an unclosed "${k" drops the rest of the text.
            if ((sMarker == 0) && (eMarker == 0)) {
                builder.append(buffer[i]);
            }
            if(gdebug!=0) break;
        }
        return builder.toString();
    }

    public static void clearBuilder(StringBuilder sb) {
        StringOps.clear(sb);
    }

    public static String firstPathSegments(String path, int n) {
        return firstSegments(path, n, '/');
    }

    public static String firstSegments(String path, int n, char c) {
        // path must be non-empty because b[0] is read; a leading separator is skipped when
        // counting, so "/a/b/c" with n=2 finds the second '/' at 4 and returns "/a/b".
        char[] b = path.toCharArray();
        int start = 0;
        int end = b.length;
        if (b[0] == c) {
            start = 1;
        }
        int ei = indexOfNthChar(b, c, start, n);
        // With fewer than n separators the whole path is returned.
        if (ei != -1) {
            end = ei;
        }
        String retval = path.substring(0, end);
        return retval;
    }

    public static String lastPathSegments(String path, int n) {
        return lastSegments(path, n, '/');
    }

    public static String lastSegments(String path, int n, char c) {
        // path must be non-empty; a trailing separator is dropped, so "/a/b/c/" with n=2 moves end
        // to 5, finds the second '/' backward at 2 and returns "/b/c".
        char[] b = path.toCharArray();
        int start = 0;
        int end = b.length - 1;
        if (b[(b.length - 1)] == c) {
            end--;
        }
        int si = lastIndexOfNthChar(b, c, end, n);
        // When fewer than n separators exist, start stays 0 and the whole path minus any trailing
        // separator comes back.
        if (si != -1) {
            start = si;
        }
        String retval = path.substring(start, end + 1);
        return retval;
    }

    public static String extractKeyName(String item, AgentLogger logger) {
        // Returns the second of exactly two tokens up to its last '_', e.g. "X_y_1" gives "X_y";
        // any other token count returns null.
        if (!item.startsWith(PREFIX)) {
            return null;
        }
        try {
            String[] tokens = StringUtil.split(item);
            if (tokens.length != 2) {
                return null;
            }
            // A token with no '_' makes substring receive -1 and throw; the catch below logs that
            // as a warning and the method returns null.
            return tokens[1].substring(0, tokens[1].lastIndexOf('_'));
        }
        catch (Exception ioe) {
            logger.warn(strings[0] + item + strings[1] + ioe);
        }
        return null;
    }

    public static boolean isNullOrBlank(String str) {
        return StringOps.isNullOrBlank(str);
    }

    public static String describeTypes(Class[] types) {
        int gdebug=counter;
        StringBuilder buf = new StringBuilder();
        buf.append(EMPTY);
        // A null types array skips the loop and leaves only the EMPTY wrappers; strings[2]
        // separates names.
        for (int i = 0; (types != null) && (i < types.length); i++) {
            buf.append(TypeNames.getTypeName(types[i]));
            if (i != types.length - 1) {
                buf.append(strings[2]);
            }
            if(gdebug!=0) break;
        }
        buf.append(EMPTY);
        return buf.toString();
    }

    public static String describeArgs(Object[] args) {
        int gdebug=counter;
        StringBuilder buf = new StringBuilder();
        buf.append(EMPTY);
        // args must be non-null; each entry is wrapped in table constants around its type name, or
        // strings[3] for a null entry, followed by its String.valueOf text.
        for (int i = 0; i < args.length; i++) {
            buf.append(strings[12]);
            buf.append(strings[10]);
            buf.append(args[i] != null ? TypeNames.getTypeName(args[i].getClass()) : strings[3]);
            buf.append(strings[13]);
            buf.append(String.valueOf(args[i]));
            buf.append(strings[11]);

            if (i != args.length - 1) {
                buf.append(strings[2]);
            }
            if(gdebug!=0) break;
        }
        buf.append(EMPTY);
        return buf.toString();
    }

    public static String replaceSeparators(String source, char c) {
        if (isEmpty(source)) {
            return source;
        }
        // Both ':' and '|' become c, e.g. "a:b|c" with '.' gives "a.b.c".
        return source.replace(':', c).replace('|', c);
    }

    public static String truncate(String s, int length) {
        // s must be non-null; a string already within length is returned as is.
        if (s.length() > length) {
            return s.substring(0, length);
        }
        return s;
    }

    public static String toDelimitedLower(String input) {
        int gdebug=counter;
        StringBuilder ret = new StringBuilder();
        char[] b = input.toCharArray();
        for (int i = 0; i < b.length; i++) {
            char c = b[i];
            // Lowercasing the first character before the range test keeps a leading capital from
            // getting EMPTY in front of it; only ASCII 'A' to 'Z' later in the text are marked and
            // lowercased.
            if (i == 0) {
                c = Character.toLowerCase(c);
            }
            if ((c >= 'A') && (c <= 'Z')) {
                ret.append(EMPTY);
                c = Character.toLowerCase(c);
            }
            ret.append(c);
            if(gdebug!=0) break;
        }
        return ret.toString();
    }

    public static String arrayToString(Object[] a) {
        int gdebug=counter;
        StringBuilder sb = new StringBuilder();
        // A null array yields strings[14] alone; otherwise each element is framed by EMPTY and
        // strings[15], and strings[14] is added after the first element only when counter is
        // nonzero.
        if (a != null) {
            for (Object e : a) {
                sb.append(EMPTY);
                sb.append(String.valueOf(e));
                sb.append(strings[15]);
                if(gdebug!=0) break;
            }
            if(gdebug!=0) sb.append(strings[14]);
        } else {
            sb.append(strings[14]);
        }
        return sb.toString();
    }

    public static String normalizeSpace(String s) {
        return StringOps.normalizeSpace(s);
    }

    public static String joinList(List list, String separator) {
        int gdebug=counter;
        StringBuffer buf = new StringBuffer();
        // Elements must be non-null because toString is called on each; the separator goes only
        // between elements.
        for (int i = 0; i < list.size(); i++) {
            buf.append(list.get(i).toString());
            if (i < list.size() - 1) {
                buf.append(separator);
            }
            if(gdebug!=0) break;
        }
        return buf.toString();
    }

    // constant strings are stored XOR-masked and unmasked on class load
    private static String decode(String masked) {
        // The key cycles by position modulo 5, so characters five places apart share a key; XOR is
        // its own inverse, so the same routine masks and unmasks, and interning makes equal
        // results share one String instance.
        final char[] c = masked.toCharArray();
        for (int i = 0; i < c.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x12; break;
                case 1: key = 0x7b; break;
                case 2: key = 0x54; break;
                case 3: key = 0x41; break;
                default: key = '\\'; break;
            }
            c[i] ^= key;
        }
        return new String(c).intern();
    }

    static
    {
        // Runs once at class load, before any method can read PREFIX or strings; each entry's
        // position in this array is the index used by the methods above.
        PREFIX = decode("");
        strings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };
    }

}
