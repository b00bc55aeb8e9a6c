/*
 * Variant of the flag tag whose instances are constructed with enabled set to false.
 */
package com;

public class FalseFlagTag
  extends FlagTag
{
  public FalseFlagTag() {
    super(false /* enabled */);
  }
}
