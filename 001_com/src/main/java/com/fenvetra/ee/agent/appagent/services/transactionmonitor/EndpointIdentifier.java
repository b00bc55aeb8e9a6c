/*
 * Finds the host and port of an outgoing call's target by reflection and formats them into an
 * identifier string. resolveEndpoint calls two no-argument methods, named in stringTable, on the
 * target. It then unwraps the result by comparing the hash of its class name with four precomputed
 * hashes: two mark wrapper classes that are stepped through via a field, and two mark holders read
 * by resolveInetAddress or resolveUrl. buildIdentifier resolves lazily on first use and joins
 * prefix, host and, when set, port. host, port, targetSimpleName and resolved are per-instance
 * state written during resolution and read by the getters.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.net.InetAddress;
import java.net.URL;

public class EndpointIdentifier extends CallNode {
    public static int passCounter;
  private String host = null;
  private String port = null;
  private String targetSimpleName = null;
  private static final Logger logger;
  /**
   * These four are hash codes of fully qualified class names, computed once, and are matched
   * against getClass().getName().hashCode().
   */
  private static final int proxyHash;
  private static final int delegateHash;
  private static final int inetAddressHash;
  private static final int urlHash;
  public static final String prefix;
  /**
   * Set once resolveEndpoint finishes without an AgentException, even if no holder class matched.
   * After that, buildIdentifier does not retry. A null target leaves it false, so the next call
   * tries again.
   */
  private boolean resolved = false;
  public static int flag;
  private static final String[] stringTable;

  static {
    String[] strings = new String[11];
    prefix = decodeChars(prepareChars(""));
    strings[0] = decodeChars(prepareChars(""));
    strings[1] = decodeChars(prepareChars(""));
    strings[2] = decodeChars(prepareChars(""));
    strings[3] = decodeChars(prepareChars(""));
    strings[4] = decodeChars(prepareChars(""));
    strings[5] = decodeChars(prepareChars(""));
    strings[6] = decodeChars(prepareChars(""));
    strings[7] = decodeChars(prepareChars(""));
    strings[8] = decodeChars(prepareChars(""));
    strings[9] = decodeChars(prepareChars(""));
    strings[10] = decodeChars(prepareChars(""));
    stringTable = strings;
    logger = Logger.getLogger(decodeChars(prepareChars("")));
    proxyHash = decodeChars(prepareChars("")).hashCode();
    delegateHash = decodeChars(prepareChars("")).hashCode();
    inetAddressHash = decodeChars(prepareChars("")).hashCode();
    urlHash = decodeChars(prepareChars("")).hashCode();
  }

  public EndpointIdentifier(AbstractExitCallInterceptor interceptor) {
    super(interceptor);
  }

  // Follows the target's wrapped objects by class name until host and port can be read.
  public void resolveEndpoint(Object target) {
    int flagValue = flag;
    // host starts at a default value so that buildIdentifier always has a host, even when nothing
    // resolves.
    this.host = stringTable[6];
    if (target != null) {
      try {
        Object object = ReflectionHelper.invokeNoArg(target, stringTable[5]);
        if (object != null) {
          boolean done = false;
          object = ReflectionHelper.invokeNoArg(object, stringTable[3]);
          // Taken before the unwrapping loop, so it names the outermost object's class, not the
          // unwrapped one.
          this.targetSimpleName = object.getClass().getSimpleName();
          // With flag at zero, a wrapper replaces object and the loop goes round again. An address
          // holder is read and the loop ends. Any other class is logged at debug level and also
          // ends the loop.
          while (!done)
          {
            int k = object.getClass().getName().hashCode();
            if (k == proxyHash) {
              object = ReflectionHelper.getFieldValueChecked(object, stringTable[4], true);
              if (flagValue == 0) {
                continue;
              }
            }

            if (k == delegateHash) {
              object = ReflectionHelper.getFieldValueChecked(object, stringTable[1], true);
              if (flagValue == 0) {
                continue;
              }
            }

            resolution: {
              if (k == inetAddressHash) {
                resolveInetAddress(object);
                if (flagValue == 0) {
                  break resolution;
                }
              }

              if (k == urlHash) {
                resolveUrl(object);
                if (flagValue == 0) {
                  break resolution;
                }
              }

              if (logger.isDebugEnabled())
                logger.debug(stringTable[0] + object.getClass());
            }
            done = true;
            if (flagValue != 0)
              break;
          }
        }
        this.resolved = true;
      } catch (AgentException agentException) {
        if (!agentException.isSuppressed()) {
          logger.error(stringTable[2], agentException);
        }
      }
    }
  }

  private void resolveUrl(Object urlHolder) throws AgentException {
    URL uRL = (URL)ReflectionHelper.getFieldValueChecked(urlHolder, stringTable[7], true);
    this.host = uRL.getHost();
    int i = uRL.getPort();
    if (i == -1) {
      i = uRL.getDefaultPort();
    }
    this.port = String.valueOf(i);
  }

  /**
   * Invokes a no-argument method on the holder to reach an intermediate object, then reads an
   * InetAddress and the port from it. host changes only when the address is non-null, and
   * getHostName may perform a reverse lookup.
   */
  private void resolveInetAddress(Object addressHolder) throws AgentException {
    Object object = ReflectionHelper.invokeNoArg(addressHolder, stringTable[10]);
    InetAddress inetAddress = (InetAddress)ReflectionHelper.invokeNoArg(object, stringTable[9]);
    if (inetAddress != null) {
      this.host = inetAddress.getHostName();
    }

    this.port = ReflectionHelper.invokeNoArg(object, stringTable[8]).toString();
  }

  public boolean isResolved() {
    return this.resolved;
  }

  public String getHost() { return this.host; }

  public String getPort() { return this.port; }

  public String getTargetSimpleName() { return this.targetSimpleName; }

  /**
   * Sizes the builder for prefix plus host, and adds the port length plus one separator character
   * only when a port was found. For example, host "db1" and port "5432" need the prefix length
   * plus 3 plus 4 plus 1.
   */
  public String buildIdentifier(Object target) {
    int flagValue = flag;
    if (!this.resolved)
      resolveEndpoint(target);
    int i = prefix.length() + this.host.length();
    if (this.port != null) {
      i += this.port.length() + 1;
    }
    StringBuilder stringBuilder = new StringBuilder(i);
    stringBuilder.append(prefix).append(this.host);
    if (this.port != null)
      stringBuilder.append("").append(this.port);
    String str = stringBuilder.toString();
    if (flagValue != 0)
      BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
    return str;
  }

  // First step of the string decoding: single-character strings get an extra XOR.
  private static char[] prepareChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1)
      arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x1f);
    return arrayOfChar;
  }

  // Second step of the string decoding: XOR with a repeating five-value key.
  private static String decodeChars(char[] paramArrayOfChar) {
    for (int b = 0, i = paramArrayOfChar.length; b < i; b++)
      paramArrayOfChar[b] = (char)(paramArrayOfChar[b] ^
          ((b % 5 == 0) ? 85 : ((b % 5 == 1) ? 111 : ((b % 5 == 2) ? 95 : ((b % 5 == 3) ? 124 : 31)))));
    return (new String(paramArrayOfChar)).intern();
  }
}
