/*
 * Holds one scheme name, read directly by this package's registry.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.dotnet.remoting;

class DotNetRemotingNamingEntry
{
  String name;

  DotNetRemotingNamingEntry(String name)
  {
    this.name = name;
  }
}
