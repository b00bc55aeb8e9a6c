/*
 * Maps ASP.NET naming scheme types to their names and aliases; the map is built once in the static
 * initializer and is only read afterwards. findSchemeType goes from a name to a type by scanning
 * the map. getSchemeName goes from an enum constant name, resolved through EnumUtil, to the
 * scheme's name. Only URI and ControllerAction are registered, so other types have no entry.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.asp;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.EnumUtil;

import java.util.HashMap;
import java.util.Map;

public class ASPDotNetNamingSchemes {

 private static final Map<ASPDotNetNamingSchemeType, ASPNamingSchemeEntry> schemeRules;
 private static final String[] schemeNames;
 
 static {
  String w;
  // Four names are produced by the same character loop and key, and each is interned. Indices 0
  // and 3 name the two schemes, while indices 2 and 1, in that order, become the aliases of URI.
  schemeNames = new String[4];
  
  // each entry is XOR decoded with a five-value rotating key
  w="";
  char[] charArray = w.toCharArray();
  for (int i = 0, len = charArray.length; i < len; i++) {
      charArray[i] = (char) (charArray[i] ^ (i % 5 == 0 ? 84 : i % 5 == 1 ? 52 : i % 5 == 2 ? 113 : i % 5 == 3 ? 54 : 65));
  }
  schemeNames[0] = new String(charArray).intern();
  
  w="";
  charArray = w.toCharArray();
  for (int i = 0, len = charArray.length; i < len; i++) {
      charArray[i] = (char) (charArray[i] ^ (i % 5 == 0 ? 84 : i % 5 == 1 ? 52 : i % 5 == 2 ? 113 : i % 5 == 3 ? 54 : 65));
  }
  schemeNames[1] = new String(charArray).intern();

  w="";
  charArray = w.toCharArray();
  for (int i = 0, len = charArray.length; i < len; i++) {
      charArray[i] = (char) (charArray[i] ^ (i % 5 == 0 ? 84 : i % 5 == 1 ? 52 : i % 5 == 2 ? 113 : i % 5 == 3 ? 54 : 65));
  }
  schemeNames[2] = new String(charArray).intern();

  w="";
  charArray = w.toCharArray();
  for (int i = 0, len = charArray.length; i < len; i++) {
      charArray[i] = (char) (charArray[i] ^ (i % 5 == 0 ? 84 : i % 5 == 1 ? 52 : i % 5 == 2 ? 113 : i % 5 == 3 ? 54 : 65));
  }
  schemeNames[3] = new String(charArray).intern();

  schemeRules = new HashMap<ASPDotNetNamingSchemeType, ASPNamingSchemeEntry>();

  schemeRules.put(ASPDotNetNamingSchemeType.URI, new ASPNamingSchemeEntry(
    schemeNames[0], new String[] { schemeNames[2], schemeNames[1]}));
  schemeRules.put(ASPDotNetNamingSchemeType.ControllerAction, new ASPNamingSchemeEntry(
    schemeNames[3], new String[0] ));
 }

 /**
  * The scan follows HashMap key order, so which entry is checked first is not fixed. If the toggle
  * read at entry is true, the first entry that does not match inverts BciEngineState.flag and ends
  * the loop, so later entries go unchecked. When nothing matches, an IllegalArgumentException is
  * thrown.
  */
 public static ASPDotNetNamingSchemeType findSchemeType(final String name) {
  final boolean toggle = ASPDotNetNamingSchemeType.toggle;
  for (ASPDotNetNamingSchemeType entry : schemeRules.keySet()) {
   if (schemeRules.get(entry).name.equals(name)) {
    return entry;
   }
    if(toggle){
     BciEngineState.flag=!(BciEngineState.flag);
     break;
    }
  }
  throw new IllegalArgumentException();
 }

 public static String getSchemeName(final String argValue) {
 // If the resolved type has no map entry, get returns null and reading its name throws a
 // NullPointerException.
 final ASPDotNetNamingSchemeType 
 scheme = EnumUtil.valueOf(ASPDotNetNamingSchemeType.class, argValue);
  return schemeRules.get(scheme).name;
 }

}
