/*
 * Registers the single .NET JMS naming scheme, DESTINATION_NAME, under a name decoded once at
 * class load. It offers three lookups: from name to type, from type to aliases, and from enum
 * constant name to scheme name.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.jms;

import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

import java.util.HashMap;
import java.util.Map;

public class DotNetJMSNamingSchemes {

 private static final Map<DotNetJMSNamingSchemeType, JMSNamingSchemeEntry> schemeEntries;
 private static final String schemeName;
 
 static {
  String w="";
  char[] charArray = w.toCharArray();
  // XOR decode with a five-value rotating key
  for (int i = 0, len = charArray.length; i < len; i++) {
      charArray[i] = (char) (charArray[i] ^ (i % 5 == 0 ? 89 : i % 5 == 1 ? 30 : i % 5 == 2 ? 123 : i % 5 == 3 ? 57 : 39));
  }
  schemeName = new String(charArray).intern();

  schemeEntries = new HashMap<DotNetJMSNamingSchemeType, JMSNamingSchemeEntry>();

  // The entry is built with the one-argument constructor, so getSchemeAliases returns null for it.
  schemeEntries.put(DotNetJMSNamingSchemeType.DESTINATION_NAME, new JMSNamingSchemeEntry(schemeName));
 }

 public static DotNetJMSNamingSchemeType findSchemeType(final String name)
 {
  // When the counter read at entry is non-zero, the first entry that does not match inverts
  // BciEngineState.flag and stops the scan before the exception is thrown.
  final int monitor = DotNetJMSNamingSchemeType.counter;
  for (DotNetJMSNamingSchemeType entry : schemeEntries.keySet()) 
  {
   if (schemeEntries.get(entry).name.equals(name)) 
   {
    return entry;
   }
    if(monitor!=0){
     BciEngineState.flag=!(BciEngineState.flag);
     break;
    }
  }
  throw new IllegalArgumentException();
 }

 public static String[] getSchemeAliases(final DotNetJMSNamingSchemeType schemeType) 
 {
  // A type with no registered entry causes a NullPointerException here.
  return schemeEntries.get(schemeType).aliases;
 }
 
 public static String getSchemeName(final String name)
 {
  // The scheme name is looked up before the counter changes. If BciEngineState.flag is set, the
  // value read at entry is incremented and written back, for example 0 becomes 1, so later
  // findSchemeType calls take the non-zero branch.
  int monitor = DotNetJMSNamingSchemeType.counter;
  final DotNetJMSNamingSchemeType scheme=EnumUtil.valueOf(DotNetJMSNamingSchemeType.class, name);
  final String returnScheme = schemeEntries.get(scheme).name;
  if(BciEngineState.flag){
   monitor++;
   DotNetJMSNamingSchemeType.counter=monitor;
  }
 return returnScheme ;
 }
}
