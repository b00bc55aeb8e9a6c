package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

public class TransactionNamingRules 
{
	private boolean caseSensitive;
	private boolean wholeWord;
	private boolean trimmed;
	private String pattern;
	private int minLength;
	private int maxLength;
	private int[] matchPositions;
	private boolean inverted;
	private String[] aliases;
	private StringMatch nameMatch;
	private StringMatch classMatch;
	private StringMatch methodMatch;
	private StringMatch argumentMatch;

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
	 * @return the wholeWord
	 */
	public boolean isWholeWord ()
	{
		return this.wholeWord;
	}

	/**
	 * @param wholeWord the wholeWord to set
	 */
	public void setWholeWord (boolean wholeWord)
	{
		this.wholeWord = wholeWord;
	}

	/**
	 * @return the trimmed
	 */
	public boolean isTrimmed ()
	{
		return this.trimmed;
	}

	/**
	 * @param trimmed the trimmed to set
	 */
	public void setTrimmed (boolean trimmed)
	{
		this.trimmed = trimmed;
	}

	/**
	 * @return the pattern
	 */
	public String getPattern()
	{
		return this.pattern;
	}
	
	/**
	 * @param pattern the pattern to set
	 */
	public void setPattern (String pattern)
	{
		this.pattern = pattern;
	}
	
	/**
	 * @return the minLength
	 */
	public int getMinLength ()
	{
		return this.minLength;
	}
	/**
	 * @param minLength the minLength to set
	 */
	public void setMinLength (int minLength)
	{
		this.minLength = minLength;
	}
	/**
	 * @return the maxLength
	 */
	public int getMaxLength ()
	{
		return this.maxLength;
	}
	/**
	 * @param maxLength the maxLength to set
	 */
	public void setMaxLength (int maxLength)
	{
		this.maxLength = maxLength;
	}

	/**
	 * @return the matchPositions
	 */
	public int[] getMatchPositions()
	{
		return this.matchPositions;
	}
	
	/**
	 * @param matchPositions the matchPositions to set
	 */
	public void setMatchPositions(final int[] matchPositions)
	{
		this.matchPositions = matchPositions;
	}
	
	/**
	 * @return the inverted
	 */
	public boolean isInverted()
	{
		return this.inverted;
	}
	
	/**
	 * @param inverted the inverted to set
	 */
	public void setInverted (boolean inverted)
	{
		this.inverted = inverted;
	}
	
	/**
	 * @return the aliases
	 */
	public String[] getAliases()
	{
		return this.aliases;
	}
	
	/**
	 * @param aliases the aliases to set
	 */
	public void setAliases (String[] aliases)
	{
		this.aliases = aliases;
	}
	
	/**
	 * @return the nameMatch
	 */
	public StringMatch getNameMatch()
	{
		return this.nameMatch;
	}
	
	/**
	 * @param nameMatch the nameMatch to set
	 */
	public void setNameMatch (StringMatch nameMatch)
	{
		this.nameMatch = nameMatch;
	}
	
	/**
	 * @return the classMatch
	 */
	public StringMatch getClassMatch()
	{
		return this.classMatch;
	}
	
	/**
	 * @param classMatch the classMatch to set
	 */
	public void setClassMatch (StringMatch classMatch)
	{
		this.classMatch = classMatch;
	}
	
	/**
	 * @return the methodMatch
	 */
	public StringMatch getMethodMatch()
	{
		return this.methodMatch;
	}
	
	/**
	 * @param methodMatch the methodMatch to set
	 */
	public void setMethodMatch (StringMatch methodMatch)
	{
		this.methodMatch = methodMatch;
	}
	
	/**
	 * @return the argumentMatch
	 */
	public StringMatch getArgumentMatch()
	{
		return this.argumentMatch;
	}
	
	/**
	 * @param argumentMatch the argumentMatch to set
	 */
	public void setArgumentMatch (StringMatch argumentMatch)
	{
		this.argumentMatch = argumentMatch;
	}
	
}
