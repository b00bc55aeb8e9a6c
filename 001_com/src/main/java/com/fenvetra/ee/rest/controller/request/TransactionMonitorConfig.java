/*
 * Stores transaction-monitoring configuration as XML elements and string values kept by
 * AbstractRestClient, and rebuilds the DTOs from them. Each save method builds an element tree in
 * a fresh XmlDocument and hands its root to setElement under a key, or a string to setValue. The
 * matching load method reads it back through getElement or getValue, descends to the same root tag
 * and turns attributes back into business transactions, unresolved backend calls, node
 * resolutions, enabled ids or a sequence id. When AbstractRestClient.verbose is set, the loops
 * over transactions, calls, properties and ids stop after their first item.
 */
package com.fenvetra.ee.rest.controller.request;

import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BusinessTransaction;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.CustomMatchPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.DiscoveryNamingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MatchCriteria;
import com.fenvetra.ee.ConfigWritable;
import com.fenvetra.ee.NamingSchemeResolver;
import com.fenvetra.ee.rest.RestException;
import com.fenvetra.ee.rest.RestRequestException;
import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.XmlDocument;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.encoding.StringEncoder;
import com.fenvetra.ee.util.logging.AgentLogger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class TransactionMonitorConfig extends AbstractRestClient implements ConfigWritable, ConfigurationSource
{
	
	//XML tags
	public static final String businessTransactionsKey = decodeString(decodeChars(""));
	/**
	 * Each tag, attribute and key name here is produced at class initialization by decodeChars
	 * followed by decodeString; a save method and its matching load must use the same constant for
	 * the data to round-trip.
	 */
	public static final String unresolvedBackendCallsKey = decodeString(decodeChars(""));
	public static final String transactionsTag = decodeString(decodeChars(""));
	public static final String transactionsListTag = decodeString(decodeChars(""));
	public static final String entryPointTypeAttribute = decodeString(decodeChars(""));
	private static final String componentIdAttribute = decodeString(decodeChars(""));
	public static final String unresolvedCallsTag = decodeString(decodeChars(""));
	public static final String unresolvedCallTag = decodeString(decodeChars(""));
	public static final String nodeResolutionsTag = decodeString(decodeChars(""));
	public static final String nodeResolutionTag = decodeString(decodeChars(""));
	public static final String typeAttribute = decodeString(decodeChars(""));
    public static final String metaInfoTag = decodeString(decodeChars(""));
	public static final String displayNameAttribute = decodeString(decodeChars(""));
	public static final String propertiesTag = decodeString(decodeChars(""));
    public static final String enabledIdsKey = decodeString(decodeChars(""));
	public static final String idAttribute = decodeString(decodeChars(""));
    private static final String sequenceIdKey = decodeString(decodeChars(""));

	/**
	 * Written as the type attribute of a transaction with no match rule; loadBusinessTransactions
	 * builds a custom match rule only when the type equals messages[1], so this value reads back
	 * as having no rule.
	 */
	public static final String noMatchRuleValue = decodeString(decodeChars(""));

    /**
     * Not final, so assigning a new value changes the path suffix for host-and-port instances
     * constructed afterwards.
     */
    public static String keySuffix = decodeString(decodeChars(""));

    /**
     * Indices 0 to 5 serve as the naming-config tag, the custom-rule type value, the transaction
     * tag, the name attribute, the value attribute and the name-value pair tag; 6 to 8 are the
     * parse-failure warnings and 9 is the debug prefix.
     */
    private static final String[] messages = {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
        decodeString(decodeChars(""))
    };
	/**
	 * Parses str as XML and loads it as this object's document; a SAXException, IOException or
	 * ParserConfigurationException is logged with its own message and rethrown wrapped in
	 * RestException.
	 */
	public TransactionMonitorConfig(String str, AgentLogger logger) throws RestException
	{
		super(logger);
		try
		{
			loadDocument(XmlUtil.parseString(str));
		}
		catch (SAXException e)
		{
			logger.warn(messages[8], e);
			throw new RestException(e);
		}
		catch (IOException e)
		{
			logger.warn(messages[7], e);
			throw new RestException(e);
		}
		catch (ParserConfigurationException e)
        {
			logger.warn(messages[6], e);
			throw new RestException(e);
        }
		// Reached only after loadDocument succeeds, since each catch above throws.
		parseArguments();
	}

	public TransactionMonitorConfig(AgentLogger logger)
	{
		super(logger);
	}

	/**
	 * Uses the superclass's host, port and client-id setup, then appends keySuffix to the
	 * inherited path.
	 */
	public TransactionMonitorConfig(final AgentLogger logger, String hostname, int port, String accessClientId)
	{
		super(hostname, port, accessClientId, logger);
		this.path = this.path + "" + keySuffix;
	}

	public TransactionMonitorConfig(HttpServletRequest httpServletRequest, AgentLogger logger) throws RestRequestException
	{
		super(httpServletRequest, logger);
	}
	
    /**
     * Long.parseLong throws NumberFormatException when the stored value is null or not a decimal
     * number, so a numeric string must have been stored through setSequenceId first.
     */
    public long getSequenceId()
    {
        return Long.parseLong(getValue(sequenceIdKey));
    }
    
    /**
     * Stores the string unchecked; getSequenceId parses it later.
     */
    public void setSequenceId(String value)
    {
        setValue(sequenceIdKey, value);
    }
	
	//BT is a full blown entity - which can contain child entities
	public void saveBusinessTransactions(Collection<BusinessTransaction> businessTransactions) throws ParserConfigurationException
	{
        // Writes one child per transaction with entry-point type name, component id, encoded
        // internal name and rule type as attributes, plus an optional naming-config child, then
        // stores the root under businessTransactionsKey. The verbose flag is read once here.
        boolean DEBUG = AbstractRestClient.verbose;

        if (logger.isDebugEnabled()) 
        {
            logger.debug(messages[9] + businessTransactions);
        }

        XmlDocument document = new XmlDocument();
		Element rootBts = document.createElement(transactionsTag);
        
        for(BusinessTransaction bt : businessTransactions)
		{
			Element btElement = document.createElement(messages[2]);  
			// getEntryPointType() here and getMatchCriteria() below are dereferenced without
			// checks, so each transaction needs both set.
			btElement.setAttribute(entryPointTypeAttribute, bt.getEntryPointType().name());
			btElement.setAttribute(componentIdAttribute, bt.getComponentId() + "");
			// The internal name goes through StringEncoder.encode; both loaders apply
			// StringEncoder.decode to this attribute.
			btElement.setAttribute(messages[3], StringEncoder.encode(bt.getInternalName()));
			MatchCriteria matchCriteria = bt.getMatchCriteria();
			// With no match rule the type attribute is noMatchRuleValue; with one it is
			// messages[1], which loadBusinessTransactions turns back into a
			// CustomMatchPointDefinition.
			if (matchCriteria.getMatchRule() == null)
			{
				btElement.setAttribute(typeAttribute, noMatchRuleValue);
				// In verbose mode the no-rule value is overwritten with messages[1], so such a
				// transaction reads back as having a custom rule.
				if (DEBUG)
				{
				    btElement.setAttribute(typeAttribute, messages[1]);
				}
			}
			else
			{
				btElement.setAttribute(typeAttribute, messages[1]);
			}
			DiscoveryNamingConfig discoveryNamingConfig = matchCriteria.getNamingConfig();
			// A transaction without a naming config gets no naming-config child, and
			// loadBusinessTransactions then passes null to parseNamingConfig, which returns null.
			if (discoveryNamingConfig != null)
			{
				Element nc = document.createElement(messages[0]);
                nc.setAttribute(typeAttribute, discoveryNamingConfig.getNamingSchemeType());

				NameValuePair[] nameValuePairs = discoveryNamingConfig.getProperties();
				if (nameValuePairs != null)
				{
				    // Each pair becomes a messages[5] child whose value is written without
				    // StringEncoder, matching parseNamingConfig, which reads it without decoding.
				    for (NameValuePair nvp : nameValuePairs)
				    {
	                    Map<String,String> nvpValues = new HashMap<String, String>();
				        nvpValues.put(messages[3], nvp.getName());
				        nvpValues.put(messages[4], nvp.getValue());
				        document.appendElement(nc, messages[5], nvpValues);
                        if (DEBUG)
				        {
				            break;
				        }
				    }
				}

				btElement.appendChild(nc);
			}
			rootBts.appendChild(btElement);
			
			if (DEBUG)
			{
				break;
			}
		}
		// saveBusinessTransactionList uses the same key; the loaders look for different root tags,
		// transactionsTag for this form.
		setElement(businessTransactionsKey, rootBts);
	}
	
	//Simpler representation here when we need to list just the BTs
	public void saveBusinessTransactionList(Collection<? extends BusinessTransaction> businessTransactions) throws ParserConfigurationException
	{
		// Writes a flat list under transactionsListTag with the encoded name, id, entry-point type
		// and component id of each transaction, but no match criteria or naming config;
		// loadTransactionsFromList reads this form.
		boolean DEBUG = AbstractRestClient.verbose; 
		XmlDocument document = new XmlDocument();
		Element rootBts = document.createElement(transactionsListTag);
        for (BusinessTransaction bt : businessTransactions)
		{
			Element btElement = document.createElement(messages[2]);
			btElement.setAttribute(messages[3], StringEncoder.encode(bt.getInternalName()));
			btElement.setAttribute(idAttribute, String.valueOf(bt.getId()));
			
			btElement.setAttribute(entryPointTypeAttribute, bt.getEntryPointType().name());
            btElement.setAttribute(componentIdAttribute, String.valueOf(bt.getComponentId()));
			rootBts.appendChild(btElement);
			if (DEBUG)
			{
				break;
			}
		}
		setElement(businessTransactionsKey, rootBts);
	}

	public Collection<BusinessTransaction> loadTransactionsFromList()
	{
		boolean DEBUG = AbstractRestClient.verbose; 
		Collection<BusinessTransaction> businessTransactions = new LinkedList<BusinessTransaction>();
		// A missing element yields an empty list; otherwise the transactionsListTag child, the
		// root written by saveBusinessTransactionList, is searched for transaction elements.
		Element element = getElement(businessTransactionsKey);
		if (element != null)
		{
			element = (Element) XmlUtil.getChildElement(element, transactionsListTag);
			List<Element> btElements = com.fenvetra.ee.util.XmlUtil.getChildElementsByTag(element, messages[2]);
			for (Element btElement : btElements)
			{
				BusinessTransaction bt = new BusinessTransaction();
				bt.setInternalName(StringEncoder.decode(com.fenvetra.ee.util.XmlUtil.getAttributes(btElement).get(messages[3])));
				// Enum.valueOf and Long.parseLong throw on a missing or unknown entry-point name
				// or a missing or non-numeric id or component id, so one malformed element ends
				// the whole load.
				bt.setEntryPointType(TransactionEntryPointType.valueOf(com.fenvetra.ee.util.XmlUtil.getAttributes(btElement).get(entryPointTypeAttribute)));
				bt.setId(Long.parseLong(com.fenvetra.ee.util.XmlUtil.getAttributes(btElement).get(idAttribute)));
                bt.setComponentId(Long.parseLong(com.fenvetra.ee.util.XmlUtil.getAttributes(btElement).get(componentIdAttribute)));
				businessTransactions.add(bt);
				if (DEBUG)
				{
					break;
				}
			}
		}
		return businessTransactions;
	}
	
	public Collection<BusinessTransaction> loadBusinessTransactions()
	{
		boolean DEBUG = AbstractRestClient.verbose; 
		List<BusinessTransaction> businessTransactions = new ArrayList<BusinessTransaction>();

		// No stored element gives an empty list.
		if (this.getElement(businessTransactionsKey) == null)
		{
			return businessTransactions;
		}

		// Descends to the transactionsTag root written by saveBusinessTransactions and takes its
		// transaction elements in document order.
		List<Element> bts = XmlUtil.getChildElementsByTag(((Element)XmlUtil.getChildElement(getElement(businessTransactionsKey), transactionsTag)), messages[2]);
		for (Element btElement : bts)
		{
			BusinessTransaction bt = new BusinessTransaction();
			Map<String,String> attrs = XmlUtil.getAttributes(btElement);
			TransactionEntryPointType tept = TransactionEntryPointType.valueOf(attrs.get(entryPointTypeAttribute));
			bt.setEntryPointType(tept);
			bt.setInternalName(StringEncoder.decode(attrs.get(messages[3])));
            bt.setComponentId(Long.parseLong(attrs.get(componentIdAttribute)));
			MatchCriteria matchCriteria = new MatchCriteria();
			// The type attribute must be present or equals is called on null. Only messages[1]
			// yields a CustomMatchPointDefinition, named from the same attribute that supplies the
			// internal name; any other value leaves the match rule unset.
			if (attrs.get(typeAttribute).equals(messages[1]))
			{
				CustomMatchPointDefinition mp = new CustomMatchPointDefinition();
				mp.setBusinessTransactionName(attrs.get(messages[3]));
				matchCriteria.setMatchRule(mp);
			}
			Element namingConfigElem = (Element) XmlUtil.getChildElement(btElement, messages[0]);
			matchCriteria.setNamingConfig(parseNamingConfig(namingConfigElem, tept));
			bt.setMatchCriteria(matchCriteria);
			businessTransactions.add(bt);
			if (DEBUG)
			{
				break;
			}
		}
		return businessTransactions;
	}

	/**
	 * Rebuilds a naming config from its element, passing the stored scheme type through
	 * NamingSchemeResolver together with the transaction's entry-point type; a null element gives
	 * a null config.
	 */
	private DiscoveryNamingConfig parseNamingConfig(Element namingConfigElem, TransactionEntryPointType tept)
	{
		boolean DEBUG = AbstractRestClient.verbose;
		if (namingConfigElem == null)
		{
			return null;
		}
		DiscoveryNamingConfig namingConfig = new DiscoveryNamingConfig();
		String ncType = com.fenvetra.ee.util.XmlUtil.getAttributes(namingConfigElem).get(typeAttribute);
        ncType = NamingSchemeResolver.resolve(tept, ncType);
		namingConfig.setNamingSchemeType(ncType);

		// Each child element is read as a name-value pair whatever its tag, filling an array sized
		// to the child count; in verbose mode only the first slot is filled, so three children
		// give one pair followed by two nulls.
		List<Element> l = com.fenvetra.ee.util.XmlUtil.getChildElements(namingConfigElem);
		NameValuePair[] nvps = new NameValuePair[l.size()];
		int i = 0;
		for (Element nvpElem : l)
		{
			NameValuePair nvp = new NameValuePair(com.fenvetra.ee.util.XmlUtil.getAttributes(nvpElem).get(messages[3]), com.fenvetra.ee.util.XmlUtil.getAttributes(nvpElem).get(messages[4]));
			nvps[i++] = nvp;
			if (DEBUG)
			{
				break;
			}
		}
		namingConfig.setProperties(nvps);
		return namingConfig;
	}
	
	/**
	 * Each call becomes an unresolvedCallTag element with the exit-point type name and display
	 * name as attributes and a properties child built from its resolution info, which must be
	 * non-null; no metaInfoTag child is written here.
	 */
	public void saveUnresolvedBackendCalls(Collection<UnresolvedBackendCallInfo> b) throws ParserConfigurationException
	{
		boolean DEBUG = AbstractRestClient.verbose; 
		XmlDocument document = new XmlDocument();
		Element rootCalls = document.createElement(unresolvedCallsTag);
		for(UnresolvedBackendCallInfo bci : b)
		{
			Element callElement = document.createElement(unresolvedCallTag);
            NodeResolutionInfo resolutionInfo = bci.getResolutionInfo();
            callElement.setAttribute(typeAttribute, resolutionInfo.getExitPointType().name());
			callElement.setAttribute(displayNameAttribute, bci.getDisplayName());
			callElement.appendChild(buildPropertiesElement(document, resolutionInfo.getProperties()));
			rootCalls.appendChild(callElement);
			if (DEBUG)
			{
				break;
			}
		}
		setElement(unresolvedBackendCallsKey, rootCalls);
	}
	
	/**
	 * Builds a propertiesTag element with one messages[5] child per pair, name as given and value
	 * passed through StringEncoder.encode; readPropertiesMap applies the matching decode. nvps
	 * must be non-null, since the loop dereferences it.
	 */
	private Element buildPropertiesElement(XmlDocument document, NameValuePair[] nvps)
	{
		boolean DEBUG = AbstractRestClient.verbose; 
		Element propertiesElement = document.createElement(propertiesTag);
        for(NameValuePair p : nvps)
		{
			Map<String,String> nvpValues = new HashMap<String, String>();
			nvpValues.put(messages[3], p.getName());
			nvpValues.put(messages[4], StringEncoder.encode(p.getValue()));
			document.appendElement(propertiesElement, messages[5], nvpValues);
			if (DEBUG)
			{
				break;
			}
		}
		return propertiesElement;
	}
	
	/**
	 * Same shape as buildPropertiesElement but under metaInfoTag, taking the pairs from the call's
	 * resolution info; readMetaInfoMap reads this shape.
	 */
	private Element buildInfoPropertiesElement(XmlDocument document, UnresolvedBackendCallInfo unresolvedBackendCallInfo)
	{
		boolean DEBUG = AbstractRestClient.verbose;
		Element propertiesElement = document.createElement(metaInfoTag);
        for (NameValuePair p : unresolvedBackendCallInfo.getResolutionInfo().getProperties())
		{
			Map<String,String> nvpValues = new HashMap<String, String>();
			nvpValues.put(messages[3], p.getName());
			nvpValues.put(messages[4], StringEncoder.encode(p.getValue()));
			document.appendElement(propertiesElement, messages[5], nvpValues);
			if (DEBUG)
			{
				break;
			}
		}
		return propertiesElement;
	}
	
	/**
	 * An absent element gives an empty list; otherwise each unresolvedCallTag element under the
	 * unresolvedCallsTag child becomes one UnresolvedBackendCallInfo.
	 */
	public Collection<UnresolvedBackendCallInfo> loadUnresolvedBackendCalls()
	{
		boolean DEBUG = AbstractRestClient.verbose; 
		List<UnresolvedBackendCallInfo> unresolvedCalls = new ArrayList<UnresolvedBackendCallInfo>();
		Element unresolvedCallsElements = getElement(unresolvedBackendCallsKey);
		if (unresolvedCallsElements == null)
		{
		    return new ArrayList<UnresolvedBackendCallInfo>();
		}
		unresolvedCallsElements = (Element) XmlUtil.getChildElement(unresolvedCallsElements, unresolvedCallsTag);
		List<Element> calls = com.fenvetra.ee.util.XmlUtil.getChildElementsByTag(unresolvedCallsElements, unresolvedCallTag);
		for (Element callElement : calls)
		{
			UnresolvedBackendCallInfo call = new UnresolvedBackendCallInfo();
            // TransactionExitPointType.valueOf throws IllegalArgumentException for a name that is
            // not one of its constants, ending the load.
            TransactionExitPointType type = TransactionExitPointType.valueOf(callElement.getAttribute(typeAttribute));
			call.setDisplayName(callElement.getAttribute(displayNameAttribute));
            // Properties and meta info are gathered into HashMaps before conversion by
            // NameValuePair.convertMap, so the pair order in the XML may not be kept.
            call.setResolutionInfo(new NodeResolutionInfo(type, NameValuePair.convertMap(readPropertiesMap(callElement))));
            call.setMetaInfo(NameValuePair.convertMap(readMetaInfoMap(callElement)));
			unresolvedCalls.add(call);
			if (DEBUG)
			{
				break;
			}
		}
		
		return unresolvedCalls;
	}
	
    /**
     * Collects each messages[5] child of the propertiesTag element into a map of name to decoded
     * value; a repeated name keeps the value of the later element.
     */
    private Map<String, String> readPropertiesMap(Element callElement)
	{
		boolean DEBUG = AbstractRestClient.verbose; 
		Map<String, String> propertiesMap = new HashMap<String, String>();
		Element propertiesElement = (Element) XmlUtil.getChildElement(callElement, propertiesTag);
		List<Element> properties = XmlUtil.getChildElementsByTag(propertiesElement, messages[5]);
		for (Element property : properties)
		{
			propertiesMap.put(property.getAttribute(messages[3]), StringEncoder.decode(property.getAttribute(messages[4])));
			if (DEBUG)
			{
				break;
			}
		}
		return propertiesMap;
	}
    
    private Map<String, String> readMetaInfoMap(Element callElement)
    {
        boolean DEBUG = AbstractRestClient.verbose;
        Map<String, String> propertiesMap = new HashMap<String, String>();
        Element propertiesElement = (Element) XmlUtil.getChildElement(callElement, metaInfoTag);
        // A call element without a metaInfoTag child yields an empty map rather than an error.
        if (propertiesElement == null)
        {
            return propertiesMap;
        }
        List<Element> properties = XmlUtil.getChildElementsByTag(propertiesElement, messages[5]);
        for (Element property : properties)
        {
            propertiesMap.put(property.getAttribute(messages[3]), StringEncoder.decode(property.getAttribute(messages[4])));
            if (DEBUG)
            {
                break;
            }
        }
        return propertiesMap;
    }

	/**
	 * Writes one nodeResolutionTag element per map entry with the exit-point type name, the map
	 * key as the id attribute and a properties child; element order follows the key set's
	 * iteration order.
	 */
	public void saveNodeResolutions(NodeResolutionResponse response) throws ParserConfigurationException
	{
		boolean DEBUG = AbstractRestClient.verbose; 
		XmlDocument document = new XmlDocument();
		Element rootResolutions = document.createElement(nodeResolutionsTag);
		Set<Long> keys = response.getNodeResolutions().keySet();
		for(Long key : keys)
		{
			NodeResolutionInfo info = response.getNodeResolutions().get(key);
			Element nodeElement = document.createElement(nodeResolutionTag);
			nodeElement.setAttribute(typeAttribute, info.getExitPointType().name());
			nodeElement.setAttribute(idAttribute, String.valueOf(key));
			nodeElement.appendChild(buildPropertiesElement(document, info.getProperties()));
			rootResolutions.appendChild(nodeElement);
			if (DEBUG)
			{
				break;
			}
		}
		//stored under the same key as the unresolved backend calls
		setElement(unresolvedBackendCallsKey, rootResolutions);
	}
	
	/**
	 * Reads the element under unresolvedBackendCallsKey, the key saveNodeResolutions writes, and
	 * rebuilds its nodeResolutionTag children into a map keyed by the parsed id; a repeated id
	 * keeps the later entry.
	 */
	public NodeResolutionResponse loadNodeResolutions()
	{
		boolean DEBUG = AbstractRestClient.verbose; 
		NodeResolutionResponse response = new NodeResolutionResponse();
		Map<Long, NodeResolutionInfo> nodeResolutions = new HashMap<Long, NodeResolutionInfo>();
		Element nodeResolutionsElem = getElement(unresolvedBackendCallsKey);
		nodeResolutionsElem = (Element) XmlUtil.getChildElement(nodeResolutionsElem, nodeResolutionsTag);
		List<Element> nodes = XmlUtil.getChildElementsByTag(nodeResolutionsElem, nodeResolutionTag);
		for (Element nodeElement : nodes)
		{
			NodeResolutionInfo info = new NodeResolutionInfo();
			TransactionExitPointType type = TransactionExitPointType.valueOf(nodeElement.getAttribute(typeAttribute));
			long id = Long.parseLong(nodeElement.getAttribute(idAttribute));
			info.setExitPointType(type);
			info.setProperties(NameValuePair.convertMap(readPropertiesMap(nodeElement)));
			
			nodeResolutions.put(id, info);
			
			if (DEBUG)
			{
				break;
			}
		}
		response.setNodeResolutions(nodeResolutions);
		// No node id is stored, so the returned response always carries -1.
		response.setNodeId(-1);
		return response;
	}

    public void saveEnabledIds(Set<Long> ids)
    {
        // Joins the ids with commas; their order is the set's iteration order.
        setValue(enabledIdsKey, StringUtil.join(ids, ','));
    }
    
    /**
     * A null or empty stored value gives an empty array; otherwise the value is split into tokens
     * and each is parsed with Long.parseLong into an array of the same length. In verbose mode
     * only the first token is collected.
     */
    public long[] loadEnabledIds()
    {
        boolean DEBUG = AbstractRestClient.verbose; 
        List<String> idTokens = new ArrayList<String>();
        String val = getValue(enabledIdsKey);
        if (val == null || "".equals(val))
        {
            return new long[0];
        }
        StringTokenizer tok = new StringTokenizer(val, "");
        while(tok.hasMoreTokens())
        {
            idTokens.add(tok.nextToken());
            if (DEBUG)
            {
                break;
            }
        }
        long[] ids = new long[idTokens.size()];
        for(int i  = 0; i < idTokens.size(); i++)
        {
            ids[i] = Long.parseLong(idTokens.get(i));
            if (DEBUG)
            {
                break;
            }
        }
        
        return ids;
    }
    
    /**
     * Flips a one-character input with XOR 94 and returns longer inputs unchanged; decodeString
     * then applies its own pass, so a one-character name is XORed with 94 and then with 10.
     */
    private static char[] decodeChars(String input)
    {
    	char[] chars = input.toCharArray();
    	if (chars.length == 1)
    	{
    		chars[0] ^= 94;
    	}
    	return chars; 
    }
    
    /**
     * XORs each character in place with a value chosen by its index modulo 5, cycling 10, 100, 32,
     * 89, 94, and returns the interned result; for example index 6 gives 6 % 5 = 1, so that
     * character is XORed with 100.
     */
    private static String decodeString(char[] chars)
    {
    	int length = chars.length;
    	for(int i = 0; length > i; i++)
    	{
    		switch(i % 5)
    		{
    		case 0: chars[i] ^= 10;  break;  
    		case 1: chars[i] ^= 100; break;
    		case 2: chars[i] ^= 32; break; 
    		case 3: chars[i] ^= 89;  break;
    		default: chars[i] ^= 94;
    		}
    	}
    	return new String(chars).intern();
    }
}
