/*
 * Maps each DotNetRemotingNamingSchemeType to its scheme name, with a single entry registered when
 * the class loads. findSchemeType resolves a name to its type, and getSchemeName resolves an enum
 * constant's name to the stored name. Both methods share state through
 * DotNetRemotingNamingSchemeType.controlCounter and BciEngineState.flowToggle. getSchemeName may
 * raise the counter, and a nonzero counter makes a miss in findSchemeType flip flowToggle.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.remoting;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.EnumUtil;

import java.util.HashMap;
import java.util.Map;

public class DotNetRemotingNamingRegistry
{
  private static final Map<DotNetRemotingNamingSchemeType, DotNetRemotingNamingEntry> schemesByType;
  private static final String SCHEME_NAME;

  static
  {
    // the scheme name is stored XOR-encoded and decoded here
    char[] chars = "".toCharArray();
    // The keys cycle by index modulo 5: index 2 uses 77, and index 7 also uses 77.
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 95;
          break;
        case 1:
          key = 30;
          break;
        case 2:
          key = 77;
          break;
        case 3:
          key = 35;
          break;
        default:
          key = 48;
          break;
      }
      chars[i] = (char)(chars[i] ^ key);
    }
    SCHEME_NAME = new String(chars).intern();

    schemesByType = new HashMap<>();

    // This is the only registered type. For any other constant, getSchemeName reads the name of a
    // null entry and throws NullPointerException.
    schemesByType.put(DotNetRemotingNamingSchemeType.SIMPLE_CLASS_NAME_AND_METHOD_NAME, new DotNetRemotingNamingEntry(SCHEME_NAME));
  }

  public static DotNetRemotingNamingSchemeType findSchemeType(String name)
  {
    int controlCounter = DotNetRemotingNamingSchemeType.controlCounter;
    for (DotNetRemotingNamingSchemeType type : schemesByType.keySet())
    {
      DotNetRemotingNamingEntry entry = schemesByType.get(type);
      // Returns on the first equal name. A null name never matches, because equals is called on
      // the stored name.
      if (entry.name.equals(name))
        return type;
      // Any nonzero counter, negative included, makes the first miss flip flowToggle and stop the
      // loop.
      if (controlCounter != 0)
      {
        BciEngineState.flowToggle = !BciEngineState.flowToggle;
        break;
      }
    }

    // Thrown when no checked entry matches, so callers get an exception rather than null.
    throw new IllegalArgumentException();
  }

  public static String getSchemeName(String key)
  {
    int controlCounter = DotNetRemotingNamingSchemeType.controlCounter;
    DotNetRemotingNamingSchemeType type = EnumUtil.valueOf(DotNetRemotingNamingSchemeType.class, key);
    String name = schemesByType.get(type).name;
    if (BciEngineState.flowToggle)
    {
      // While flowToggle is set, each call raises the counter by one. For example, 0 becomes 1,
      // after which misses in findSchemeType flip flowToggle.
      controlCounter++;
      DotNetRemotingNamingSchemeType.controlCounter = controlCounter;
    }
    return name;
  }

  public static String[] getAliases()
  {
    // A new empty array on every call.
    return new String[0];
  }
}
