/*
 * Splits servlet transactions by evaluating configured XPath expressions against the request body.
 * buildSplitName accepts only servlet entry points with a non-null context, takes the expression
 * list from the ServletMatchRule, and passes everything to evaluateXPaths. That method reads the
 * body by reflection and parses it as XML with external entities and DTD loading turned off. It
 * appends each non-empty XPath result to the URL, and returns the extended name, or null when
 * nothing was added or a required expression failed. Names and messages come from a five-key XOR
 * helper at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry.Id;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractTransactionInterceptor2;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.XPathExpressionConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import org.apache.log4j.Logger;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class DOM4JXPathInterceptor extends AbstractTransactionInterceptor2 {
    /**
     * Public and mutable. While it is 0, evaluateXPaths walks every expression; a nonzero value
     * ends the loop after the first one.
     */
    public static int debugFlag;
    private static final int interceptorId;
    private static final Logger logger;

    private static final String description;
    private static final String interceptorName;
    private static final String[] strings;

    public int getInterceptorId() {
        return interceptorId;
    }

    /**
     * The splittable, not cacheable and not-on-return flags tell the base class to compute split
     * names at entry and never reuse them.
     */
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
     * A null return means no split. The cast assumes servlet entry points are always paired with a
     * ServletMatchRule.
     */
    @Override
    protected String buildSplitName(Object invokedObject, String className, String methodName, Object[] params, Object context, int operationId, TransactionEntryPointType transactionEntryPointType, IMatchPointRule iMatchPointRule, String url, boolean flag) {
        if (transactionEntryPointType != TransactionEntryPointType.SERVLET || context == null) {
            return null;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(strings[1] + transactionEntryPointType + strings[0] + url + "");
        }
        XPathExpressionConfig[] config = ((ServletMatchRule) iMatchPointRule).getXpathExpressionConfig();
        Object evaluationContext = context;
        if (logger.isDebugEnabled()) {
            logger.debug(strings[2] + evaluationContext);
        }
        return evaluateXPaths(evaluationContext, config, url);
    }

    /**
     * Starts from the URL and handles each expression in order. The body is fetched and parsed
     * again for each expression. Say the first expression is required and returns an empty string:
     * the method returns null at once, whatever later ones yield. An optional expression that
     * returns an empty string is skipped. Any exception, including a null-free parse failure,
     * makes the whole result null.
     */
    private String evaluateXPaths(Object context, XPathExpressionConfig[] configs, String url) {
        int flag = debugFlag;
        XPath xPath = XPathFactory.newInstance().newXPath();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(url);
        XPathExpressionConfig[] configArray = configs;
        int length = configArray.length;
        int index = 0;
        while (index < length) {
            XPathExpressionConfig config = configArray[index];
            matched: {
                try {
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[10] + config.getExpression() + "");
                    }
                    // Compiling comes first, so a malformed expression fails before the body is
                    // read.
                    XPathExpression compiledExpression = xPath.compile(config.getExpression());
                    String body = (String) ReflectionHelper.invokeNoArg(context, strings[7]);
                    logger.debug(strings[3] + body);
                    if (body == null) {
                        System.out.println(strings[4]);
                        return null;
                    }
                    // getBytes uses the platform's default charset, so non-ASCII bodies depend on
                    // the JVM's encoding.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(body.getBytes());
                    String evalPath = compiledExpression.evaluate(parseDocument(new InputSource(inputStream)));
                    System.out.println(strings[5] + evalPath);
                    if (logger.isDebugEnabled()) {
                        logger.debug(strings[6] + evalPath + "");
                    }
                    System.out.println(strings[13] + evalPath + "");
                    // Only non-empty results extend the name; with debugFlag at 0, a match jumps
                    // straight to the next expression.
                    if (evalPath != null && !"".equals(evalPath)) {
                        stringBuilder.append("");
                        stringBuilder.append(evalPath);
                        if (flag == 0) {
                            break matched;
                        }
                    }
                    // Reached when the result was empty, or when debugFlag is nonzero.
                    if (!config.isOptional()) {
                        if (logger.isDebugEnabled()) {
                            logger.debug(strings[11] + compiledExpression + "");
                        }
                        return null;
                    }
                } catch (Exception ex) {
                    logger.debug(strings[8], ex);
                    return null;
                }
            }
            index++;
            if (flag != 0) {
                break;
            }
        }
        // If no expression added anything, the builder still equals the URL and null is returned,
        // so the name is not split.
        if (!url.equals(stringBuilder.toString())) {
            System.out.println(strings[9] + url + strings[12] + stringBuilder.toString());
            return stringBuilder.toString();
        }
        return null;
    }

    // Parses the body without resolving external entities or external DTDs.
    private static Document parseDocument(InputSource source) throws Exception {
        // Namespace-aware parsing lets expressions that use namespace prefixes match the parsed
        // DOM.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        disableFeature(factory, "http://xml.org/sax/features/external-general-entities");
        disableFeature(factory, "http://xml.org/sax/features/external-parameter-entities");
        disableFeature(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd");
        return factory.newDocumentBuilder().parse(source);
    }

    /**
     * A parser that does not recognise a feature throws ParserConfigurationException; it is
     * ignored, so parsing goes on with that parser's default.
     */
    private static void disableFeature(DocumentBuilderFactory factory, String feature) {
        try {
            factory.setFeature(feature, false);
        } catch (ParserConfigurationException ignored) {
        }
    }

    @Override
    public String getName() {
        return interceptorName;
    }

    public String getDescription() {
        return description;
    }

    static {
        // The 14 strings are filled by index here and must exist before any method reads them.
        String[] values = new String[14];
        interceptorName = xorToString(xorChars(""));
        description = xorToString(xorChars(""));
        values[0] = xorToString(xorChars(""));
        values[1] = xorToString(xorChars(""));
        values[2] = xorToString(xorChars(""));
        values[3] = xorToString(xorChars(""));
        values[4] = xorToString(xorChars(""));
        values[5] = xorToString(xorChars(""));
        values[6] = xorToString(xorChars(""));
        values[7] = xorToString(xorChars(""));
        values[8] = xorToString(xorChars(""));
        values[9] = xorToString(xorChars(""));
        values[10] = xorToString(xorChars(""));
        values[11] = xorToString(xorChars(""));
        values[12] = xorToString(xorChars(""));
        values[13] = xorToString(xorChars(""));
        strings = values;
        interceptorId = Id.DOM4JXPathEvaluator.ordinal();
        logger = Logger.getLogger(xorToString(xorChars("")));
    }

    private static char[] xorChars(String s) {
        char[] toBeXOR = s.toCharArray();
        if(toBeXOR.length == 1)
            toBeXOR[0] = (char) (toBeXOR[0] ^ 'N');
        return toBeXOR;
    }

    /**
     * Rotates five XOR keys by index modulo 5, in place, then interns the resulting String.
     */
    private static String xorToString(char[] xorChars) {
        for (int i = 0; i < xorChars.length; i++) {
            switch (i % 5) {
                case 0:
                    xorChars[i] = (char) (xorChars[i] ^ 'l');
                    break;
                case 1:
                    xorChars[i] = (char) (xorChars[i] ^ 'e');
                    break;
                case 2:
                    xorChars[i] = (char) (xorChars[i] ^ '}');
                    break;
                case 3:
                    xorChars[i] = (char) (xorChars[i] ^ 'q');
                    break;
                default:
                    xorChars[i] = (char) (xorChars[i] ^ 'N');
                    break;
            }
        }
        return new String(xorChars).intern();
    }
}
