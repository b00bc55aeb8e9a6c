/*
 * Maps access-kind ordinals to switch labels for AccessPathChain: FIELD is 1 and METHOD is 2, and
 * any other kind stays 0 and matches no case.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request;

class AccessTypeOrdinals
{
  static final int[] accessTypeOrdinals;
  static
  {
    accessTypeOrdinals = new int[WrappedServletRequestParamSafetyTester$AccessType.values().length];
    try { accessTypeOrdinals[WrappedServletRequestParamSafetyTester$AccessType.FIELD.ordinal()] = 1;  } catch (NoSuchFieldError e) {/* ignore */}
    try { accessTypeOrdinals[WrappedServletRequestParamSafetyTester$AccessType.METHOD.ordinal()] = 2; } catch (NoSuchFieldError e) {/* ignore */}
  }
}
