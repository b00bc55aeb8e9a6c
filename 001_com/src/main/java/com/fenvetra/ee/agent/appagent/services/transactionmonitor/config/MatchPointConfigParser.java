/*
 * Builds a TransactionMatchPointConfig from an XML configuration element. parse reads the root's
 * enabled attribute, then a discovery section, then an optional custom definitions section. The
 * discovery section supplies a naming scheme from ClassNamerFactory, naming properties, an
 * optional resolution, and exclude rules. Rule elements in both the custom definitions and the
 * exclude rules are found by the RuleResolver's element name and parsed by that resolver. All
 * element names, attribute names and log texts come by index from a static string table, which is
 * built together with the logger in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.config;

import org.w3c.dom.Element;
import com.fenvetra.ee.RuleResolver;
import com.fenvetra.ee.ConfigWritable;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.DiscoveryResolutionMapper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ExcludeRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchPointDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchPointConfig;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.XmlDocument;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MatchPointConfigParser implements ConfigWritable
{
    private static final Logger logger;

    /**
     * A null root makes parse return a disabled config rather than fail.
     */
    private Element configRoot;

    private RuleResolver ruleResolver;
    private ClassNamerFactory namingSchemeFactory;

    /**
     * Indexes into this table serve as element names, attribute names and log prefixes throughout.
     * An entry must keep its position for every lookup that uses it.
     */
    private static final String[] encodedStrings;

    public MatchPointConfigParser(Element configRoot, RuleResolver ruleResolver,
            ClassNamerFactory namingSchemeFactory)
    {
        this.configRoot = configRoot;
        this.ruleResolver = ruleResolver;
        this.namingSchemeFactory = namingSchemeFactory;
    }

    public TransactionMatchPointConfig parse()
    {
        if (configRoot != null)
        {
            if (logger.isTraceEnabled())
            {
                // The trace guard keeps the XML serialization from running at all when tracing is
                // off.
                logger.trace(encodedStrings[5] + XmlDocument.toXmlString(configRoot));
            }

            Map<String, String> maps = XmlUtil.getAttributes(configRoot);
            // Boolean.parseBoolean returns false for a null or unrecognized value, so a missing
            // enabled attribute reads as disabled. The same rule applies to the discovery section.
            boolean enabled = Boolean.parseBoolean(maps.get(encodedStrings[4]));
            MatchPointDiscoveryConfig mpConfig = parseDiscoveryConfig(this.configRoot);
            Set<CustomMatchPointDefinition> cmpSet = parseCustomDefinitions();

            return new TransactionMatchPointConfig(enabled, mpConfig, cmpSet);
        }
        else
        {
            logger.debug(encodedStrings[6]);
            // With no root, both the discovery config and the custom definition set are null.
            // Callers of the result must handle both.
            return new TransactionMatchPointConfig(false, null, null);
        }
    }

    private Set<CustomMatchPointDefinition> parseCustomDefinitions()
    {
        Element customDefsElem = XmlUtil.getChildElement(this.configRoot,
                encodedStrings[17]);
        Set<CustomMatchPointDefinition> customDefsSet;
        if (customDefsElem != null)
        {
            customDefsSet = parseCustomDefinitionSet(customDefsElem);
        }
        else
        {
            // Null marks an absent section, while a present section with no definitions gives an
            // empty set.
            customDefsSet = null;
        }

        return customDefsSet;
    }

    /**
     * The parameter shadows the field. parse passes the field, so the two are the same element.
     */
    private MatchPointDiscoveryConfig parseDiscoveryConfig(Element configRoot)
    {

        logger.trace(encodedStrings[13]);

        Element discoveryModeRoot = XmlUtil.getChildElement(configRoot,
                encodedStrings[10]);

        if (discoveryModeRoot == null)
        {
            logger.debug(encodedStrings[12]);
            // A missing discovery section gives a disabled config with no naming scheme and no
            // exclude rules, and with no naming config, resolution or properties set.
            return new MatchPointDiscoveryConfig(false, null, null);
        }

        Map<String, String> dmrAttrMap = XmlUtil.getAttributes(discoveryModeRoot);

        boolean enabled = Boolean.parseBoolean(dmrAttrMap.get(encodedStrings[4]));

        Element namingConfig = XmlUtil.getChildElement(discoveryModeRoot,
                encodedStrings[14]);
        Map<String, String> namingAttrMap = XmlUtil.getAttributes(namingConfig);

        String namingSchemeType = namingAttrMap.get(encodedStrings[16]);
        logger.trace(encodedStrings[15] + namingSchemeType);
        // The factory maps the scheme type string from the naming element to a NamingScheme
        // instance.
        NamingScheme namingScheme = namingSchemeFactory.getNamingScheme(namingSchemeType);
        ExcludeRule[] excludeRulesArr = parseExcludeRules(discoveryModeRoot);
        MatchPointDiscoveryConfig mpConfig = new MatchPointDiscoveryConfig(enabled, namingScheme,
                excludeRulesArr);

        DiscoveryNamingConfig discoNameCfg = new DiscoveryNamingConfig();
        discoNameCfg.setNamingSchemeType(namingSchemeType);
        mpConfig.setNamingConfig(discoNameCfg);

        // DOM Element.getAttribute returns an empty string when the attribute is absent, so either
        // check leaves the discovery resolution unset.
        String discoveryResolutionStr = discoveryModeRoot.getAttribute(encodedStrings[9]);
        if (discoveryResolutionStr != null && !"".equals(discoveryResolutionStr))
        {
            mpConfig.setDiscoveryResolution(DiscoveryResolutionMapper
                    .resolutionFromName(discoveryResolutionStr));
        }

        // The properties are gathered from child elements of the naming element, using a tag name
        // from the table.
        Map<String, String> namingSchemeProperties = XmlUtil.getChildProperties(namingConfig,
                encodedStrings[11]);
        mpConfig.setNamingSchemeProperties(namingSchemeProperties);
        discoNameCfg.setProperties(NameValuePair.convertMap(namingSchemeProperties));

        return mpConfig;
    }

    private Set<CustomMatchPointDefinition> parseCustomDefinitionSet(Element child)
    {
        boolean apmAgent = TransactionMonitorConfigurator.testMode;

        List<Element> customMpDefsElems = XmlUtil.getChildElements(child,
                encodedStrings[7]);
        // A HashSet keeps only one of any definitions that are equal to each other.
        Set<CustomMatchPointDefinition> customMpDefs = new HashSet<CustomMatchPointDefinition>();

        for (Element customDefElem : customMpDefsElems)
        {
            try
            {
                // Each definition is parsed on its own, and anything it throws is logged and
                // skipped. One bad definition therefore drops only itself.
                customMpDefs.add(parseCustomDefinition(customDefElem));
            }
            catch (Throwable e)
            {
                logger.warn(encodedStrings[8], e);
            }
            if (apmAgent)
            {
                break;
            }
        }
        return customMpDefs;
    }

    private CustomMatchPointDefinition parseCustomDefinition(Element customDefElem)
    {
        Map<String, String> custDefAttrMap = XmlUtil.getAttributes(customDefElem);

        String name = custDefAttrMap.get(encodedStrings[18]);
        // An id that is missing or cannot be parsed falls back to the default of 0 passed here.
        long id = StringUtils.toLongDefault(custDefAttrMap
                .get(encodedStrings[20]), 0);

        // The resolver chooses both the rule's tag name and how its content is parsed.
        Element cmpRuleElem = XmlUtil.getChildElement(customDefElem,
                ruleResolver.getRuleElementName());
        if (logger.isTraceEnabled())
        {
            logger.trace(encodedStrings[19] + XmlDocument.toXmlString(cmpRuleElem));
        }

        IMatchPointRule rule = parseRule(cmpRuleElem);
        if (logger.isTraceEnabled())
        {
            logger.trace(encodedStrings[21] + rule);
        }
        CustomMatchPointDefinition customDef = new CustomMatchPointDefinition(name, rule);
        // The id is set after construction because the constructor takes only the name and the
        // rule.
        customDef.setId(id);
        return customDef;
    }

    private ExcludeRule[] parseExcludeRules(Element discoveryModeRoot)
    {
        boolean apmAgent = TransactionMonitorConfigurator.testMode;

        Element excludeRulesRoot = XmlUtil.getChildElement(discoveryModeRoot,
                encodedStrings[2]);

        if (excludeRulesRoot == null)
        {
            // Unlike the custom definitions, a missing section gives an empty array, not null.
            return new ExcludeRule[0];
        }

        List<Element> ruleElems = XmlUtil.getChildElements(excludeRulesRoot,
                encodedStrings[1]);
        // The array is sized to the number of rule elements and filled in document order. There is
        // no try block here, so an exception from parseRule leaves this method and also
        // parseDiscoveryConfig and parse.
        ExcludeRule[] excludeRulesArr = new ExcludeRule[ruleElems.size()];
        int index = 0;
        for (Element ruleElem : ruleElems)
        {
            Element exRuleElem = XmlUtil.getChildElement(ruleElem, ruleResolver.getRuleElementName());

            if (logger.isDebugEnabled())
            {
                logger.debug(encodedStrings[3] + XmlDocument.toXmlString(exRuleElem));
            }

            IMatchPointRule rule = parseRule(exRuleElem);

            if (logger.isDebugEnabled())
            {
                logger.debug(encodedStrings[0] + rule);
            }

            // Every exclude rule gets null as its first argument and carries only the parsed rule.
            excludeRulesArr[index++] = new ExcludeRule(null, rule);
            if (apmAgent)
            {
                break;
            }
        }

        return excludeRulesArr;
    }

    private IMatchPointRule parseRule(Element ruleElem)
    {
        // Both the custom definitions and the exclude rules go through this single call to the
        // resolver.
        return ruleResolver.parseRule(ruleElem);
    }

    static
    {
        // Each entry is built by passing a literal through both helpers. The table is filled
        // before the logger is assigned.
        encodedStrings = new String[]
        { fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")),
                fromXorChars(toXorChars("")) };
        logger = Logger.getLogger(fromXorChars(toXorChars("")));
    }

    // Decoding helpers for the XOR-obfuscated string table
    private static char[] toXorChars(String src)
    {
        // Only a one-character input is changed, by XOR with a fixed value. A longer string comes
        // back as its plain character array.
        char[] ca = src.toCharArray();
        if (ca.length == 1)
            ca[0] = (char) (ca[0] ^ 81);
        return ca;
    }

    private static String fromXorChars(char[] ca)
    {
        int len = ca.length;
        for (int i = 0; i < len; i++)
        {
            // Rewrites the array in place, XORing each character with one of five fixed values
            // picked by its position modulo 5. For example, positions 0 and 5 use the same value.
            ca[i] = (char) (ca[i] ^ (i % 5 == 0 ? 70 : i % 5 == 1 ? 24 : i % 5 == 2 ? 24
                    : i % 5 == 3 ? 97 : 81));
        }
        // Interning makes equal results share one String instance.
        return new String(ca).intern();
    }
}
