/*
 * A package-private pair of a scheme name and its alias array. The one-argument constructor leaves
 * the aliases null.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.asp;

class ASPNamingSchemeEntry {

 ASPNamingSchemeEntry(String name, String[] aliases) {
  this.name = name;
  this.aliases = aliases;
 }

 ASPNamingSchemeEntry(String name) {
  this.name = name;
 }

 String   name;
 String[] aliases;
}
