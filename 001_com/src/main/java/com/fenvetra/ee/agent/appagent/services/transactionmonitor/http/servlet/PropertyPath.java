/*
 * Resolves a string from an object by trying several alternative property paths in order, falling
 * back to one fixed property when none of them yields a value. The constructor splits the path
 * text into alternatives and builds a PathSegment for each, passing itself so that the segments
 * read properties through readProperty. resolve asks each segment in turn and returns the first
 * non-null result; get just delegates to it. Reflection failures are caught in readProperty,
 * logged unless suppressed, and turned into null.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.util.AgentException;
import com.fenvetra.ee.agent.util.ReflectionHelper;
import org.apache.log4j.Logger;

import java.util.Arrays;

public class PropertyPath
{
  private static final Logger log = Logger.getLogger(decodeString(toXorChars("")));
  private final String path;
  private final PathSegment[] segments;
  public static int flag;
  /**
   * Fixed texts: index 0 is the fallback property name, 1 and 2 begin toString, and 3 and 4 frame
   * the warning message.
   */
  private static final String[] strings = { decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")) };

  protected PropertyPath(String path)
  {
    int i = flag;
    this.path = path;

    // Each piece of the split becomes one alternative, in the same order, so resolve tries them
    // from left to right.
    String[] split = path.split("");
    this.segments = new PathSegment[split.length];
    int idx = 0;

    for (String str : split) {
      this.segments[(idx++)] = new PathSegment(this, str);
      if (i != 0) {
        BciEngineState.toggled = !BciEngineState.toggled;
        return;
      }
    }
  }

  public String getPath() {
    return this.path; } 
  public String resolve(Object object) { int i = flag;
    PathSegment[] pathSegments = this.segments; int j = pathSegments.length; int k = 0; while (k < j) {
      PathSegment segment = pathSegments[k];
      String val = segment.resolve(object);
      // The first alternative that fully resolves wins, and later ones are not evaluated.
      if (val != null) return val;
      if (i != 0)
      {
        return (String)readProperty(object, strings[0]);
      }
      k++;
    }
    // Reached when no alternative resolves or there are none. The fallback value is cast to
    // String, so a non-String value there raises ClassCastException.
    return (String)readProperty(object, strings[0]); } 
  public String get(Object object) {
    return resolve(object);
  }

  /**
   * Returns null instead of throwing, so callers see a missing property and a failed read alike.
   */
  private Object readProperty(Object object, String propertyName)
  {
    try {
      return ReflectionHelper.getValuePath(object, propertyName);
    } catch (AgentException e) {
      // Suppressed failures are dropped without logging; any other failure logs one warning naming
      // the property and the object.
      if (!e.isSuppressed()) {
        log.warn(strings[3] + propertyName + strings[4] + object);
      }
    }return null;
  }

  @Override
  public String toString()
  {
    StringBuilder sb = new StringBuilder(strings[1]);
    sb.append(strings[2]).append(Arrays.toString(this.segments));
    sb.append('}');
    return sb.toString();
  }

  /**
   * Package-level bridge that lets PathSegment use the private reader of its owning path.
   */
  static Object readPropertyFrom(PropertyPath code, Object obj, String name)
  {
    return code.readProperty(obj, name);
  }

  /**
   * Flips a one-character input with a fixed mask; longer inputs pass through to decodeString
   * unchanged.
   */
  private static char[] toXorChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] = (char)(chars[0] ^ 0x6C);
    }
    return chars;
  }

  // XOR-decodes the characters with a repeating five-value key
  private static String decodeString(char[] chars) {
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      int b;
      switch (i % 5) { case 0:
        b = 10; break;
      case 1:
        b = 103; break;
      case 2:
        b = 18; break;
      case 3:
        b = 47; break; default:
        b = 108;
      }
      chars[i] = ((char)(chars[i] ^ b));
    }
    return new String(chars).intern();
  }
}
