/*
 * A package-private holder of a JMS scheme name and optional aliases. The aliases stay null when
 * only a name is given, as with the entry DotNetJMSNamingSchemes registers.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.jms;

class JMSNamingSchemeEntry {

 JMSNamingSchemeEntry(final String name) {
  super();
  this.name = name;
 }

 JMSNamingSchemeEntry(final String name, final String[] aliases) {
  super();
  this.name = name;
  this.aliases = aliases;
 }

 String   name;
 String[] aliases;

}
