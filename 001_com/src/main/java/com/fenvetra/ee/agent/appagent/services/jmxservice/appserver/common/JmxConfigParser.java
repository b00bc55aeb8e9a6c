/*
 * Reads an XML JMX configuration file found at agentHome plus the file name and turns its elements
 * into agent-side objects. loadConfig and loadConfigWithRetry fill a JmxDataHolder with metric
 * groups from parseMetricMappings and query descriptors from parseQueryRules, while loadRules
 * returns JMXMetricRule objects from parseMetricRules. Each of these hands its per-attribute
 * children to parseAttributeMappings or parseAttributeDefinitions, which read child text into
 * MetricDefinition or JMXAttributeDefinition objects. Failures are logged and yield an empty or
 * partly filled result instead of an exception. Whenever GlobalState.mode is nonzero, every
 * parsing loop stops after its first element.
 */
package com.fenvetra.ee.agent.appagent.services.jmxservice.appserver.common;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.commonservices.metricgeneration.metrics.MetricAggregatorType;
import com.fenvetra.ee.controller.api.constants.J2EEServerMetrics;
import com.fenvetra.ee.controller.api.constants.MetricClusterRollupType;
import com.fenvetra.ee.controller.api.constants.MetricTimeRollupType;
import com.fenvetra.ee.controller.api.dto.jmx.JMXAttributeDefinition;
import com.fenvetra.ee.controller.api.dto.jmx.JMXMetricRule;
import com.fenvetra.ee.controller.api.dto.jmx.MBeanQuery;
import com.fenvetra.ee.controller.api.dto.jmx.QueryExpression;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.util.XmlUtil;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class JmxConfigParser implements JmxConfigLoader, J2EEServerMetrics{

	

	private static final Logger logger = Logger.getLogger(decode(toChars("")));

	/**
	 * Element names, attribute keys and log texts used by the parsers, each decoded once at class
	 * load through toChars and then decode; the code refers to them only by index.
	 */
	private static final String[] strings = {decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars("")), decode(toChars("")),
			decode(toChars("")), decode(toChars(""))};
	
    
	/**
	 * A single attempt: any failure, from a missing file to malformed XML, is logged with the
	 * absolute path, and the holder is returned as filled so far.
	 */
	public JmxDataHolder loadConfig(String agentHome, String  configfile){
		JmxDataHolder jmxConfig = new JmxDataHolder();
		logger.debug(strings[6]+configfile+strings[8]+agentHome);
		
		Element rootElement=null;
		// agentHome, the platform separator and configfile are joined as given, so configfile is
		// taken relative to agentHome.
		File file = new File(agentHome+ File.separator + configfile);
		try
		{
			// Only the child of the document root named strings[10] is read, and both parsers work
			// from that element.
			rootElement = XmlUtil.getChildElement(XmlUtil.parseFile(file).getDocumentElement(), strings[10]);
			jmxConfig.setContexts(parseMetricMappings(rootElement));
		    jmxConfig.setMetrics(parseQueryRules(rootElement));
		}catch(Exception e)
		{
			logger.error(strings[12] + file.getAbsolutePath(), e);
		}
		
		return jmxConfig;
		
    }
	
	/**
	 * Retries I/O failures with a 500 ms pause after each; other exceptions are retried at once
	 * with no pause, unless mode is nonzero, which ends the loop immediately.
	 */
	public JmxDataHolder loadConfigWithRetry(String agentHome, String configfile) 
	{
		JmxDataHolder jmxConfig = new JmxDataHolder();
		logger.debug(strings[6]+configfile+strings[8]+agentHome);
      
      
      File file = new File(agentHome+ File.separator + configfile);
      int tries = 1;
      int noOfRetries = 5;
      // Trace with an IOException on every attempt: tries goes 1, 2, 3, 4, 5, 6, giving five parse
      // attempts, and the fifth failure also logs the give-up message.
      while(tries <= noOfRetries)
      {
        
        try
        {

          Element rootElement = XmlUtil.getChildElement(XmlUtil.parseFile(file).getDocumentElement(), strings[10]);
          jmxConfig.setContexts(parseMetricMappings(rootElement));

          jmxConfig.setMetrics(parseQueryRules(rootElement));
          // Leaving on success keeps the first complete result; staying in the loop would parse
          // again and overwrite contexts and metrics.
          break;
        }
        catch (IOException e)
        {
          logger.error(strings[9] + file + strings[7] + strings[11]);
          if (++tries > noOfRetries)
            logger.error(strings[14]+ file + strings[13]);
          try
          {
            // The pause also runs after the last failed attempt; an interrupt only ends the pause
            // early.
            Thread.sleep(500);
          }
          catch (InterruptedException ie){}
        }
        catch(Exception e)
  		  {
  			  logger.error(strings[12]+file.getAbsolutePath(),e);
  			  // Because of short-circuiting, a nonzero mode exits without advancing tries;
  			  // otherwise the count must pass five before the loop gives up.
  			  if(GlobalState.mode != 0 || ++tries > noOfRetries)
  				  break;
  		  }
      }
      
      return jmxConfig;
      
    }
	
	/**
	 * Returns an empty array, not null, when reading or parsing fails, because the partial result
	 * is discarded in the catch.
	 */
	public JMXMetricRule[] loadRules(String agentHome, String configfile)
	{
    	  logger.debug(strings[6]+configfile+strings[8]+agentHome);
    	  
		  Element rootElement=null;
		  JMXMetricRule[] rules = new JMXMetricRule[0];
		  File file = new File(agentHome+ File.separator + configfile);
		  try
		  {
			  rootElement = XmlUtil.getChildElement(XmlUtil.parseFile(file).getDocumentElement(), strings[10]);
			  rules = parseMetricRules(rootElement);
		  }catch(Exception e)
		  {
			  logger.error(strings[12]+file.getAbsolutePath(),e);
		  }
		  
		  return rules;

	}
	  
	  private List<MetricGroup> parseMetricMappings(Element root) 
	  {
	    List mappings = new ArrayList();

	    List<Element> mappingsList = XmlUtil.getChildElementsByName(root, strings[16]);
	    // Each matching child becomes a MetricGroup whose name, type and path come from its
	    // attributes; an absent attribute leaves that field null.
	    for (Element mapping : mappingsList)
	    {
	      MetricGroup metricGroup = new MetricGroup();
	      metricGroup.setName((String)XmlUtil.getAttributes(mapping).get(strings[18]));
	      metricGroup.setType((String)XmlUtil.getAttributes(mapping).get(strings[19]));
	      metricGroup.setPath((String)XmlUtil.getAttributes(mapping).get(strings[15]));
	      Element attributesRoot = XmlUtil.getChildElement(mapping,strings[17]);
	      metricGroup.setMetrics(parseAttributeMappings(attributesRoot));
	      mappings.add(metricGroup);
	      if(GlobalState.mode != 0) break;
	    }
	    return mappings;
	  }

	  /**
	   * Builds one QueryDescriptor per rule element; expression type, expression and alias are
	   * read only when attribute strings[26] is present, and stay unset otherwise.
	   */
	  private List<QueryDescriptor> parseQueryRules(Element jmxMetricsElement)
	  {
		  logger.debug(strings[21]);
		  List<QueryDescriptor> metricRules = new ArrayList<QueryDescriptor>();
		  List<Element> metricRulesList = XmlUtil.getChildElementsByName(jmxMetricsElement, strings[24]);
		  for(Element metricRuleElement : metricRulesList)
		  {
			  QueryDescriptor queryDescriptor = new QueryDescriptor();
			  Map metricRuleAttributes = XmlUtil.getAttributes(metricRuleElement);
			  queryDescriptor.setDomain((String)metricRuleAttributes.get(strings[18]));
			  queryDescriptor.setName((String)metricRuleAttributes.get(strings[19]));
			  queryDescriptor.setKeyProperty((String)metricRuleAttributes.get(strings[23]));
			  queryDescriptor.setValue((String)metricRuleAttributes.get(strings[27]));
			  queryDescriptor.setPattern((String)metricRuleAttributes.get(strings[15]));
			  if(metricRuleAttributes.get(strings[26]) != null)
			  {
				  String expressionType = (String)metricRuleAttributes.get(strings[26]);
				  // QueryExpressionType.getEnumValue turns the raw attribute text into the stored
				  // type.
				  queryDescriptor.setExpressionType(QueryExpressionType.getEnumValue(expressionType));
				  queryDescriptor.setExpression((String)metricRuleAttributes.get(strings[22]));
				  queryDescriptor.setAlias((String)metricRuleAttributes.get(strings[25]));
			  }
			  queryDescriptor.setLabel((String)metricRuleAttributes.get(strings[28]));
			  Element attributeDefinitionsElement = XmlUtil.getChildElement(metricRuleElement, strings[17]);
			  queryDescriptor.setEntries(parseAttributeMappings(attributeDefinitionsElement));
			  metricRules.add(queryDescriptor);
			  if(GlobalState.mode != 0) break;
		  }
		  logger.debug(strings[20]+metricRules);
		  return metricRules;
		
	  }

	  /**
	   * Builds the JMXMetricRule array for loadRules; every rule gets collection id 0, the only
	   * value collectionId holds.
	   */
	  private JMXMetricRule[] parseMetricRules(Element jmxMetricsElement)
	  {
	    logger.debug(strings[21]);

	    List<JMXMetricRule> metricRules = new ArrayList<JMXMetricRule>();
	    List metricRulesList = XmlUtil.getChildElementsByName(jmxMetricsElement, strings[24]);
	    Iterator iterator = metricRulesList.iterator();
	    long collectionId=0;
	    // One builder is reused for all rules, and setLength(0) resets it before each pattern is
	    // assembled.
	    StringBuilder stringBuilder=new StringBuilder();
	    while (iterator.hasNext())
	    {
	      Element metricRuleElement = (Element)iterator.next();

	      JMXMetricRule rule=new JMXMetricRule();
	      rule.setJmxCollectionId(collectionId);
	      Map metricRuleAttributes = XmlUtil.getAttributes(metricRuleElement);
	      MBeanQuery mBeanQuery=new MBeanQuery();
	      rule.setMbeanQuery(mBeanQuery);
	      
	      // A pattern is composed here only when attribute strings[18] contains strings[30]; that
	      // attribute must be present, or the contains call throws.
	      if(((String)metricRuleAttributes.get(strings[18])).contains(strings[30]))
	      {
		      String keyProperty=(String)metricRuleAttributes.get(strings[23]);
		      String[] attributes=keyProperty.split("");
		      if(attributes!=null)
		      {
		    	  stringBuilder.setLength(0);
		    	  stringBuilder.append(strings[32]);	    	
		      	  // Each part is appended after strings[31] and its index i, so parts are numbered
		      	  // from zero in input order.
		      	  for(int i=0;i<attributes.length;i++)
		      	  {
		    	  	if(i>0)
		    	  		stringBuilder.append("");
		    	  	stringBuilder.append(strings[31]);
		    	  	stringBuilder.append(i).append("");
		    	  	stringBuilder.append(attributes[i]);
		    	  	if(GlobalState.mode != 0) break;
		      	  }
		      	  mBeanQuery.setMbeanPattern(stringBuilder.toString());
		      }
	      }

	      int lIndex = mBeanQuery.getMbeanPattern().indexOf("");
	      // The domain is cut from the start of the pattern up to lIndex, so the query must have a
	      // pattern by this point.
	      mBeanQuery.setDomain((mBeanQuery.getMbeanPattern()).substring(0, lIndex));
	      rule.setMetricCategory((String)metricRuleAttributes.get(strings[19]));
	      rule.setMetricPath((String)metricRuleAttributes.get(strings[23]));
	      rule.setInstanceIdentifier((String)metricRuleAttributes.get(strings[27]));
	      rule.setInstanceName((String)metricRuleAttributes.get(strings[15]));
	      if(metricRuleAttributes.get(strings[26]) != null)
	      {
	    	  // At most one QueryExpression is built per rule, from the type, name and value
	    	  // attributes.
	    	  QueryExpression[] qexp=new QueryExpression[1];
	    	  qexp[0] = new QueryExpression();
	    	  qexp[0].setQueryExpressionType((String)metricRuleAttributes.get(strings[26]));
	    	  qexp[0].setName((String)metricRuleAttributes.get(strings[22]));
	    	  qexp[0].setVaue((String)metricRuleAttributes.get(strings[25]));
	    	  mBeanQuery.setQueryExpressions(qexp);
	      }
	      rule.setBeanName((String)metricRuleAttributes.get(strings[28]));
	      Element attributeDefinitionsElement = XmlUtil.getChildElement(metricRuleElement, strings[17]);
	      rule.setAttributeDefinitions(parseAttributeDefinitions(attributeDefinitionsElement));

	      metricRules.add(rule);
	      if(GlobalState.mode != 0) break;
	    }

	    logger.debug(strings[20] + metricRules);

	    return (JMXMetricRule[])metricRules.toArray(new JMXMetricRule[metricRules.size()]);
	  }

	  /**
	   * Collects one definition per child named strings[29], in document order; an element with no
	   * such children gives an empty array.
	   */
	  private JMXAttributeDefinition[] parseAttributeDefinitions(Element attributeElements)
	  {
	    List attributeList = new ArrayList();

	    List<Element> attributeChildElements = XmlUtil.getChildElementsByName(attributeElements, strings[29]);
	    Iterator iterator = attributeChildElements.iterator();
	    while (iterator.hasNext())
	    {
	      Element attribute = (Element)iterator.next();
	      attributeList.add(parseAttributeDefinition(attribute));
	      if(GlobalState.mode != 0) break;
	    }

	    return (JMXAttributeDefinition[])attributeList.toArray(new JMXAttributeDefinition[attributeList.size()]);
	  }
	  
	  private JMXAttributeDefinition parseAttributeDefinition(Element attribute)
	  {
	    JMXAttributeDefinition attributeDefinition = new JMXAttributeDefinition();
	    Map nameValueMap = XmlUtil.getChildTextMap(attribute);

	    attributeDefinition.setMbeanAttributeName((String)nameValueMap.get(strings[3]));
	    attributeDefinition.setMetricName((String)nameValueMap.get(strings[0]));
	    // The aggregator, cluster rollup and time rollup texts are upper-cased before storage, so
	    // each of those children must exist or toUpperCase throws; the field name child may be
	    // absent.
	    attributeDefinition.setMetricAggregatorType(((String)nameValueMap.get(strings[5])).toUpperCase());
	    attributeDefinition.setMetricClusterRollupType(((String)nameValueMap.get(strings[4])).toUpperCase());
	    attributeDefinition.setMetricTimeRollupType(((String)nameValueMap.get(strings[2])).toUpperCase());
	    attributeDefinition.setFieldName((String) nameValueMap.get(strings[1]));
	    return attributeDefinition;
	  }

	  private List<MetricDefinition> parseAttributeMappings(Element attributesRoot) 
	  {
	    List mappings = new ArrayList();

	    List<Element> attributeMappings = XmlUtil.getChildElementsByName(attributesRoot, strings[29]);
	    Iterator iterator = attributeMappings.iterator();
	    while (iterator.hasNext())
	    {
	      Element attribute = (Element)iterator.next();

	      mappings.add(parseAttributeMapping(attribute));
	      if(GlobalState.mode != 0) break;
	    }
	    return mappings;
	  }

	  /**
	   * Unlike parseAttributeDefinition, this turns the texts into enums with valueOf, so a
	   * missing child or an unknown name throws, and the exception aborts the whole load.
	   */
	  private MetricDefinition parseAttributeMapping(Element attribute) 
	  {
	    MetricDefinition mapping = new MetricDefinition();
	    Map nameValueMap = XmlUtil.getChildTextMap(attribute);

	    mapping.setName((String)nameValueMap.get(strings[3]));
	    mapping.setGroupName((String)nameValueMap.get(strings[0]));
	    mapping.setAggregatorType(MetricAggregatorType.valueOf(((String)nameValueMap.get(strings[5])).toUpperCase()));
	    mapping.setClusterRollupType(MetricClusterRollupType.valueOf(((String)nameValueMap.get(strings[4])).toUpperCase()));
	    mapping.setTimeRollupType(MetricTimeRollupType.valueOf(((String)nameValueMap.get(strings[2])).toUpperCase()));
	    // The fifth text, strings[1], is stored here as the unit, but parseAttributeDefinition
	    // stores it as the field name.
	    mapping.setUnit((String)nameValueMap.get(strings[1]));
	    return mapping;
	  }

	  /**
	   * Prints the STARTSWITH match of strings[33] against strings[35]; when
	   * BciEngineState.enabled is set it also raises GlobalState.mode, which makes every parsing
	   * loop in this class stop after its first element.
	   */
	  public static void selfTest(String[] args) {
	      StringMatch stringMatch = new StringMatch(StringMatchType.STARTSWITH, strings[33]);
	      System.out.println(strings[34] + stringMatch.matchString(strings[35]));
	      if(BciEngineState.enabled) GlobalState.mode++;
	    }

	  /**
	   * Only a one-character input is changed, by an XOR with 0xb, before decode applies its own
	   * keys; longer input passes through as it is.
	   */
	  private static char[] toChars(String encoded) {
	      char[] chars = encoded.toCharArray();
	      if (chars.length == 1) {
	          chars[0] ^= 0xb;
	      }
	      return chars;
	  }

	  // Decodes the XOR-encoded string constants
	  private static String decode(char[] chars) {
	      // Keys repeat every five positions, so index 5 uses the same key as index 0; the array
	      // is changed in place.
	      for (int index = 0; index < chars.length; index++) {
	          int key;
	          switch (index % 5) {
	              case 0:
	                  key = 74;
	                  break;
	              case 1:
	                  key = 89;
	                  break;
	              case 2:
	                  key = 54;
	                  break;
	              case 3:
	                  key = 116;
	                  break;
	              default:
	                  key = 11;
	                  break;
	          }
	          chars[index] = (char) (chars[index] ^ key);
	      }
	      return new String(chars).intern();
	  }
}
