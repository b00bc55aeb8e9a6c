/*
 * A singleton exit-call interceptor that reports CUSTOM exit points and casts every call node to
 * EndpointIdentifier. Host, port and target simple name are keyed by strings[4], strings[3] and
 * strings[2], and are read through collectProperties, buildNameValuePairs and
 * resolvePropertyValue. Display names come either from buildNameFromMap with NAME_KEYS,
 * DEFAULT_VALUES and the owner rule, or from the identifier's buildIdentifier.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor3;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.Map;

public class EndpointExitCallResolver extends AbstractExitCallInterceptor3 {
   private static final Logger LOG;
   private static final String EMPTY_STRING = "";
   private static final EndpointExitCallResolver INSTANCE;
   /**
    * Parallel to DEFAULT_VALUES by index, four entries each. Entry 0 defaults to null, entry 1 to
    * a decoded value, and entries 2 and 3 to the empty string.
    */
   private static final String[] NAME_KEYS;
   private static final String[] DEFAULT_VALUES;
   /**
    * Static initializers run in textual order, so this array is filled before the static block
    * below reads strings[2] to strings[4]. Moving that block above this line would throw a
    * NullPointerException.
    */
   private static final String[] strings = {decodeString(toXorChars("")),
         decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars("")),
         decodeString(toXorChars(""))};

   static {
      LOG = Logger.getLogger(decodeString(toXorChars("")));
      INSTANCE = new EndpointExitCallResolver();
      NAME_KEYS = new String[]{decodeString(toXorChars("")), strings[4], strings[3], strings[2]};
      DEFAULT_VALUES = new String[]{null, decodeString(toXorChars("")), "", ""};
   }

   public static EndpointExitCallResolver getInstance() {
      return INSTANCE;
   }

   @Override
   protected String computeDisplayName(Object target, String className, String methodName, Object[] args, Throwable error, Object returnValue, CallNode callNode, Map<String, String> properties, Map<String, String> context) {
      EndpointIdentifier identifier = (EndpointIdentifier)callNode;
      BackendRule owner = identifier.getOwner();
      String displayName;
      // The key map is used only when the identifier has an owner rule and the inherited config is
      // not resolved. Otherwise the identifier builds the name from the target.
      if(owner != null && !config.isResolved()) {
         displayName = buildNameFromMap(NAME_KEYS, DEFAULT_VALUES, properties, owner);
      } else {
         displayName = identifier.buildIdentifier(target);
         if(LOG.isDebugEnabled()) {
            LOG.debug(strings[6] + displayName);
         }
      }

      return displayName;
   }

   @Override
   protected TransactionExitPointType getExitPointType() {
      return TransactionExitPointType.CUSTOM;
   }

   @Override
   protected Map<String, String> collectProperties(Object target, String className, String methodName, Object[] args, Throwable error, Object returnValue, CallNode callNode) throws Exception {
      EndpointIdentifier identifier = (EndpointIdentifier)callNode;
      // Unlike buildNameValuePairs, these values are stored as-is and may be null.
      HashMap properties = new HashMap();
      properties.put(strings[4], identifier.getHost());
      properties.put(strings[3], identifier.getPort());
      properties.put(strings[2], identifier.getTargetSimpleName());
      return properties;
   }

   public NameValuePair[] buildNameValuePairs() {
      // The counter is read before any work, and the flag is flipped afterwards only if it was
      // nonzero.
      boolean shouldToggle = TransactionMonitorService7.instanceCounter != 0;
      EndpointIdentifier identifier = (EndpointIdentifier)TransactionMonitorService8.getInstance().getCurrentCallNode();
      // Each null getter result becomes the empty string, so every pair carries a non-null value,
      // in the order host, port, target.
      NameValuePair[] pairs = new NameValuePair[]{new NameValuePair(strings[4], identifier.getHost() != null?identifier.getHost():""), new NameValuePair(strings[3], identifier.getPort() != null?identifier.getPort():""), new NameValuePair(strings[2], identifier.getTargetSimpleName() != null?identifier.getTargetSimpleName():"")};
      if(shouldToggle) {
         BciEngineState.flowToggle = !BciEngineState.flowToggle;
      }

      return pairs;
   }

   @Override
   public String resolvePropertyValue(TransactionInfo2 property, CallNode callNode, Object target) {
      EndpointIdentifier identifier = (EndpointIdentifier)callNode;
      // Resolves lazily; later calls reuse the endpoint once it is resolved.
      if(!identifier.isResolved()) {
         identifier.resolveEndpoint(target);
      }

      // The name is compared against the three keys in turn. Any other name is logged at debug
      // level and then raises IllegalStateException, with the name placed between strings[1] and
      // strings[0].
      if(property.getName().equals(strings[4])) {
         return identifier.getHost();
      } else if(property.getName().equals(strings[3])) {
         return identifier.getPort();
      } else if(property.getName().equals(strings[2])) {
         return identifier.getTargetSimpleName();
      } else {
         LOG.debug(strings[5] + property.getName());
         throw new IllegalStateException(strings[1] + property.getName() + strings[0]);
      }
   }

   @Override
   public String[] getPropertyKeys() {
      // The array length equals the number of identity handlers on the default rule, and every
      // element is null.
      return new String[BackendRule.getDefaultRule().getIdentityHandlers().length];
   }

   @Override
   public String resolveName(CallNode callNode, Object target) {
      // Same result as the fallback branch of computeDisplayName, without the debug log.
      return ((EndpointIdentifier)callNode).buildIdentifier(target);
   }

   // Flips the first character of very short inputs before the main decoding pass.
   private static char[] toXorChars(String text) {
      char[] chars = text.toCharArray();
      // A one-character input gets an extra XOR with 20. decodeString then applies 49 at index 0,
      // so the net key is 20 ^ 49 = 37.
      if(chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 20);
      }

      return chars;
   }

   // Decodes an obfuscated string constant with a repeating five-value XOR key.
   private static String decodeString(char[] chars) {
      int length = chars.length;

      for(int index = 0; length > index; ++index) {
         int value = chars[index];
         // Key cycle: 49, 32, 46, 66, 20.
         switch(index % 5) {
         case 0:
            value ^= 49;
            break;
         case 1:
            value ^= 32;
            break;
         case 2:
            value ^= 46;
            break;
         case 3:
            value ^= 66;
            break;
         default:
            value ^= 20;
         }

         chars[index] = (char)value;
      }

      return (new String(chars)).intern();
   }
}
