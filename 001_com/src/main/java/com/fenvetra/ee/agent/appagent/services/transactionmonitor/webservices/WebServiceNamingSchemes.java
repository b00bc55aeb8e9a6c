/*
 * Maps each web-service naming scheme type to the resolver that builds names for it, and fills the
 * map once when the class loads. A lookup parses the scheme string into its type and returns the
 * resolver registered for that type.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.webservices.WebServiceNamingSchemeType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.webservices.WebServiceNamingSchemeTypeParser;

import java.util.HashMap;
import java.util.Map;

public class WebServiceNamingSchemes {

    /**
     * A plain HashMap written by registerSchemeHandlers. Because that method is public, calling it
     * again replaces all seven entries with new resolver instances.
     */
    static Map<WebServiceNamingSchemeType, ServiceNameResolver> schemeHandlers   = new HashMap<WebServiceNamingSchemeType, ServiceNameResolver>();


    static{
        registerSchemeHandlers();
    }

    public static void registerSchemeHandlers(){
        schemeHandlers.put(WebServiceNamingSchemeType.OPERATION_NAME, new WebServiceNameResolver());
        schemeHandlers.put(WebServiceNamingSchemeType.SERVICE_NAME_AND_PORT_NAME, new ServiceAndPortNameResolver());
        schemeHandlers.put(WebServiceNamingSchemeType.SERVICE_NAME, new ServiceOnlyNameResolver());
        schemeHandlers.put(WebServiceNamingSchemeType.SERVICE_PORT_AND_OPERATION_NAME, new EndpointNameFormatter());
        schemeHandlers.put(WebServiceNamingSchemeType.PORT_NAME_AND_OPERATION_NAME_SCHEME, new ClassMethodNameFormatter());
        schemeHandlers.put(WebServiceNamingSchemeType.PORT_NAME, new WebMethodsNameResolver());
        schemeHandlers.put(WebServiceNamingSchemeType.SERVICE_NAME_AND_OPERATION_NAME, new ServiceNameBuilder());
    }

    public static ServiceNameResolver getSchemeHandler(String schemeString){
        try{
            WebServiceNamingSchemeType scheme = WebServiceNamingSchemeTypeParser.parse(schemeString);
            return schemeHandlers.get(scheme);
        }catch(Exception e){
            return null;
        }
    }

}
