/*
 * Presents a BackendIdentityOption through the TransactionInfo2 view. Name, enabled flag, naming
 * actions (as parameters) and naming options (as headers) come straight from the wrapped option,
 * while the type is always the fixed EMPTY_MARKER.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;

class BackendIdentityAdapter implements TransactionInfo2
{
  BackendIdentityOption identityOption;
  public static final String EMPTY_MARKER = "-";

  public String getName ()
  {
    return this.identityOption.getName();
  }

  public String getType ()
  {
    return EMPTY_MARKER;
  }

  public BackendIdentityAdapter (BackendIdentityOption identityOption)
  {
    this.identityOption = identityOption;
  }

  /**
   * Does no lookup and returns the requested property name itself.
   */
  public String getPropertyValue (String name)
  {
    return name;
  }

  public NameValuePair[] getParameters ()
  {
    return this.identityOption.getNamingActions();
  }

  public NameValuePair[] getHeaders ()
  {
    return this.identityOption.getNamingOptions();
  }

  public boolean isEnabled ()
  {
    return this.identityOption.isEnabled();
  }
}
