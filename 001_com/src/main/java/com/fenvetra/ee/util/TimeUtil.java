package com.fenvetra.ee.util;

import java.util.Date;

public class TimeUtil {
   
  private static final long HOUR_MILLIS = 60*60*1000;
  
  public static final long getNanoTime() {
    return Clock.nanoTime();
  }

    
  public static final long getCurrentTimeMillis() {
    return Clock.currentMillis();
  }
  
  /*
   * Fixes the clock at this time
   */
    public static final void setFixedTime(long fixedTime) {
      Clock.setOverrideMillis(fixedTime);
    }

    
  public static final void resetClock() {
    Clock.clearOverride();
  }

  /**
   * This is useful for setting the time when the next minute starts
   */
  public static final long roundUpToMinute(long timeMillis) {
    long floored = timeMillis/60000;
    floored *= 60000;
    if (timeMillis == floored) return timeMillis;
    return floored + 60000;
  }
    
  /**
   * Truncates the time to the start of its minute
   */
  public static final long floorToMinute(long timeMillis) {
    return (timeMillis / 60000)*60000;
  }
  
  
  public static String timestampString() {
    StringBuilder sb = new StringBuilder();
    Clock.appendTimestamp(sb);
    return sb.toString();
  }
  
  /**
   * Diff in minutes (Truncated down)
   * @param start - smaller
   * @param end - bigger
   */
  public static int minutesBetween(Date start, Date end) {
    long diffMillis = Clock.toMillis(end) - Clock.toMillis(start);
    return (int) (diffMillis / (1000l*60l)); 
  }

  public static final long timeUntilBoundary(long fromTime, long minutes) {
    long floor = roundUpToHour(fromTime);
    // Step back from the hour by whole intervals to the first boundary not before fromTime.
    long stepBack = (floor - fromTime) / minutes * minutes;
    return floor - stepBack - fromTime;
  }
  
  public static long toMillis(Date dt) {
    return Clock.toMillis(dt);
  }

  public static final long roundUpToHour(long time) {
    long remainder = time%HOUR_MILLIS;
    if(remainder != 0){
      return time + (HOUR_MILLIS-remainder);
    }
    return time;
  }
}
