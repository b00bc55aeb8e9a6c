/*
 * Static helpers for finding tags in a chunk of HTML text. Case-insensitive regex searches return
 * the start index of the first tag-start or tag-end match. indexAfterTagEnd returns the position
 * just past the next '>' at or after a given index. Each helper returns -1 when nothing is found.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HtmlTagFinder
{
  private static final String tagStartPattern = r(toDecodedChars(""));

  /**
   * Flag value 2 is Pattern.CASE_INSENSITIVE, so tag names match in any letter case.
   */
  private static final Pattern tagStartPattern2 = Pattern.compile(r(toDecodedChars("")), 2);

  private static final Pattern tagEndPattern = Pattern.compile(r(toDecodedChars("")), 2);

  public static int indexAfterTagEnd(String aHtmlChunk, int i)
  {
    // 62 is the character '>'.
    int idx = aHtmlChunk.indexOf(62, i);
    if (idx != -1)
      idx++;
    return idx;
  }

  public static int findTagEnd(String aHtmlChunk) {
    Matcher matcher = tagEndPattern.matcher(aHtmlChunk);
    if (matcher.find())
      return matcher.start();
    return -1;
  }

  public static int findTagStart(String aHtmlChunk) {
    Matcher matcher = tagStartPattern2.matcher(aHtmlChunk);
    if (matcher.find()) {
      return matcher.start();
    }
    return -1;
  }

  // First stage of the string constant decoding.
  private static char[] toDecodedChars(String enc) {
    char[] ac = enc.toCharArray();
    if (ac.length == 1)
      ac[0] = (char)(ac[0] ^ 0x56);
    return ac;
  }

  // Second stage: XOR with a five-value rotating key.
  private static String r(char[] ac) {
    int i = ac.length;
    for (int k = 0; i > k; k++) {
      ac[k] = (char)(ac[k] ^ new int[] { 5, 22, 103, 40, 86 }[(k % 5)]);
    }
    return new String(ac).intern();
  }
}
