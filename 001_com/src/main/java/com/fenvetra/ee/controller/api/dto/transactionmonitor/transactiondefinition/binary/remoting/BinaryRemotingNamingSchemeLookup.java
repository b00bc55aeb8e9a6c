/*
 * Maps binary remoting naming scheme types to descriptors and back. A static initializer decodes
 * one scheme name and registers it under SIMPLE_CLASS_NAME_AND_METHOD_NAME. findSchemeType
 * searches the descriptors by name to find the type, and getSchemeName goes from a type string to
 * that type's descriptor name. The map is filled once when the class loads and is only read after
 * that.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.binary.remoting;

import com.fenvetra.ee.util.EnumUtil;

import java.util.HashMap;
import java.util.Map;

public class BinaryRemotingNamingSchemeLookup {

    private static final Map<BinaryRemotingNamingSchemeType, NamingSchemeDescriptor> schemeByType;
    private static final String schemeLookupName;

    static {
        // The name has to be decoded before the map entry below is built, because the descriptor
        // is created from it.
        schemeLookupName = decode("");
        schemeByType = new HashMap<BinaryRemotingNamingSchemeType, NamingSchemeDescriptor>();
        schemeByType.put(BinaryRemotingNamingSchemeType.SIMPLE_CLASS_NAME_AND_METHOD_NAME,
            new NamingSchemeDescriptor(schemeLookupName));
    }

    /**
     * Decodes an encoded string constant.
     */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 78;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public static BinaryRemotingNamingSchemeType findSchemeType(String schemeLookupName) {
        // The parameter hides the static field of the same name, so the comparison uses the
        // caller's value.
        for (BinaryRemotingNamingSchemeType schemeType : schemeByType.keySet()) {
            if (schemeByType.get(schemeType).name.equals(schemeLookupName)) {
                return schemeType;
            }
        }

        // Reached only when no registered descriptor name equals the argument; the exception has
        // no message.
        throw new IllegalArgumentException();
    }

    public static String getSchemeName(String schemeType) {
        BinaryRemotingNamingSchemeType type = EnumUtil.valueOf(BinaryRemotingNamingSchemeType.class, schemeType);
        // Only the type registered in the static block has a descriptor in the map.
        NamingSchemeDescriptor schemeDescriptor = schemeByType.get(type);
        return schemeDescriptor.name;
    }

    public static String[] getDependencyNames() {
        return new String[] {};
    }

}
