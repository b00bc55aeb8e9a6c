/*
 * Reads two capture settings from the call info when it is HttpRequestInfo2, and reports false for
 * any other type or for null.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot.callstack;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;

public class HttpRequestFlags
{
  public static boolean isRequestCaptured(Toggleable requestInfo)
  {
    // For null, instanceof is false, so the method returns false. The result is the body-capture
    // setting.
    if ((requestInfo instanceof HttpRequestInfo2)) {
      HttpRequestInfo2 httpInfo = (HttpRequestInfo2)requestInfo;
      return httpInfo.getCaptureBody();
    }
    return false;
  }

  /**
   * Despite the method name, the result is the header-capture setting of the call info.
   */
  public static boolean isResponseCaptured(Toggleable requestInfo)
  {
    if ((requestInfo instanceof HttpRequestInfo2)) {
      HttpRequestInfo2 httpInfo = (HttpRequestInfo2)requestInfo;
      return httpInfo.getCaptureHeaders();
    }
    return false;
  }
}
