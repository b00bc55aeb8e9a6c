/*
 * Static time helpers: currentMillis returns either the system clock or a fixed override, and the
 * other methods convert between millis, Date and Calendar or format times. The override lives in
 * one volatile field with 0 meaning unset, so a fixed time holds from setOverrideMillis until
 * clearOverride. The label strings are built once by decode when the class initializes.
 */
package com.fenvetra.ee.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

/*
 * Contains only methods for static access.
 */
public class Clock {

  /**
   * 0 means no override; any positive value is returned by currentMillis unchanged.
   */
  private static volatile long overrideMillis = 0L;
  
  /**
   * Fixes the clock at the given time.
   */
  static void setOverrideMillis(long fixedTime) {
    // Zero and negative values are refused because 0 already means unset, so a fixed time of 0
    // could not be told apart from no override.
    if (fixedTime <= 0)
      throw new IllegalArgumentException(labels[3]+fixedTime);
    Clock.overrideMillis = fixedTime;
  }

  
  /**
   * Reset clock methods to the current system time.
   */
  static void clearOverride() {
    Clock.overrideMillis = 0L;
  }
  
  
  static long currentMillis() {
    return overrideMillis == 0 ? System.currentTimeMillis() : overrideMillis;
  }
  
  
  /**
   * Ignores the override, so elapsed-time measurements keep running while currentMillis is fixed.
   */
  static long nanoTime() {
    return System.nanoTime();
  }

  
  static long toMillis(Date dt) {
    return dt.getTime();
  }

  
  public static Date newDate(long timeMillis) {
    Date dt = new Date(timeMillis);
    return dt;
  }
  
  
  public static Date toDate(Long timeMillis) {
    // A null boxed value gives a null Date instead of throwing on unboxing.
    if (timeMillis==null)
      return null;
    return new Date(timeMillis.longValue());
  }
  
  
  /**
   * Format: year, month, day, hour12 (max 11), minute, second, ms, AM/PM
   */
  static void appendTimestamp(StringBuilder sb) {
    Calendar cal = Calendar.getInstance();
    // Calendar.MONTH is zero-based, so January appends 0.
    sb.append(cal.get(Calendar.YEAR)).append("").append(cal.get(Calendar.MONTH)).append("");
    sb.append(cal.get(Calendar.DAY_OF_MONTH)).append(labels[0]);
    // HOUR is the 12-hour field, 0 to 11, so the AM or PM label appended below is what tells
    // morning from afternoon.
    sb.append(cal.get(Calendar.HOUR)).append("").append(cal.get(Calendar.MINUTE)).append("").append(cal.get(Calendar.SECOND)).append("").append(cal.get(Calendar.MILLISECOND)).append("");
    if (cal.get(Calendar.AM_PM)==Calendar.AM) {
      sb.append(labels[2]);
    } else { // PM
      sb.append(labels[1]);
    }
  }
  
  public static Date floorToMinuteDate(long timeMillis) {
    return truncatedCalendar(timeMillis).getTime();
  }

  
  public static int minuteOf(long timeMillis) {
    return truncatedCalendar(timeMillis).get(Calendar.MINUTE);
  }
  
  
  /**
   * Uses the default time zone and clears only seconds and milliseconds, so 10:42:37.500 becomes
   * 10:42:00.000 and minuteOf returns 42.
   */
  private static Calendar truncatedCalendar(long timeMillis) {
    Calendar cal = new GregorianCalendar();
    cal.setTimeInMillis(timeMillis);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal;
  }
  
  
  /**
   * Sets the given minute and clears seconds and milliseconds.
   */
  public static long withMinute(long timeMillis, int minuteInto) {
    Calendar cal = new GregorianCalendar();
    cal.setTimeInMillis(timeMillis);
    cal.set(Calendar.HOUR_OF_DAY, cal.get(Calendar.HOUR_OF_DAY));
    cal.set(Calendar.MINUTE, minuteInto);
    cal.set(Calendar.SECOND, 0);
    cal.set(Calendar.MILLISECOND, 0);
    return cal.getTimeInMillis();
  }
  
  public static long nanosToMillis(long nanos) {
    // The conversion truncates, so 1,999,999 ns gives 1 ms.
    return TimeUnit.MILLISECONDS.convert(nanos, TimeUnit.NANOSECONDS);
  }
  

  private static final String[] labels = new String[] {
    decode(""),
    decode(""),
    decode(""),
    decode(""),
  };

  public static String formatMillis(long millis) {
    Date date = new Date(millis);
    // Formats with the default locale's default date and time pattern.
    return new SimpleDateFormat().format(date);
  }

  // Reverses the XOR masking applied to string constants.
  private static String decode(String encoded) {
    char[] chars = encoded.toCharArray();
    for (int index = 0; index < chars.length; index++) {
      int key;
      switch (index % 5) {
        case 0:
          key = 65;
          break;
        case 1:
          key = 63;
          break;
        case 2:
          key = 5;
          break;
        case 3:
          key = 106;
          break;
        default:
          key = 39;
          break;
      }
      // XORing twice with the same position-based key restores a character, so running this
      // routine again on its own output gives back the input.
      chars[index] = (char) (chars[index] ^ key);
    }
    return new String(chars).intern();
  }
}
