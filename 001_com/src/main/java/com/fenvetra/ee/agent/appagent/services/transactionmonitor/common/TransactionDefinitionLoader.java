package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.w3c.dom.Element;
import com.fenvetra.ee.StringMatchFactory;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigurableComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.XmlConfigData;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ExitCallDefinition;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.ExitCallResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jdbc.StringMatchRule;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.jms.NameMatcher;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.javaspecific.ConcurrentReference;
import com.fenvetra.ee.util.spi.ListHolder;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class TransactionDefinitionLoader implements ConfigurableComponent {
   private static final Logger LOGGER = Logger.getLogger(xorDecrypt(toXorChars("")));
   static ListHolder<Set<ExitCallResolver>> httpDefinitions = new ConcurrentReference();
   static ListHolder<Set<NameMatcher>> jmsDefinitions = new ConcurrentReference();
   static ListHolder<Set<StringMatchRule>> jdbcDefinitions = new ConcurrentReference();
   private static final String[] configKeys;

   public TransactionDefinitionLoader(ConfigData config) {
      this.parseDefinitions(config != null && config.getServiceConfigData() != null ? config.getServiceConfigData().getData() : null);
   }

   private void parseDefinitions(Object config) {
      int mode = ConfigFlags.mode;
      Set<ExitCallResolver> httpMatchers = new HashSet();
      Set<NameMatcher> jmsMatchers = new HashSet();
      Set<StringMatchRule> jdbcMatchers = new HashSet();

      try {
         if (config != null) {
            Element config1 = (Element)config;
            Element rulesEl = XmlUtil.getChildElement(config1, configKeys[3]);
            if (rulesEl == null) {
               return;
            }

            for(Element ruleEl : XmlUtil.getChildElements(rulesEl, configKeys[0])) {
               Map<String, String> ruleAttrs = XmlUtil.getAttributes(ruleEl);
               String id1 = ((String)ruleAttrs.get(configKeys[7])).trim();
               String category = ((String)ruleAttrs.get(configKeys[8])).trim();
               String position = StringUtils.defaultIfEmpty((String)ruleAttrs.get(configKeys[2]), "").trim();
               if (StringUtils.safeEquals(configKeys[5], category) && !StringUtils.isEmpty(id1)) {
                  ExitCallResolver id = new ExitCallResolver(id1);
                  applyHttpMatches(ruleEl, id);
                  if (position.equals(configKeys[6])) {
                     id.setPrioritized(true);
                  }

                  httpMatchers.add(id);
                  if (mode == 0) {
                     continue;
                  }
               }

               if (StringUtils.safeEquals(configKeys[9], category) && !StringUtils.isEmpty(id1)) {
                  NameMatcher id = new NameMatcher(id1);
                  applyJmsMatches(ruleEl, id);
                  jmsMatchers.add(id);
                  if (mode == 0) {
                     continue;
                  }
               }

               if (StringUtils.safeEquals(configKeys[4], category) && !StringUtils.isEmpty(id1)) {
                  StringMatchRule id2 = new StringMatchRule(id1);
                  applyJdbcMatches(ruleEl, id2);
                  jdbcMatchers.add(id2);
               }

               if (mode != 0) {
                  break;
               }
            }

            httpDefinitions.setValue(httpMatchers);
            jmsDefinitions.setValue(jmsMatchers);
            jdbcDefinitions.setValue(jdbcMatchers);
            this.logSummary();
         }
      } catch (Exception e) {
         LOGGER.error(configKeys[1], e);
      }

   }

   private void logSummary() {
      if (httpDefinitions.getValue().size() > 0) {
         LOGGER.info(configKeys[18] + httpDefinitions);
      }

      if (jmsDefinitions.getValue().size() > 0) {
         LOGGER.info(configKeys[16] + jmsDefinitions);
      }

      if (jdbcDefinitions.getValue().size() > 0) {
         LOGGER.info(configKeys[17] + jdbcDefinitions);
      }

   }

   private void applyJdbcMatches(Element configEl, StringMatchRule rule) {
      int mode = ConfigFlags.mode;

      for(Element ruleEl : XmlUtil.getChildElements(configEl, configKeys[14])) {
         Map<String, String> ruleAttrs = XmlUtil.getAttributes(ruleEl);
         String category = (String)ruleAttrs.get(configKeys[7]);
         if (category == null) {
            LOGGER.info(configKeys[11]);
            if (mode == 0) {
               continue;
            }
         }

         category = category.trim();
         StringMatch match = StringMatchFactory.fromElement(ruleEl);
         if (StringUtils.safeEquals(configKeys[12], category)) {
            rule.setStringMatch(match);
         }

         if (mode == 0) {
            continue;
         }
         break;
      }

   }

   private void applyHttpMatches(Element configEl, ExitCallResolver resolver) {
      int mode = ConfigFlags.mode;

      for(Element ruleEl : XmlUtil.getChildElements(configEl, configKeys[14])) {
         Map<String, String> ruleAttrs = XmlUtil.getAttributes(ruleEl);
         String category = (String)ruleAttrs.get(configKeys[7]);
         if (category == null) {
            LOGGER.info(configKeys[11]);
            if (mode == 0) {
               continue;
            }
         }

         category = category.trim();
         StringMatch match = StringMatchFactory.fromElement(ruleEl);
         if (StringUtils.safeEquals(configKeys[10], category)) {
            resolver.setHostMatch(match);
            if (mode == 0) {
               continue;
            }
         }

         if (StringUtils.safeEquals(configKeys[15], category)) {
            resolver.setPortMatch(match);
            if (mode == 0) {
               continue;
            }
         }

         if (StringUtils.safeEquals(configKeys[13], category)) {
            resolver.setQueryMatch(match);
            if (mode == 0) {
               continue;
            }
         }

         if (StringUtils.safeEquals(configKeys[12], category)) {
            resolver.setUrlMatch(match);
         }

         if (mode == 0) {
            continue;
         }
         break;
      }

   }

   private void applyJmsMatches(Element configEl, NameMatcher matcher) {
      int mode = ConfigFlags.mode;

      for(Element ruleEl : XmlUtil.getChildElements(configEl, configKeys[14])) {
         Map<String, String> ruleAttrs = XmlUtil.getAttributes(ruleEl);
         String category = (String)ruleAttrs.get(configKeys[7]);
         if (category == null) {
            LOGGER.info(configKeys[11]);
            if (mode == 0) {
               continue;
            }
         }

         category = category.trim();
         StringMatch match = StringMatchFactory.fromElement(ruleEl);
         if (StringUtils.safeEquals(configKeys[19], category)) {
            matcher.setMatchType(match);
         }

         if (mode == 0) {
            continue;
         }
         break;
      }

   }

   public static ExitCallResolver findHttpDefinition(ExitCallDefinition eDef) {
      int mode = ConfigFlags.mode;
      if (httpDefinitions.getValue() == null) {
         return null;
      } else {
         for(ExitCallResolver hdr : httpDefinitions.getValue()) {
            if (hdr.matches(eDef)) {
               return hdr;
            }

            if (mode != 0) {
               break;
            }
         }

         return null;
      }
   }

   public static NameMatcher findJmsDefinition(String queueName) {
      int mode = ConfigFlags.mode;
      if (jmsDefinitions.getValue() == null) {
         return null;
      } else {
         for(NameMatcher matcher : jmsDefinitions.getValue()) {
            if (matcher.matches(queueName)) {
               return matcher;
            }

            if (mode != 0) {
               break;
            }
         }

         return null;
      }
   }

   public static StringMatchRule findJdbcDefinition(String sql) {
      int mode = ConfigFlags.mode;
      if (jdbcDefinitions.getValue() == null) {
         return null;
      } else {
         for(StringMatchRule jdbcRule : jdbcDefinitions.getValue()) {
            if (jdbcRule.matches(sql)) {
               return jdbcRule;
            }

            if (mode != 0) {
               break;
            }
         }

         return null;
      }
   }

   public void handleXmlData(XmlConfigData configData) {
      this.parseDefinitions(configData.getDocument());
      TransactionMonitorService8.getContext().getTransactionCache().clear();
   }

   private static char[] toXorChars(String str) {
      char[] chars = str.toCharArray();
      if (chars.length == 1) {
         chars[0] = (char)(chars[0] ^ 33);
      }

      return chars;
   }

   private static String xorDecrypt(char[] chars) {
      int len = chars.length;

      for(int i = 0; len > i; ++i) {
         chars[i] = (char)(chars[i] ^ "~8\u000eN!".charAt(i % 5));
      }

      return (new String(chars)).intern();
   }

   static {
      String[] encStrings = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

      for(int i = 0; i < encStrings.length; ++i) {
         encStrings[i] = xorDecrypt(toXorChars(encStrings[i]));
      }

      configKeys = encStrings;
   }
}
