/*
 * Static helpers for building name matchers from StringMatch definitions and for padding buffers
 * with delimiters.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;

import java.util.StringTokenizer;

public class MatchUtils
{
	/**
	 * Appends the delimiter once per token; for example, "a.b.c" with "." gives three tokens and
	 * so appends "...".
	 */
	public static void appendDelimiters(StringBuffer buffer, String text, String delimiter)
	{
		StringTokenizer tokenizer = new StringTokenizer(text, delimiter);
		for (int i = 0; i < tokenizer.countTokens(); i++)
			buffer.append(delimiter);
	}

	/**
	 * EQUALS patterns that carry the prefix become a PrefixNameMatcher on the slash-separated name
	 * with the prefix stripped; every other match is wrapped in Flags.
	 */
	public static MatchCondition toMatcher(StringMatch match)
	{
		if ((match.getMatchType() == StringMatchType.EQUALS) && (PrefixNameMatcher.hasPrefix(match.getMatchPattern())))
			return new PrefixNameMatcher(PrefixNameMatcher.stripPrefix(match.getMatchPattern().replace(".", "/")));
		return new Flags(match);
	}
}
