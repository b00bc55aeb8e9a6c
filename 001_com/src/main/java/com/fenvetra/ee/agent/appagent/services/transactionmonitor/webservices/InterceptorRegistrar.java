/*
 * Sets up SOAP interception in two steps: register binds a shared SoapOutgoingInterceptor instance
 * and the SoapIncomingInterceptor class, then reads rule elements from the agent's XML
 * configuration. Each rule element names a match type, a class and a method, plus a data gatherer
 * element. These become a RuleMatcher, wrapped in an InterceptorBinding2 scoped by a
 * ConfigMatchFilter and published to the InterceptorManager. Incoming rules are read before
 * outgoing ones.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.PojoMatchTypeResolver;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.InterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.kernel.spi.data.ConfigData2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassMatchRule;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassNameMatcher2;
import com.fenvetra.ee.agent.appagent.services.bciengine.ClassPatternMatcher;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorBinding2;
import com.fenvetra.ee.agent.appagent.services.bciengine.InterceptorManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.RuleMatcher;

/**
 * Binds the incoming and outgoing interceptors and registers the interception rules read from the XML configuration.
 */
public class InterceptorRegistrar {

    /**
     * Element and attribute names used when reading the XML, filled once in the static initializer
     * before any method runs.
     */
    private static final String[] strings;

    /**
     * Both interceptors are bound before any rule is read: the outgoing one as a single instance
     * and the incoming one by class name.
     */
    public static void register(ConfigData2 config, InterceptorManager manager) {
        FastInterceptorClassRegistry.bindFastInterceptorInstance(new SoapOutgoingInterceptor());
        InterceptorClassRegistry.bindClass((String)SoapIncomingInterceptor.class.getName(), SoapIncomingInterceptor.class);
        InterceptorRegistrar.registerFromXml(config, manager);
    }

    private static void registerFromXml(ConfigData2 config, InterceptorManager manager) {
        // This flag is read once up front. When it is true, each of the two loops below registers
        // only its first rule element and then stops.
        boolean stopEarly = ConfigMatchFilter.stopEarly;
        // A null config, a null root or a root without the section leaves nothing registered and
        // raises no error.
        if (config == null) {
            return;
        }
        Element root = (Element)config.getData();
        Element section = null;
        if (root != null) {
            section = XmlUtil.getChildElement(root, strings[7]);
        }
        if (section != null) {
            // Incoming rule elements bind SoapIncomingInterceptor, and the next loop binds
            // outgoing rule elements to SoapOutgoingInterceptor.
            for (Element ruleElement : XmlUtil.getChildElementsByName(section, strings[6])) {
                InterceptorRegistrar.registerRule(ruleElement, SoapIncomingInterceptor.class, manager);
                if (!stopEarly) continue;
                break;
            }
            for (Element ruleElement : XmlUtil.getChildElementsByName(section, strings[5])) {
                InterceptorRegistrar.registerRule(ruleElement, SoapOutgoingInterceptor.class, manager);
                if (!stopEarly) continue;
                break;
            }
        }
    }

    /**
     * Reads the match element's type, class and method attributes, and parses the sibling gatherer
     * element into a MethodInvocationDataGathererConfig.
     */
    private static void registerRule(Element ruleElement, Class interceptorClass, InterceptorManager manager) {
        Element matchElement = XmlUtil.getChildElement(ruleElement, strings[1]);
        Element gathererElement = XmlUtil.getChildElement(ruleElement, strings[0]);
        String matchType = matchElement.getAttribute(strings[4]);
        String className = matchElement.getAttribute(strings[3]);
        String methodName = matchElement.getAttribute(strings[2]);
        MethodInvocationDataGathererConfig gathererConfig = com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.ActivityConfigParser.parseGathererConfig(gathererElement);
        InterceptorRegistrar.registerInterceptor(matchType, className, methodName, interceptorClass, gathererConfig, manager);
    }

    private static void registerInterceptor(String matchType, String className, String methodName, Class interceptorClass, MethodInvocationDataGathererConfig gathererConfig, InterceptorManager manager) {
        RuleMatcher matcher = null;
        // The match-type string is resolved to an enum and mapped through MatchTypeOrdinalMap to a
        // case number. All four cases match the method name exactly and differ only in the
        // RuleMatcher type that handles the class name.
        switch (MatchTypeOrdinalMap.matchTypeOrdinals[PojoMatchTypeResolver.resolve((String)matchType).ordinal()]) {
            case 1: {
                matcher = new ClassPatternMatcher(className, new StringMatch(StringMatchType.EQUALS, methodName));
                break;
            }
            case 2: {
                matcher = new ClassNameMatcher2(className, new StringMatch(StringMatchType.EQUALS, methodName));
                break;
            }
            case 3: {
                matcher = new ClassNameMatcher(className, new StringMatch(StringMatchType.EQUALS, methodName));
                break;
            }
            case 4: {
                matcher = new ClassMatchRule(className, new StringMatch(StringMatchType.EQUALS, methodName));
                break;
            }
        }
        // The binding ties the matcher to the interceptor class, and its scope filter carries this
        // rule's gatherer config.
        InterceptorBinding2 binding = new InterceptorBinding2((RuleMatcher)matcher, interceptorClass);
        binding.setScope(new ConfigMatchFilter(gathererConfig));
        // One binding is published for each rule element processed.
        manager.publishRule(binding);
    }

    static {
        // Indexes by use: 0 is the gatherer child, 1 the match child, 2 to 4 the method, class and
        // match-type attributes, 5 and 6 the outgoing and incoming rule elements, and 7 the
        // section under the root.
        String[] decoded = new String[8];
        decoded[0] = InterceptorRegistrar.decodeString("".toCharArray());
        decoded[1] = InterceptorRegistrar.decodeString("".toCharArray());
        decoded[2] = InterceptorRegistrar.decodeString("".toCharArray());
        decoded[3] = InterceptorRegistrar.decodeString("".toCharArray());
        decoded[4] = InterceptorRegistrar.decodeString("".toCharArray());
        decoded[5] = InterceptorRegistrar.decodeString("".toCharArray());
        decoded[6] = InterceptorRegistrar.decodeString("".toCharArray());
        decoded[7] = InterceptorRegistrar.decodeString("".toCharArray());
        strings = decoded;
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String decodeString(char[] encoded) {
        char[] chars = encoded;
        int length = chars.length;
        // The input array is overwritten in place, so the caller's array is consumed.
        for (int index = 0; length > index; ++index) {
            chars[index] = (char)(chars[index] ^ (char)(index % 5 != 0 ? (index % 5 != 1 ? (index % 5 != 2 ? (index % 5 != 3 ? 122 : 26) : 111) : 44) : 84));
        }
        // Interning makes equal decoded names share one String instance.
        return new String(chars).intern();
    }
}
