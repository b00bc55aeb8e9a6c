/*
 * Holds one scheme name, read directly by this package's registry.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.poco;

class POCONamingSchemeEntry
{
  String name;

  POCONamingSchemeEntry(String name)
  {
    this.name = name;
  }
}
