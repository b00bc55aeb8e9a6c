/*
 * Holds one scheme name, read directly by this package's registry.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.wcf;

class WCFNamingEntry
{
  String name;

  WCFNamingEntry(String name)
  {
    this.name = name;
  }
}
