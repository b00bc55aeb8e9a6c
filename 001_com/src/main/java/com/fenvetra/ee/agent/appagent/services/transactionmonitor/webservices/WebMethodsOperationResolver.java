package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

public class WebMethodsOperationResolver extends WebServiceTransaction2 {
    @Override
    public String getQueryString() {
        if (queryString == null) {
            Object result = null;
            try {
                result = ReflectionHelper.getValuePath(arguments[1], decodedStrings[1]);
            } catch (AgentException e) {
                if (logger.isDebugEnabled()) logger.debug(
                        decodedStrings[0], e);
            }
            if (result != null)
                queryString = result.toString();

        }
        return queryString;
    }

    @Override
    protected Object lookupTarget() {
        try {
            return ReflectionHelper.getValuePath(target, decodedStrings[3]);
        } catch (AgentException e) {
            if (!e.isSuppressed()) logger.error(
                    decodedStrings[2], e);
        }

        return null;
    }

    private static final String[] decodedStrings = new String[]{
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray()),
            xorDecode("".toCharArray())
    };

    // Decodes an obfuscated literal with a five-character XOR key.
    private static String xorDecode(char[] chars) {
        for (int i = 0, charsLength = chars.length; i < charsLength; i++) {
            char aChar = chars[i];
            char xor;
            switch (i % 5) {
            case 0:
                xor = 'j';
                break;
            case 1:
                xor = 'p';
                break;
            case 2:
                xor = 'K';
                break;
            case 3:
                xor = 'I';
                break;
            default:
                xor = '\u000E';
            }
            chars[i] = (char) (aChar ^ xor);
        }
        return new String(chars).intern();
    }
}
