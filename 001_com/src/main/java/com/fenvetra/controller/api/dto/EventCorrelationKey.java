/*
 * Holds a serializable key that pairs a correlation type with a string value, and compares and
 * hashes keys by both fields. The static helper groups an array of such keys into a map from each
 * type to the set of values seen for it. toString joins the type and value with fixed separator
 * strings that the static initializer fills in.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.EventCorrelationType;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EventCorrelationKey
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  private EventCorrelationType correlationType;
  private String correlationValue;

  public EventCorrelationType getCorrelationType()
  {
    return this.correlationType;
  }

  public void setCorrelationType(EventCorrelationType correlationType) {
    this.correlationType = correlationType;
  }

  public String getCorrelationValue() {
    return this.correlationValue;
  }

  public void setCorrelationValue(String correlationValue) {
    this.correlationValue = correlationValue;
  }

  /**
   * Types are compared with != (identity), not equals(). Values are compared null-safely, so two
   * keys with the same type and null values are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (!(o instanceof EventCorrelationKey)) {
      return false;
    }

    EventCorrelationKey ek = (EventCorrelationKey)o;

    if (getCorrelationType() != ek.getCorrelationType()) {
      return false;
    }
    if (getCorrelationValue() == null) {
      return ek.getCorrelationValue() == null;
    }

    return getCorrelationValue().equals(ek.getCorrelationValue());
  }

  @Override
  public int hashCode()
  {
    // Combines both fields in the usual 17/37 pattern and uses 0 for null, so keys that equals()
    // treats as equal get the same hash.
    int result = 17;
    result = 37 * result + (
      getCorrelationType() == null ? 0 : getCorrelationType().hashCode());
    result = 37 * result + (
      getCorrelationValue() == null ? 0 : getCorrelationValue().hashCode());

    return result;
  }

  @Override
  public String toString() {
    return STRINGS[1] + getCorrelationType() + STRINGS[0] + getCorrelationValue() + "";
  }

  /**
   * Keys that share a type go into one set, and duplicate values collapse. For example, (A,x),
   * (A,x), (B,y) give {A=[x], B=[y]}. A null array yields an empty map. Each element must be
   * non-null, because its type is read without a check.
   */
  public static Map<EventCorrelationType, Set<String>> convertCorrelationKeysToMap(EventCorrelationKey[] correlationKeys)
  {
    Map keys = new HashMap();

    if (correlationKeys != null) {
      for (EventCorrelationKey correlationKey : correlationKeys) {
        Set values = (Set)keys.get(correlationKey.getCorrelationType());
        if (values == null) {
          values = new HashSet();
          keys.put(correlationKey.getCorrelationType(), values);
        }
        values.add(correlationKey.getCorrelationValue());
      }
    }
    return keys;
  }
  /**
   * Assigned once by the static initializer below and read only by toString().
   */
  private static final String[] STRINGS;

  // Decodes the XOR-masked strings used by toString().
  static { String[] values = new String[2];
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ "7&PDF".charAt(i % 5));
    }
    String str = new String(chars);
    str = str.intern();values[0] = str;
    chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++) {
      chars[i] = (char)(chars[i] ^ "7&PDF".charAt(i % 5));
    }
    str = new String(chars);
    str = str.intern();values[1] = str;
    STRINGS = values; }
}
