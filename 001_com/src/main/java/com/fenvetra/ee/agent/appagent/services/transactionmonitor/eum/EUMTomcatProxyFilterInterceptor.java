package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class EUMTomcatProxyFilterInterceptor extends BciEngineState
{
  private static final Logger logger = Logger.getLogger(r(toDecodedChars("")));

   private static final String[] strings = new String[] { r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")), r(toDecodedChars("")) };
  public static final String[] proxyArgs = { r(toDecodedChars("")), r(toDecodedChars("")) };

  @Override
  public Object onMethodBegin(Object anObject, String aClassName, String aMethodName, Object[] params, int currentTxnVector)
  {
    try
    {
      Object mctx = ReflectionHelper.getFieldValue(anObject, strings[4]);

      ClassLoader cl = (ClassLoader)ReflectionHelper.invokeMethodChain(mctx, java.util.Arrays.asList(strings[5], strings[2]));

      EumInjector.loadFilterClasses(cl);
    } catch (Exception e) {
      logger.error(strings[3], e);
    }
    return null;
  }

  @Override
  public void onMethodEnd(Object state, Object anObject, String aClassName, String aMethodName, Object[] params, Throwable exceptionObject, Object returnValue, int currentTxnVector)
  {
  }

  public int getInterceptorId()
  {
    return FastInterceptorClassRegistry.Id.EUMTomcatProxyFilterCreateInterceptor.ordinal();
  }

  @Override
  public boolean shouldPassParamsToOnMethodBegin()
  {
    return true;
  }

  @Override
  public boolean shouldCallOnMethodEnd()
  {
    return false;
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

  // First stage of the string constant decoding.
  private static char[] toDecodedChars(String enc)
  {
    char[] ac = enc.toCharArray();
    if (ac.length == 1)
      ac[0] = (char)(ac[0] ^ 0x1D);
    return ac;
  }

  // Second stage: XOR with a five-value rotating key.
  private static String r(char[] ac) {
    int i = ac.length;

    for (int k = 0; i > k; k++) {
      ac[k] = (char)(ac[k] ^ new int[] { 113, 109, 105, 40, 29 }[(k % 5)]);
    }

    return new String(ac).intern();
  }
}
