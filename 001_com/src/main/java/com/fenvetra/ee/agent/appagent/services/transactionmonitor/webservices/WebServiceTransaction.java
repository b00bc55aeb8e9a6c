/*
 * Web service exit call whose default name is computed once at class load and returned for every
 * instance. The constructor passes the environment and CallContext straight to
 * BaseWebServiceExitCall.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

/**
 * Web service exit call with a fixed default name.
 */
public class WebServiceTransaction extends BaseWebServiceExitCall {



  private static final String DEFAULT_NAME;

  static {
    DEFAULT_NAME = decodeString("".toCharArray());
  }
  public WebServiceTransaction(MethodExecutionEnvironment env,CallContext info)
  {
    super(env,info);
  }

  @Override
  protected String getDefaultName() {
    return DEFAULT_NAME;
  }

  private static String decodeString(char[] p) {
    char[] t;
    for (int x = 0, n = (t = p).length; x < n; x++) {
      t[x] ^= ((x % 5) == 0 ? 0x77 : (x % 5) == 1 ? 0x40 : (x % 5) == 2 ? 0x73 : (x % 5) == 3 ? 0x2B : 0x5A);
    }
    return new String(p).intern();
  }
}
