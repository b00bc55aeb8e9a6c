/*
 * Maps ASP.NET web service naming scheme types to name resolvers and looks one up from a scheme
 * string.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.ServiceNameBuilder;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices.ServiceNameResolver;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.webservices.ASPDotNetWebServiceNamingRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.webservices.ASPDotNetWebServiceNamingSchemeType;

import java.util.HashMap;
import java.util.Map;

public class WebServiceSchemeRegistry {

    /**
     * Filled by the static block, which adds a resolver only for the
     * service-name-and-operation-name scheme.
     */
    static Map<ASPDotNetWebServiceNamingSchemeType, ServiceNameResolver> webServiceHandlers;

    static {
        webServiceHandlers = new HashMap<ASPDotNetWebServiceNamingSchemeType,ServiceNameResolver>();
        registerDefaults();
    }

    /**
     * Calling this again replaces that entry with a new ServiceNameBuilder.
     */
    public static void registerDefaults() {
        webServiceHandlers.put(ASPDotNetWebServiceNamingSchemeType.SERVICE_NAME_AND_OPERATION_NAME, new ServiceNameBuilder());
    }

    /**
     * Returns null when the scheme type has no registered resolver and also when findSchemeType
     * throws.
     */
    public static ServiceNameResolver getHandler(String actionStr) {
        try{
            ASPDotNetWebServiceNamingSchemeType sT = ASPDotNetWebServiceNamingRegistry.findSchemeType(actionStr);
            return webServiceHandlers.get(sT);
        } catch(Exception e) {
            return null;
        }

    }

}
