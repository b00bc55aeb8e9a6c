/*
 * HTTP exit point that adds correlation to an intercepted outbound request by reading its call
 * arguments by position. captureState builds the exit call's definition from the host at index 4,
 * the port at index 5 and the URL at index 2. captureSnapshot appends a correlation header to the
 * StringBuffer at index 3, so the argument list must have at least six entries of these types. The
 * interceptor id is fixed at class load from the registry ordinal.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CorrelationHeaders;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.AbstractHttpExitPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ExitCallDefinition;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

import java.net.URL;

public class JaxrpcServiceHandler extends AbstractHttpExitPoint {

  public static final String description;

  private static final String name;
  private static final String[] strings;
  private static final int interceptorId;
  private static Logger logger;

  static {
    description = decodeString(toXorChars(""));
    name = decodeString(toXorChars(""));
    strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
        , decodeString(toXorChars(""))};
    interceptorId = FastInterceptorClassRegistry.Id.AxisHTTPCorrelationInterceptor.ordinal ();
    logger = Logger.getLogger (decodeString(toXorChars("")));
  }

  @Override
  protected void captureSnapshot(Object invokedObject, String className, String methodName, Object[] paramValues, Throwable t, Object returnObj, TransactionContext transaction) {
    //append the exit header to the request buffer
    StringBuffer buf = (StringBuffer) paramValues[3];
    String xfaHeader = null;
    // Built from the current call's exit point type and name when a transaction exists, or a
    // default header otherwise, so a header is appended in both cases.
    if (transaction != null) {
      xfaHeader = CorrelationHeaders.createExitHeader(transaction, transaction.getCurrentCall().getExitPointType (), transaction.getCurrentCall().getName ());
    } else {
      xfaHeader = CorrelationHeaders.createDefaultHeader();
    }
    // Writes into the caller's buffer in place, framing the header with fixed strings before and
    // after it.
    buf.append(strings[3]).append(strings[1]).append(xfaHeader).append(strings[0]);

    if (logger.isDebugEnabled()) {
      logger.debug(strings[2]+xfaHeader);
    }

  }

  @Override
  protected ExitCallDefinition captureState(Object invokedObject, String className, String methodName, Object[] paramValues) {
    int imp = AxisServiceInterceptor.invocationCount;
    String host = (String)paramValues[4];
    // Unboxing needs a non-null Integer at index 5; a null throws NullPointerException.
    int port = (Integer)paramValues[5];
    URL u = (URL)paramValues[2];


    ExitCallDefinition exitCallDefinition = new ExitCallDefinition(host, port, u.getPath(), u.getQuery());
    if (BciEngineState.enabledFlag) {
      imp++;
      AxisServiceInterceptor.invocationCount = imp;
    }
    return exitCallDefinition;
  }


  @Override
  public String getName() {
    return name;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public int getInterceptorId() {
    return interceptorId;
  }
    private static char[] toXorChars(String in) {
    char[] out = in.toCharArray();
    if (out.length == 1) {
      out[0] ^= 0x11;
    }
    return out;
  }

  private static String decodeString(char[] p) {
    char[] t;
    for (int x = 0, n = (t = p).length; x < n; x++) {
      t[x] ^= ((x % 5) == 0 ? 0x76 : (x % 5) == 1 ? 0x36 : (x % 5) == 2 ? 0x32 : (x % 5) == 3 ? 0x33 : 0x11);
    }
    return new String(p).intern();
  }
}
