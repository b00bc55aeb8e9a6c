package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import com.fenvetra.ee.IdGenerator;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.IncludeExcludeFilter;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.MatchCriteria2;
import com.fenvetra.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.controller.api.dto.InstrumentationPoint;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataMatchCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ObjectDataTransformer;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityConditionGroup;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityProducerConsumerConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CorrelationConfiguration;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.XmlUtil;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ActivityConfigParser
{
  private static final Logger logger;

  private static final String namingRulesTag;
  private static final String ruleTag;

  private static final String enabledAttr;
  private static final String priorityAttr;
  private static final String nameAttr;
  private static final String gathererTypeAttr;
  private static final String gathererTag;
  private static final String userDefinedNameAttr;
  private static final String objectStateGettersAttr;
  private static final String positionAttr;
  private static final String unusedFirst;
  private static final String matchValueAttr;
  private static final String unusedSecond;
  private static final String unusedThird;
  private static final String unusedFourth;
  private static final String includeNamesTag;
  private static final String excludeNamesTag;
  private static final String producerTag;
  private static final String unusedFifth;
  private static final String inProcessAttr;
  private static final String unusedSixth;
  private static final String activityTypeAttr;
  private static final String instrumentationTag;
  private static final String doNotResolveAttr;
  private static final String unusedSeventh;
  private static final String unusedEighth;
  private static final String unusedNinth;
  private static final String unusedTenth;
  private static final String unusedEleventh;
  private static final String unusedTwelfth;
  private static final String unusedThirteenth;
  private static final String exitPointTag;
  private static final String exitCallTag;
  private static final String unusedFourteenth;
  private static final String unusedFifteenth;
  private static final String unusedSixteenth;
  private static final String unusedSeventeenth;
  private static final String correlationTag;
  private static final String payloadPointerTag;
  private static final String unusedEighteenth;
  private static final String paramTypesAttr;
  private static final String accessMethodAttr;
  private static final String accessTypeAttr;
  private static final String accessTag;
  private static final String consumerTag;
  private static final String activityLoopAttr;
  private static final String unusedNineteenth;
  private static final String unusedTwentieth;
  private static final String transformerTypeAttr;
  private static final String payloadTag;
  private static final String includePackagesTag;
  private static final String excludePackagesTag;
  private static final String matchPatternAttr;
  private static final String unusedTwentyFirst;
  private static final String validatorTag;
  private static final String conditionTag;
  private static final String unusedTwentySecond;
  private static final String identifyTransactionAttr;
  private static final String activityDemarcatorAttr;
  private static final String unusedTwentyThird;
  private static final String unusedTwentyFourth;
  private static final String payloadCollectionTag;
  private static final String pojoEntryAttr;
  private static final String splitExitAttr;
  public static final String booleanTrue;
  public static final String booleanFalse;
  public static final String fieldNameAttr;
  private static final String headerKeyAttr;
  private static final String instrumentationAttr;
  private static final String usePayloadAttr;
  private static final String crcTimeoutAttr;
  private static final String[] texts;

  static {
    String[] values = new String[59];
    doNotResolveAttr = decodeChars(prepareChars(""));
    unusedTwentyFourth = decodeChars(prepareChars(""));
    unusedTwelfth = decodeChars(prepareChars(""));
    conditionTag = decodeChars(prepareChars(""));
    exitPointTag = decodeChars(prepareChars(""));
    correlationTag = decodeChars(prepareChars(""));
    unusedSecond = decodeChars(prepareChars(""));
    unusedThirteenth = decodeChars(prepareChars(""));
    activityTypeAttr = decodeChars(prepareChars(""));
    exitCallTag = decodeChars(prepareChars(""));
    namingRulesTag = decodeChars(prepareChars(""));
    transformerTypeAttr = decodeChars(prepareChars(""));
    paramTypesAttr = decodeChars(prepareChars(""));
    activityLoopAttr = decodeChars(prepareChars(""));
    usePayloadAttr = decodeChars(prepareChars(""));
    matchPatternAttr = decodeChars(prepareChars(""));
    priorityAttr = decodeChars(prepareChars(""));
    crcTimeoutAttr = decodeChars(prepareChars(""));
    splitExitAttr = decodeChars(prepareChars(""));
    includePackagesTag = decodeChars(prepareChars(""));
    unusedTwentyFirst = decodeChars(prepareChars(""));
    unusedNinth = decodeChars(prepareChars(""));
    unusedFifth = decodeChars(prepareChars(""));
    unusedFourth = decodeChars(prepareChars(""));
    headerKeyAttr = decodeChars(prepareChars(""));
    unusedEleventh = decodeChars(prepareChars(""));
    validatorTag = decodeChars(prepareChars(""));
    instrumentationTag = decodeChars(prepareChars(""));
    userDefinedNameAttr = decodeChars(prepareChars(""));
    enabledAttr = decodeChars(prepareChars(""));
    gathererTypeAttr = decodeChars(prepareChars(""));
    unusedThird = decodeChars(prepareChars(""));
    objectStateGettersAttr = decodeChars(prepareChars(""));
    payloadCollectionTag = decodeChars(prepareChars(""));
    payloadPointerTag = decodeChars(prepareChars(""));
    inProcessAttr = decodeChars(prepareChars(""));
    matchValueAttr = decodeChars(prepareChars(""));
    unusedSeventh = decodeChars(prepareChars(""));
    nameAttr = decodeChars(prepareChars(""));
    instrumentationAttr = decodeChars(prepareChars(""));
    unusedSixteenth = decodeChars(prepareChars(""));
    activityDemarcatorAttr = decodeChars(prepareChars(""));
    excludePackagesTag = decodeChars(prepareChars(""));
    identifyTransactionAttr = decodeChars(prepareChars(""));
    includeNamesTag = decodeChars(prepareChars(""));
    accessMethodAttr = decodeChars(prepareChars(""));
    unusedTenth = decodeChars(prepareChars(""));
    positionAttr = decodeChars(prepareChars(""));
    unusedTwentieth = decodeChars(prepareChars(""));
    accessTypeAttr = decodeChars(prepareChars(""));
    pojoEntryAttr = decodeChars(prepareChars(""));
    unusedEighth = decodeChars(prepareChars(""));
    booleanFalse = decodeChars(prepareChars(""));
    accessTag = decodeChars(prepareChars(""));
    fieldNameAttr = decodeChars(prepareChars(""));
    consumerTag = decodeChars(prepareChars(""));
    producerTag = decodeChars(prepareChars(""));
    booleanTrue = decodeChars(prepareChars(""));
    gathererTag = decodeChars(prepareChars(""));
    unusedSeventeenth = decodeChars(prepareChars(""));
    excludeNamesTag = decodeChars(prepareChars(""));
    unusedFirst = decodeChars(prepareChars(""));
    unusedEighteenth = decodeChars(prepareChars(""));
    ruleTag = decodeChars(prepareChars(""));
    unusedTwentyThird = decodeChars(prepareChars(""));
    unusedNineteenth = decodeChars(prepareChars(""));
    unusedTwentySecond = decodeChars(prepareChars(""));
    unusedSixth = decodeChars(prepareChars(""));
    payloadTag = decodeChars(prepareChars(""));
    unusedFifteenth = decodeChars(prepareChars(""));
    unusedFourteenth = decodeChars(prepareChars(""));
    values[0] = decodeChars(prepareChars(""));
    values[1] = decodeChars(prepareChars(""));
    values[2] = decodeChars(prepareChars(""));
    values[3] = decodeChars(prepareChars(""));
    values[4] = decodeChars(prepareChars(""));
    values[5] = decodeChars(prepareChars(""));
    values[6] = decodeChars(prepareChars(""));
    values[7] = decodeChars(prepareChars(""));
    values[8] = decodeChars(prepareChars(""));
    values[9] = decodeChars(prepareChars(""));
    values[10] = decodeChars(prepareChars(""));
    values[11] = decodeChars(prepareChars(""));
    values[12] = decodeChars(prepareChars(""));
    values[13] = decodeChars(prepareChars(""));
    values[14] = decodeChars(prepareChars(""));
    values[15] = decodeChars(prepareChars(""));
    values[16] = decodeChars(prepareChars(""));
    values[17] = decodeChars(prepareChars(""));
    values[18] = decodeChars(prepareChars(""));
    values[19] = decodeChars(prepareChars(""));
    values[20] = decodeChars(prepareChars(""));
    values[21] = decodeChars(prepareChars(""));
    values[22] = decodeChars(prepareChars(""));
    values[23] = decodeChars(prepareChars(""));
    values[24] = decodeChars(prepareChars(""));
    values[25] = decodeChars(prepareChars(""));
    values[26] = decodeChars(prepareChars(""));
    values[27] = decodeChars(prepareChars(""));
    values[28] = decodeChars(prepareChars(""));
    values[29] = decodeChars(prepareChars(""));
    values[30] = decodeChars(prepareChars(""));
    values[31] = decodeChars(prepareChars(""));
    values[32] = decodeChars(prepareChars(""));
    values[33] = decodeChars(prepareChars(""));
    values[34] = decodeChars(prepareChars(""));
    values[35] = decodeChars(prepareChars(""));
    values[36] = decodeChars(prepareChars(""));
    values[37] = decodeChars(prepareChars(""));
    values[38] = decodeChars(prepareChars(""));
    values[39] = decodeChars(prepareChars(""));
    values[40] = decodeChars(prepareChars(""));
    values[41] = decodeChars(prepareChars(""));
    values[42] = decodeChars(prepareChars(""));
    values[43] = decodeChars(prepareChars(""));
    values[44] = decodeChars(prepareChars(""));
    values[45] = decodeChars(prepareChars(""));
    values[46] = decodeChars(prepareChars(""));
    values[47] = decodeChars(prepareChars(""));
    values[48] = decodeChars(prepareChars(""));
    values[49] = decodeChars(prepareChars(""));
    values[50] = decodeChars(prepareChars(""));
    values[51] = decodeChars(prepareChars(""));
    values[52] = decodeChars(prepareChars(""));
    values[53] = decodeChars(prepareChars(""));
    values[54] = decodeChars(prepareChars(""));
    values[55] = decodeChars(prepareChars(""));
    values[56] = decodeChars(prepareChars(""));
    values[57] = decodeChars(prepareChars(""));
    values[58] = decodeChars(prepareChars(""));
    texts = values;
    logger = Logger.getLogger(decodeChars(prepareChars("")));
  }

  public static ActivityTransactionConfig loadFromFile(String fileName) {
    try {
      File file = new File(fileName);
      try
      {
        Document doc = XmlUtil.parseFile(file);
        return parseDocument(doc);
      } catch (FileNotFoundException notFound) {
        logger.info(fileName + texts[23]);
        return null;
      }
    }
    catch (Throwable t)
    {
      logger.error(texts[22] + fileName + texts[21], t);
      return null;
    }
  }

  public static ActivityTransactionConfig loadFromStream(InputStream is, String name)
  {
    try {
      Document doc = XmlUtil.parseStream(is);
      return parseDocument(doc);
    } catch (Exception e) {
      logger.error(texts[47] + name + texts[46], e);
    }return null;
  }

  private static ActivityTransactionConfig parseDocument(Document doc)
  {
    int cond = TransactionDefinitionConfig.useStringBuffer;

    List producerConfigList = new ArrayList();
    Element root = doc.getDocumentElement();
    if (null == root) throw new ConfigParseException(texts[48]);

    Element rulesElement = XmlUtil.getChildElement(root, namingRulesTag);
    CustomActivityNamingRule[] namingRules = parseNamingRules(rulesElement);

    IncludeExcludeFilter applicabilityCheck = new IncludeExcludeFilter();
    parseInclusionMatches(root, applicabilityCheck);
    parseExclusionMatches(root, applicabilityCheck);

    List producerList = XmlUtil.getChildElementsByName(root, producerTag);
    if (null != producerList) {
      Iterator iterator = producerList.iterator(); while (iterator.hasNext()) {
        Element producerElement = (Element)iterator.next();
        ActivityProducerConsumerConfiguration pcc = parseProducerConfig(producerElement);
        if (null != pcc) producerConfigList.add(pcc);
        if (cond != 0) break;
      }
    }
    List consumerList = XmlUtil.getChildElementsByName(root, consumerTag);
    if (null != consumerList) {
      Iterator iterator = consumerList.iterator(); while (iterator.hasNext()) {
        Element consumerElement = (Element)iterator.next();
        ActivityProducerConsumerConfiguration pcc = parseConsumerConfig(consumerElement);
        if (null != pcc) producerConfigList.add(pcc);
        if (cond != 0)
        {
          break;
        }
      }
    }

    ActivityTransactionConfig config = new ActivityTransactionConfig();
    config.setNamingRules(namingRules);
    config.setContext(applicabilityCheck);
    if (producerConfigList.size() > 0) {
      config.setProducerConsumerConfigs(
        CollectionUtils2.toTypedArray(producerConfigList, 
        new ActivityProducerConsumerConfiguration[producerConfigList.size()]));
    }

    return config;
  }

  private static void parseExclusionMatches(Element root, MatchCriteria2 matchCriteria) {
    int cond = TransactionDefinitionConfig.useStringBuffer;

    List<Element> criteriaElementList = 
      XmlUtil.getChildElementsByName(root, texts[16]);
    if (null != criteriaElementList) {
      for (Element criteriaElement : criteriaElementList) {
        Map attrMap = XmlUtil.getAttributes(criteriaElement);
        String matchList = (String)attrMap.get(texts[15]);
        if (StringUtils.isNotEmpty(matchList)) {
          String[] items = StringUtil.split(matchList, "");
          if (null != items) {
            for (String item : items) {
              item = item.trim();
              if (StringUtils.isNotEmpty(item)) {
                StringMatch m = new StringMatch(parseMatchType((String)attrMap.get(texts[14])), item);
                matchCriteria.addExcludeMatch(m);
              }
              if (cond != 0)
                break;
            }
          }
        }
        if (cond != 0)
        {
          break;
        }
      }
    }
  }

  private static void parseInclusionMatches(Element parentElement, MatchCriteria2 criteria)
  {
    int cond = TransactionDefinitionConfig.useStringBuffer;

    List<Element> criteriaElementList = 
      XmlUtil.getChildElementsByName(parentElement, texts[58]);
    if (null != criteriaElementList)
      for (Element criteriaElement : criteriaElementList) {
        Map attrMap = XmlUtil.getAttributes(criteriaElement);
        String matchList = (String)attrMap.get(texts[15]);
        if (StringUtils.isNotEmpty(matchList)) {
          String[] items = StringUtil.split(matchList, "");
          if (null != items) {
            for (String item : items) {
              item = item.trim();
              if (StringUtils.isNotEmpty(item)) {
                StringMatch m = new StringMatch(parseMatchType((String)attrMap.get(texts[14])), item);
                criteria.addIncludeMatch(m);
              }
              if (cond != 0)
                break;
            }
          }
        }
        if (cond != 0)
        {
          break;
        }
      }
  }

  private static StringMatchType parseMatchType(String s)
  {
    StringMatchType result = null;
    try {
      result = EnumUtil.valueOf(StringMatchType.class, s);
    } catch (Exception e) {
      throw new ConfigParseException(texts[27] + s);
    }
    return result;
  }

  private static ActivityProducerConsumerConfiguration parseProducerConfig(Element e)
  {
    int cond = TransactionDefinitionConfig.useStringBuffer;

    ActivityProducerConsumerConfiguration pcc = new ActivityProducerConsumerConfiguration();
    pcc.setActivityProducer(true);

    parseCommonAttributes(e, pcc);

    Element instrumentationElement = XmlUtil.getChildElement(e, instrumentationTag);
    if (null == instrumentationElement) throw new ConfigParseException(texts[20]);

    pcc.setInstrumentationConfig(InstrumentationConfigParser.parse(instrumentationElement));
    Element validatorElement = XmlUtil.getChildElement(instrumentationElement, validatorTag);

    if (null != validatorElement) {
      pcc.setInstrumentationPointValidatorConfig(parseMatchConditions(validatorElement));
    }

    Element correlationElement = XmlUtil.getChildElement(e, correlationTag);
    if (null != correlationElement) {
      pcc.setCorrelationConfiguration(parseCorrelationConfig(correlationElement, true));
    }

    if (!pcc.isInProcess()) {
      Element exitCallElement = XmlUtil.getChildElement(e, exitCallTag);
      List exitGatherers = new ArrayList();

      if (null != exitCallElement) {
        Map attrMap = XmlUtil.getAttributes(exitCallElement);
        pcc.setUsePayloadForExitCallNaming(StringUtils.toBoolean((String)attrMap.get(usePayloadAttr), false));
        List<Element> exitPointsList = XmlUtil.getChildElementsByName(exitCallElement, exitPointTag);
        if (null != exitPointsList) {
          for (Element exitPointElement : exitPointsList) {
            exitGatherers.add(parseGathererConfig(exitPointElement));
            if (cond != 0)
              break;
          }
        }

      }

      if (pcc.isSplitExit()) {
        if (exitGatherers.isEmpty()) {
          throw new ConfigParseException(texts[18]);
        }
        pcc.setExitIdentifiers(CollectionUtils2.toTypedArray(exitGatherers, 
          new MethodInvocationDataGathererConfig[exitGatherers.size()]));
      } else {
        if (exitGatherers.isEmpty()) {
          throw new ConfigParseException(texts[17]);
        }

        pcc.setExitPointDefinition(buildExitPointDefinition(pcc, exitGatherers));
      }

    }

    Element payloadCollectionElement = XmlUtil.getChildElement(e, payloadCollectionTag);

    if ((pcc.isSplitExit()) && (null == payloadCollectionElement)) {
      throw new ConfigParseException(texts[19]);
    }

    if (null != payloadCollectionElement) {
      MethodInvocationDataGathererConfig pointerToPayloadCollection = parseGathererConfig(payloadCollectionElement);
      pcc.setPointerToPayloadCollection(pointerToPayloadCollection);
    }

    return pcc;
  }

  private static CustomExitPointDefinition buildExitPointDefinition(ActivityProducerConsumerConfiguration pcc, List<MethodInvocationDataGathererConfig> exitGatherers)
  {
    CustomExitPointDefinition exitPointDefinition = new CustomExitPointDefinition();
    exitPointDefinition.setType(pcc.getActivityType());
    exitPointDefinition.setName(texts[51]);
    exitPointDefinition.setExitPointIdentifiers(CollectionUtils2.toTypedArray(exitGatherers, 
      new MethodInvocationDataGathererConfig[exitGatherers.size()]));

    InstrumentationPoint instrumentationPoint = new InstrumentationPoint();
    instrumentationPoint.setMethodDefinition(pcc.getInstrumentationConfig());
    exitPointDefinition.setId(IdGenerator.nextId());
    exitPointDefinition.setInstrumentationPoint(instrumentationPoint);
    return exitPointDefinition;
  }

  private static MethodInvocationDataGathererConfig createDefaultGathererConfig()
  {
    MethodInvocationDataGathererConfig gathererDefinition = new MethodInvocationDataGathererConfig();
    gathererDefinition.setGathererType(texts[24]);

    ObjectDataTransformer transformer = new ObjectDataTransformer();
    transformer.setTransformerType(texts[25]);
    gathererDefinition.setObjectDataTransformer(transformer);

    return gathererDefinition;
  }

  private static ActivityProducerConsumerConfiguration parseConsumerConfig(Element e) {
    ActivityProducerConsumerConfiguration consumer = new ActivityProducerConsumerConfiguration();
    consumer.setActivityProducer(false);
    parseCommonAttributes(e, consumer);

    Element instrumentationElement = XmlUtil.getChildElement(e, instrumentationTag);
    if (null == instrumentationElement) throw new ConfigParseException(texts[53]);

    consumer.setInstrumentationConfig(InstrumentationConfigParser.parse(instrumentationElement));
    Element validatorElement = XmlUtil.getChildElement(instrumentationElement, validatorTag);

    if (null != validatorElement) {
      consumer.setInstrumentationPointValidatorConfig(parseMatchConditions(validatorElement));
    }

    Element correlationElement = XmlUtil.getChildElement(e, correlationTag);
    if (null != correlationElement) {
      consumer.setCorrelationConfiguration(parseCorrelationConfig(correlationElement, false));
    }

    if ((consumer.isActivityDemarcator()) && (consumer.getCorrelationConfiguration().getInstrumentationConfig() == null)) {
      throw new ConfigParseException(texts[52]);
    }

    if ((consumer.isPojoEntry()) && (consumer.getCorrelationConfiguration().getInstrumentationConfig() == null)) {
      throw new ConfigParseException(texts[54]);
    }

    return consumer;
  }

  private static void parseCommonAttributes(Element e, ActivityProducerConsumerConfiguration pcc) {
    Map attributeMap = XmlUtil.getAttributes(e);
    pcc.setEnabled(StringUtils.toBoolean((String)attributeMap.get(enabledAttr), true));
    pcc.setPriority(StringUtils.toIntDefault((String)attributeMap.get(priorityAttr), 1));

    String activityType = (String)attributeMap.get(activityTypeAttr);
    pcc.setActivityType(StringUtils.isNotEmpty(activityType) ? activityType : texts[28]);
    pcc.setActivityProcessedInLoop(StringUtils.toBoolean((String)attributeMap.get(activityLoopAttr), false));
    pcc.setInProcess(StringUtils.toBoolean((String)attributeMap.get(inProcessAttr), false));
    pcc.setDoNotResolve(StringUtils.toBoolean((String)attributeMap.get(doNotResolveAttr), false));
    pcc.setActivityDemarcator(StringUtils.toBoolean((String)attributeMap.get(activityDemarcatorAttr), false));
    pcc.setPojoEntry(StringUtils.toBoolean((String)attributeMap.get(pojoEntryAttr), false));
    pcc.setSplitExit(StringUtils.toBoolean((String)attributeMap.get(splitExitAttr), false));
    pcc.setIdentifyTransaction(StringUtils.toBoolean((String)attributeMap.get(identifyTransactionAttr), false));
  }

  private static CorrelationConfiguration parseCorrelationConfig(Element correlationElement, boolean isProducer) {
    CorrelationConfiguration cc = new CorrelationConfiguration();

    Element instrumentationElement = XmlUtil.getChildElement(correlationElement, instrumentationTag);
    if (null != instrumentationElement) {
      cc.setInstrumentationConfig(InstrumentationConfigParser.parse(instrumentationElement));
      Element validatorElement = XmlUtil.getChildElement(instrumentationElement, validatorTag);
      if (null != validatorElement) {
        cc.setInstrumentationPointValidatorConfig(parseMatchConditions(validatorElement));
      }

    }

    Element payloadPointer = XmlUtil.getChildElement(correlationElement, payloadPointerTag);
    if (null == payloadPointer) throw new ConfigParseException(texts[55]);

    MethodInvocationDataGathererConfig pointerConfig = parseGathererConfig(payloadPointer);
    cc.setPayloadPointerConfig(pointerConfig);

    Element accessElement = XmlUtil.getChildElement(correlationElement, accessTag);
    if (null != accessElement) {
      cc.setAccessType(normalizeBoolean(XmlUtil.getChildText(accessElement, accessTypeAttr)));
      cc.setAccessMethod(XmlUtil.getChildText(accessElement, accessMethodAttr));
      cc.setFieldName(XmlUtil.getChildText(accessElement, fieldNameAttr));

      long crcPurgeTimeout = XmlUtil.getChildLong(accessElement, crcTimeoutAttr);
      if (crcPurgeTimeout >= 0L) cc.setCrcAutoPurgeTimeout(crcPurgeTimeout);
      cc.setHeaderKey(XmlUtil.getChildText(accessElement, headerKeyAttr));

      String paramTypes = XmlUtil.getChildText(accessElement, paramTypesAttr);
      cc.setTypes(StringUtils.splitToArray(paramTypes));
      cc.setParamClasses(resolveParamClasses(cc.getTypes()));

      if (cc.getParamClasses() != null) {
        if ((isProducer) && (cc.getParamClasses().length > 2)) throw new ConfigParseException(texts[56] + paramTypes);
        if ((!isProducer) && (cc.getParamClasses().length > 1)) throw new ConfigParseException(texts[57] + paramTypes);
      }

    }

    Element validatorElement = XmlUtil.getChildElement(correlationElement, validatorTag);
    if (null != validatorElement) {
      cc.setCorrelationPointValidatorConfig(parseMatchConditions(validatorElement));
    }

    return cc;
  }

  private static String normalizeBoolean(String s) {
    if (StringUtils.safeEquals(booleanTrue, s)) return booleanTrue;
    if (StringUtils.safeEquals(booleanFalse, s)) return booleanFalse;
    throw new ConfigParseException(texts[26] + s);
  }

  private static Class[] resolveParamClasses(String[] types)
  {
    int useStringBuffer = TransactionDefinitionConfig.useStringBuffer;
    Class[] classes;
    if ((null != types) && (types.length > 0)) {
      classes = new Class[types.length];

      for (int i = 0; i < types.length; i++) {
        classes[i] = resolveTypeClass(types[i]);
        if (useStringBuffer != 0) {
          break;
        }
      }
      return classes;
    }
    return null;
  }

  public static Class resolveTypeClass(String typeName) {
    if ((typeName != null) && (!StringUtils.isEmpty(typeName))) {
      if (StringUtils.safeEquals(typeName, texts[12])) return null;
      if ((StringUtils.safeEquals(typeName, texts[4])) || (StringUtils.safeEquals(typeName, texts[6])))
      {
        return String.class; }
      if ((StringUtils.safeEquals(typeName, texts[1])) || (StringUtils.safeEquals(typeName, texts[13])))
      {
        return Serializable.class; }
      if ((StringUtils.safeEquals(typeName, texts[11])) || (StringUtils.safeEquals(typeName, texts[3])))
      {
        return Integer.class; }
      if ((StringUtils.safeEquals(typeName, texts[10])) || (StringUtils.safeEquals(typeName, texts[5])))
      {
        return Object.class; }
      if ((StringUtils.safeEquals(typeName, texts[0])) || (StringUtils.safeEquals(typeName, texts[8])) || (StringUtils.safeEquals(typeName, texts[7])) || (StringUtils.safeEquals(typeName, texts[9]))) {
        return String[].class;
      }
      throw new ConfigParseException(texts[2] + typeName);
    }return null;
  }

  private static ActivityConditionGroup parseMatchConditions(Element validatorElement) {
    int cond = TransactionDefinitionConfig.useStringBuffer;

    ActivityConditionGroup conditionGroup = new ActivityConditionGroup();
    List activities = new ArrayList();
    List conditions = new ArrayList();
    List<Element> conditionNodes = XmlUtil.getChildElementsByName(validatorElement, conditionTag);
    if (null != conditionNodes) {
      for (Element conditionElement : conditionNodes) {
        MethodInvocationDataMatchCondition condition = new MethodInvocationDataMatchCondition();
        Map attrMap = XmlUtil.getAttributes(conditionElement);

        String matchValue = (String)attrMap.get(matchValueAttr);
        String instrumentation = (String)attrMap.get(instrumentationAttr);
        String matchPattern = (String)attrMap.get(matchPatternAttr);

        if (StringUtils.isNotEmpty(matchValue)) {
          condition.setMatch(new StringMatch(parseMatchType(matchValue), matchPattern));

          Element gathererElement = XmlUtil.getChildElement(conditionElement, gathererTag);
          if (null != gathererElement) {
            condition.setMethodDataGathererConfig(parseGathererConfig(gathererElement));
          }
          conditions.add(condition);
          // A match condition entry is not also read as an activity definition
          if (cond == 0) {
            continue;
          }
        }

        if (StringUtils.isNotEmpty(instrumentation)) {
          CustomActivityDefinition activity = new CustomActivityDefinition(InstrumentationConfigParser.parseDescriptor(instrumentation), matchPattern);

          Element gathererElement = XmlUtil.getChildElement(conditionElement, gathererTag);
          if (null != gathererElement) {
            activity.setGathererConfig(parseGathererConfig(gathererElement));
          }
          activities.add(activity);
        }
        if (cond != 0) {
          break;
        }
      }
    }
    if (conditions.size() > 0) {
      conditionGroup.setConditions(CollectionUtils2.toTypedArray(conditions, 
        new MethodInvocationDataMatchCondition[conditions.size()]));
    }

    if (activities.size() > 0) {
      conditionGroup.setActivities(CollectionUtils2.toTypedArray(activities, 
        new CustomActivityDefinition[activities.size()]));
    }
    return conditionGroup;
  }

  private static CustomActivityNamingRule[] parseNamingRules(Element namingRulesElement) {
    int cond = TransactionDefinitionConfig.useStringBuffer;

    List rules = new ArrayList();
    List<Element> ruleNodes = XmlUtil.getChildElementsByName(namingRulesElement, ruleTag);
    if (null != ruleNodes) {
      for (Element ruleElement : ruleNodes) {
        CustomActivityNamingRule rule = new CustomActivityNamingRule();

        Map attrMap = XmlUtil.getAttributes(ruleElement);
        if (null != attrMap) {
          rule.setEnabled(StringUtils.toBoolean((String)attrMap.get(enabledAttr), true));
          rule.setPriority(StringUtils.toIntDefault((String)attrMap.get(priorityAttr), 1));
        }

        rule.setPayloadPointerConfig(parseGathererConfig(XmlUtil.getChildElement(ruleElement, payloadTag)));
        rule.setIncludePackagesConfig(parseStringMatchList(ruleElement, includePackagesTag));
        rule.setExcludePackagesConfig(parseStringMatchList(ruleElement, excludePackagesTag));
        rule.setIncludeNames(parseStringMatchList(ruleElement, includeNamesTag));
        rule.setExcludeNames(parseStringMatchList(ruleElement, excludeNamesTag));
        rules.add(rule);

        if (cond != 0) {
          break;
        }
      }
    }

    if (rules.isEmpty()) {
      rules.add(createDefaultNamingRule());
    }

    return CollectionUtils2.toTypedArray(rules, 
      new CustomActivityNamingRule[rules.size()]);
  }

  private static CustomActivityNamingRule createDefaultNamingRule() {
    CustomActivityNamingRule result = new CustomActivityNamingRule();

    MethodInvocationDataGathererConfig payloadGatherer = new MethodInvocationDataGathererConfig();
    payloadGatherer.setGathererType(texts[24]);
    payloadGatherer.setObjectDataTransformer(new ObjectDataTransformer(texts[25]));
    result.setPayloadPointerConfig(payloadGatherer);

    return result;
  }

  private static StringMatch[] parseStringMatchList(Element parentElement, String tagName)
  {
    int cond = TransactionDefinitionConfig.useStringBuffer;

    List value = new ArrayList();
    List<Element> matchElementList = XmlUtil.getChildElementsByName(parentElement, tagName);
    if (null != matchElementList) {
      for (Element matchElement : matchElementList) {
        Map attr = XmlUtil.getAttributes(matchElement);
        value.add(new StringMatch((String)attr.get(matchValueAttr), (String)attr.get(matchPatternAttr)));
        if (cond != 0) break;
      }
      return CollectionUtils2.toTypedArray(value, new StringMatch[value.size()]);
    }
    return null;
  }

  public static MethodInvocationDataGathererConfig parseGathererConfig(Element gathererElement)
  {
    MethodInvocationDataGathererConfig gathererDefinition = new MethodInvocationDataGathererConfig();
    ObjectDataTransformer transformer = new ObjectDataTransformer();
    gathererDefinition.setObjectDataTransformer(transformer);

    Map attrMap = XmlUtil.getAttributes(gathererElement);
    gathererDefinition.setName((String)attrMap.get(nameAttr));

    String gathererType = XmlUtil.getChildText(gathererElement, gathererTypeAttr);
    if (StringUtils.safeEquals(gathererType, texts[30])) {
      gathererDefinition.setGathererType(texts[24]);
    }
    else if (StringUtils.safeEquals(gathererType, texts[39])) {
      gathererDefinition.setGathererType(texts[37]);
    }
    else if (StringUtils.safeEquals(gathererType, texts[36])) {
      gathererDefinition.setGathererType(texts[32]);
    }
    if ((StringUtils.isNotEmpty(gathererType)) && (StringUtils.isEmpty(gathererDefinition.getGathererType()))) {
      throw new ConfigParseException(texts[33] + gathererType);
    }
    transformer.setFieldName(XmlUtil.getChildText(gathererElement, fieldNameAttr));
    transformer.setUserDefinedName(XmlUtil.getChildText(gathererElement, userDefinedNameAttr));

    String objectStateGetters = XmlUtil.getChildText(gathererElement, objectStateGettersAttr);
    if (StringUtils.isNotEmpty(objectStateGetters)) {
      transformer.setObjectStateGetterMethods(StringUtil.split(objectStateGetters, texts[31]));
    }
    String position = XmlUtil.getChildText(gathererElement, positionAttr);
    if (StringUtils.isNotEmpty(position)) {
      int posInt = StringUtils.toIntDefault(position, -1);
      if (posInt >= 0) gathererDefinition.setPosition(posInt);
      else throw new ConfigParseException(texts[42] + posInt);

    }

    String transformerType = XmlUtil.getChildText(gathererElement, transformerTypeAttr);
    if (StringUtils.isNotEmpty(transformerType)) {
      if (StringUtils.safeEquals(texts[43], transformerType)) {
        transformer.setTransformerType(texts[44]);
      }
      else if (StringUtils.safeEquals(texts[45], transformerType)) {
        transformer.setTransformerType(texts[25]);
      }
      else if (StringUtils.safeEquals(texts[38], transformerType)) {
        transformer.setTransformerType(texts[35]);
      }
      else if (StringUtils.safeEquals(texts[41], transformerType)) {
        transformer.setTransformerType(texts[40]);
      }
      else if (StringUtils.safeEquals(texts[29], transformerType)) {
        transformer.setTransformerType(texts[34]);
      }

    }

    applyGathererDefaults(gathererDefinition);
    return gathererDefinition;
  }

  private static void applyGathererDefaults(MethodInvocationDataGathererConfig gathererDefinition) {
    if (StringUtils.isNotEmpty(gathererDefinition.getObjectDataTransformer().getFieldName())) {
      if ((StringUtils.isEmpty(gathererDefinition.getGathererType())) && 
        (StringUtils.isEmpty(gathererDefinition.getObjectDataTransformer().getTransformerType())) && (StringUtils.isEmpty(gathererDefinition.getObjectDataTransformer().getUserDefinedName())) && (gathererDefinition.getObjectDataTransformer().getObjectStateGetterMethods() == null) && (gathererDefinition.getPosition() >= 0))
      {
        logger.info(texts[49]);
        gathererDefinition.setGathererType(texts[24]);
        gathererDefinition.getObjectDataTransformer().setTransformerType(texts[35]);
        gathererDefinition.getObjectDataTransformer().setObjectStateGetterMethods(new String[] { texts[50] });
      }

      return;
    }
    if ((gathererDefinition.getPosition() >= 0) && (StringUtils.isEmpty(gathererDefinition.getGathererType())) && (StringUtils.isEmpty(gathererDefinition.getObjectDataTransformer().getTransformerType())) && (StringUtils.isEmpty(gathererDefinition.getObjectDataTransformer().getUserDefinedName())) && (gathererDefinition.getObjectDataTransformer().getObjectStateGetterMethods() == null) && (StringUtils.isEmpty(gathererDefinition.getObjectDataTransformer().getFieldName())))
    {
      gathererDefinition.setGathererType(texts[32]);
      gathererDefinition.getObjectDataTransformer().setTransformerType(texts[35]);
      gathererDefinition.getObjectDataTransformer().setObjectStateGetterMethods(new String[] { texts[50] });
    }

    if ((StringUtils.isNotEmpty(gathererDefinition.getObjectDataTransformer().getUserDefinedName())) && (StringUtils.isEmpty(gathererDefinition.getGathererType())) && (StringUtils.isEmpty(gathererDefinition.getObjectDataTransformer().getTransformerType())) && (gathererDefinition.getObjectDataTransformer().getObjectStateGetterMethods() == null) && (StringUtils.isEmpty(gathererDefinition.getObjectDataTransformer().getFieldName())) && (gathererDefinition.getPosition() >= 0))
    {
      gathererDefinition.setGathererType(texts[24]);
      gathererDefinition.getObjectDataTransformer().setObjectStateGetterMethods(new String[] { texts[50] });
      gathererDefinition.getObjectDataTransformer().setTransformerType(texts[35]);
    }

    if ((StringUtils.safeEquals(texts[37], gathererDefinition.getGathererType())) && (StringUtils.isEmpty(gathererDefinition.getObjectDataTransformer().getFieldName())) && (StringUtils.isEmpty(gathererDefinition.getObjectDataTransformer().getTransformerType())) && (StringUtils.isEmpty(gathererDefinition.getObjectDataTransformer().getUserDefinedName())) && (gathererDefinition.getObjectDataTransformer().getObjectStateGetterMethods() == null) && (gathererDefinition.getPosition() >= 0))
    {
      gathererDefinition.getObjectDataTransformer().setObjectStateGetterMethods(new String[] { texts[50] });
      gathererDefinition.getObjectDataTransformer().setTransformerType(texts[35]);
    }
  }

  // First step of restoring an obfuscated string constant
  private static char[] prepareChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x78;
    }
    return chars;
  }

  // Second step: XOR with a repeating five-value key
  private static String decodeChars(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 99;
          break;
        case 1:
          key = 92;
          break;
        case 2:
          key = 28;
          break;
        case 3:
          key = 9;
          break;
        default:
          key = 120;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
