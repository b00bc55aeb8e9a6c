/*
 * Parameters of a transient MBean query: a domain, a name pattern, a logical operator string,
 * query expressions and names of attributes to trend.
 */
package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.ee.controller.api.dto.transientoperations.ITransientOperationParameters;

public class MBeanQuery implements ITransientOperationParameters
{
    private String domain;
    private String mbeanPattern;
    /**
     * Free text; this class neither checks it nor applies it to the expressions.
     */
    private String queryLogicalOperator;
    /**
     * Arrays here are stored as passed, not copied, and may be null.
     */
    private QueryExpression[] queryExpressions;
    private String[] attributesToTrend;

    public String getDomain()
    {
        return domain;
    }

    public void setDomain(String domain)
    {
        this.domain = domain;
    }

    public String getMbeanPattern()
    {
        return mbeanPattern;
    }

    public void setMbeanPattern(String mbeanPattern)
    {
        this.mbeanPattern = mbeanPattern;
    }

    public String getQueryLogicalOperator()
    {
        return queryLogicalOperator;
    }

    public void setQueryLogicalOperator(String queryLogicalOperator)
    {
        this.queryLogicalOperator = queryLogicalOperator;
    }

    public QueryExpression[] getQueryExpressions()
    {
        return queryExpressions;
    }

    public void setQueryExpressions(QueryExpression[] queryExpressions)
    {
        this.queryExpressions = queryExpressions;
    }

    public String[] getAttributesToTrend()
    {
        return attributesToTrend;
    }

    public void setAttributesToTrend(String[] attributesToTrend)
    {
        this.attributesToTrend = attributesToTrend;
    }
}
