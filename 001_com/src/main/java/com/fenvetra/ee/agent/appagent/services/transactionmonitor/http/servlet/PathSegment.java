/*
 * Holds one alternative of a property path: a list of property names whose values are read by
 * reflection and joined into one string. PropertyPath builds one instance per alternative and
 * calls resolve on each in turn, treating a null result as a cue to try the next alternative.
 * Every read goes through PropertyPath.readPropertyFrom, so lookup failures are logged by the
 * parent and reach this class only as null values.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.util.StringUtils;

import java.util.Arrays;

public class PathSegment
{
  /**
   * Property names read in order; their values are concatenated into the result of resolve.
   */
  private final String[] segments;
  /**
   * Owning path whose private readProperty performs each lookup.
   */
  final PropertyPath parent;
  private static final String[] strings;

  /**
   * One attStr lists all names of this alternative; they are separated by the split pattern and
   * kept in their original order.
   */
  public PathSegment(PropertyPath parent, String attStr)
  {
    this.parent = parent;
    this.segments = attStr.split("");
  }

  /**
   * Returns null when a looked-up value is null or renders as an empty string, and also when there
   * are no names; otherwise returns the joined values.
   */
  public String resolve(Object obj) {
    int i = PropertyPath.flag;
    StringBuilder sb = null; String str = null;
    String[] names = this.segments; int j = names.length; int k = 0; while (k < j) {
      String seg = names[k];
      Object prop = PropertyPath.readPropertyFrom(this.parent, obj, seg);
      if ((prop == null) || (StringUtils.isEmpty(String.valueOf(prop))))
        return null;
      if (sb == null) {
        sb = new StringBuilder();
      }
      // charAt(0) cannot fail here because empty values were rejected above. Values not starting
      // with '/' get the fixed prefix first; values starting with '/' are appended as they are.
      if (String.valueOf(prop).charAt(0) != '/') {
        sb.append("");
      }
      sb.append(prop);
      if (i != 0) break;
      k++;
    }

    if (sb != null) {
      str = sb.toString();
    }
    return str;
  }

  @Override
  public String toString()
  {
    // Debug form built from the class's two fixed texts plus the names in Arrays.toString form,
    // closed with '}'.
    StringBuilder sb = new StringBuilder(strings[1]);
    sb.append(strings[0]).append(Arrays.toString(this.segments));
    sb.append('}');
    return sb.toString();
  }

  /**
   * Builds the two fixed texts for toString by XOR-ing each character with a repeating five-value
   * key and interning the result.
   */
  static
  {
    char[] cs = "".toCharArray();

    for (int i = 0; i < cs.length; i++) {
      int b;
      switch (i % 5) { case 0:
        b = 119; break;
      case 1:
        b = 73; break;
      case 2:
        b = 122; break;
      case 3:
        b = 103; break; default:
        b = 64;
      }
      cs[i] = ((char)(cs[i] ^ b));
    }
    String s1 = new String(cs).intern();

    cs = "".toCharArray();

    for (int j = 0; j < cs.length; j++) {
      int b;
      switch (j % 5) { case 0:
        b = 119; break;
      case 1:
        b = 73; break;
      case 2:
        b = 122; break;
      case 3:
        b = 103; break; default:
        b = 64;
      }
      cs[j] = ((char)(cs[j] ^ b));
    }
    String s2 = new String(cs).intern();

    strings = new String[] { s1, s2 };
  }
}
