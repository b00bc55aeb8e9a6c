/*
 * A WebServiceMatchRule subtype with no behaviour of its own. All matching data is held and
 * handled by the parent class.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.webservices;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.webservices.WebServiceMatchRule;

public class ASPDotNetWebServiceMatchRule extends WebServiceMatchRule
{

  /**
   * Unlike the other rule classes in this document, this serialVersionUID field carries
   * DtoAnnotation.
   */
  @DtoAnnotation
  private static final long serialVersionUID = 6677265053565152816L;

}
