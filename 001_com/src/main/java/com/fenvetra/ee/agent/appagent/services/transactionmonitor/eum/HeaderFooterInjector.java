/*
 * Writes EUM content into a response stream by splitting fixed page content into a prefix and a
 * suffix and placing the live EUM value between them. The prefix and suffix are turned into bytes
 * once, through a method found by reflection on the caller's converter object. After that they are
 * written with a reflectively invoked write method on the target. The EndUserMonitoringDelegate
 * decides whether the EUM value is written. The value itself comes from the shared EUM context
 * state.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.appdynamics.apm.appagent.api.AgentDelegate;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.EUMMethodInterceptorDelegator;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;

import java.lang.reflect.Method;

public class HeaderFooterInjector
  implements EUMMethodInterceptorDelegator.Injector
{
  /**
   * Set only inside the synchronized resolveBytes, after both byte arrays have been computed. A
   * failed resolve leaves it false, so the next call retries.
   */
  private boolean resolved = false;

  public HeaderFooterInjector(String content, int splitIndex, int fallbackSplitIndex)
  {
    this.splitIndex = splitIndex;
    this.fallbackSplitIndex = fallbackSplitIndex;
    // With splitIndex -1, the content is split at fallbackSplitIndex. For example, "abcd" with a
    // fallback of 1 gives the prefix "a" and the suffix "bcd". A real splitIndex is kept only when
    // SubclassRule.invocationCount is zero, because of the early return.
    if (splitIndex != -1) {
      this.headerPrefix = content.substring(0, splitIndex);
      this.footerSuffix = content.substring(splitIndex);
      if (SubclassRule.invocationCount == 0)
      {
        return;
      }
      BciEngineState.toggleFlag = (!BciEngineState.toggleFlag);
    }

    this.headerPrefix = content.substring(0, fallbackSplitIndex);
    this.footerSuffix = content.substring(fallbackSplitIndex);
  }

  public void injectHeader(Object target, byte[] data, String text, Object converter)
  {
    // Byte conversion is lazy and depends on the first converter passed in. Later calls reuse
    // those bytes whatever converter they bring.
    if (!this.resolved) {
      resolveBytes(converter);
    }
    try {
      if (this.headerPrefix != null) {
        injectBytes(target, this.headerBytes, this.headerPrefix);
      }

      // The EUM value is written between prefix and suffix. It is converted with String.getBytes,
      // which uses the platform default charset, not the converter. Afterwards the state is
      // cleared.
      if (AgentDelegate.getEndUserMonitoringDelegate().doInjectHeader()) {
        EUMContextState contextState = TransactionMonitorService8.getInstance().getEumContextState();
        String value = contextState.getValue();
        injectBytes(target, value.getBytes(), value);

        contextState.clear();
      }

      if (this.footerSuffix != null)
        injectBytes(target, this.footerBytes, this.footerSuffix);
    }
    catch (Throwable e) {
      // Any failure, including ones from the reflective write, becomes an unchecked exception that
      // names the converter's class.
      throw new RuntimeException(strings[0]+converter.getClass(), e);
    }
  }

  private void injectBytes(Object target, byte[] bytes, String text)
    throws AgentException
  {
    // The target must offer a method with this name that takes a byte array and a String. Both the
    // raw bytes and the matching text are passed on every write.
    ReflectionHelper.invokeMethodSafe(target, 
      strings[3], new Class[] { byte[].class, String.class }, new Object[] { bytes, text });
  }

  /**
   * Synchronized, with a recheck of resolved on entry, so that concurrent first calls convert the
   * prefix and suffix only once.
   */
  private synchronized void resolveBytes(Object converter) {
    if (this.resolved) {
      return;
    }
    try
    {
      // getDeclaredMethod looks only at methods declared on the converter's own class, not
      // inherited ones. setAccessible allows non-public converters.
      Method converterMethod = converter.getClass().getDeclaredMethod(
        strings[2], 
        new Class[] { String.class });
      converterMethod.setAccessible(true);
      if (this.headerPrefix != null) {
        this.headerBytes = ((byte[]) converterMethod.invoke(converter, new Object[] { this.headerPrefix }));
      }
      if (this.footerSuffix != null) {
        this.footerBytes = ((byte[]) converterMethod.invoke(converter, new Object[] { this.footerSuffix }));
      }
      this.resolved = true;
    }
    catch (Throwable e) {
      throw new RuntimeException(strings[1]+converter
        .getClass(), e);
    }
  }

  public void injectFooter(Object target, byte[] data, String text, Object converter)
  {
    int invocationCount = SubclassRule.invocationCount;
    if (!this.resolved) {
      resolveBytes(converter);
    }
    try
    {
      if (this.headerPrefix != null) {
        injectBytes(target, this.headerBytes, this.headerPrefix);
      }
      // Same layout as the header: prefix, then the started EUM state appended to a builder, then
      // suffix. Here the state is stopped rather than cleared after its text is written.
      boolean flag = AgentDelegate.getEndUserMonitoringDelegate().doInjectFooter();
      if (flag) {
        EUMContextState contextState = TransactionMonitorService8.getInstance().getEumContextState();
        StringBuilder builder = new StringBuilder();
        contextState.start();
        contextState.appendTo(builder);
        injectBytes(target, builder.toString().getBytes(), builder
          .toString());

        contextState.stop();
      }

      if (this.footerSuffix != null)
        injectBytes(target, this.footerBytes, this.footerSuffix);
    }
    catch (Throwable e) {
      throw new RuntimeException(strings[0]+converter.getClass(), e);
    }
    if (BciEngineState.toggleFlag) {
      invocationCount++;
      SubclassRule.invocationCount = invocationCount;
    }
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 70;
          break;
        case 1:
          key = 99;
          break;
        case 2:
          key = 23;
          break;
        case 3:
          key = 121;
          break;
        default:
          key = 85;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  String headerPrefix;
  String footerSuffix;
  byte[] headerBytes;
  byte[] footerBytes;
  int splitIndex;
  int fallbackSplitIndex;
  private static final String[] strings = { decode(""), decode(""), decode(""), decode("") };
}
