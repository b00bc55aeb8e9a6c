/*
 * Builds a transaction name for a web-service call from the configured token list in
 * WebServiceUrlConfigListener. For each token it appends a value from the WebServiceTransaction2
 * record (path, query string, target name, method, operation or class name) or, if the token
 * matches none of these keys, the token text itself. Before the path is appended, truncateUri
 * trims it using the segment scheme and count from the listener's settings. The static initializer
 * decodes every lookup key and the logger name once through toChars and decode, and resolveName
 * reads them by index from the strings array.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.URISegmentScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.UriSegmentSchemeTable;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.List;
import java.util.Map;

public class UriTemplateNamer implements NamingScheme {
    private static final Logger log;

    private static final String[] strings;

    static {
        String[] values = new String[11];
        String string = "";
        values[0] = decode(toChars(string));
        values[1] = decode(toChars(""));
        String string2 = "";
        values[2] = decode(toChars(string2));
        String string3 = "";
        values[3] = decode(toChars(string3));
        String string4 = "";
        values[4] = decode(toChars(string4));
        String string5 = "";
        values[5] = decode(toChars(string5));
        values[6] = decode(toChars(""));
        values[7] = decode(toChars(""));
        String string6 = "";
        values[8] = decode(toChars(string6));
        String string7 = "";
        values[9] = decode(toChars(string7));
        values[10] = decode(toChars(""));
        strings = values;
        String string8 = "";
        log = Logger.getLogger(decode(toChars(string8)));
    }

    public UriTemplateNamer() {
    }

    /**
     * Returns null after an info log when callInfo is not a WebServiceTransaction2; otherwise it
     * returns the joined tokens, which is an empty string when the configured list is empty.
     * Truncation settings come from WebServiceUrlConfigListener.getSettings().
     */
    public String resolveName(Toggleable callInfo, Map<String, String> namingEnumerators) {
        // repeat copies the shared WebServiceTransaction2.flag once per call. When it is false,
        // each matched token appends one value and breaks out of the do-while, and the outer loop
        // visits every entry. When it is true, matched branches fall through to the later checks
        // and the outer loop stops after the first entry.
        boolean repeat = WebServiceTransaction2.flag;
        if (callInfo instanceof WebServiceTransaction2) {
            WebServiceTransaction2 entry = (WebServiceTransaction2) callInfo;
            if (log.isDebugEnabled()) {
                log.debug(strings[6] + entry.toString());
                log.debug(strings[3] + StringUtils.describeArgs(WebServiceUrlConfigListener.getCurrentList().toArray()));
            }
            StringBuilder tokens = new StringBuilder();
            List<String> entries = WebServiceUrlConfigListener.getCurrentList();
            int e = 0;
            while (e < entries.size()) {
                String token = entries.get(e);
                // The do-while(false) body runs exactly once; it exists so that break can skip the
                // remaining key checks after a token has matched.
                do {
                    if (token.equals(strings[1])) {
                        String uri = entry.getPath();
                        tokens.append(truncateUri(uri, WebServiceUrlConfigListener.getSettings()));
                        if (!repeat)
                            break;
                    }
                    if (token.equals(strings[2])) {
                        tokens.append(entry.getQueryString());
                        if (!repeat)
                            break;
                    }

                    // A null or empty target name appends nothing for this token.
                    if (token.equals(strings[0])) {
                        String bean = entry.getTargetName();
                        if (!StringUtils.isEmpty(bean)) {
                            tokens.append(bean);
                        }
                        if (!repeat)
                            break;
                    }
                    if (token.equals(strings[4])) {
                        String method = entry.getMethodName();
                        if (!StringUtils.isEmpty(method)) {
                            tokens.append(method);
                        }
                        if (!repeat)
                            break;

                    }
                    if (token.equals(strings[5])) {
                        tokens.append(entry.getOperationName());
                        if (!repeat)
                            break;
                    }

                    // Reached only when no earlier key matched, if repeat is false. Any
                    // unrecognised token is copied literally. For example, entries (path key, "-",
                    // method key) with path "/a/b", method "get" and no truncation settings
                    // produce "/a/b-get".
                    if (token.equals(strings[7])) {
                        tokens.append(entry.getClassName());
                        if (repeat)
                            tokens.append(token);
                    } else {
                        tokens.append(token);
                    }
                } while (false);
                e++;
                if (repeat)
                    break;
            }
            return tokens.toString();

        } else {
            // Other call-info types cannot be named here, so the caller receives null.
            log.info(strings[8]);
            return null;
        }
    }

    /**
     * Trims uri to its first or last N path segments only when both the scheme entry and the count
     * entry are non-empty. The uri is returned unchanged if either entry is missing, if the count
     * gives 0 or less through toIntDefault(count, 0), or if the scheme matches neither known
     * value.
     */
    private String truncateUri(String uri, Map<String, String> namingEnumerators) {
        String scheme = namingEnumerators.get(strings[9]);
        String count = namingEnumerators.get(strings[10]);

        if (!StringUtils.isEmpty(scheme) && !StringUtils.isEmpty(count)) {
            int toks = StringUtils.toIntDefault(count, 0);
            // For example, a count of "2" with the first-N scheme passes toks = 2 to
            // StringUtils.firstPathSegments.
            if (toks <= 0) {
                // no tokens are included, ignore the scheme
                return uri;
            }
            if (scheme.equals(UriSegmentSchemeTable.valueFor(URISegmentScheme.FIRST_N_SEGMENTS))) {
                // First segments
                return StringUtils.firstPathSegments(uri, toks);
            } else if (scheme.equals(UriSegmentSchemeTable.valueFor(URISegmentScheme.LAST_N_SEGMENTS))) {
                return StringUtils.lastPathSegments(uri, toks);
            }
            return uri;
        } else {
            return uri;
        }
    }

    /**
     * Only a one-character string is changed here, XOR-ed with the same key that decode uses at
     * position 4, before decode runs; any other length passes through untouched.
     */
    private static char[] toChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x57;
        return chars;
    }

    /**
     * XORs each character in place with a key that cycles through five values by index modulo 5,
     * then interns the result so that equal keys share one instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 0x17;
                    break;
                case 1:
                    key = 0x72;
                    break;
                case 2:
                    key = 0x1E;
                    break;
                case 3:
                    key = 0x7F;
                    break;
                default:
                    key = 0x57;
                    break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
