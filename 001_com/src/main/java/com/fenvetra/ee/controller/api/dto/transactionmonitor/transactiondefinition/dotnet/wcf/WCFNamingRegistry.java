/*
 * Maps each WCFNamingSchemeType to its scheme name, with a single SERVICE_NAME_AND_OPERATION_NAME
 * entry set up when the class loads. findSchemeType maps a name back to its type, and
 * getSchemeName maps a constant's name to the stored name. WCFNamingSchemeType.controlFlag and
 * BciEngineState.flowToggle are read and written by both methods. The effect of one call therefore
 * depends on earlier calls.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.wcf;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.EnumUtil;

import java.util.HashMap;
import java.util.Map;

public class WCFNamingRegistry
{
  private static final Map<WCFNamingSchemeType, WCFNamingEntry> schemesByType;
  private static final String SCHEME_NAME;

  static
  {
    // the scheme name is stored XOR-encoded and decoded here
    char[] chars = "".toCharArray();
    // The keys repeat every five characters: index 0 uses 2, and index 5 uses 2 again.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 2;
          break;
        case 1:
          key = 48;
          break;
        case 2:
          key = 11;
          break;
        case 3:
          key = 77;
          break;
        default:
          key = 117;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    SCHEME_NAME = new String(chars).intern();

    schemesByType = new HashMap<>();

    schemesByType.put(WCFNamingSchemeType.SERVICE_NAME_AND_OPERATION_NAME, new WCFNamingEntry(SCHEME_NAME));
  }

  public static WCFNamingSchemeType findSchemeType(String name)
  {
    boolean controlFlag = WCFNamingSchemeType.controlFlag;
    for (WCFNamingSchemeType type : schemesByType.keySet())
    {
      WCFNamingEntry entry = schemesByType.get(type);
      // Returns on the first equal name, and a null argument never matches.
      if (entry.name.equals(name))
        return type;
      // With controlFlag set, the first miss flips flowToggle and ends the search.
      if (controlFlag)
      {
        BciEngineState.flowToggle = !BciEngineState.flowToggle;
        break;
      }
    }

    // Reached when no checked entry's name equals the argument.
    throw new IllegalArgumentException();
  }

  public static String getSchemeName(String key)
  {
    boolean controlFlag = WCFNamingSchemeType.controlFlag;
    WCFNamingSchemeType type = EnumUtil.valueOf(WCFNamingSchemeType.class, key);
    String name = schemesByType.get(type).name;
    // While flowToggle is set, each call inverts controlFlag.
    if (BciEngineState.flowToggle)
      WCFNamingSchemeType.controlFlag = !controlFlag;
    return name;
  }

  public static String[] getAliases()
  {
    // Always a new empty array.
    return new String[0];
  }
}
