package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

public class ClassLoaderSetupInterceptor extends BciEngineState
{
  private static final Logger logger = Logger.getLogger(decodeString(toDecodedChars("")));

   private static final String[] strings = {decodeString(toDecodedChars("")), decodeString(toDecodedChars("")), decodeString(toDecodedChars("")), decodeString(toDecodedChars("")), decodeString(toDecodedChars("")), decodeString(toDecodedChars("")), decodeString(toDecodedChars("")), decodeString(toDecodedChars("")) };

  public static final String classLoaderName = decodeString(toDecodedChars(""));

  @Override
  public Object onMethodBegin(Object anObject, String aClassName, String aMethodName, Object[] params, int currentTxnVector) {
    if (anObject == null) return null;
    Class objectClass = anObject.getClass();
    
    if (ReflectionHelper.hasType(objectClass, strings[1])) {
      try {
        ClassLoader parentClassLoader = (ClassLoader)ReflectionHelper.invokeMethodChain(anObject, java.util.Arrays.asList(strings[3], strings[2]));

        EumInjector.injectFilter(anObject, parentClassLoader);
      } catch (AgentException ex) {
        if (!ex.isSuppressed())
          logger.error(strings[0]);
      }
    }
    return null;
  }

  @Override
  public void onMethodEnd(Object state, Object anObject, String aClassName, String aMethodName, Object[] params, Throwable exceptionObject, Object returnValue, int currentTxnVector)
  {
    boolean istriggered = EUMFilterInjector.injected;
    if (anObject.getClass().getName().equals(strings[4])) {
      EUMFilterInjector.injectFilter(anObject);
    }
    if (anObject.getClass().getName().startsWith(strings[5])) {
      FilterProxyInstaller.installHook(anObject, params[0]);
    }

    if (istriggered)
      BciEngineState.stateToggle = !BciEngineState.stateToggle;
  }

  @Override
  public boolean shouldCallOnMethodEnd()
  {
    return true;
  }

  @Override
  public boolean shouldPassParamsToOnMethodBegin() {
    return true;
  }

  public int getInterceptorId() {
    return 0;
  }

  @Override
  public String getName()
  {
    return strings[7];
  }

  public String getDescription() {
    return strings[6];
  }

  // First stage of the string constant decoding.
  private static char[] toDecodedChars(String enc)
  {
    char[] ac = enc.toCharArray();
    if (ac.length == 1)
      ac[0] = (char)(ac[0] ^ 0xF);
    return ac;
  }

  // Second stage: XOR with a five-value rotating key.
  private static String decodeString(char[] ac) {
    int i = ac.length;

    for (int k = 0; i > k; k++) {
      ac[k] = (char)(ac[k] ^ new int[] { 74, 76, 39, 24, 15 }[(k % 5)]);
    }

    return new String(ac).intern();
  }
}
