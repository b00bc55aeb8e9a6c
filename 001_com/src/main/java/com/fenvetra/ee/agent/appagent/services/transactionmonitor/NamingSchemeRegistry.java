/*
 * Maps scheme names to NamingScheme objects through a static HashMap that is filled when the class
 * loads. A lookup first turns the string into a POCONamingSchemeType and then reads the map.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.poco.POCONamingSchemeRegistry;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.poco.POCONamingSchemeType;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.config.NamingScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.pojo.ClassAndMethodNamer;

import java.util.HashMap;
import java.util.Map;

public class NamingSchemeRegistry {
    public static boolean flag;


    /**
     * After class load, only SIMPLE_CLASS_NAME_AND_METHOD_NAME has an entry, so any other type
     * maps to null.
     */
    static Map<POCONamingSchemeType, NamingScheme> configByScheme = new HashMap<POCONamingSchemeType, NamingScheme>();

    static {
        registerDefaults();
    }

    public static void registerDefaults() {
        // Calling this again replaces the entry with a new namer, because put overwrites the old
        // value for the same key.
        configByScheme.put(POCONamingSchemeType.SIMPLE_CLASS_NAME_AND_METHOD_NAME, new ClassAndMethodNamer());
    }

    public static NamingScheme getConfigForName(String scheme) {
        try {
            POCONamingSchemeType type = POCONamingSchemeRegistry.findSchemeType(scheme);
            return configByScheme.get(type);
        }
        catch (Exception e) {
            return null;
        }
    }
}
