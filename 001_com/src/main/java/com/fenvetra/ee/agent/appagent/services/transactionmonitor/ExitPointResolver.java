/*
 * Collects exit-call properties from the first four call parameters, each handled by a different
 * helper inherited from AbstractCollectingInterceptor. It reports the ordinal of the Cassandra
 * get-count entry in FastInterceptorClassRegistry as its interceptor id. The logger name, NAME and
 * DESCRIPTION all pass through toXorChars and then decodeString.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.controller.api.dto.NameValuePair;
import org.apache.log4j.Logger;

import java.util.List;

public class ExitPointResolver extends AbstractCollectingInterceptor
{
  private static final Logger LOG =
      Logger.getLogger (decodeString (toXorChars ("")));
  /**
   * The id is the enum constant's position, so it changes if constants are reordered in the
   * registry enum.
   */
  private static final int INTERCEPTOR_ID = FastInterceptorClassRegistry.Id.CassandraGetCountExitPointInterceptor.ordinal ();
  @Override
  protected void addCallProperties (Object obj, Object params[], List<NameValuePair> datas)
  {
    // params must hold at least four elements, or indexing throws ArrayIndexOutOfBoundsException
    // before any property is added.
    addBufferProperty (params[0], datas);
    addNameAndBodyProperties (params[1], datas);
    addListAndIntProperties (params[2], datas);
    addToStringProperty (params[3], datas);
  }

  @Override
  public int getInterceptorId ()
  {
    return INTERCEPTOR_ID;
  }

  private static final String NAME;
  private static final String DESCRIPTION;

  @Override
  public String getName ()
  {
    return NAME;
  }

  @Override
  public String getDescription ()
  {
    return DESCRIPTION;
  }

  /**
   * Changes only single-character input, XORing that one character with one key; longer input is
   * returned as its plain char array.
   */
  private static char[] toXorChars (String s)
  {
    char[] cc = s.toCharArray ();
    if (cc.length == 1)
      cc[0] = (char) (cc[0] ^ 0x7E);
    return cc;
  }

  /**
   * Rewrites the given array in place, using a five-value key picked by index modulo 5, and
   * returns an interned string of the result.
   */
  private static String decodeString (char[] cc)
  {
    for (int i = 0, n = cc.length; i < n; i++)
    {
      cc[i] = (char) (cc[i] ^ (
          i % 5 == 0 ? 0x3A :
          i % 5 == 1 ? 0x46 :
          i % 5 == 2 ? 0x76 :
          i % 5 == 3 ? 0x7A :
          0x7E));
    }
    return new String (cc).intern ();
  }

  /**
   * Static initializers run in the order they appear, so LOG above is built before this block
   * assigns the name and description.
   */
  static
  {
    NAME = decodeString (toXorChars(""));
    DESCRIPTION = decodeString (toXorChars(""));
  }
}
