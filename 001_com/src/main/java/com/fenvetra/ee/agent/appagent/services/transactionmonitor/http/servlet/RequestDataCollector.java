/*
 * Copies request data into a snapshot. Four collectors each build a name-to-value map from the
 * request, render it with CollectionUtils2.mapToString and store it under their own key through
 * snapshot.addData. collectAll runs them in a fixed order, and each collector catches its own
 * exceptions and logs a warning, so a failing source does not stop the ones after it. Parameters
 * can also come from the current transaction context held by TransactionMonitorService8.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.snapshot.SnapshotRecorder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import org.apache.log4j.Logger;

import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RequestDataCollector
{
  private static final Logger log = Logger.getLogger(decodeString(toXorChars("")));
  private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

  /**
   * Catching Throwable keeps even an Error raised by a collector inside this method, where it is
   * only logged.
   */
  public static void collectAll(HttpRequestInfo2 req, SnapshotRecorder snapshot) {
    try {
      collectParameters(req, snapshot);
      collectAttributes(req, snapshot);
      collectHeaders(req, snapshot);
      collectCookies(req, snapshot);
    }
    catch (Throwable t)
    {
      log.warn(strings[9], t);
    }
  }

  private static void collectParameters(HttpRequestInfo2 req, SnapshotRecorder snapshot)
  {
    // The flag is read once per call, so a change during collection does not affect this pass.
    boolean debugEnabled = ServletInterceptor.debugEnabled;
    try {
      Map params = new HashMap();
      // Without a current context, txCtxParams stays null and the second source is skipped.
      TransactionContext txCtx = TransactionMonitorService8.getInstance().getCurrentContext();
      Map txCtxParams = txCtx != null ? txCtx.getParameters() : null;

      boolean hasRequest = req != null; if (hasRequest)
      {
        for (String name : req.getParameterNames())
        {
          // Multiple values for one name are flattened by collectionToString, so the map holds
          // exactly one string per name.
          List values = req.getValues(name);
          // The guard avoids building the debug string when debug logging is off.
          if (log.isDebugEnabled()) {
            log.debug(strings[4] + name + strings[2] + CollectionUtils2.collectionToString((Collection)values));
          }
          params.put(name, CollectionUtils2.collectionToString((Collection)values));
          if (debugEnabled) break; 
        }
      }

      // The transaction context's parameters are only taken when there is no request
      boolean hasContextParams = txCtxParams != null; if ((!hasRequest || debugEnabled) && hasContextParams && txCtxParams.size() > 0) {
        Iterator paramNames = txCtxParams.keySet().iterator();

        int b = debugEnabled ? 1 : 0; do { if (!paramNames.hasNext()) break;
          String paramName = String.valueOf((String)paramNames.next());
          params.put(paramName, CollectionUtils2.arrayToString((Object[])txCtxParams.get(paramName)));
        } while (b == 0);
      }

      // addData is called even when the map is empty.
      snapshot.addData(strings[5], CollectionUtils2.mapToString(params));
    } catch (Throwable t) {
      log.warn(strings[3], t);
    }
  }

  private static void collectAttributes(HttpRequestInfo2 req, SnapshotRecorder snapshot)
  {
    boolean debugEnabled = ServletInterceptor.debugEnabled;
    try {
      Map cookies = new HashMap();
      // A null req fails here with NullPointerException, which the catch turns into a warning. A
      // repeated cookie name keeps the last value read.
      for (String cookieName : req.getCookieNames()) {
        cookies.put(cookieName, req.getCookieValue(cookieName));
        if (debugEnabled) break;
      }
      snapshot.addData(strings[7], CollectionUtils2.mapToString(cookies));
    } catch (Exception e) {
      log.warn(strings[8], e);
    }
  }

  private static void collectHeaders(HttpRequestInfo2 req, SnapshotRecorder snapshot) {
    boolean debugEnabled = ServletInterceptor.debugEnabled;
    try {
      Map headers = new HashMap();
      // A null enumeration is accepted and leaves the map empty.
      Enumeration headerNames = req.getAttributeNames();
      if (headerNames != null) {
        while (headerNames.hasMoreElements()) {
          String headerName = (String)headerNames.nextElement();
          String headerValue = req.getHeaderValue(headerName);
          // Names whose value lookup returns null are left out rather than stored as null.
          if (headerValue != null) {
            headers.put(headerName, headerValue);
          }
          if (debugEnabled) break;
        }
      }
      snapshot.addData(strings[6], CollectionUtils2.mapToString(headers));
    }
    catch (Exception e) {
      log.warn(strings[0], e);
    }
  }

  private static void collectCookies(HttpRequestInfo2 req, SnapshotRecorder snapshot) {
    boolean debugEnabled = ServletInterceptor.debugEnabled;
    try {
      Map cookies = new HashMap();
      // Each entry supplies a name and a value; a repeated name keeps the last value put.
      for (HttpRequestInfo cookie : req.getHeaderEntries()) {
        cookies.put(cookie.getName(), cookie.getValue());
        if (debugEnabled) break;
      }
      snapshot.addData(strings[1], CollectionUtils2.mapToString(cookies));
    }
    catch (Exception e) {
      log.warn(strings[0], e);
    }
  }

  /**
   * Flips a one-character input with a fixed mask; longer inputs pass through to decodeString
   * unchanged.
   */
  private static char[] toXorChars(String s)
  {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x43);
    }
    return chars;
  }

  // XOR-decodes the characters with a repeating five-value key
  private static String decodeString(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int b;
      switch (i % 5) { case 0:
        b = 6; break;
      case 1:
        b = 4; break;
      case 2:
        b = 88; break;
      case 3:
        b = 125; break; default:
        b = 67;
      }
      chars[i] = ((char)(chars[i] ^ b));
    }
    return new String(chars).intern();
  }
}
