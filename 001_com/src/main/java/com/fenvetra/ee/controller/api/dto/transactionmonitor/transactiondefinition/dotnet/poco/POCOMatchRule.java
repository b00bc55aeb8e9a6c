/*
 * A POJOMatchRule subtype that adds no fields or behaviour of its own. A rule built here carries
 * the same match type, class-name match and method matches as its superclass.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.poco;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

public class POCOMatchRule extends POJOMatchRule
{
  private static final long serialVersionUID = 2154805662008849759L;

  /**
   * Hands all three values to the POJOMatchRule constructor unchanged.
   */
  public POCOMatchRule(POJOMatchType type, StringMatch className, StringMatch[] methods)
  {
    super(type, className, methods);
  }

  public POCOMatchRule()
  {
  }
}
