/*
 * A marker interceptor registered under the EUMJspServiceMarker id that does no work of its own.
 * Entry returns null and the exit hook is empty. shouldCallOnMethodEnd returns false, so the
 * engine is told it need not call the exit hook. Only the id, name and description carry
 * information to the engine.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

public class EUMJspServiceInterceptor extends BciEngineState {
	private static final Logger logger = Logger.getLogger(r(toDecodedChars("")));
	   private static final String[] strings = new String[] { r(toDecodedChars("")), r(toDecodedChars("")) };
	@Override
	public Object onMethodBegin(Object anObject, String aClassName, String aMethodName, Object[] params, int currentTxnVector)
	  {
	    // Returning null means there is no state to hand to onMethodEnd.
	    return null;
	  }

	  @Override
	  public void onMethodEnd(Object state, Object anObject, String aClassName, String aMethodName, Object[] params, Throwable exceptionObject, Object returnValue, int truncatedExitIndicator)
	  {
	  }

	 public int getInterceptorId()
	  {
	    return FastInterceptorClassRegistry.Id.EUMJspServiceMarker.ordinal();
	  }

	  @Override
	  public String getName()
	  {
	    return strings[1];
	  }

	  public String getDescription()
	  {
	    return strings[0];
	  }

	  @Override
	  public boolean shouldCallOnMethodEnd()
	  {
	    // False because onMethodEnd is empty and there is nothing to run on exit.
	    return false;
	  }

	// First stage of the string constant decoding.
	private static char[] toDecodedChars(String enc)
    {
      char[] ac = enc.toCharArray();
      if (ac.length == 1)
        ac[0] = (char)(ac[0] ^ 0x18);
      return ac;
    }

    // Second stage: XOR with a five-value rotating key.
    private static String r(char[] ac) {
      int i = ac.length;

      for (int k = 0; i > k; k++) {
        // For example, k = 7 uses key index 7 % 5 = 2, which is 26.
        ac[k] = (char)(ac[k] ^ new int[] { 18, 111, 26, 108, 24 }[(k % 5)]);
      }

      return new String(ac).intern();
    }
  }
