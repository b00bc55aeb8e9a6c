/*
 * Builds JMS exit-call keys, properties and display names for the invoked object, driven by a
 * class-wide ExitCallChain that configure replaces. getExitPoint runs first: it tags the current
 * call node with the destination name. When the chain is resolved it uses the chain's first rule
 * directly; otherwise it selects a matching rule and keeps it in matchedRule. buildPropertyMap and
 * combineNames follow the same two branches and read matchedRule, so on an unresolved chain they
 * rely on getExitPoint having found a rule on this instance. resolvePropertyValue answers single
 * named properties and substitutes a fixed fallback for empty values.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.MethodExecutionEnvironment;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallChain;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ExitCallKey;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.BackendRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionInfo2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.JMSExitCallConstants;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.jms.MessageDestinationType;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransactionDispatcher extends JmsExitCall
{
    /**
     * Volatile so that a chain swapped in by configure is seen by all threads; it starts as a
     * default chain until configure is called.
     */
    private static volatile ExitCallChain exitCallChain = new ExitCallChain();
    private static Logger logger = Logger.getLogger(decodeString(decodeChars("")));
    /**
     * Set by getExitPoint on the unresolved path and read by buildPropertyMap and combineNames; it
     * stays null on the resolved path.
     */
    private BackendRule matchedRule = null;
    private String resolvedName;
    
   public TransactionDispatcher(MethodExecutionEnvironment environment, JmsDestination poller)
   {
       super(environment, poller);
   }
   
   public static void configure(List<BackendRule> rules, boolean enabled)
   {
       // Replaces the whole chain rather than changing it in place, so readers see either the old
       // rules or the new ones.
       exitCallChain = new ExitCallChain(enabled, rules, BackendRule.getJmsDestinationRule());
   }
   
   @Override
   public boolean isRecording()
   {
       return exitCallChain.isEnabled();
   }
    
   @Override
   public String[] getPropertyKeys()
   {
       // Returns an array sized to the JMS destination rule's identity handler count; all its
       // elements are null.
       return new String[BackendRule.getJmsDestinationRule().getIdentityHandlers().length];
   }
   
   @Override
   public String resolvePropertyValue(TransactionInfo2 s, CallNode c, Object o)
   {
       // The invoked object's loader, used by the three version-reading branches below.
       ClassLoader loader = ClassLoaders.getClassLoader(environment.getInvokedObject());
       // Dispatches on the requested property name; each branch returns the same fallback constant
       // when its value is empty.
       if (s.getName().equals(strings[8]))
       {
           String displayName = c.getIdentifier();
           if (!StringUtils.isEmpty(displayName))
           { 
               return displayName;
           }
           else
           {
               return strings[15];
           }
       }
       else if (s.getName().equals(strings[13]))
       {
           // Reads the inherited destination's type; the empty check covers a toString that yields
           // an empty string.
           String kind = destination.getDestinationType().toString();
           if (!StringUtils.isEmpty(kind))
           { 
               return kind;
           }
           return strings[15];
       }
       else if (s.getName().equals(strings[14]))
       {
           try 
           {
               // The loader is read twice, once to test and once to return. A throw in either read
               // returns null after a warning, not the fallback.
               if (!StringUtils.isEmpty(JmsVersionResolver.readVersionFromLoader(loader)))
               { 
                 return JmsVersionResolver.readVersionFromLoader(loader);
               }
               else
               {
            	   return strings[15];
               }
          }
          catch (Exception e) 
          {
        	   logger.warn(strings[18], e);
        	   return null;
          }
       }
       else if (s.getName().equals(strings[10]))
       {
           try 
           {
               if (!StringUtils.isEmpty(JmsVersionResolver.readAlternateFromLoader(loader)))
               { 
                 return JmsVersionResolver.readAlternateFromLoader(loader);
               }
               else
               {
            	   return strings[15];
               }
          }
          catch (Exception e) 
          {
        	   logger.warn(strings[7], e);
        	   return null;
          }
       }
       else if (s.getName().equals(strings[16]))
       {
           try 
           {
               if (!StringUtils.isEmpty(JmsVersionResolver.readDefaultFromLoader(loader)))
               { 
                 return JmsVersionResolver.readDefaultFromLoader(loader);
               }
               else
               {
            	   return strings[15];
               }
          }
          catch (Exception e) 
          {
        	   logger.warn(strings[19], e);
        	   return null;
          }
       }
       else if (s.getName().equals(strings[11]))
       {
           // The vendor name is a fixed class constant, so this branch does not depend on the
           // invocation.
           if (!StringUtils.isEmpty(TransactionDispatcher.getVendorName()))
           { 
               return (TransactionDispatcher.getVendorName());
           }
           else
           {
        	   return strings[15];
           }
       }
       else
       {
           // An unrecognised property name is an error: it is logged at debug level, then thrown
           // as IllegalStateException.
           logger.debug(strings[17] + s.getName());
           throw new IllegalStateException(strings[9] + s.getName()
                   + strings[12]);
       }
   }
   
   @Override
   public ExitCallKey getExitPoint()
   {
       try
       {
    	   // Records the destination name on the current call node before any rule matching, so it
    	   // is set even when the method later returns null.
    	   CallNode c = TransactionMonitorService8.getInstance().getCurrentCallNode();
    	   String destinationName = JmsVersionResolver.resolve(environment.getInvokedObject());

    	   c.setIdentifier(destinationName);

           // With no configured exit points there is nothing to match, so the call is skipped by
           // returning null.
           if ((exitCallChain.getExitPoints() == null) || exitCallChain.getExitPoints().isEmpty())
           {
               logger.warn(strings[21]
                       + c.getExitPointType().name());
                return null;
           }
           else
           {
               // if exitCallChain has been resolved
               if (exitCallChain.isResolved())
               {
            	   if(logger.isDebugEnabled())
            		   logger.debug(strings[22]);
                   // A resolved chain needs no matching: its first exit point owns the call, and
                   // the key is the raw destination name.
                   c.setOwner((BackendRule) exitCallChain.getExitPoints().get(0));
                   return createExitCallKey(destinationName);
               }
               else
               {
                   // A fresh key array of the identity handler count, shared by the rule selection
                   // and the display-name build that follow.
                   String[] keys = new String[BackendRule.getJmsDestinationRule().getIdentityHandlers().length];
                    matchedRule = selectMatchingDefinition(exitCallChain.getExitPoints(), keys, c, environment.getInvokedObject());

                   resolvedName = buildDisplayName(matchedRule, keys, c, environment.getInvokedObject());
                   c.setOwner(matchedRule);
                    // Here the key uses the display name built from the matched rule, not the raw
                    // destination name.
                    return createExitCallKey(resolvedName);
               }
           }
       }
       catch (Exception e)
       {
           // Any failure, including one from fetching the call node, is logged and turned into
           // null instead of propagating.
           logger.error(strings[20], e);
           return null;
       }
   }

   @Override
   protected Map<String, String> buildPropertyMap(CallNode c) throws Exception
       {
           // Mirrors the branch taken in getExitPoint: a resolved chain gets the fixed default
           // map, otherwise the rule remembered there is used.
           if (exitCallChain.isResolved())
           {
        	   if(logger.isDebugEnabled())
        		   logger.debug(strings[3]);
               return buildDefaultProperties();
           }
           else
           {
               if (matchedRule != null)
               {
            	   if(logger.isDebugEnabled())
            		   logger.debug(strings[2] + matchedRule.getName() + strings[1]);
                   // A new key array is built here; the one from getExitPoint is not reused.
                   String[] keys = new String[BackendRule.getJmsDestinationRule().getIdentityHandlers().length];
                   Map<String, String> exitProperties = collectPropertyMap(keys, matchedRule, c, environment.getInvokedObject());
                   return exitProperties;
               }
               else
               {
                	// Reached when the chain is unresolved and getExitPoint did not set a rule on
                	// this instance.
                	throw new IllegalStateException(strings[0]);
               }
           }
       }

   protected Map<String, String> buildDefaultProperties() throws Exception
   {
	   Map<String, String> properties;
       int counterSnapshot = counter;
       properties = new HashMap<String,String>();
       // The destination name comes from the invoked object, and the type is always QUEUE.
       properties.put(EnumUtil.nameOfOther(JMSExitCallConstants.DESTINATION_NAME, JMSExitCallConstants.DESTINATION_NAME), JmsVersionResolver.resolve(environment.getInvokedObject()));
       properties.put(EnumUtil.nameOfOther(JMSExitCallConstants.DESTINATION_TYPE, JMSExitCallConstants.DESTINATION_TYPE), EnumUtil.nameOfOther(MessageDestinationType.QUEUE, MessageDestinationType.QUEUE));
       
       ClassLoader loader = ClassLoaders.getClassLoader(environment.getInvokedObject());
       
       // The three loader reads share one try block, so a failure on host leaves port and major
       // version out while the map is still returned.
       try
       {
           properties.put(EnumUtil.nameOfOther(JMSExitCallConstants.HOST, JMSExitCallConstants.HOST), JmsVersionResolver.readVersionFromLoader(loader));
           properties.put(EnumUtil.nameOfOther(JMSExitCallConstants.PORT, JMSExitCallConstants.PORT), JmsVersionResolver.readAlternateFromLoader(loader));
           properties.put(EnumUtil.nameOfOther(JMSExitCallConstants.MAJOR_VERSION, JMSExitCallConstants.MAJOR_VERSION), JmsVersionResolver.readDefaultFromLoader(loader));
       }
       catch (Exception e)
       {
    	   logger.warn(strings[6] + environment, e);
       }
       // Added after the try block so the vendor entry is present even when the loader reads fail.
       properties.put(EnumUtil.nameOfOther(JMSExitCallConstants.VENDOR, JMSExitCallConstants.VENDOR), getVendorName());
       
       if(logger.isDebugEnabled())
    	   logger.debug(strings[4] + environment + strings[5]
		           + properties    );
       if(counterSnapshot!=0){BciEngineState.flag = !BciEngineState.flag;}
       
       return properties;
   }    
    
    @Override
    protected String combineNames(Map<String, String> exitProps, Map<String, String> s)
    {
    	int counterSnapshot = counter;
        String s1 = getVendorName();
        // On a resolved chain the name is the vendor name followed directly by the destination
        // name from exitProps, so exitProps must be non-null here.
        if(exitCallChain.isResolved())
        {
            return getVendorName() + "" + exitProps.get(EnumUtil.nameOf(JMSExitCallConstants.DESTINATION_NAME,JMSExitCallConstants.DESTINATION_NAME));
        }
        else if(matchedRule != null)
        {
            // Null or empty properties fall back to the rule's name.
            if( exitProps == null || exitProps.isEmpty())
            {
                s1 = matchedRule.getName();     
            }
            else
            {
                // Otherwise the name is assembled from the property map using the key order in
                // keyNames and the shared valueBuffer; a nonzero counter replaces it with the rule
                // name.
                s1 = buildNameFromMap(
                keyNames, valueBuffer, exitProps, matchedRule);
                if(counterSnapshot!=0)
             	   s1 = matchedRule.getName();
            }
        }
        
        // When the chain is unresolved and no rule matched, this is the vendor name read at the
        // start of the method.
        final String temp = s1;
        
        if(BciEngineState.flag)
        {
        	counterSnapshot++;
        	counter = counterSnapshot;
        }
        
        return temp;
    }

    /**
     * Key order used when combining property values into a name; the first entry is a decoded
     * constant and the rest are JMS exit-call constant names.
     */
    private static final String[] keyNames = {
			decodeString(decodeChars("")),
            JMSExitCallConstants.VENDOR.name(),
            JMSExitCallConstants.DESTINATION_NAME.name(),
            JMSExitCallConstants.DESTINATION_TYPE.name(),
            JMSExitCallConstants.HOST.name(),
            JMSExitCallConstants.PORT.name(),
            JMSExitCallConstants.MAJOR_VERSION.name(),
    };
    /**
     * A scratch array with one slot per key name; it is static, so every instance shares it.
     */
    private static final String[] valueBuffer = new String[keyNames.length];
    // the name of the messaging vendor this dispatcher serves: a hidden string
    private static final String vendorName = decodeString(decodeChars(""));

    static String getVendorName() {
        return vendorName;
    }
    /**
     * Encoded string constants.
     */
    private static final String[] strings =
    {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };
    /**
     * Only one-character inputs are changed, by XOR with a fixed character; longer or empty inputs
     * pass through unchanged to decodeString.
     */
    private static char[] decodeChars(final String string) {
        final char[] charArray = string.toCharArray();
        if (charArray.length == 1) {
            final char[] array = charArray;
            final int n = 0;
            array[n] ^= '4';
        }
        return charArray;
    }
    
    // XOR-decodes an encoded string constant with a repeating five-character key.
    private static String decodeString(final char[] array) {
        // The key repeats every five positions, so index i uses key entry i % 5; for example,
        // index 7 uses the third entry.
        for (int length = array.length, i = 0; length > i; ++i) {
            final char[] array2 = array;
            final int n = i;
            final char c = array2[n];
            char c2 = '0';
            switch (i % 5) {
                case 0: {
                    c2 = '\t';
                    break;
                }
                case 1: {
                    c2 = 'G';
                    break;
                }
                case 2: {
                    c2 = 'U';
                    break;
                }
                case 3: {
                    c2 = '|';
                    break;
                }
                default: {
                    c2 = '4';
                    break;
                }
            }
            array2[n] = (char)(c ^ c2);
        }
        // Returns the pooled String instance for the decoded text.
        return new String(array).intern();
    }
    /**
     * A class-wide counter read by buildDefaultProperties and combineNames; in combineNames a
     * nonzero value replaces a map-built name with the rule name.
     */
    public static int counter;
}
