/*
 * Keeps one label per object in a static bounded concurrent map. setLabel and getLabel from any
 * caller read and write the same table, and a missing entry reads back as EMPTY.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.util.BoundedConcurrentMap;
import com.fenvetra.ee.agent.util.shared.bounded.collections.BoundedCollectionDefaults;
import com.fenvetra.ee.util.collections.ConcurrentReferenceHashMap;

import java.util.Map;

public class IdentityLabelRegistry
{
  private static final Map<Object, String> labels;
  public static final String EMPTY = "";
  private static final String[] strings;
  static
  {
    String[] decoded = new String[2];
    decoded[0] = decodeString(""
        .toCharArray());
    decoded[1] = decodeString(""
        .toCharArray());
    strings = decoded;

    // With identity comparisons, two equal but distinct objects keep separate labels. 500 is
    // passed as the map's bound.
    labels = new BoundedConcurrentMap<>(ConcurrentReferenceHashMap.Option.IDENTITY_COMPARISONS, 500, 
        BoundedCollectionDefaults.E, 
        strings[0], strings[1]);
  }

  public static void setLabel(Object entity, String label)
  {
    labels.put(entity, label);
  }

  /**
   * Both a null entity and an entity never labelled yield EMPTY, so callers never receive null.
   */
  public static String getLabel(Object entity) {
    if (entity == null) {
      return EMPTY;
    }

    String label = labels.get(entity);
    return label == null ? EMPTY : label;
  }

  /**
   * XORs each char in place with one of five keys chosen by its index modulo 5 and returns the
   * interned result. For example, index 7 gives 7 % 5 = 2, so it uses the third key.
   */
  private static String decodeString(char[] chars) {
    for (int i = 0; i < chars.length; i += 1) {
      char c = chars[i];
      switch (i % 5) {
      case 0:
        c = (char)(c ^ 0x2D);
        break;
      case 1:
        c = (char)(c ^ 0x57);
        break;
      case 2:
        c = (char)(c ^ 0x71);
        break;
      case 3:
        c = (char)(c ^ 0x7D);
        break;
      default:
        c = (char)(c ^ 0x28);
      }

      chars[i] = c;
    }

    return new String(chars).intern();
  }
}
