/*
 * Parses a delimited transaction header into nine fields: app, tier, their ids, node name and id,
 * client name and id, and session id. It also derives a cached prefix from the raw text. A caller
 * calls parse, checks isParsed, and only then reads the fields or the prefix. reset prepares the
 * object for reuse with another header.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.StringUtils;

public class TransactionHeaderInfo
{
  private boolean parsed = false;

  public TransactionHeaderInfo() {
  }

  /**
   * Only the raw header, the cached prefix and the parsed flag are cleared. The nine fields keep
   * their values until the next successful parse.
   */
  public void reset() {
    this.rawHeader = null;
    this.prefix = null;
    this.parsed = false;
  }

  public void parse(String header) {
    this.rawHeader = header;
    // A null or empty header stores the raw value and returns, leaving parsed and the fields as
    // they were.
    if (StringUtils.isEmpty(this.rawHeader)) {
      return;
    }

    String[] parts = StringUtil.split(this.rawHeader, separator);
    // Only exactly nine parts count as a header. Eight or ten parts set nothing, and parsed stays
    // unchanged.
    if (parts.length == 9) {
      this.appName = parts[0];
      this.tierName = parts[1];
      this.appId = parts[2];
      this.tierId = parts[3];
      this.nodeName = parts[4];
      this.nodeId = parts[5];
      this.clientName = parts[6];
      this.clientId = parts[7];
      this.sessionId = parts[8];
      this.parsed = true;
    }
  }

  public boolean isParsed()
  {
    return this.parsed;
  }

  /**
   * Takes the first appName.length() + tierName.length() + 1 characters of the raw header. For
   * example, app "shop" and tier "web" give 4 + 3 + 1 = 8. The result is cached until reset.
   * Before any successful parse, appName is null and this throws.
   */
  public String getPrefix() {
    if (this.prefix == null) {
      this.prefix = this.rawHeader.substring(0, this.appName.length() + this.tierName
        .length() + 1);

    }

    return this.prefix;
  }

  public String getAppName()
  {
    return this.appName;
  }

  public String getTierName()
  {
    return this.tierName;
  }

  public String getAppId()
  {
    return this.appId;
  }

  public String getTierId()
  {
    return this.tierId;
  }

  public String getNodeName()
  {
    return this.nodeName;
  }

  public String getNodeId()
  {
    return this.nodeId;
  }

  public String getClientName()
  {
    return this.clientName;
  }

  public String getClientId()
  {
    return this.clientId;
  }

  public String getSessionId()
  {
    return this.sessionId;
  }

  // Decodes an obfuscated string constant.
  private static String decode(String encoded)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 113;
          break;
        case 1:
          key = 64;
          break;
        case 2:
          key = 23;
          break;
        case 3:
          key = 104;
          break;
        default:
          key = 103;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }

  protected String appName;
  protected String tierName;
  private String appId;
  private String tierId;
  private String nodeName;
  private String nodeId;
  private String clientName;
  private String clientId;
  private String sessionId;
  private String rawHeader;
  private String prefix;
  private static final String separator = decode("");
}
