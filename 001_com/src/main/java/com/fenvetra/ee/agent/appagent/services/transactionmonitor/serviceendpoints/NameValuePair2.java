/*
 * Mutable name/value holder whose toString renders both values in quotes after TEXT prefixes and
 * ends with a closing brace. toString also reads MatchPointDefinitionList.debugFlag and, when it
 * is non-zero, flips the global BciEngineState.debugEnabled. Every rendering can therefore change
 * engine state, including implicit ones such as string concatenation.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.serviceendpoints;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

public class NameValuePair2
{
    private String name;
    private String value;

    /**
     * Decoded once at class load. Index 0 is written before the name and index 1 before the value.
     */
    private static final String[] TEXT = { decode(""), decode("") };

    public NameValuePair2(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }

    @Override
    public String toString()
    {
        // The flag is read before the text is built. Each call with a non-zero flag toggles
        // debugEnabled again, so two such calls restore the original setting.
        int flag = MatchPointDefinitionList.debugFlag;
        final StringBuilder sb = new StringBuilder();
        sb.append(TEXT[0]).append(name).append('\'');
        sb.append(TEXT[1]).append(value).append('\'');
        sb.append('}');
        if(flag != 0)
        {
            BciEngineState.debugEnabled = !BciEngineState.debugEnabled;
        }

        return sb.toString();
    }

    // Strings are stored XOR-encoded with a repeating five-value key.
    private static String decode(String encoded)
    {
        // Each character is XORed with the key for its index % 5, and the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 74;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
