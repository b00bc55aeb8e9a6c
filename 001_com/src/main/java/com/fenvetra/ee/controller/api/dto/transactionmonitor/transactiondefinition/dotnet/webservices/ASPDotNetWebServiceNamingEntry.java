/*
 * Holds one scheme name, read directly by this package's registry.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.webservices;

class ASPDotNetWebServiceNamingEntry
{
  String name;

  ASPDotNetWebServiceNamingEntry(String name)
  {
    this.name = name;
  }
}
