/*
 * Supplies display names and endpoint properties for custom exit points by treating every CallNode
 * it receives as a TransactionNameBuilder. One shared instance is exposed through getInstance.
 * When this.config is not yet resolved and the builder has an owning rule, computeDisplayName
 * builds the name from the default name/value tables merged with the business values; otherwise it
 * uses the builder's identifier. resolvePropertyValue and collectProperties both expose the same
 * four builder values (host, port, target simple name and label) under keys taken from the strings
 * table.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class CustomExitPointHandler3
  extends AbstractExitCallInterceptor3
{
  private static final Logger LOGGER;
  /**
   * Created eagerly in the static block, so getInstance never returns null.
   */
  private static final CustomExitPointHandler3 INSTANCE;
  private static final String[] defaultNames;
  private static final String[] defaultValues;
  private static final String[] strings = { decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
      decodeString(decodeChars("")),
      decodeString(decodeChars("")) };
  
  static
  {
    LOGGER = Logger.getLogger(decodeString(decodeChars("")));
    INSTANCE = new CustomExitPointHandler3();
    // The two arrays are parallel and hold five entries each: the name at index i pairs with the
    // value at index i, and the first default value is null.
    defaultNames = new String[] { decodeString(decodeChars("")), strings[3], strings[5], strings[1], strings[4] };
    defaultValues = new String[] { null, decodeString(decodeChars("")), "", "", "" };
  }
  
  public static CustomExitPointHandler3 getInstance()
  {
    return INSTANCE;
  }
  
  @Override
  protected String computeDisplayName(Object instance, String className, String methodName, Object[] params, Throwable exception, Object returnValue, CallNode callNode, Map<String, String> businessValues, Map<String, String> transactionValues)
  {
    // Any CallNode that is not a TransactionNameBuilder fails here with ClassCastException.
    TransactionNameBuilder builder = (TransactionNameBuilder)callNode;
    BackendRule rule = builder.getOwner();
    // A null owner skips the defaults even when the config is unresolved, and the name then comes
    // from the builder.
    if ((rule != null) && (!this.config.isResolved())) {
      return buildNameFromMap(defaultNames, defaultValues, businessValues, rule);
    }
    String name = builder.buildIdentifier(instance);
    if (LOGGER.isDebugEnabled()) {
      LOGGER.debug(strings[0] + name);
    }
    return name;
  }
  
  @Override
  public String resolvePropertyValue(TransactionInfo2 property, CallNode node, Object target)
  {
    TransactionNameBuilder builder = (TransactionNameBuilder)node;
    // The endpoint is resolved lazily, from the target, the first time any property is requested.
    if (!builder.isResolved()) {
      builder.resolveEndpoint(target);
    }
    if (property.getName().equals(strings[3])) {
      return builder.getHost();
    }
    if (property.getName().equals(strings[5])) {
      return builder.getPort();
    }
    if (property.getName().equals(strings[1])) {
      return builder.getTargetSimpleName();
    }
    if (property.getName().equals(strings[4])) {
      return builder.getLabel();
    }
    // A property name other than the four handled above is logged and then rejected with
    // IllegalStateException.
    LOGGER.debug(strings[6] + property.getName());
    throw new IllegalStateException(strings[7] + property.getName() + strings[2]);
  }
  
  @Override
  protected Map<String, String> collectProperties(Object instance, String className, String methodName, Object[] params, Throwable exception, Object returnValue, CallNode callNode) throws Exception
  {
    TransactionNameBuilder builder = (TransactionNameBuilder)callNode;
    // Unlike resolvePropertyValue, this does not resolve the endpoint first, so it reports
    // whatever the builder currently holds.
    Map<String, String> properties = new HashMap<String, String>();
    properties.put(strings[3], builder.getHost());
    properties.put(strings[5], builder.getPort());
    properties.put(strings[1], builder.getTargetSimpleName());
    properties.put(strings[4], builder.getLabel());
    return properties;
  }

  @Override
  public String resolveName(CallNode callNode, Object target)
  {
    return ((TransactionNameBuilder)callNode).buildIdentifier(target);
  }

  @Override
  protected TransactionExitPointType getExitPointType()
  {
    return TransactionExitPointType.CUSTOM;
  }
  
  @Override
  public String[] getPropertyKeys()
  {
    // Every entry of the returned array is null; only its length, which equals the fallback rule's
    // identity handler count, carries information.
    return new String[BackendRule.getFallbackRule().getIdentityHandlers().length];
  }
  
  // First step of decoding the obfuscated string constants.
  private static char[] decodeChars(String string)
  {
    char[] chars = string.toCharArray();
    if (chars.length == 1) {
      // As in the other helper, only a one-character input gets this extra XOR.
      chars[0] = ((char)(chars[0] ^ 0x75));
    }
    return chars;
  }
  
  // XORs each character with a five-value rolling key.
  private static String decodeString(char[] arr)
  {
    char[] localChar = arr;
    int n = localChar.length;
    for (int i = 0; i < n; i++)
    {
      int key;
      switch (i % 5)
      {
      case 0:
        key = 33;
        break;
      case 1:
        key = 70;
        break;
      case 2:
        key = 90;
        break;
      case 3:
        key = 122;
        break;
      default:
        key = 117;
        break;
      }
      localChar[i] = ((char)(localChar[i] ^ key));
    }
    return new String(localChar).intern();
  }
}
