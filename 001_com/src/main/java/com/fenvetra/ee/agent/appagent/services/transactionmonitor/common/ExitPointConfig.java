/*
 * Holds the exit point switches read from the agent configuration map and answers per-type
 * questions from them. The constructor passes four options through applyEnabled,
 * applyDisabledTypes, applyTracedTypes and applyBlockedTypes, and onConfigChanged later sends one
 * changed option to the same method, so startup and live reconfiguration share one parsing path.
 * The three list-parsing methods each reset most of their volatile flags, then walk the option's
 * tokens. An entry starting with LIST_PREFIX replaces a name set; any other entry is upper-cased,
 * resolved to a TransactionExitPointType and sets the flag for that type's group. The query
 * methods map each type to its group flag, and isInterceptEnabled also consults the handlers array
 * indexed by type ordinal.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.transactionmonitor.ConfigurableComponent;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.spi.StatusInfo;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Encapsulates the exit point configuration built from the agent configuration map.
 */
public class ExitPointConfig implements ConfigChangeListener {

  /* Config options */
  private static final Logger LOG = Logger.getLogger(descramble(toScrambledChars("")));
  
  /**
   * Separator passed to the tokenizer in every apply method and to splitToList in parseListValue,
   * so entries and listed names are split the same way.
   */
  private static final String EMPTY = "";
  /**
   * An upper-cased entry equal to either alias is rewritten to the WEB_SERVICE name before lookup,
   * in applyDisabledTypes and applyTracedTypes but not in applyBlockedTypes.
   */
  public static final String webServiceAliasOne = descramble(toScrambledChars(""));
  public static final String webServiceAliasTwo = descramble(toScrambledChars(""));

  /**
   * Config map keys read by the constructor and matched by onConfigChanged; each key selects
   * exactly one apply method.
   */
  public static final String enabledKey = descramble(toScrambledChars(""));
  public static final String disabledKey = descramble(toScrambledChars(""));
  public static final String tracedKey = descramble(toScrambledChars(""));
  public static final String blockedKey = descramble(toScrambledChars(""));

  /**
   * Log text fragments used by position, with each apply method using its own slots for list
   * updates, per-type notices and rejected entries, so reordering the array pairs the wrong text
   * with an event.
   */
  private static final String[] MESSAGES = {
      descramble(toScrambledChars("")), descramble(toScrambledChars("")),
      descramble(toScrambledChars("")), descramble(toScrambledChars("")),
      descramble(toScrambledChars("")), descramble(toScrambledChars("")),
      descramble(toScrambledChars("")), descramble(toScrambledChars("")),
      descramble(toScrambledChars("")), descramble(toScrambledChars("")),
      descramble(toScrambledChars("")), descramble(toScrambledChars(""))};

  /**
   * Global switch; defaults to true when no value is configured.
   */
  private volatile boolean enabled = true;

  /**
   * Interception flags per exit type, set from the disabled-types option.
   */
  private volatile boolean servletEnabled = false;
  /**
   * In isInterceptEnabled, socketEnabled covers REMOTE_SOCKET, EXTERNAL_DB, INTERNAL_DB and
   * HTTP_URL_CALL, corbaEnabled covers IIOP_CORBA and IIOP_EJB, and servletEnabled covers SERVLET
   * and WEB_SERVICE.
   */
  private volatile boolean socketEnabled = false;
  private volatile boolean jmsEnabled = false;
  private volatile boolean rmiEnabled = false;
  private volatile boolean corbaEnabled = false;
  private volatile boolean nodeEnabled = false;
  private volatile boolean ejbEnabled = false;
  private volatile boolean customEnabled = false;

  /**
   * Names listed in the disabled-types option.
   */
  private volatile Set<String> disabledNames = new HashSet<String>();

  /**
   * Defines if the various exit types are captured/traced or just measured.
   */
  private volatile boolean servletCaptured = false;
  /**
   * In isSnapshotOnly, socketCaptured covers REMOTE_SOCKET, HTTP_URL_CALL and EXTERNAL_DB, and
   * corbaCaptured covers both IIOP types; applyTracedTypes sets these flags.
   */
  private volatile boolean socketCaptured = false;
  private volatile boolean jmsCaptured = false;
  private volatile boolean rmiCaptured = false;
  private volatile boolean corbaCaptured = false;
  private volatile boolean nodeCaptured = false;
  private volatile boolean ejbCaptured = false;
  private volatile boolean customCaptured = false;

  /**
   * Replaced as a whole when a list entry appears in the traced option; an empty option leaves the
   * previous set in place, because applyTracedTypes resets only the boolean flags.
   */
  private volatile Set<String> tracedNames = new HashSet<String>();

  /**
   * Blocked flags set by applyBlockedTypes and read by isSnapshotExcluded; remoteSocketFlag covers
   * REMOTE_SOCKET, HTTP_URL_CALL and EXTERNAL_DB, and corbaFlag covers both IIOP types.
   */
  private volatile boolean remoteSocketFlag = false;
  private volatile boolean rmiFlag = false;
  private volatile boolean corbaFlag = false;
  private volatile boolean nodeFlag = false;
  private volatile boolean ejbFlag = false;
  private volatile boolean customFlag = false;

  /**
   * Names listed in the blocked-types option.
   */
  private volatile Set<String> excludedNames = new HashSet<String>();
  /**
   * Indexed by TransactionExitPointType.ordinal(), so it needs a slot for every type that is
   * queried, or isExitPointActive throws ArrayIndexOutOfBoundsException; a null slot counts as no
   * handler.
   */
  private ConfigurableComponent[] handlers;


  /**
   * Load up configuration from the config map.
   *
   * @param configs      configuration to check
   * @param handlers     handlers indexed by exit point type ordinal
   */
  public ExitPointConfig(Map<String, String> configs, ConfigurableComponent[] handlers) {
    // Each call reads one key and runs the same reset-then-parse step that a later change to that
    // key triggers.
    applyEnabled(configs.get(enabledKey));
    applyDisabledTypes(configs.get(disabledKey));
    applyTracedTypes(configs.get(tracedKey));
    applyBlockedTypes(configs.get(blockedKey));
    this.handlers = handlers;
  }

  public boolean isExitPointActive(TransactionExitPointType type) {
    // The result is true only when a handler is registered at this ordinal and its isActive()
    // returns false.
    ConfigurableComponent handler = handlers[type.ordinal()];
    return handler != null && !handler.isActive();
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Check to see if this URI has been excluded.
   *
   * @param uri name
   * @return true if excluded; false otherwise.
   */
  public boolean isDisabledName(String uri) {
    // Exact, case-sensitive lookup in the set built from list entries of the disabled-types
    // option; type entries in that option do not change it.
    return disabledNames.contains(uri);
  }

  /**
   * Check to see if this type is intercepted.
   *
   * @param type exit point type
   * @return true if it is intercepted.
   */
  public boolean isInterceptEnabled(TransactionExitPointType type) {
    // A type passes if its group was named in the disabled-types option or isExitPointActive holds
    // for it. Example: with only RMI listed, rmiEnabled is true, so isInterceptEnabled(RMI)
    // returns true whatever the handler slot holds. CUSTOM skips the handler check.
    switch (type) {
      case SERVLET:
      case WEB_SERVICE:
        return servletEnabled || isExitPointActive(type);
      case JMS:
        return jmsEnabled || isExitPointActive(type);
      case REMOTE_SOCKET:
      case EXTERNAL_DB:
      case INTERNAL_DB:
      case HTTP_URL_CALL:
        return socketEnabled || isExitPointActive(type);

      case RMI:
        return rmiEnabled || isExitPointActive(type);

      case IIOP_CORBA:
      case IIOP_EJB:
        return corbaEnabled || isExitPointActive(type);

      case NODE:
        return nodeEnabled || isExitPointActive(type);

      case JAVAX_EJB:
        return ejbEnabled|| isExitPointActive(type);

      case CUSTOM:
        return customEnabled;
    }
    // Reached only by types that have no case above.
    return false;
  }

  /**
   * Check to see if the URI has been traced.
   *
   * @param uri name
   * @return true if traced.
   */
  public boolean isTracedName(String uri) {
    return tracedNames.contains(uri);
  }

  /**
   * Returns true if this type of exit request is captured; false otherwise.
   *
   * @param type exit point type
   * @return true if captured
   */
  public boolean isSnapshotOnly(TransactionExitPointType type) {
    // Reads the flags set by applyTracedTypes; INTERNAL_DB has no case here, unlike in
    // isInterceptEnabled, so it gets false.
    switch (type) {
      case SERVLET:
      case WEB_SERVICE:
        return servletCaptured;
      case JMS:
        return jmsCaptured;
      case REMOTE_SOCKET:
      case HTTP_URL_CALL:
      case EXTERNAL_DB:
        return socketCaptured;
      case RMI:
        return rmiCaptured;
      case IIOP_CORBA:
        return corbaCaptured;
      case IIOP_EJB:
        return corbaCaptured;
      case NODE:
        return nodeCaptured;
      case JAVAX_EJB:
        return ejbCaptured;
      case CUSTOM:
        return customCaptured;
    }
    return false;
  }

  public boolean isExcludedName(String name) {
    return excludedNames.contains(name);
  }

  /**
   * Returns true without consulting the blocked flags for a client edition or a node that is not
   * enabled; otherwise the result is isSnapshotExcluded for the type. node may be null only when
   * the client-edition check already returned.
   */
  public boolean isCapturedFor(TransactionExitPointType type, CallNode node) {

    if (AgentManager.getInstance().isClientEdition() || !node.isEnabled()) {
      return true;
    }
    return isSnapshotExcluded(type);
  }

  /**
   * Returns true if this type of exit request is listed in the blocked-types option.
   */
  public boolean isSnapshotExcluded(TransactionExitPointType type) {
    // SERVLET, WEB_SERVICE and JMS have no blocked flag, so they get false here, as does any type
    // without a case.
    switch (type) {
      case REMOTE_SOCKET:
      case HTTP_URL_CALL:
      case EXTERNAL_DB:
        return remoteSocketFlag;
      case RMI:
        return rmiFlag;
      case IIOP_CORBA:
      case IIOP_EJB:
        return corbaFlag;
      case NODE:
        return nodeFlag;
      case JAVAX_EJB:
        return ejbFlag;
      case CUSTOM:
        return customFlag;
    }
    return false;

  }

  /**
   * Called on reconfiguration.
   *
   * @param agent  agent id
   * @param key    key of config option
   * @param value  new value
   */
  public void onConfigChanged(String agent, String key, String value) {
    // Logs every change, including keys that no branch below handles; a null key throws
    // NullPointerException at the first equals.
    LOG.info(MESSAGES[1] + key + MESSAGES[0] + value
        + "");
    // Only the option named by key is parsed again; the other flag groups keep their values.
    if (key.equals(disabledKey)) {
      applyDisabledTypes(value);
    } else if (key.equals(tracedKey)) {
      applyTracedTypes(value);
    } else if (key.equals(blockedKey)) {
      applyBlockedTypes(value);
    } else if (key.equals(enabledKey)) {
      applyEnabled(value);
    }
  }

  /**
   * Prefix of an entry that carries a list of names instead of an exit type.
   */
  private static final String LIST_PREFIX = EnumUtil.nameOf(TransactionExitPointType.CUSTOM,
      TransactionExitPointType.CUSTOM) + "";

  /**
   * Populates the blocked flags and the {@link #excludedNames} list from the config string.
   * @param value set of name options.
   */
  private void applyBlockedTypes(String value) {
    // Flags are cleared before parsing so a type dropped from the option stops being blocked;
    // excludedNames changes only when a list entry appears.
    remoteSocketFlag = false;
    rmiFlag = false;
    corbaFlag = false;
    nodeFlag = false;
    ejbFlag = false;

    if (StringUtils.isEmpty(value)) {
      return;
    }

    StatusInfo tok = StringUtils.tokenizer(value, EMPTY);
    while (tok.isEnabled()) {
      // Trimming before the prefix test keeps surrounding spaces from stopping a list or a type
      // from matching.
      String tmp = tok.getLabel().trim();
      try {

        // A list entry replaces the whole set with the names after the prefix and skips the type
        // lookup; if several list entries appear, the last one wins.
        if (tmp.startsWith(LIST_PREFIX)) {
          List<String> list = parseListValue(tmp);
          Set<String> temp = new HashSet<String>(list.size());

          for (String name : list) {
            temp.add(name);
          }
          // Assigning a new set instead of filling the old one means readers on other threads see
          // either the complete old set or the complete new one through the volatile field.
          excludedNames = temp;
          LOG.info(MESSAGES[7] + excludedNames);
          continue;
        }

        // Upper-casing makes type names case-insensitive, but it comes after the prefix test, so
        // the prefix itself must match case exactly.
        tmp = tmp.toUpperCase();
        // If this lookup throws, or returns null so the switch throws, the catch below logs a
        // warning for the entry and parsing moves on to the next token.
        TransactionExitPointType entry = toExitPointType(tmp);
        LOG.info(EnumUtil.nameOfOther(entry, entry) + MESSAGES[6]);
        switch (entry) {
          case REMOTE_SOCKET:
          case HTTP_URL_CALL:
          case EXTERNAL_DB:
            remoteSocketFlag = true;
            break;
          case RMI:
            rmiFlag = true;
            break;
          case IIOP_CORBA:
          case IIOP_EJB:
            corbaFlag = true;
            break;
          case NODE:
            nodeFlag = true;
            break;
          case JAVAX_EJB:
            ejbFlag = true;
            break;
          case CUSTOM:
            customFlag = true;
            break;
          // Types without a blocked flag, such as SERVLET or JMS, are only logged.
          default:
            LOG.info(MESSAGES[8]+tmp);
            break;
        }
      } catch (Exception e) {
        LOG.warn(MESSAGES[8]+tmp);
      }
    }
  }

  /**
   * All three apply methods resolve entries through this one helper, so they accept the same
   * names.
   */
  private static TransactionExitPointType toExitPointType(String tmp) {
    return EnumUtil.valueOf(TransactionExitPointType.class, tmp);
  }

  /**
   * Parse list string into an array of strings.
   *
   * @param tmp entry starting with the list prefix
   * @return List of strings
   */
  private List<String> parseListValue(String tmp) {
    // Drops the CUSTOM name plus one more character, the separator after it, then splits the rest
    // with EMPTY; when too little text follows the prefix, substring throws and the caller's catch
    // turns that into a warning.
    return StringUtils.splitToList(tmp.substring(EnumUtil.nameOf(TransactionExitPointType.CUSTOM,
        TransactionExitPointType.CUSTOM).length() + 1), EMPTY);
  }

  /**
   * A change to an empty value restores true instead of keeping the old setting.
   * Boolean.parseBoolean accepts only true in any letter case, so any other text, such as yes or
   * 1, turns the switch off.
   */
  private void applyEnabled(String value) {
    enabled = true;
    if (StringUtils.isEmpty(value)) {
      return;
    }
    enabled = Boolean.parseBoolean(value);
  }

  /**
   * Loads up the names from config.
   *
   * @param value a list of entity uris/keys
   */
  private void applyDisabledTypes(String value) {
    servletEnabled = false;
    jmsEnabled = false;
    socketEnabled = false;
    rmiEnabled = false;
    corbaEnabled = false;
    nodeEnabled = false;
    ejbEnabled = false;

    if (StringUtils.isEmpty(value)) {
      return;
    }
    // Same entry forms as applyBlockedTypes, plus the two web service aliases.
    StatusInfo tok = StringUtils.tokenizer(value, EMPTY);
    while (tok.isEnabled()) {
      String tmp = tok.getLabel().trim();
      try {

        if (tmp.startsWith(LIST_PREFIX)) {
          List<String> list = parseListValue(tmp);
          Set<String> temp = new HashSet<String>(list.size());

          for (String name : list) {
            temp.add(name);
          }
          disabledNames = temp;
          LOG.info(MESSAGES[11] + disabledNames);
          continue;
        }

        tmp = tmp.toUpperCase();
        // The entry is already upper-case here, so it can match an alias only if that alias is
        // upper-case text.
        if (tmp.equals(webServiceAliasOne)
            || tmp.equals(webServiceAliasTwo)) {
          tmp = EnumUtil.nameOf(TransactionExitPointType.WEB_SERVICE, TransactionExitPointType.WEB_SERVICE);
        }
        TransactionExitPointType entry = toExitPointType(tmp);
        LOG.info(EnumUtil.nameOfOther(entry, entry) + MESSAGES[10]);
        // IIOP_EJB has no case here, so naming it only logs a notice, while isInterceptEnabled
        // reads corbaEnabled for it.
        switch (entry) {
          case IIOP_CORBA:
            corbaEnabled = true;
            break;
          case NODE:
            nodeEnabled = true;
            break;
          case JAVAX_EJB:
            ejbEnabled = true;
            break;
          case RMI:
            rmiEnabled = true;
            break;
          case REMOTE_SOCKET:
          case HTTP_URL_CALL:
          case EXTERNAL_DB:
            socketEnabled = true;
            break;
          case JMS:
            jmsEnabled = true;
            break;
          case SERVLET:
          case WEB_SERVICE:
            servletEnabled = true;
            break;
          default:
            LOG.info(MESSAGES[9] + tmp);
            break;

        }
        continue;
      } catch (Exception e) {
        LOG.warn(MESSAGES[9] + tmp);
      }

    }
  }

  /**
   * Feeds isSnapshotOnly; parses the same entry forms as applyDisabledTypes, and a list entry
   * replaces tracedNames.
   */
  private void applyTracedTypes(String value) {
    servletCaptured = false;
    socketCaptured = false;
    jmsCaptured = false;
    rmiCaptured = false;
    corbaCaptured = false;
    nodeCaptured = false;
    ejbCaptured = false;

    if (StringUtils.isEmpty(value)) {
      return;
    }
    StatusInfo tok = StringUtils.tokenizer(value, EMPTY);
    while (tok.isEnabled()) {
      String tmp = tok.getLabel().trim();
      try {
        if (tmp.startsWith(LIST_PREFIX)) {
          List<String> list = parseListValue(tmp);
          Set<String> temp = new HashSet<String>(list.size());

          for (String name : list) {
            temp.add(name);
          }
          tracedNames = temp;
          LOG.info(MESSAGES[2] + tracedNames);
          continue;
        }

        tmp = tmp.toUpperCase();
        if (tmp.equals(webServiceAliasOne)
            || tmp.equals(webServiceAliasTwo)) {
          tmp = EnumUtil.nameOf(TransactionExitPointType.WEB_SERVICE, TransactionExitPointType.WEB_SERVICE);
        }
        TransactionExitPointType entry = toExitPointType(tmp);
        LOG.info(MESSAGES[4] + EnumUtil.nameOfOther(entry, entry) + MESSAGES[3]);
        switch (entry) {
          case EXTERNAL_DB:
          case REMOTE_SOCKET:
          case HTTP_URL_CALL:
            socketCaptured = true;
            break;
          case RMI:
            rmiCaptured = true;
            break;
          case IIOP_CORBA:
          case IIOP_EJB:
            corbaCaptured = true;
            break;
          case NODE:
            nodeCaptured = true;
            break;
          case JAVAX_EJB:
            ejbCaptured = true;
            break;
          case JMS:
            jmsCaptured = true;
            break;
          case SERVLET:
          case WEB_SERVICE:
            servletCaptured = true;
            break;
          default:
            LOG.info(MESSAGES[5]+tmp);
            break;
        }
      } catch (Exception e) {
        LOG.warn(MESSAGES[5]+tmp);
      }
    }
  }

  /**
   * First step of decoding an obfuscated string constant.
   */
  private static char[] toScrambledChars(String val) {
    // A one-character input has that character XORed with 127 before descramble applies its own
    // XOR; inputs of any other length pass through unchanged.
    char[] chars = val.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 127;
    }
    return chars;
  }

  /**
   * Second step of decoding an obfuscated string constant.
   */
  private static String descramble(char[] chars) {
    // Each character is XORed in place with one of five values chosen by its index modulo 5;
    // interning the result makes equal constants share one String instance.
    for (int i = 0, l = chars.length; i < l; i++) {
      chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 77 : i % 5 == 1 ? 64
          : i % 5 == 2 ? 93 : i % 5 == 3 ? 117 : 127));
    }
    return new String(chars).intern();
  }
}
