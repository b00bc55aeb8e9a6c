/*
 * Maps each ASPDotNetWebServiceNamingSchemeType to its scheme name, with a single entry built when
 * the class loads. findSchemeType looks up the type for a name, and getSchemeName looks up the
 * stored name for a constant's name. Both methods read and update
 * ASPDotNetWebServiceNamingSchemeType.controlFlag and BciEngineState.flowToggle. Calls therefore
 * interact through that shared static state.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.webservices;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.EnumUtil;

import java.util.HashMap;
import java.util.Map;

public class ASPDotNetWebServiceNamingRegistry
{
  private static final Map<ASPDotNetWebServiceNamingSchemeType, ASPDotNetWebServiceNamingEntry> schemesByType;
  private static final String SCHEME_NAME;

  static
  {
    // the scheme name is stored XOR-encoded and decoded here
    char[] chars = "".toCharArray();
    // The key is picked by index modulo 5: index 3 uses 73, and index 9 uses 109.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 126;
          break;
        case 1:
          key = 106;
          break;
        case 2:
          key = 11;
          break;
        case 3:
          key = 73;
          break;
        default:
          key = 109;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    SCHEME_NAME = new String(chars).intern();

    schemesByType = new HashMap<>();

    // No other type is registered. For any other constant, getSchemeName gets null from the map
    // and throws NullPointerException when reading its name.
    schemesByType.put(ASPDotNetWebServiceNamingSchemeType.SERVICE_NAME_AND_OPERATION_NAME, new ASPDotNetWebServiceNamingEntry(SCHEME_NAME));
  }

  public static ASPDotNetWebServiceNamingSchemeType findSchemeType(String name)
  {
    boolean controlFlag = ASPDotNetWebServiceNamingSchemeType.controlFlag;
    for (ASPDotNetWebServiceNamingSchemeType type : schemesByType.keySet())
    {
      ASPDotNetWebServiceNamingEntry entry = schemesByType.get(type);
      // Returns on the first equal name. A null argument never matches, because equals is called
      // on the stored name.
      if (entry.name.equals(name))
        return type;
      // With controlFlag set, the first non-matching entry flips flowToggle and stops the loop.
      if (controlFlag)
      {
        BciEngineState.flowToggle = !BciEngineState.flowToggle;
        break;
      }
    }

    // Signals that no checked entry carries the given name.
    throw new IllegalArgumentException();
  }

  public static String getSchemeName(String key)
  {
    boolean controlFlag = ASPDotNetWebServiceNamingSchemeType.controlFlag;
    ASPDotNetWebServiceNamingSchemeType type = EnumUtil.valueOf(ASPDotNetWebServiceNamingSchemeType.class, key);
    String name = schemesByType.get(type).name;
    // While flowToggle is set, each call inverts controlFlag, which changes how the next miss in
    // findSchemeType behaves.
    if (BciEngineState.flowToggle)
      ASPDotNetWebServiceNamingSchemeType.controlFlag = !controlFlag;
    return name;
  }

  public static String[] getAliases()
  {
    // Always a fresh empty array, since no aliases are defined.
    return new String[0];
  }
}
