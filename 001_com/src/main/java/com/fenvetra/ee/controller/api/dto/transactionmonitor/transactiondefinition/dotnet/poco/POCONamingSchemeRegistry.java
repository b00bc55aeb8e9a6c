/*
 * Maps each POCONamingSchemeType to its scheme name, with one entry set up when the class loads.
 * findSchemeType turns a name back into its type, and getSchemeName turns an enum constant's name
 * into the stored name. For that single entry the two methods act as inverses. Both methods also
 * read and write static flags: POCONamingSchemeType.controlFlag and BciEngineState.flowToggle. The
 * other naming registries in this document share flowToggle.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.poco;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.EnumUtil;

import java.util.HashMap;
import java.util.Map;

public class POCONamingSchemeRegistry
{
  private static final Map<POCONamingSchemeType, POCONamingSchemeEntry> schemesByType;
  private static final String SCHEME_NAME;

  static
  {
    // the scheme name is stored XOR-encoded and decoded here
    char[] chars = "".toCharArray();
    // Each char is XORed with a key chosen by its index modulo 5, so the keys repeat every five
    // characters: index 0 uses 100, and index 6 uses 61.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 100;
          break;
        case 1:
          key = 61;
          break;
        case 2:
          key = 60;
          break;
        case 3:
          key = 61;
          break;
        default:
          key = 49;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    SCHEME_NAME = new String(chars).intern();

    schemesByType = new HashMap<>();

    // Only this one type is registered. For any other constant, getSchemeName gets null from the
    // map, and reading its name throws NullPointerException.
    schemesByType.put(POCONamingSchemeType.SIMPLE_CLASS_NAME_AND_METHOD_NAME, new POCONamingSchemeEntry(SCHEME_NAME));
  }

  public static POCONamingSchemeType findSchemeType(String name)
  {
    boolean controlFlag = POCONamingSchemeType.controlFlag;
    for (POCONamingSchemeType type : schemesByType.keySet())
    {
      POCONamingSchemeEntry entry = schemesByType.get(type);
      // The first equal name returns. A null argument never matches, because equals is called on
      // the stored name.
      if (entry.name.equals(name))
        return type;
      // With the flag set, the first entry that does not match flips BciEngineState.flowToggle and
      // ends the search, so no later entry is checked.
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
    boolean controlFlag = POCONamingSchemeType.controlFlag;
    // The key is a constant name such as SIMPLE_CLASS_NAME_AND_METHOD_NAME, not the stored scheme
    // name.
    POCONamingSchemeType type = EnumUtil.valueOf(POCONamingSchemeType.class, key);
    String name = schemesByType.get(type).name;
    // While flowToggle is set, each call inverts controlFlag. This changes whether the next miss
    // in findSchemeType flips flowToggle.
    if (BciEngineState.flowToggle)
      POCONamingSchemeType.controlFlag = !controlFlag;
    return name;
  }

  public static String[] getAliases()
  {
    // Always a fresh empty array, since no aliases are defined.
    return new String[0];
  }
}
