package com.fenvetra.ee.controller.api.constants;

public enum MetricTimeRollupType
{
  AVERAGE, SUM, CURRENT;
}
