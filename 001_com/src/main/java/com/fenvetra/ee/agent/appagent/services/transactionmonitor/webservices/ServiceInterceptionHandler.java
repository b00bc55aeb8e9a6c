/*
 * Message wrapper over a ServiceDescriptor that caches each value it reads. Namespace, service,
 * port, operation and endpoint use null as "not yet read", so a descriptor that returns null is
 * asked again on every call. The display name keeps a separate resolved flag, so even a null
 * result is cached. reset clears the descriptor and every cache so the instance can be reused, and
 * setDescriptor returns this for chaining.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractMessage;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import org.apache.log4j.Logger;

public class ServiceInterceptionHandler extends AbstractMessage {

  private static final String[] strings;
  private ServiceDescriptor descriptor;

  private String namespace;
  private String serviceName;
  private String portName;
  private String operationName;
  private String displayName;
  private boolean displayNameResolved;
  private String endpointUrl;

  private static final Logger logger;

  public ServiceInterceptionHandler() {
  }


  @Deprecated
  public ServiceInterceptionHandler(ServiceDescriptor desc) {
    this.descriptor = desc;

    if (logger.isDebugEnabled() && desc != null) {
        logger.debug(strings[0]+ desc.getClass().getName());
    }
  }

  /**
   * Replaces only the descriptor, not the cached values, so reset must come first when switching
   * descriptors or the old values keep being returned.
   */
  public ServiceInterceptionHandler setDescriptor(ServiceDescriptor desc) {
    this.descriptor = desc;

    if (logger.isDebugEnabled() && desc != null) {
        logger.debug(strings[0] + desc.getClass().getName());
    }

    return this;
  }

  /**
   * Clears the descriptor and all cached values.
   */
  @Override
  public void reset() {
    this.descriptor = null;
    this.namespace = null;
    this.serviceName = null;
    this.portName = null;
    this.operationName = null;
    this.endpointUrl = null;
    this.displayName = null;
    this.displayNameResolved = false;
  }


  public String getNamespace() {
    // Needs a descriptor: with none set and nothing cached, this throws NullPointerException, as
    // do the sibling getters.
    if (namespace == null) {
      namespace = descriptor.getNamespace();
    }
    return namespace;
  }

  public String getServiceName() {

    if (serviceName == null) {
      serviceName = descriptor.getServiceName();
    }
    return serviceName;
  }


  public String getPortName() {
    if (portName == null) {
      portName = descriptor.getPortName();
    }
    return portName;
  }


  public String getOperationName() {
    if (operationName == null) {
      operationName = descriptor.getOperationName();
    }
    return operationName;
  }

  public String getEndpointUrl() {
    if (endpointUrl == null) {
      endpointUrl = descriptor.getEndpointUrl();
    }
    return endpointUrl;
  }

  public String getCachedDisplayName() {
    // The flag is set before resolving, so a null display name is cached and not looked up again.
    if (!displayNameResolved) {
      displayNameResolved = true;
      displayName = resolveDisplayName(false);
    }
    return displayName;
  }

  private String resolveDisplayName(boolean logException) {
    String displayName;
    // A descriptor that does not support display names yields null. The exception is logged only
    // when logException is true, and both callers pass false.
    try {
      displayName = descriptor.getDisplayName();
    } catch (UnsupportedOperationException e) {
      if (logger.isDebugEnabled() && logException) {
        logger.debug(strings[5] + descriptor.toString(), e);
      }
      displayName = null;
    }
    if (logger.isDebugEnabled()) {
      logger.debug(strings[6] + displayName);
    }
    return displayName;
  }

  @Override
  public String toString() {
    final boolean flip = BaseWebServiceExitCall.verbose;

    final StringBuilder builder = new StringBuilder();
    // Namespace and port come from the caches, but the display name is resolved again on each
    // call; each value is followed by a quote and the text ends with ']'.
    builder.append(strings[4])
            .append(strings[1]).append(getNamespace()).append('\'')
            .append(strings[3]).append(getPortName()).append('\'')
            .append(strings[2]).append(resolveDisplayName(false)).append('\'')
            .append(']');
    String result = builder.toString();
    if (BciEngineState.enabledFlag) {
      BaseWebServiceExitCall.verbose = !flip;
    }
    return result;
  }

  private static char[] toXorChars(String in) {
    char[] out = in.toCharArray();
    if (out.length == 1) {
      out[0] ^= 0x5E;
    }
    return out;
  }

  private static String decodeString(char[] p) {
    char[] t;
    for (int x = 0, n = (t = p).length; x < n; x++) {
      t[x] ^= ((x % 5) == 0 ? 0x35 : (x % 5) == 1 ? 0x43 : (x % 5) == 2 ? 0xB : (x % 5) == 3 ? 0x33 : 0x5E);
    }
    return new String(p).intern();
  }

  static {
    strings = new String[]{decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))
        , decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars(""))};
    logger = Logger.getLogger(decodeString(toXorChars("")));
  }
}
