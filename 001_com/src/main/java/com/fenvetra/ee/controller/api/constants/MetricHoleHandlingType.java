package com.fenvetra.ee.controller.api.constants;

public enum MetricHoleHandlingType
{
  REGULAR_COUNTER, RATE_COUNTER;
}
