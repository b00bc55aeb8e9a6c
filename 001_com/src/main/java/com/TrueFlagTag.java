/*
 * Variant of the flag tag whose instances are constructed with enabled set to true.
 */
package com;

public class TrueFlagTag
  extends FlagTag
{
  public TrueFlagTag() {
    super(true /* enabled */);
  }
}
