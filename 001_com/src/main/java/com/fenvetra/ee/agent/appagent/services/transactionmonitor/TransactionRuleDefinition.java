package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import java.util.List;

/**
 * A interface representing any transaction definition rule
 */

public interface TransactionRuleDefinition
{
  /**
   * get the transaction rule name
   * @return The transaction rule name
   */
  public String getName();

  /**
   * set the transaction rule name
   */
  public void setName(String name);


  /**
   * get the rules
   * @return list of rules
   */
  public List<ExitPointMatch> getEntries();

  /**
   * set the rules
   */
  public void setRules(List<ExitPointMatch> rules);


  /**
   * return true if the rule is enabled
   * @return true if enabled
   */
  public boolean isEnabled();

  /**
   * Set the enabled state
   */
  public void setEnabled(boolean enabled);

  /**
   * get the key
   */
  public String getKey();


  /**
   * set the description
   */
  public void setDescription(String description);

  /**
   * get the pattern for this rule
   */
  public String getPattern();

  /**
   * set the pattern for this rule
   */
  public void setPattern(String pattern);

  /**
   * get the timeout
   * @return the rule timeout
   */
  public long getTimeout();

  /**
   * set the timeout for this rule
   */
  public void setTimeout(long timeout);
  /**
   * If the rule is case sensitive
   */
  public boolean isCaseSensitive();

  
  /**
   * is RegEx set
   */
  public boolean isRegex();
  
  
  public boolean isIncluded();
  
  public void setIncluded(boolean included);

}
