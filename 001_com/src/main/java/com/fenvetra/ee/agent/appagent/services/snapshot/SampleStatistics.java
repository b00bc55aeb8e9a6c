/*
 * Accumulates per-window call statistics and tests them against a CallStackThresholds pair. record
 * adds one call's duration and error flag to the window. isThresholdExceeded compares the window's
 * integer average duration and its error count with the limits. It clears the window counters
 * whatever the outcome, so each check judges only the calls recorded since the previous check,
 * while callCount keeps growing across checks.
 */
package com.fenvetra.ee.agent.appagent.services.snapshot;

import org.apache.log4j.Logger;

public class SampleStatistics
{
  private static final Logger logger = Logger.getLogger(decode(toXorChars("")));

  /**
   * Lifetime total that isThresholdExceeded does not clear.
   */
  private long callCount;
  private int sampleCount;
  private int totalDuration;
  private int errorCount;
  /**
   * Read only for debug output.
   */
  private long startTime;
  private static final String[] debugMessages = { decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")), decode(toXorChars("")) };

  public SampleStatistics(long startTime)
  {
    this.startTime = startTime;
  }

  public long getCallCount() {
    return this.callCount;
  }

  public int getSampleCount() {
    return this.sampleCount;
  }

  public int getTotalDuration() {
    return this.totalDuration;
  }

  public int getErrorCount() {
    return this.errorCount;
  }

  /**
   * Each call counts once toward both sampleCount and callCount, and its duration joins the window
   * total; the error flag only raises errorCount.
   */
  public void record(int duration, boolean error)
  {
    this.callCount += 1L;
    this.sampleCount += 1;
    this.totalDuration += duration;
    if (error) this.errorCount += 1;
  }

  public boolean isThresholdExceeded(CallStackThresholds thresholds)
  {
    if (logger.isDebugEnabled()) {
      logger.debug(debugMessages[2] + this.startTime + "");
      logger.debug(debugMessages[5] + thresholds.getAverageThreshold() + debugMessages[4] + thresholds.getErrorThreshold() + "");
    }
    try
    {
      // The sampleCount guard avoids dividing by zero on an empty window. Integer division
      // truncates, so 1000 over 4 samples gives 250, which exceeds an average threshold of 200 and
      // returns true, while 250 against 250 does not.
      if (this.sampleCount > 0 && this.totalDuration / this.sampleCount > thresholds.getAverageThreshold()) {
        if (logger.isDebugEnabled()) logger.debug(debugMessages[0] + this.totalDuration + debugMessages[3] + thresholds.getAverageThreshold() + "");
        return true;
      }
      // Checked only when the average is within its limit, and the test is strictly greater, so
      // errorCount 3 against a threshold of 3 still passes.
      if (this.errorCount > thresholds.getErrorThreshold()) {
        if (logger.isDebugEnabled()) logger.debug(debugMessages[1] + this.errorCount + debugMessages[3] + thresholds.getErrorThreshold() + "");
        return true;
      }
    }
    finally
    {
      // the window counters start over after each check
      this.sampleCount = 0;
      this.totalDuration = 0;
      this.errorCount = 0;
    }
    return false;
  }

  /**
   * A one-char input has that char XORed with a fixed value; input of any other length is returned
   * unchanged for decode to handle.
   */
  private static char[] toXorChars(String str) {
    char[] result = str.toCharArray();

    int charCount = result.length;
    if (charCount == 1) {
      result[0] = ((char) (result[0] ^ 0x4E));
    }

    return result;
  }

  // decodes an obfuscated string constant
  private static String decode(char[] chArr)
  {
    // Rewrites the array in place, XORing each char with one of five fixed values picked by its
    // index modulo 5, and returns the interned result.
    char[] chars = chArr;
    int size = chars.length;
    for (int index = 0; size > index; index++) {
      int charIndex = index;
      char currentChar = chars[charIndex];
      int secretValue = index % 5;

      int position = secretValue;
      switch (position) {
      case 0:
        secretValue = 61;
        break;
      case 1:
        secretValue = 43;
        break;
      case 2:
        secretValue = 30;
        break;
      case 3:
        secretValue = 13;
        break;
      default:
        secretValue = 78;
      }
      chars[charIndex] = ((char)(currentChar ^ secretValue));
    }

    return new String(chars).intern();
  }
}
