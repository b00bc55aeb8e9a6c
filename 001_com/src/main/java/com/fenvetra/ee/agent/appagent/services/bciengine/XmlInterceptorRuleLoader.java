/*
 * Reads interceptor rules from an XML file and turns each rule element into an InterceptorBinding2
 * that pairs a RuleMatcher with an interceptor class. The constructor parses the file once, if it
 * exists, and keeps the result for getRules(); parseRules and parseRule are static, so a caller
 * holding an Element can parse it directly. For each rule, parseRule reads the interceptor name, a
 * match element with a type attribute and class text, a method element with name, parameter types
 * and detail text, and an optional configuration element, then builds the matcher through
 * MatcherFactory.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.PojoMatchTypes;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class XmlInterceptorRuleLoader implements Snapshot {
    private static final Logger LOG;
    private static final String[] strings;
    static {
        // The strings table and the logger name are both built through stringToChars then
        // charsToString when the class is initialized.
        String[] tmpArray = new String[12];
        tmpArray[0] = charsToString(stringToChars(""));
        tmpArray[1] = charsToString(stringToChars(""));
        tmpArray[2] = charsToString(stringToChars(""));
        tmpArray[3] = charsToString(stringToChars(""));
        tmpArray[4] = charsToString(stringToChars(""));
        tmpArray[5] = charsToString(stringToChars(""));
        tmpArray[6] = charsToString(stringToChars(""));
        tmpArray[7] = charsToString(stringToChars(""));
        tmpArray[8] = charsToString(stringToChars(""));
        tmpArray[9] = charsToString(stringToChars(""));
        tmpArray[10] = charsToString(stringToChars(""));
        tmpArray[11] = charsToString(stringToChars(""));
        strings = tmpArray;
        LOG = Logger.getLogger(charsToString(stringToChars("")));
    }
    /**
     * Starts as an empty list and is only appended to, so getRules() returns an empty list when
     * the file is absent or fails to parse.
     */
    private List<InterceptorBinding2> rules;

    public XmlInterceptorRuleLoader(String path) {
        boolean stopAfterFirst = InterceptorConfigNode.flag;
        this.rules = new ArrayList();
        // A missing file is not an error: the loader stays empty and nothing is logged.
        if (new File(path).exists()) {
            LOG.info(strings[2] + path);

            try {
                Document document = XmlUtil.parseFile(new File(path));
                this.rules.addAll(parseRules(document.getDocumentElement()));
            } catch (Exception e) {
                // Parse failures are logged at info level and not rethrown; since addAll runs only
                // after parseRules returns, a failure part way through adds no rules at all.
                LOG.info(strings[1], e);
            }
        }

    }

    /** Parses the rule elements under root, in document order. */
    public static List<InterceptorBinding2> parseRules(Element root) {
        boolean stopAfterFirst = InterceptorConfigNode.flag;
        List<InterceptorBinding2> parsed = new ArrayList<InterceptorBinding2>();
        // Walks only the direct child elements with the rule element name, in document order.
        Iterator iterator = XmlUtil.getChildElementsByName(root, strings[0]).iterator();
        while(iterator.hasNext()) {
            // parseRule can return null, and that null is added to the list as it is.
            parsed.add(parseRule((Element)iterator.next()));
            if (stopAfterFirst) {
                break;
            }
        }
        return parsed;
    }

    public List<InterceptorBinding2> getRules() {
        return this.rules;
    }

    public static InterceptorBinding2 parseRule(Element ruleElement) {
        boolean flag = InterceptorConfigNode.flag;
        String interceptorName = XmlUtil.getChildText(ruleElement, strings[5]);
        // The name written in the rule is mapped to a class name through InterceptorClassRegistry
        // before the class is looked up.
        String interceptorClassName = InterceptorClassRegistry.getInterceptorClassName(interceptorName);
        Element matchElement = XmlUtil.getChildElement(ruleElement, strings[11]);
        // getAttribute is called on the match element directly, so each rule is expected to
        // contain one.
        POJOMatchType matchType = PojoMatchTypes.fromString(matchElement.getAttribute(strings[6]));
        String className = XmlUtil.getChildText(matchElement, strings[4]);
        Element methodElement = XmlUtil.getChildElement(ruleElement, strings[10]);
        String methodName = XmlUtil.getChildText(methodElement, strings[4]);
        String parameterTypes = XmlUtil.getChildText(methodElement, strings[3]);
        String methodDetail = XmlUtil.getChildText(methodElement, strings[9]);
        Element configElement = XmlUtil.getChildElement(ruleElement, strings[7]);
        // The parameter-type text is split into a list by StringUtils.splitToList before it
        // reaches createMatch.
        List parameterTypeList = splitList(parameterTypes);
        RuleMatcher matcher = MatcherFactory.createMatch(matchType, className, methodName, parameterTypeList, false, methodDetail);
        Class interceptorClass;
        // When no interceptor class is found for the name, the rule gives null after a warning
        // that names the class.
        if ((interceptorClass = MatcherFactory.findInterceptorClass(interceptorClassName)) != null) {
            InterceptorBinding2 entry;
            // Both branches build the same binding; a configuration element, when present, only
            // adds a scope built from it.
            if (configElement != null) {
                entry = new InterceptorBinding2(matcher, interceptorClass);
                entry.setScope(new InterceptorConfigNode(configElement));
                return entry;
            } else {
                entry = new InterceptorBinding2(matcher, interceptorClass);
                return entry;
            }
        } else {
            LOG.warn(strings[8] + interceptorClassName);
            if (RabbitMqClientCorrelationInterceptor.enabled) {
                InterceptorConfigNode.flag = !flag;
            }

            return null;
        }
    }

    private static List<String> splitList(String value) {
        return StringUtils.splitToList(value);
    }

    /**
     * A one-character input has its single char combined with 0x15 before charsToString; longer
     * inputs pass through unchanged.
     */
    private static char[] stringToChars(String value) {
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char)(chars[0] ^ 0x15);
        }

        return chars;
    }

    /**
     * Combines each char, in place, with one of five keys chosen by its index modulo 5 and interns
     * the result; the length check keeps the do-while from running on an empty array.
     */
    private static String charsToString(char[] chars) {
        int length = chars.length;
        if (length > 0) {
            int index = 0;

            do {
                char current = chars[index];
                int key;
                switch(index % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 111;
                    break;
                case 2:
                    key = 6;
                    break;
                case 3:
                    key = 33;
                    break;
                default:
                    key = 21;
                }

                chars[index] = (char)(current ^ key);
                ++index;
            } while(length > index);
        }

        return (new String(chars)).intern();
    }
}
