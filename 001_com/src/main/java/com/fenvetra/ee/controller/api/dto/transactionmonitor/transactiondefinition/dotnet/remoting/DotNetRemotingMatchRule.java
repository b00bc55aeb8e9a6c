/*
 * A POJOMatchRule subtype that adds no behaviour of its own. Each constructor forwards to the
 * matching superclass constructor, so type, class-name match and method matches are stored and
 * handled there.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.remoting;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;

public class DotNetRemotingMatchRule extends POJOMatchRule
{
  private static final long serialVersionUID = 7684662647535284257L;

  public DotNetRemotingMatchRule()
  {
  }

  public DotNetRemotingMatchRule(POJOMatchType type, StringMatch className, StringMatch[] methods)
  {
    // Passes all three arguments to the superclass unchanged.
    super(type, className, methods);
  }
}
