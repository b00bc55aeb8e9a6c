/*
 * Collects call properties for the intercepted method by passing its first four arguments, in
 * order, to inherited helpers. It also reports a fixed interceptor id, name and description to the
 * framework. The id comes from an enum ordinal set at class load. The name, description and logger
 * name are built from character constants by the two private helpers at the end of the class.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class CassandraGetIndexedSlicesExitPoint extends AbstractCollectingInterceptor
{
  private static final String  interceptorDescription = decodeString(toXorChars(""));

  private static final String        interceptorName = decodeString(toXorChars(""));

  private static final Logger           logger = Logger.getLogger(decodeString(toXorChars("")));

  private static final int          interceptorId;

  @Override
  protected void addCallProperties(Object invokedObject, Object[] paramValues, List<NameValuePair> pairs)
  {
    boolean flag = AbstractCollectingInterceptor.controlFlag;
    // Reads paramValues[0] through [3] without a length check, so the intercepted method must
    // supply at least four arguments or an ArrayIndexOutOfBoundsException is thrown.
    addNameAndBodyProperties(paramValues[0], pairs);
    addThriftHeaderProperties(paramValues[1], pairs);
    addListAndIntProperties(paramValues[2], pairs);
    addToStringProperty(paramValues[3], pairs);
    if (BciEngineState.controlFlag)
      AbstractCollectingInterceptor.controlFlag = !flag;
  }

  @Override
  public int getInterceptorId()
  {
    return interceptorId;
  }

  @Override
  public String getName() {
    return interceptorName;
  }

  @Override
  public String getDescription() {
    return interceptorDescription;
  }

  static {
    // The id is the enum constant's ordinal, so reordering that enum changes the id this
    // interceptor reports.
    interceptorId = FastInterceptorClassRegistry.Id.CassandraGetIndexedSlicesExitPointInterceptor.ordinal();
  }

  private static char[] toXorChars(String text)
  {
    // A one-char input is XORed here and again in decodeString; longer inputs go unchanged to the
    // cyclic pass.
    char[] chars = text.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x3E);
    }
    return chars;
  }

  // Reverses the XOR obfuscation applied to the string constants.
  private static String decodeString(char[] encoded)
  {
    char[] chars = encoded;
    int length = encoded.length;
    // Position i is XORed in place with entry i mod 5 of a five-key cycle, so positions 0, 5 and
    // 10 share a key.
    for (int index = 0; length > index; index++)
    {
      int position = index;
      char[] target = chars; target[position] = (char)(target[position] ^ (index % 5 == 0 ? 28 : index % 5 == 1 ? 9 : index % 5 == 2 ? 126 : index % 5 == 3 ? 51 : 62));
    }

    // Interning makes equal decoded constants share one String instance.
    return new String(chars).intern();
  }
}
