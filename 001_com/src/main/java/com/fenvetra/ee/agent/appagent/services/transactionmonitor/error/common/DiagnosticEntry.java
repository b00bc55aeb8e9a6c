/*
 * Pairs a diagnostic record with a source id; the manager publishes the record and stores the
 * returned count under that id.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common;

import com.fenvetra.controller.api.dto.ApplicationDiagnosticData;

public class DiagnosticEntry
{
  ApplicationDiagnosticData data;
  int sourceId;

  DiagnosticEntry(ApplicationDiagnosticData data, int sourceId)
  {
    this.data = data;
    this.sourceId = sourceId;
  }

  public String toString()
  {
    return sourceId + " " + data;
  }
}
