/*
 * A mutable holder for a POJO match rule: a POJOMatchType plus three string values. toString turns
 * it into a bracketed description, using a static table of labels.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

public class MatchRuleInfo
{
	private POJOMatchType matchType;
	private String primaryValue;
	private String secondaryValue;
	private String tertiaryValue;
	
	/**
	 * Five labels, built once when the class loads. toString reads them in the order 2, 1, 0, 4,
	 * 3, so a change in order or count here must be matched there.
	 */
	private static final String[] labels = {xorToString("".toCharArray()),(xorToString("".toCharArray())),(xorToString("".toCharArray())),(xorToString("".toCharArray())),(xorToString("".toCharArray()))};

	/**
	 * Stores the arguments as given: text1 becomes the primary value, text2 the secondary and
	 * text3 the tertiary. Null values are kept, and toString prints them as "null".
	 */
	public MatchRuleInfo(POJOMatchType matchType, String text1, String text2, String text3)
	{
		this.matchType = matchType;
		primaryValue = text1;
		secondaryValue = text2;
		tertiaryValue = text3;
	}
	
	public POJOMatchType getMatchType()
	{
		return matchType;
	}
	
	public void setMatchType(POJOMatchType matchType)
	{
		this.matchType = matchType;
	}
	
	public String getPrimaryValue()
	{
		return primaryValue;
	}
	
	public void setPrimaryValue(String primaryValue)
	{
		this.primaryValue = primaryValue;
	}
	
	public String getSecondaryValue()
	{
		return secondaryValue;
	}
	
	public void setSecondaryValue(String secondaryValue)
	{
		this.secondaryValue = secondaryValue;
	}
	
	public String getTertiaryValue()
	{
		return tertiaryValue;
	}
	
	public void setTertiaryValue(String tertiaryValue)
	{
		this.tertiaryValue = tertiaryValue;
	}
	
	@Override
	public String toString()
	{
		// Output order is labels[2], then labels[1] with the type, then each value after its label
		// and followed by a single quote, and finally ']'. For type T and values a, b, c this
		// gives labels[2] labels[1] T labels[0] a' labels[4] b' labels[3] c'].
		StringBuilder sb = new StringBuilder();
		sb.append(labels[2]);
		sb.append(labels[1]).append(matchType);
		sb.append(labels[0]).append(primaryValue).append('\'');
		sb.append(labels[4]).append(secondaryValue).append('\'');
		
		
		if (com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.active) {
			AgentFlags.counter++;
		}
		
		sb.append(labels[3]).append(tertiaryValue).append('\'');
		sb.append(']');


		return sb.toString();
	}

    // Decodes an XOR-encoded string; the key cycles with the character position.
    private static String xorToString( final char[] chars ) {
        // The key is chosen by index modulo 5; for example, index 3 uses key 15 and index 5 wraps
        // back to key 8.
        for (int i = 0; chars.length > i; i++) {
            final int key;
            switch (i % 5) {
                case 0: key = 8; break;
                case 1: key = 110; break;
                case 2: key = 49; break;
                case 3: key = 15; break;
                default: key = 100; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
