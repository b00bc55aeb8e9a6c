package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

/**
 * Normalizes a request URI before it names a transaction: path parameters (after ';') are dropped and runs of
 * '/' are collapsed to one.
 */
public class UriNormalizer {

    public static String normalize(String uri) {
        if (uri == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(uri.length());
        boolean inParam = false;
        for (int i = 0; i < uri.length(); i++) {
            char c = uri.charAt(i);
            if (c == ';') {
                inParam = true;
            } else if (c == '/') {
                inParam = false;
                if (sb.length() == 0 || sb.charAt(sb.length() - 1) != '/') {
                    sb.append(c);
                }
            } else if (!inParam) {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
