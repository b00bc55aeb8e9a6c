/*
 * A WebServiceMatchRule subtype that declares only its own serialVersionUID, so its serialized
 * form is versioned apart from the parent's.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.wcf;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.webservices.WebServiceMatchRule;

public class WCFMatchRule extends WebServiceMatchRule
{
  private static final long serialVersionUID = 4976733676794586831L;
}
