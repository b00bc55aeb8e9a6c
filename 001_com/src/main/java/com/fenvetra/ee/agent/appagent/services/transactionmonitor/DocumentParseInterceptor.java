/*
 * Names a transaction from the DOM document that an instrumented call returns. When the entry
 * point is a servlet and there is a response, each XPath expression configured on the servlet
 * match rule is evaluated against the document root, and the non-empty results are appended to the
 * current transaction name. The base interceptor calls buildSplitName with the call's response and
 * reads the three boolean overrides, which report true, false and false. The static block builds
 * the name, the description, the log-message table and the logger name once at class load, each
 * through prepareChars and then xorDecode.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.XPathExpressionConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.util.XmlDocument;
import org.apache.log4j.Logger;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public class DocumentParseInterceptor extends AbstractTransactionInterceptor2
{
  /**
   * Ordinal of DocumentParseInterceptor in FastInterceptorClassRegistry.Id, so its value follows
   * that enum's declaration order.
   */
  private static final int interceptorId;
  private static final Logger logger;
  private static final String interceptorName;
  private static final String description;
  public static boolean debugFlag;
  /**
   * Message prefixes for the debug and error logging below, indexed by position and filled in the
   * static block.
   */
  private static final String[] stringTable;

  static {
    String[] strings = new String[10];
    description = xorDecode(prepareChars(""));
    interceptorName = xorDecode(prepareChars(""));
    strings[0] = xorDecode(prepareChars(""));
    strings[1] = xorDecode(prepareChars(""));
    strings[2] = xorDecode(prepareChars(""));
    strings[3] = xorDecode(prepareChars(""));
    strings[4] = xorDecode(prepareChars(""));
    strings[5] = xorDecode(prepareChars(""));
    strings[6] = xorDecode(prepareChars(""));
    strings[7] = xorDecode(prepareChars(""));
    strings[8] = xorDecode(prepareChars(""));
    strings[9] = xorDecode(prepareChars(""));
    stringTable = strings;
    interceptorId = FastInterceptorClassRegistry.Id.DocumentParseInterceptor.ordinal();
    logger = Logger.getLogger(xorDecode(prepareChars("")));
  }

  public int getInterceptorId() {
    return interceptorId;
  }

  @Override
  protected boolean isSplittable() {
    return true;
  }

  @Override
  protected boolean isCacheable() {
    return false;
  }

  @Override
  protected boolean isSplitOnReturn() {
    return false;
  }

  /**
   * Returns null, meaning no new name, unless the entry point is SERVLET and the response is
   * non-null. In that case matchRule must be a ServletMatchRule and response a DOM Document,
   * because both are cast without a check and a ClassCastException here is not caught.
   */
  @Override
  protected String buildSplitName(Object invocationTarget, String methodName, String signature, Object[] parameters, Object response, int statusCode, TransactionEntryPointType transactionEntryPointType, IMatchPointRule matchRule, String transactionName, boolean useBT) {
    boolean bool = debugFlag;
    if (logger.isDebugEnabled()) {
      logger.debug(stringTable[7] + transactionEntryPointType + stringTable[9] + transactionName + "");
    }
    if (transactionEntryPointType == TransactionEntryPointType.SERVLET && response != null) {
      ServletMatchRule servletMatchRule = (ServletMatchRule)matchRule;
      XPathExpressionConfig[] arrayOfXPathExpressionConfig = servletMatchRule.getXpathExpressionConfig();
      // With no XPath configuration on the rule there is nothing to append, so no split name is
      // produced.
      if (arrayOfXPathExpressionConfig == null)
        return null;
      Document document = (Document)response;
      if (logger.isDebugEnabled()) {
        logger.debug(stringTable[8] + XmlDocument.toXmlString(document.getDocumentElement()));
      }
      // The result is either a longer name or null; see evaluateXPaths.
      return evaluateXPaths(document, arrayOfXPathExpressionConfig, transactionName);
    }
    if (bool) {
      BciEngineState.toggleFlag = !BciEngineState.toggleFlag;
    }
    return null;
  }

  // Appends the value of every configured XPath expression to the transaction name.
  private String evaluateXPaths(Document document, XPathExpressionConfig[] expressionConfigs, String transactionName) {
    boolean bool = debugFlag;
    XPath xPath = XPathFactory.newInstance().newXPath();
    StringBuilder stringBuilder = new StringBuilder();
    stringBuilder.append(transactionName);
    XPathExpressionConfig[] configs = expressionConfigs;
    int length = configs.length;
    int index = 0;
    while (index < length) {
      XPathExpressionConfig xPathExpressionConfig = configs[index];
      evaluation: {
        try {
          if (logger.isDebugEnabled())
            logger.debug(stringTable[4] + xPathExpressionConfig.getExpression() + "");
          // Each expression is compiled on every call. An invalid expression throws, which the
          // catch below turns into null for the whole name.
          XPathExpression xPathExpression = xPath.compile(xPathExpressionConfig.getExpression());
          String str = xPathExpression.evaluate(document.getDocumentElement());
          if (logger.isDebugEnabled()) {
            logger.debug(stringTable[1] + str + "");
          }
          System.out.println(stringTable[3] + str + "");
          // A non-empty value is appended and skips the optional check. An empty value falls
          // through to that check.
          if (str != null && !"".equals(str)) {
            stringBuilder.append("");
            stringBuilder.append(str);
            if (!bool)
              break evaluation;
          }
          // A required expression that yields an empty string stops evaluation and discards
          // everything appended so far.
          if (!xPathExpressionConfig.isOptional()) {
            if (logger.isDebugEnabled())
              logger.debug(stringTable[0] + xPathExpression + "");
            return null;
          }
        } catch (Exception exception) {
          logger.debug(stringTable[5], exception);
          return null;
        }
      }
      index++;
      if (bool)
        break;
    }
    // If nothing was appended, the builder still equals the original name, and null tells the
    // caller to keep that name.
    if (!transactionName.equals(stringBuilder.toString())) {
      System.out.println(stringTable[2] + transactionName + stringTable[6] + stringBuilder.toString());
      return stringBuilder.toString();
    }
    return null;
  }

  @Override
  public String getName() {
    return interceptorName;
  }

  public String getDescription() {
    return description;
  }

  // First step of the string decoding: single-character strings get an extra XOR.
  private static char[] prepareChars(String paramString) {
    char[] arrayOfChar = paramString.toCharArray();
    if (arrayOfChar.length == 1)
      arrayOfChar[0] = (char)(arrayOfChar[0] ^ 0x38);
    return arrayOfChar;
  }

  // Second step of the string decoding: XOR with a repeating five-value key.
  private static String xorDecode(char[] arrayOfChar) {
    for (int b = 0, i = arrayOfChar.length; b < i; b++)
      arrayOfChar[b] = (char)(arrayOfChar[b] ^
          ((b % 5 == 0) ? 106 : ((b % 5 == 1) ? 106 : ((b % 5 == 2) ? 66 : ((b % 5 == 3) ? 45 : 56)))));
    return (new String(arrayOfChar)).intern();
  }
}
