/*
 * Plain bean for one query expression: a name, a value and an expression type, all strings stored
 * as given.
 */
package com.fenvetra.ee.controller.api.dto.jmx;

import com.fenvetra.controller.api.dto.SingularitySerializable;

public class QueryExpression implements SingularitySerializable
{
    private static final long serialVersionUID = 1L;

    private String name;
    /**
     * Bean-style tools see this property as vaue, taken from getVaue and setVaue.
     */
    private String vaue;
    private String queryExpressionType;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getVaue()
    {
        return vaue;
    }

    public void setVaue(String vaue)
    {
        this.vaue = vaue;
    }

    public String getQueryExpressionType()
    {
        return queryExpressionType;
    }

    public void setQueryExpressionType(String queryExpressionType)
    {
        this.queryExpressionType = queryExpressionType;
    }
}
