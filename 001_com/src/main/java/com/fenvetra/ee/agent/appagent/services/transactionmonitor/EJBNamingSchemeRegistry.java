/*
 * Maps each EJB naming scheme type to a handler object and returns the handler for a scheme given
 * by name. The map is filled when the class loads. Lookup converts the name with
 * EJBNamingSchemeType.getEnumValue and casts the stored Object to NamingScheme, so each registered
 * handler must implement it.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.ejb.EJBNamingSchemeType;

import java.util.HashMap;
import java.util.Map;

public class EJBNamingSchemeRegistry {
    static Map<EJBNamingSchemeType, Object> namingSchemes = new HashMap<>(6);
    static {
        EJBNamingSchemeRegistry.registerSchemes();
    }

    /**
     * Calling this again puts fresh instances in place of the six existing entries, because
     * HashMap.put replaces the value for an existing key.
     */
    public static void registerSchemes() {
        namingSchemes.put(EJBNamingSchemeType.EJB_NAME, new InvokedObjectDescriptor());
        namingSchemes.put(EJBNamingSchemeType.SIMPLE_CLASS_NAME, new InvokedClassNameExtractor());
        namingSchemes.put(EJBNamingSchemeType.BUSINESS_INTERFACE_NAME, new InterfaceNameResolver());
        namingSchemes.put(EJBNamingSchemeType.EJB_NAME_AND_METHOD_NAME, new ObjectMethodNameResolver());
        namingSchemes.put(EJBNamingSchemeType.EJB_METHOD_NAME, new ClassMethodNameResolver());
        namingSchemes.put(EJBNamingSchemeType.FULLY_QUALIFIED_CLASS_NAME, new FullyQualifiedClassNameNamingScheme());
    }

    public static NamingScheme getSchemeHandler(String namingScheme) {
        return (NamingScheme)namingSchemes.get(EJBNamingSchemeType.getEnumValue(namingScheme));
    }
}
