/*
 * Pairs a request parameter name with a display name used for presentation; both are plain strings
 * set through the constructor or the setters.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

@ExportedType
public class HTTPRequestParameter
    implements SingularitySerializable
{
  @DtoAnnotation
  private static final long serialVersionUID = 1L;

  @FieldOrder(2)
  private String name;

  @FieldOrder(3)
  private String displayName;

  public HTTPRequestParameter()
  {
  }

  public HTTPRequestParameter(String name, String displayName)
  {
    this.name = name;
    this.displayName = displayName;
  }

  /**
   * Returns a new instance carrying both strings; since String is immutable, sharing them does not
   * link the two objects.
   */
  public HTTPRequestParameter deepCopy() {
    HTTPRequestParameter copy = new HTTPRequestParameter();
    copy.setName(getName());
    copy.setDisplayName(getDisplayName());
    return copy;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDisplayName() {
    return this.displayName;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }
}
