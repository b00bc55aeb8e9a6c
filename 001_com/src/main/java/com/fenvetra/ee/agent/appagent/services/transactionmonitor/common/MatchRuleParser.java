/*
 * Turns the rule child elements of an XML element into MatchRuleInfo objects. For each rule it
 * reads a match type and match value from a nested element, plus secondary and tertiary values
 * from child texts. It logs these at info level and appends the result to the list. A rule that
 * throws while being read is logged and skipped, and the loop goes on to the next rule.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.w3c.dom.Element;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchTypeParser;
import com.fenvetra.ee.util.XmlUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 *	<p>Handles the parsing of the XML match rules used to specify requests to be monitored.</p>
 *
 *
 */
public class MatchRuleParser implements ExitCallParser {
    private static final Logger LOG = Logger.getLogger(decode(toXorChars("")));

    private static final String[] strings = new String[]{
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars("")),
            decode(toXorChars(""))};

    /**
	 *	Parses the match rules out of the given Element and returns a List of results.
	 * @param element the root node to parse
	 * @return a List of the information extracted from the XML
	 */
	public static List<MatchRuleInfo> parseRules(Element element) {
        final int n = AgentFlags.flag;
        final List<MatchRuleInfo> rules = new ArrayList<MatchRuleInfo>();
		List<Element> ruleElements = XmlUtil.getChildElementsByName(element, strings[8]);
		for (Element ruleElement : ruleElements) {
			try {
				// This attribute appears only in the log message and is not passed to
				// MatchRuleInfo.
				final String ruleAttribute = ruleElement.getAttribute(strings[10]);
	
				Element matchElement = XmlUtil.getChildElement(ruleElement, strings[11]);
				POJOMatchType matchType = POJOMatchTypeParser.parse(matchElement.getAttribute(strings[5]));
				String match = matchElement.getAttribute(strings[10]);
	
				String secondaryValue = XmlUtil.getChildText(ruleElement, strings[2]);
				// CustomReceiverEntryPoint parses a rule's tertiary value as a method parameter
				// index, so rules used there need an integer here.
				String tertiaryValue = XmlUtil.getChildText(ruleElement, strings[0]);
	
				LOG.info(strings[4] + ruleAttribute + strings[1] + matchType +
						strings[7] + match + "" +
						strings[9] + secondaryValue + strings[3] +
						tertiaryValue + "");
	
				rules.add(new MatchRuleInfo(matchType, match, secondaryValue, tertiaryValue));
            } catch (Exception e) {
                LOG.warn(strings[6], e);
            }
            if (0!= n) break;
		}
		// The returned list is never null; it is empty when the element has no rule children.
		return rules;
	}

    // Decodes the obfuscated string constants of this class.
    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x47;
        }
        return chars;
    }

    /**
     * Each character is XORed with a key chosen by its position modulo 5, and the result is
     * interned, so equal constants share one instance.
     */
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 24;
                    break;
                case 1:
                    key = 73;
                    break;
                case 2:
                    key = 87;
                    break;
                case 3:
                    key = 127;
                    break;
                default:
                    key = 71;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
