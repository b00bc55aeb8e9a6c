/*
 * Turns the child elements of an exit call configuration element into a list of AgentFlags rules.
 * For each child it reads attributes and child texts, parses the match type with
 * PojoMatchTypeParser, prints the element and its snapshot setting to standard output, logs the
 * parsed values at info level and appends one rule. A child that throws while being read is logged
 * as a warning and skipped, so one malformed rule does not stop the rest. The two private helpers
 * build the constant strings and the logger name once, at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.w3c.dom.Element;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.PojoMatchTypeParser;
import com.fenvetra.ee.util.XmlDocument;
import com.fenvetra.ee.util.XmlUtil;
import org.apache.log4j.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Parser to parse the exit call configuration rules
 *
 */
public class ExitCallXmlParser implements ExitCallParser
{

	/**
	 * Built at class load; each read below picks its name by index, so reordering this array
	 * changes which attribute or element every read uses.
	 */
	private static final String[] STRINGS = {decodeString(decodeChars("")),
	        decodeString(decodeChars("")), decodeString(decodeChars("")),
	        decodeString(decodeChars("")), decodeString(decodeChars("")),
	        decodeString(decodeChars("")), decodeString(decodeChars("")),
	        decodeString(decodeChars("")),
	        decodeString(decodeChars("")),
	        decodeString(decodeChars("")), decodeString(decodeChars("")),
	        decodeString(decodeChars("")),
	        decodeString(decodeChars("")), decodeString(decodeChars("")),
	        decodeString(decodeChars("")), decodeString(decodeChars("")),
	        decodeString(decodeChars("")), decodeString(decodeChars(""))};

	/**
	 * The logger name comes from the same two helpers as the constant strings.
	 */
	private static final Logger LOGGER = Logger.getLogger(
	        decodeString(decodeChars("")));

	/**
	 * Always returns a new list; when no child matches, or every child fails, the list is empty.
	 */
	public static List<AgentFlags> parseExitCallElements(Element exitcallConfigRoot)
	   {
		int flag = AgentFlags.flag;
		List<AgentFlags> exitCallRules = new ArrayList<AgentFlags>();
	       for (Element exitCallElement : XmlUtil.getChildElementsByName(exitcallConfigRoot,
	               STRINGS[3])) {
	           System.out.println(STRINGS[5]
	                   + XmlDocument.toXmlString(exitCallElement));
	           try {
	               String matchedBT = exitCallElement.getAttribute(
	                       STRINGS[13]);
	               // Boolean.parseBoolean gives false for a missing or empty attribute and for any
	               // text other than true in any case, so snapshots stay off unless set.
	               boolean takeSnapshot = Boolean.parseBoolean(exitCallElement
	                       .getAttribute(STRINGS[17]));
	               System.out.println(STRINGS[4]
	                       + takeSnapshot);
	               // If this lookup yields null, the attribute read on the next statement throws,
	               // and the catch below drops the whole rule.
	               Element matchElement = XmlUtil.getChildElement(exitCallElement,
	                       STRINGS[1]);
	               // An exception from the parser is caught below as well, so an unknown match
	               // type drops only this rule.
	               POJOMatchType matchType = PojoMatchTypeParser.parse(
	                       matchElement.getAttribute(STRINGS[9]));
	               String matchTypeString = matchElement.getAttribute(
	                       STRINGS[13]);
	               String uri = XmlUtil.getChildText(exitCallElement,
	                       STRINGS[2]);
	               String exitCallType = XmlUtil.getChildText(exitCallElement,
	                       STRINGS[7]);
	               String exitCallName = XmlUtil.getChildText(exitCallElement,
	                       STRINGS[12]);
	               String displayName = XmlUtil.getChildText(exitCallElement,
	                       STRINGS[11]);
	               // Logs the same values that go into the rule, which helps match a logged line
	               // to the AgentFlags it produced.
	               LOGGER.info(STRINGS[8] + matchedBT
	                       + STRINGS[15] + matchType
	                       + STRINGS[16] + matchTypeString
	                       + "" + STRINGS[14]
	                       + uri + STRINGS[6]
	                       + displayName + STRINGS[10]
	                       + takeSnapshot + "");
	               // Argument order must follow the AgentFlags constructor; here displayName is
	               // passed before exitCallType, unlike the order the values were read in.
	               exitCallRules.add(new AgentFlags(matchedBT, matchType,
	                       matchTypeString, uri, displayName, exitCallType,
	                       takeSnapshot, exitCallName));
	           } catch (Exception ex) {
	               // Catching Exception keeps the loop running; the failed rule is left out and
	               // the exception is logged with the warning.
	               LOGGER.warn(
	                       STRINGS[0],
	                       ex);
	           }
	           if (flag != 0) {
	               break;
	           }
	       }
	       return exitCallRules;
	   }

	// Applies the single-character XOR step of the string obfuscation.
	private static char[] decodeChars(String encoded) {
	    char[] chars = encoded.toCharArray();
	    int length = 2;
	    // Only a one-character input is changed; an empty or longer array is returned as it is.
	    if (chars.length >= length || chars.length == 0) return chars;
	    char c = chars[0];
	    int n = 47;
	    c = (char)(c ^ n);
	    chars[0] = c;
	    return chars;
	}

	// Reverses the repeating-key XOR of the string obfuscation.
	private static String decodeString(char[] decoded) {
	    int n;
	    int length = decoded.length;
	    // Works in place on the array it is given, so the caller's array is overwritten.
	    char[] decodedChars = decoded;
	    int index = 0;
	    while (length > index) {
	        // Picks one of five keys by index modulo 5, so the keys repeat every five chars.
	        switch (index % 5) {
	            case 0: {
	                n = 89;
	                break;
	            }
	            case 1: {
	                n = 118;
	                break;
	            }
	            case 2: {
	                n = 110;
	                break;
	            }
	            case 3: {
	                n = 105;
	                break;
	            }
	            default: {
	                n = 47;
	            }
	        }
	        char c = decodedChars[index];
	        decodedChars[index] = (char)(c ^ n);
	        ++index;
	    }
	    return new String(decodedChars).intern();
	}
}
