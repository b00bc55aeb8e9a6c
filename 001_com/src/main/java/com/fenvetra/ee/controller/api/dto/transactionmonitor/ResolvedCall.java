/*
 * Holds a resolved call as an array of call names, a call type and an optional full class name,
 * filled and cleared in place. The int constructor sizes the array once, the fixed-arity setters
 * write its leading slots, and reset clears the call data for reuse.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.SingularitySerializable;

@DtoAnnotation
public class ResolvedCall implements SingularitySerializable
{
  @DtoAnnotation
  private static final long serialVersionUID = 1L;
  private String[] callNames;
  private CallType callType;

  public ResolvedCall() {
  }

  @Deprecated
  public ResolvedCall(String[] callNames, CallType callType) {
    this.callNames = callNames;
    this.callType = callType;
  }

  /**
   * Slots start null and callType stays null until a setter runs; the no-arg constructor leaves
   * callNames null, so the slot setters and reset need this constructor or setCallNames first.
   */
  public ResolvedCall(int arraylength)
  {
    this.callNames = new String[arraylength];
  }

  public void oneStringSet(String s, CallType ct)
  {
    this.callNames[0] = s;
    this.callType = ct;
  }

  /**
   * Writes slots 0 and 1 only; an array shorter than two throws ArrayIndexOutOfBoundsException,
   * and slots past index 1 keep their old values.
   */
  public void twoStringSet(String s, String s2, CallType ct)
  {
    this.callNames[0] = s;
    this.callNames[1] = s2;
    this.callType = ct;
  }

  public void threeStringSet(String s, String s2, String s3, CallType ct)
  {
    this.callNames[0] = s;
    this.callNames[1] = s2;
    this.callNames[2] = s3;
    this.callType = ct;
  }

  public void fourStringSet(String s, String s2, String s3, String s4, CallType ct)
  {
    this.callNames[0] = s;
    this.callNames[1] = s2;
    this.callNames[2] = s3;
    this.callNames[3] = s4;
    this.callType = ct;
  }

  public void setCallNames(String[] callNames)
  {
    this.callNames = callNames;
  }

  public void setCallType(CallType callType)
  {
    this.callType = callType;
  }

  public String[] getCallNames()
  {
    return this.callNames;
  }

  public CallType getCallType()
  {
    return this.callType;
  }

  public void reset() {
    boolean controlFlag = TransactionExitPointType.controlFlag;

    this.callType = null;
    for (int i = 0; i < this.callNames.length; i++) {
      this.callNames[i] = null;

      // When the shared TransactionExitPointType.controlFlag is true, the loop stops after index
      // 0, so only callNames[0] is cleared; otherwise every slot is.
      if (controlFlag) break;
    }

    this.fullClassName = null;
  }

  private String fullClassName = null;

  public String getFullClassName() {
    return this.fullClassName;
  }

  public void setFullClassName(String fullClassName) {
    this.fullClassName = fullClassName;
  }
}
