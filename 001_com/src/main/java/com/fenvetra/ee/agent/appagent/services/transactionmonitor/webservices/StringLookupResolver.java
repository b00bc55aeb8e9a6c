/*
 * Supplies a fixed default service name for a BaseWebServiceExitCall, computed once when the class
 * loads.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;

/**
 * Resolves the default service name to a fixed key.
 */
public class StringLookupResolver extends BaseWebServiceExitCall {
	private static final String key;

	public StringLookupResolver(MethodExecutionEnvironment mee,
			CallContext callContext) {
		super(mee, callContext);
	}

	@Override
	protected String getDefaultName() {
		return key;
	}
	
	static {

    // Each character is XORed with one of five constants chosen by its index modulo 5, and the
    // interned result becomes key, so every instance returns the same String object.
    char[] chars = "".toCharArray();
    int length = chars.length;
    for (int i=0; i<length; i++) {
      switch (i%5){
        case 0: chars[i] = (char) (chars[i] ^ 65); break;
        case 1: chars[i] = (char) (chars[i] ^ 76); break;
        case 2: chars[i] = (char) (chars[i] ^ 99); break;
        case 3: chars[i] = (char) (chars[i] ^ 60); break;
        default: chars[i] = (char) (chars[i] ^ 126);
      }
    }
    key = new String(chars).intern();
    length = length;
  }

}
