package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class MatchRuleFlags
{
	private boolean caseSensitive;
	private boolean exact;
	private boolean regex;
	private TransactionAttributeSet matchRule;
	
	/**
	 * @return the caseSensitive
	 */
	public boolean isCaseSensitive ()
	{
		return this.caseSensitive;
	}
	/**
	 * @param caseSensitive the caseSensitive to set
	 */
	public void setCaseSensitive (boolean caseSensitive)
	{
		this.caseSensitive = caseSensitive;
	}
	/**
	 * @return the exact
	 */
	public boolean isExact ()
	{
		return this.exact;
	}
	/**
	 * @param exact the exact to set
	 */
	public void setExact (boolean exact)
	{
		this.exact = exact;
	}
	/**
	 * @return the regex
	 */
	public boolean isRegex ()
	{
		return this.regex;
	}
	/**
	 * @param regex the regex to set
	 */
	public void setRegex (boolean regex)
	{
		this.regex = regex;
	}
	/**
	 * @return the matchRule
	 */
	public TransactionAttributeSet getMatchRule ()
	{
		return this.matchRule;
	}
	/**
	 * @param matchRule the matchRule to set
	 */
	public void setMatchRule (TransactionAttributeSet matchRule)
	{
		this.matchRule = matchRule;
	}
	
}
