package com.fenvetra.ee.agent.appagent.services.bciengine;

/**
 * A callback invoked for each match found while walking a hierarchy.
 */
public interface MatchCallback {
  /**
   * @param target        the interceptor binding for the record
   * @param evtId         the event id
   * @param memberInfo    holder for all info related to a member
   * @param lineNumber    the source line number
   */
  public void visit( InterceptorBinding2 target,
                     String evtId,
                     MemberInfo memberInfo,
                     int lineNumber
                   );
}
