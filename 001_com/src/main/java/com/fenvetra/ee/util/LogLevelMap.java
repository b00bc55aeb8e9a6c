/*
 * Numbers each LogLevel constant 1 to 6, indexed by its ordinal, for the switch in
 * DefaultLogManager.toJavaLevel. A slot left at 0 marks a constant that has no case.
 */
package com.fenvetra.ee.util;

import com.fenvetra.ee.util.logging.LogLevel;

class LogLevelMap
{
  /**
   * The array is sized to values().length, so every ordinal has a slot.
   */
  static final int[] ordinalMap = new int[LogLevel.values().length];
  
  static {
    // Each assignment catches NoSuchFieldError, so a LogLevel that lacks one of these constants at
    // run time leaves that slot at 0 and class initialization does not fail.
    try {
      ordinalMap[LogLevel.DEBUG.ordinal()] = 1;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[LogLevel.ERROR.ordinal()] = 2;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[LogLevel.FATAL.ordinal()] = 3;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[LogLevel.INFO.ordinal()] = 4;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[LogLevel.TRACE.ordinal()] = 5;
    } catch (NoSuchFieldError e) {}
    try {
      ordinalMap[LogLevel.WARN.ordinal()] = 6;
    } catch (NoSuchFieldError e) {}
  }
  
  LogLevelMap() {}
}
