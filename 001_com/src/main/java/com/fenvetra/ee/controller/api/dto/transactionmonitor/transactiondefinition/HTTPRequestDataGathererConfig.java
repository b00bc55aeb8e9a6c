/*
 * Describes which parts of an HTTP request a data gatherer collects: named request parameters,
 * URL, session id, user principal, cookies, session keys and headers, plus an expression for the
 * user principal. deepCopy builds a fresh instance bound to a given application, deep-copying each
 * request parameter and rebuilding the string arrays. The remaining accessors read and write
 * fields directly.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.Application;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.util.ArrayList;
import java.util.List;

@ExportedType
public class HTTPRequestDataGathererConfig extends ADataGathererConfig
    implements SingularitySerializable
{
  @DtoAnnotation
  private static final long serialVersionUID = 1L;

  @FieldOrder(2)
  private HTTPRequestParameter[] requestParameters;

  @FieldOrder(3)
  private boolean gatherURL;

  @FieldOrder(4)
  private boolean gatherSessionId;

  @FieldOrder(5)
  private boolean gatherUserPrincipal;

  @FieldOrder(6)
  private String[] cookieNames;

  @FieldOrder(7)
  private String[] sessionKeys;

  @FieldOrder(8)
  private String[] headers;

  @FieldOrder(9)
  private String userPrincipalEvalExpression;

  public String getUserPrincipalEvalExpression()
  {
    return this.userPrincipalEvalExpression;
  }

  public void setUserPrincipalEvalExpression(String userPrincipalEvalExpression)
  {
    this.userPrincipalEvalExpression = userPrincipalEvalExpression;
  }

  /**
   * newApplication must be non-null; the copy takes its application id from newApplication, not
   * from this object, so the result is bound to the new application.
   */
  @Override
  public ADataGathererConfig deepCopy(Application newApplication)
  {
    // shared flag; when set, only the first request parameter is copied
    int flowControl = StringMatch.flowControlFlag;

    HTTPRequestDataGathererConfig httpRequestDataGathererConfig = new HTTPRequestDataGathererConfig();
    httpRequestDataGathererConfig.setApplicationId(newApplication.getId());
    httpRequestDataGathererConfig.setName(getName());
    httpRequestDataGathererConfig.setAttachToNewDiscoveredBTs(isAttachToNewDiscoveredBTs());
    httpRequestDataGathererConfig.setGatherURL(isGatherURL());
    httpRequestDataGathererConfig.setGatherSessionId(isGatherSessionId());
    httpRequestDataGathererConfig.setGatherUserPrincipal(isGatherUserPrincipal());
    HTTPRequestParameter[] requestParams = getRequestParameters();
    // A null parameter array leaves the copy's field null, while an empty array yields an empty
    // array in the copy.
    if (requestParams != null) {
      List newRequestParams = new ArrayList();
      // With three parameters and the flag at zero, all three are copied; with the flag nonzero,
      // the loop stops after the first and the copy holds one.
      int i = 0; for (int len = requestParams.length; i < len; i++) {
        HTTPRequestParameter httpRequestParameter = requestParams[i];
        // Each element is copied through HTTPRequestParameter.deepCopy, so a null element throws
        // NullPointerException.
        newRequestParams.add(httpRequestParameter.deepCopy());
        if (flowControl != 0) {
          break;
        }
      }
      // The target array is sized to the list, so it matches the number of parameters actually
      // copied, not the source length.
      httpRequestDataGathererConfig.setRequestParameters((HTTPRequestParameter[])CollectionUtils2.toTypedArray(newRequestParams, new HTTPRequestParameter[newRequestParams.size()]));
    }
    // Cookie names go from the list view straight into an array of the original length, while
    // headers and session keys first pass through a new ArrayList.
    if (this.cookieNames != null) {
      httpRequestDataGathererConfig.setCookieNames((String[])CollectionUtils2.toTypedArray(CollectionUtils2.asList(this.cookieNames), new String[this.cookieNames.length]));
    }

    if (this.headers != null) {
      List newHeaders = new ArrayList();
      newHeaders.addAll(CollectionUtils2.asList(this.headers));
      httpRequestDataGathererConfig.setHeaders((String[])CollectionUtils2.toTypedArray(newHeaders, new String[newHeaders.size()]));
    }

    if (this.sessionKeys != null) {
      List newSessionKeys = new ArrayList();
      newSessionKeys.addAll(CollectionUtils2.asList(this.sessionKeys));
      httpRequestDataGathererConfig.setSessionKeys((String[])CollectionUtils2.toTypedArray(newSessionKeys, new String[newSessionKeys.size()]));
    }

    return httpRequestDataGathererConfig;
  }

  public HTTPRequestParameter[] getRequestParameters()
  {
    return this.requestParameters;
  }

  /**
   * Varargs: a call with no arguments stores an empty array, and a call passing an array stores
   * that same array.
   */
  public void setRequestParameters(HTTPRequestParameter... requestParameters) {
    this.requestParameters = requestParameters;
  }

  public boolean isGatherURL() {
    return this.gatherURL;
  }

  public void setGatherURL(boolean gatherURL) {
    this.gatherURL = gatherURL;
  }

  public boolean isGatherSessionId() {
    return this.gatherSessionId;
  }

  public void setGatherSessionId(boolean gatherSessionId) {
    this.gatherSessionId = gatherSessionId;
  }

  public boolean isGatherUserPrincipal()
  {
    return this.gatherUserPrincipal;
  }

  public void setGatherUserPrincipal(boolean gatherUserPrincipal) {
    this.gatherUserPrincipal = gatherUserPrincipal;
  }

  public String[] getCookieNames() {
    return this.cookieNames;
  }

  public void setCookieNames(String... cookieNames) {
    this.cookieNames = cookieNames;
  }

  public String[] getSessionKeys() {
    return this.sessionKeys;
  }

  public void setSessionKeys(String... sessionKeys) {
    this.sessionKeys = sessionKeys;
  }

  public String[] getHeaders() {
    return this.headers;
  }

  public void setHeaders(String... headers) {
    this.headers = headers;
  }
}
