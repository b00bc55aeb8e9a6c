package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;

import java.util.HashMap;

public class ErrorMatcher
{
    private static final String[] MESSAGES = {
        decode(""),
        decode(""),
        decode("")
    };

    HashMap<String, ExceptionMatcher> matchersByPrefix;
    boolean deep = false;

    public ErrorMatcher(String[] patterns, StringMatch[] matches)
    {
        // initialize the hash map for matchers by prefix
        this.matchersByPrefix = new HashMap<String, ExceptionMatcher>(1);

        // If no patterns are defined, then there's nothing to check anyway
        if (patterns == null) {
            return;
        }

        // Null out the matches array if it's empty
        if (matches != null && matches.length == 0)
        {
            matches = null;
        }

        // Ensure that patterns and matches line up
        if (matches != null && patterns.length != matches.length)
        {
            throw new IllegalArgumentException(MESSAGES[0] + patterns.length
                    + MESSAGES[1] + matches.length + MESSAGES[2]);
        }

        // For each pattern we've been given
        for (int i = 0; i < patterns.length; i++)
        {
            // Treat a null pattern as empty
            if (patterns[i] == null)
                patterns[i] = "";

            // Find the root portion of the exception name
            int root = patterns[i].indexOf("");
            if (root < 0)
                root = patterns[i].length();
            String rootPattern = patterns[i].substring(0, root);

            // Get the string match object to apply for this exception pattern
            StringMatch match = null;
            if (matches != null)
                match = matches[i];

            // Make an exception matcher out of the pattern and match
            // information
            ExceptionMatcher currentMatcher = matchersByPrefix.get(rootPattern);
            if (currentMatcher == null)
            {
                currentMatcher = new ExceptionMatcher();
                deep |= currentMatcher.addPattern(patterns[i], match);
                matchersByPrefix.put(rootPattern, currentMatcher);
            } else
            {
                deep |= currentMatcher.addPattern(patterns[i], match);
            }
        }
    }

    public boolean hasDeepPatterns()
    {
        return deep;
    }

    private static String decode(String data)
    {
        char[] chars = data.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 89;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 119;
                    break;
                default:
                    key = 12;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
