/*
 * Holds a servlet match rule: string conditions on class, servlet name, URI, host and port, and
 * arrays of parameter, header and cookie conditions. It also holds rule properties and configs for
 * method splitting, XML binding and XPath expressions. It inherits the enabled flag and priority
 * from TransactionMatchRule. Every setter stores its argument by reference, so changing an array
 * after setting it also changes the rule.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodTransactionSplitConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.XMLJavaBindingConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.XPathExpressionConfig;

public class ServletMatchRule extends TransactionMatchRule
{
    private StringMatch className;
    private StringMatch servletName;
    private StringMatch uri;
    /**
     * Unlike the other request fields, this is a plain String rather than a StringMatch, so it
     * carries no match type and no inverse flag.
     */
    private String httpMethod;
    private StringMatch host;
    /**
     * Kept as a StringMatch, so a port condition is a text test, for example EQUALS on "8080".
     */
    private StringMatch port;
    /**
     * The same HTTPParameterMatchData type serves both query parameters and headers; only the
     * field that holds it tells them apart.
     */
    private HTTPParameterMatchData[] parameters;
    private HTTPParameterMatchData[] headers;
    private CookieMatchData[] cookies;
    private NameValuePair[] ruleProperties;
    /**
     * The split, XML binding and XPath configs are just held here for the rule; none of them is
     * read within this class.
     */
    private MethodTransactionSplitConfig methodSplitConfig;
    private XMLJavaBindingConfig xmlJavaBindingConfig;
    private XPathExpressionConfig[] xpathExpressionConfig;

    public StringMatch getClassName()
    {
        return className;
    }

    public void setClassName(StringMatch className)
    {
        this.className = className;
    }

    public StringMatch getServletName()
    {
        return servletName;
    }

    public void setServletName(StringMatch servletName)
    {
        this.servletName = servletName;
    }

    public StringMatch getUri()
    {
        return uri;
    }

    public void setUri(StringMatch uri)
    {
        this.uri = uri;
    }

    public String getHttpMethod()
    {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod)
    {
        this.httpMethod = httpMethod;
    }

    public StringMatch getHost()
    {
        return host;
    }

    public void setHost(StringMatch host)
    {
        this.host = host;
    }

    public StringMatch getPort()
    {
        return port;
    }

    public void setPort(StringMatch port)
    {
        this.port = port;
    }

    public HTTPParameterMatchData[] getParameters()
    {
        return parameters;
    }

    public void setParameters(HTTPParameterMatchData[] parameters)
    {
        this.parameters = parameters;
    }

    public HTTPParameterMatchData[] getHeaders()
    {
        return headers;
    }

    public void setHeaders(HTTPParameterMatchData[] headers)
    {
        this.headers = headers;
    }

    public CookieMatchData[] getCookies()
    {
        return cookies;
    }

    public void setCookies(CookieMatchData[] cookies)
    {
        this.cookies = cookies;
    }

    public NameValuePair[] getRuleProperties()
    {
        return ruleProperties;
    }

    public void setRuleProperties(NameValuePair[] ruleProperties)
    {
        this.ruleProperties = ruleProperties;
    }

    public MethodTransactionSplitConfig getMethodSplitConfig()
    {
        return methodSplitConfig;
    }

    public void setMethodSplitConfig(MethodTransactionSplitConfig methodSplitConfig)
    {
        this.methodSplitConfig = methodSplitConfig;
    }

    public XMLJavaBindingConfig getXmlJavaBindingConfig()
    {
        return xmlJavaBindingConfig;
    }

    public void setXmlJavaBindingConfig(XMLJavaBindingConfig xmlJavaBindingConfig)
    {
        this.xmlJavaBindingConfig = xmlJavaBindingConfig;
    }

    public XPathExpressionConfig[] getXpathExpressionConfig()
    {
        return xpathExpressionConfig;
    }

    public void setXpathExpressionConfig(XPathExpressionConfig[] xpathExpressionConfig)
    {
        this.xpathExpressionConfig = xpathExpressionConfig;
    }
}
