/*
 * Extends the common transaction match rule with five string matches on a web service call:
 * service name, port, operation name, transport URL and endpoint interface. They are independent
 * mutable fields, null until set, with no checks or defaults here.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.webservices;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.TransactionMatchRule;

public class WebServiceMatchRule extends TransactionMatchRule
{
    private StringMatch webServiceName;
    /**
     * Matched as a string like the other fields, not as a number.
     */
    private StringMatch webServicePort;
    private StringMatch operationName;
    /**
     * Held as a StringMatch like the others, not parsed or validated as a URL.
     */
    private StringMatch transportURL;
    private StringMatch endPointInterface;

    public StringMatch getWebServiceName()
    {
        return webServiceName;
    }

    public void setWebServiceName(StringMatch webServiceName)
    {
        this.webServiceName = webServiceName;
    }

    public StringMatch getWebServicePort()
    {
        return webServicePort;
    }

    public void setWebServicePort(StringMatch webServicePort)
    {
        this.webServicePort = webServicePort;
    }

    public StringMatch getOperationName()
    {
        return operationName;
    }

    public void setOperationName(StringMatch operationName)
    {
        this.operationName = operationName;
    }

    public StringMatch getTransportURL()
    {
        return transportURL;
    }

    public void setTransportURL(StringMatch transportURL)
    {
        this.transportURL = transportURL;
    }

    public StringMatch getEndPointInterface()
    {
        return endPointInterface;
    }

    public void setEndPointInterface(StringMatch endPointInterface)
    {
        this.endPointInterface = endPointInterface;
    }
}
