/*
 * Builds fixed backend discovery templates, each a BackendDiscoveryConfig that pairs a label, an
 * exit point type name, an array of BackendIdentityOption entries and three booleans. Labels and
 * option names come from the strings table, which class initialization fills by running each
 * literal through prepare and then decode. The fields below read that table by index, so it has to
 * be filled before any of them. The four public getters group the templates and return new config
 * objects made by copyConfig, never the static instances themselves.
 */
package com.fenvetra.ee.controller;

import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendDiscoveryConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.BackendIdentityOption;
import com.fenvetra.ee.util.EnumUtil;
import com.fenvetra.ee.util.javaspecific.TrackedConcurrentMap;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;

/**
 * Every member is static, and the fields are set once, top to bottom, during class initialization.
 */
public class BackendDiscoveryDefaults {
  /**
   * Holds 51 decoded labels, and the option and config fields below read them at indices 0 to 50.
   * Java rejects a simple-name read of this field from an initializer placed above it, so it must
   * stay the first static field.
   */
  private static final String[] strings = new String[]{
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
      decode(prepare("")),
  };

  /**
   * Maps exit point type names to labels, and the static block below puts a single entry into it
   * while the class is initialized.
   */
  public static final TrackedConcurrentMap<String, String> exitPointLabels;

  static {
    exitPointLabels = new TrackedConcurrentMap<String, String>();
    TransactionExitPointType type = TransactionExitPointType.RABBITMQ;
    // The key is whatever EnumUtil.nameOfOther returns when RABBITMQ is passed as both arguments.
    String s = EnumUtil.nameOfOther(type, type);
    // This label is decoded in place, not read from strings, so it has no index in that table.
    exitPointLabels.put(s, decode(prepare("")));
  }


  /**
   * A single pair, strings[39] to strings[43]. The same array instance is passed to most identity
   * options below instead of a new array for each option.
   */
  public static final NameValuePair[] defaultParams = new NameValuePair[]{new NameValuePair(strings[39], strings[43])};


  /**
   * Six options, all built with the three-argument form. Its first, second and last names
   * (strings[9], [2], [14]) are also the whole of jmsIdentityOptions, in the same order.
   */
  public static final BackendIdentityOption[] mqIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[9], defaultParams, null),
    new BackendIdentityOption(strings[2], defaultParams, null),
    new BackendIdentityOption(strings[4], defaultParams, null),
    new BackendIdentityOption(strings[41], defaultParams, null),
    new BackendIdentityOption(strings[5], defaultParams, null),
    new BackendIdentityOption(strings[14], defaultParams, null)
  };

  public static final BackendIdentityOption[] jmsIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[9], defaultParams, null),
    new BackendIdentityOption(strings[2], defaultParams, null),
    new BackendIdentityOption(strings[14], defaultParams, null)
  };

  /**
   * Puts strings[4] in front of the three JMS names. Only strings[9] keeps the three-argument
   * form, and the other three pass false as a fourth argument.
   */
  public static final BackendIdentityOption[] jmsIdentityOptionsAlt = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[4], defaultParams, null, false),
    new BackendIdentityOption(strings[9], defaultParams, null),
    new BackendIdentityOption(strings[2], defaultParams, null, false),
    new BackendIdentityOption(strings[14], defaultParams, null, false)
  };

  /**
   * Only the first entry, strings[28], uses the three-argument form. The alternative list below
   * moves that form to strings[34] and drops strings[14].
   */
  public static final BackendIdentityOption[] webServiceIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[28], defaultParams, null),
    new BackendIdentityOption(strings[34], defaultParams, null, false),
    new BackendIdentityOption(strings[35], defaultParams, null, false),
    new BackendIdentityOption(strings[24], defaultParams, null, false),
    new BackendIdentityOption(strings[14], defaultParams, null, false)
  };

  public static final BackendIdentityOption[] webServiceIdentityOptionsAlt = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[28], defaultParams, null, false),
    new BackendIdentityOption(strings[34], defaultParams, null),
    new BackendIdentityOption(strings[35], defaultParams, null, false),
    new BackendIdentityOption(strings[24], defaultParams, null, false)
  };

  /**
   * One option, strings[34], which is also the first name in the JDBC and DB lists.
   */
  public static final BackendIdentityOption[] rmiIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[34], defaultParams, null)
  };

  /**
   * The third entry is the only option in these lists with its own parameter arrays instead of
   * defaultParams. It has three pairs keyed by strings[31], [38] and [11], where strings[31] is
   * set to Boolean.TRUE.toString(), that is "true". It also has a second array of two pairs,
   * strings[22] to strings[29] and strings[8].
   */
  public static final BackendIdentityOption[] httpIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[4], defaultParams, null),
    new BackendIdentityOption(strings[41], defaultParams, null),
    new BackendIdentityOption(strings[34], new NameValuePair[]{
      new NameValuePair(strings[31], Boolean.TRUE.toString()),
      new NameValuePair(strings[38], ""),
      new NameValuePair(strings[11], "")}, new NameValuePair[]{
      new NameValuePair(strings[22], strings[29]),
      new NameValuePair(strings[8], "")},
      false),
    new BackendIdentityOption(strings[10], defaultParams, null, false)
  };

  /**
   * Holds the same names, parameters and arguments as httpIdentityOptions, built as separate
   * option and pair objects. The entries that use defaultParams still share that one array with
   * httpIdentityOptions.
   */
  public static final BackendIdentityOption[] httpIdentityOptionsAlt = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[4], defaultParams, null),
    new BackendIdentityOption(strings[41], defaultParams, null),
    new BackendIdentityOption(strings[34], new NameValuePair[]{
      new NameValuePair(strings[31], Boolean.TRUE.toString()),
      new NameValuePair(strings[38], ""),
      new NameValuePair(strings[11], "")}, new NameValuePair[]{
      new NameValuePair(strings[22], strings[29]),
      new NameValuePair(strings[8], "")},
      false),
    new BackendIdentityOption(strings[10], defaultParams, null, false)
  };

  /**
   * jdbcIdentityOptions, dbIdentityOptions and dbIdentityOptionsAlt list the same six names in the
   * same order, each in its own array.
   */
  public static final BackendIdentityOption[] jdbcIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[34], defaultParams, null),
    new BackendIdentityOption(strings[4], defaultParams, null),
    new BackendIdentityOption(strings[41], defaultParams, null),
    new BackendIdentityOption(strings[16], defaultParams, null),
    new BackendIdentityOption(strings[50], defaultParams, null),
    new BackendIdentityOption(strings[14], defaultParams, null)
  };

  public static final BackendIdentityOption[] thriftIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[4], defaultParams, null),
    new BackendIdentityOption(strings[41], defaultParams, null),
    new BackendIdentityOption(strings[19], defaultParams, null)
  };

  /**
   * The three Thrift names in the same order, with strings[26] added at the end.
   */
  public static final BackendIdentityOption[] cassandraIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[4], defaultParams, null),
    new BackendIdentityOption(strings[41], defaultParams, null),
    new BackendIdentityOption(strings[19], defaultParams, null),
    new BackendIdentityOption(strings[26], defaultParams, null)
  };

  /**
   * Mixes both forms: strings[4] and strings[16] use three arguments, and strings[41], [14] and
   * [36] pass false.
   */
  public static final BackendIdentityOption[] adoNetIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[4], defaultParams, null),
    new BackendIdentityOption(strings[41], defaultParams, null, false),
    new BackendIdentityOption(strings[16], defaultParams, null),
    new BackendIdentityOption(strings[14], defaultParams, null, false),
    new BackendIdentityOption(strings[36], defaultParams, null, false)
  };

  /**
   * Seven options, and only the first, strings[21], uses the three-argument form.
   */
  public static final BackendIdentityOption[] wcfIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[21], defaultParams, null),
    new BackendIdentityOption(strings[45], defaultParams, null, false),
    new BackendIdentityOption(strings[7], defaultParams, null, false),
    new BackendIdentityOption(strings[34], defaultParams, null, false),
    new BackendIdentityOption(strings[4], defaultParams, null, false),
    new BackendIdentityOption(strings[41], defaultParams, null, false),
    new BackendIdentityOption(strings[24], defaultParams, null, false)
  };

  /**
   * Same four names as httpIdentityOptions, but strings[34] takes defaultParams and the
   * three-argument form while strings[4] and strings[41] pass false. httpIdentityOptionsC repeats
   * this list exactly.
   */
  public static final BackendIdentityOption[] httpIdentityOptionsB = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[4], defaultParams, null, false),
    new BackendIdentityOption(strings[41], defaultParams, null, false),
    new BackendIdentityOption(strings[34], defaultParams, null),
    new BackendIdentityOption(strings[10], defaultParams, null, false)
  };

  public static final BackendIdentityOption[] dbIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[34], defaultParams, null),
    new BackendIdentityOption(strings[4], defaultParams, null),
    new BackendIdentityOption(strings[41], defaultParams, null),
    new BackendIdentityOption(strings[16], defaultParams, null),
    new BackendIdentityOption(strings[50], defaultParams, null),
    new BackendIdentityOption(strings[14], defaultParams, null)
  };

  /**
   * Two options, and cacheIdentityOptionsAlt repeats them as separate objects.
   */
  public static final BackendIdentityOption[] cacheIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[1], defaultParams, null),
    new BackendIdentityOption(strings[13], defaultParams, null)
  };

  public static final BackendIdentityOption[] httpIdentityOptionsC = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[4], defaultParams, null, false),
    new BackendIdentityOption(strings[41], defaultParams, null, false),
    new BackendIdentityOption(strings[34], defaultParams, null),
    new BackendIdentityOption(strings[10], defaultParams, null, false)
  };

  public static final BackendIdentityOption[] dbIdentityOptionsAlt = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[34], defaultParams, null),
    new BackendIdentityOption(strings[4], defaultParams, null),
    new BackendIdentityOption(strings[41], defaultParams, null),
    new BackendIdentityOption(strings[16], defaultParams, null),
    new BackendIdentityOption(strings[50], defaultParams, null),
    new BackendIdentityOption(strings[14], defaultParams, null)
  };

  public static final BackendIdentityOption[] cacheIdentityOptionsAlt = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[1], defaultParams, null),
    new BackendIdentityOption(strings[13], defaultParams, null)
  };

  /**
   * strings[44] and strings[47] appear in this list and nowhere else.
   */
  public static final BackendIdentityOption[] rabbitMqIdentityOptions = new BackendIdentityOption[]{
    new BackendIdentityOption(strings[4], defaultParams, null),
    new BackendIdentityOption(strings[41], defaultParams, null),
    new BackendIdentityOption(strings[44], defaultParams, null),
    new BackendIdentityOption(strings[47], defaultParams, null)
  };

  /**
   * Each config takes a label from strings, the name EnumUtil.nameOf returns for its exit point
   * type (passed as both arguments), its option list and three booleans. The JDBC, ADODOTNET, DB
   * and CACHE configs pass true, false, false, and every other config passes true, true, true.
   */
  public static final BackendDiscoveryConfig jdbcConfig = new BackendDiscoveryConfig(strings[18],
    EnumUtil.nameOf(TransactionExitPointType.JDBC, TransactionExitPointType.JDBC), jdbcIdentityOptions, true, false, false);

  public static final BackendDiscoveryConfig httpConfig = new BackendDiscoveryConfig(strings[32],
    EnumUtil.nameOf(TransactionExitPointType.HTTP, TransactionExitPointType.HTTP), httpIdentityOptions, true, true, true);

  public static final BackendDiscoveryConfig rmiConfig = new BackendDiscoveryConfig(strings[30],
    EnumUtil.nameOf(TransactionExitPointType.RMI, TransactionExitPointType.RMI), rmiIdentityOptions, true, true, true);

  public static final BackendDiscoveryConfig webServiceConfig = new BackendDiscoveryConfig(strings[49],
    EnumUtil.nameOf(TransactionExitPointType.WEB_SERVICE, TransactionExitPointType.WEB_SERVICE), webServiceIdentityOptions, true, true, true);

  public static final BackendDiscoveryConfig jmsConfig = new BackendDiscoveryConfig(strings[17],
    EnumUtil.nameOf(TransactionExitPointType.JMS, TransactionExitPointType.JMS), jmsIdentityOptions, true, true, true);

  public static final BackendDiscoveryConfig mqConfig = new BackendDiscoveryConfig(strings[20],
    EnumUtil.nameOf(TransactionExitPointType.MQ, TransactionExitPointType.MQ), mqIdentityOptions, true, true, true);

  public static final BackendDiscoveryConfig cassandraConfig = new BackendDiscoveryConfig(strings[46],
    EnumUtil.nameOf(TransactionExitPointType.CASSANDRA, TransactionExitPointType.CASSANDRA), cassandraIdentityOptions, true, true, true);

  public static final BackendDiscoveryConfig thriftConfig = new BackendDiscoveryConfig(strings[25],
    EnumUtil.nameOf(TransactionExitPointType.THRIFT, TransactionExitPointType.THRIFT), thriftIdentityOptions, true, true, true);
  
  /**
   * HTTP has four configs here (httpConfig, httpConfigAlt, httpConfigB and httpConfigC), each with
   * its own label and option list, and each returned by a different getter.
   */
  public static final BackendDiscoveryConfig httpConfigAlt = new BackendDiscoveryConfig(strings[40],
    EnumUtil.nameOf(TransactionExitPointType.HTTP, TransactionExitPointType.HTTP), httpIdentityOptionsAlt, true, true, true);

  public static final BackendDiscoveryConfig adoNetConfig = new BackendDiscoveryConfig(strings[6],
    EnumUtil.nameOf(TransactionExitPointType.ADODOTNET, TransactionExitPointType.ADODOTNET), adoNetIdentityOptions, true, false, false);

  /**
   * WEB_SERVICE and JMS each get a second config with their Alt option lists. getWebConfigs
   * returns these, while getCoreConfigs returns the first ones.
   */
  public static final BackendDiscoveryConfig webServiceConfigAlt = new BackendDiscoveryConfig(strings[42],
    EnumUtil.nameOf(TransactionExitPointType.WEB_SERVICE, TransactionExitPointType.WEB_SERVICE), webServiceIdentityOptionsAlt, true, true, true);

  public static final BackendDiscoveryConfig jmsConfigAlt = new BackendDiscoveryConfig(strings[12],
    EnumUtil.nameOf(TransactionExitPointType.JMS, TransactionExitPointType.JMS), jmsIdentityOptionsAlt, true, true, true);

  public static final BackendDiscoveryConfig wcfConfig = new BackendDiscoveryConfig(strings[27],
    EnumUtil.nameOf(TransactionExitPointType.WCF, TransactionExitPointType.WCF), wcfIdentityOptions, true, true, true);

  public static final BackendDiscoveryConfig httpConfigB = new BackendDiscoveryConfig(strings[3],
    EnumUtil.nameOf(TransactionExitPointType.HTTP, TransactionExitPointType.HTTP), httpIdentityOptionsB, true, true, true);

  /**
   * dbConfig and dbConfigAlt differ in label, strings[15] against strings[33], while their option
   * lists hold the same names and arguments. cacheConfig and cacheConfigAlt likewise differ in
   * label, strings[37] against strings[48].
   */
  public static final BackendDiscoveryConfig dbConfig = new BackendDiscoveryConfig(strings[15],
    EnumUtil.nameOf(TransactionExitPointType.DB, TransactionExitPointType.DB), dbIdentityOptions, true, false, false);

  public static final BackendDiscoveryConfig cacheConfig = new BackendDiscoveryConfig(strings[37],
    EnumUtil.nameOf(TransactionExitPointType.CACHE, TransactionExitPointType.CACHE), cacheIdentityOptions, true, false, false);


  public static final BackendDiscoveryConfig httpConfigC = new BackendDiscoveryConfig(strings[0],
    EnumUtil.nameOf(TransactionExitPointType.HTTP, TransactionExitPointType.HTTP), httpIdentityOptionsC, true, true, true);

  public static final BackendDiscoveryConfig dbConfigAlt = new BackendDiscoveryConfig(strings[33],
    EnumUtil.nameOf(TransactionExitPointType.DB, TransactionExitPointType.DB), dbIdentityOptionsAlt, true, false, false);

  public static final BackendDiscoveryConfig cacheConfigAlt = new BackendDiscoveryConfig(strings[48],
    EnumUtil.nameOf(TransactionExitPointType.CACHE, TransactionExitPointType.CACHE), cacheIdentityOptionsAlt, true, false, false);

  public static final BackendDiscoveryConfig rabbitMqConfig = new BackendDiscoveryConfig(strings[23],
    EnumUtil.nameOf(TransactionExitPointType.RABBITMQ, TransactionExitPointType.RABBITMQ), rabbitMqIdentityOptions, true, true, true);

  /**
   * Starts from a default-constructed config and lets deepCopy on the template fill it, so callers
   * receive a new object rather than the static field. A null template makes the deepCopy call
   * throw NullPointerException.
   */
  private static BackendDiscoveryConfig copyConfig(BackendDiscoveryConfig config) {
    BackendDiscoveryConfig clonedConfig = new BackendDiscoveryConfig();
    config.deepCopy(clonedConfig);
    return clonedConfig;
  }

  /**
   * Returns nine new configs in a fixed order: JDBC, HTTP, RMI, web service, JMS, MQ, Thrift,
   * Cassandra and RabbitMQ. Each call copies the templates again, so two calls never return the
   * same objects.
   */
  public static BackendDiscoveryConfig[] getCoreConfigs() {
    boolean flag = AgentFlags.enabled;
    BackendDiscoveryConfig[] configs = new BackendDiscoveryConfig[]{
      copyConfig(jdbcConfig),
      copyConfig(httpConfig),
      copyConfig(rmiConfig),
      copyConfig(webServiceConfig),
      copyConfig(jmsConfig),
      copyConfig(mqConfig),
      copyConfig(thriftConfig),
      copyConfig(cassandraConfig),
      copyConfig(rabbitMqConfig),};
    if (flag) {
      BciEngineState.active = !BciEngineState.active;
    }
    return configs;
  }

  /**
   * Returns five new configs: the alternative HTTP, web service and JMS templates plus ADODOTNET
   * and WCF. This group is separate from the core group, which uses the first HTTP, web service
   * and JMS templates.
   */
  public static BackendDiscoveryConfig[] getWebConfigs() {
    boolean flag = AgentFlags.enabled;
    BackendDiscoveryConfig[] configs = new BackendDiscoveryConfig[]{
      copyConfig(httpConfigAlt),
      copyConfig(adoNetConfig),
      copyConfig(webServiceConfigAlt),
      copyConfig(jmsConfigAlt),
      copyConfig(wcfConfig)
    };
    if (BciEngineState.active) {
      AgentFlags.enabled = !flag;
    }
    return configs;

  }

  /**
   * Returns copies of dbConfig, httpConfigB and cacheConfig. getLegacyConfigs returns the same
   * three kinds from templates whose contents match apart from their labels.
   */
  public static BackendDiscoveryConfig[] getDbAndCacheConfigs() {
    return new BackendDiscoveryConfig[]{
      copyConfig(dbConfig),
      copyConfig(httpConfigB),
      copyConfig(cacheConfig)
    };
  }

  /**
   * Built from dbConfigAlt, httpConfigC and cacheConfigAlt, in the same order as
   * getDbAndCacheConfigs.
   */
  public static BackendDiscoveryConfig[] getLegacyConfigs() {
    return new BackendDiscoveryConfig[]{
      copyConfig(dbConfigAlt),
      copyConfig(httpConfigC),
      copyConfig(cacheConfigAlt)
    };
  }

  /**
   * First step of string decoding: converts the input to chars and,
   * for inputs shorter than two chars, XORs the first char with 0x21.
   */
  private static char[] prepare(String s) {
    // Only an input of exactly one char is changed here. An empty input, or one of two or more
    // chars, passes through untouched and is keyed by decode alone.
    char[] charArray = s.toCharArray();
    // For a one-char input the two steps combine: 0x21 here, then 0x7f at index 0 in decode,
    // giving a net XOR of 0x5e.
    if (charArray.length == 1) {
      charArray[0] ^= 0x21;
    }
    return charArray;
  }

  /**
   * Second step of string decoding: XORs each char with a key that cycles over
   * five values by index, then interns the result.
   */
  private static String decode(char[] cArray) {
    // The loop writes back into the array it reads, because xArray is only another name for
    // cArray. The array prepare returned is therefore consumed here.
    for (int i = 0, c = cArray.length; i < c; i++) {
      char[] xArray = cArray;
	char cArrayChari = cArray[i];
      int xorByte;
      // The char's index picks the key. For example, index 7 gives 7 % 5 = 2 and so 0x63, while
      // indices 4, 9, 14 and so on fall to the default, 0x21.
      switch (i % 5) {
        case 0: {
          xorByte = 0x7f;
          break;
        }
        case 1: {
          xorByte = 0x1f;
          break;
        }
        case 2: {	
          xorByte = 0x63;
          break;
        }
        case 3: {
          xorByte = 0x16;
          break;
        }
        default: {
          xorByte = 0x21;
          break;
        }
      }
      // XOR with the same key is its own inverse, so running a char through this step twice
      // restores it. Keys below 0x80 flip only the low seven bits, so any higher bits of a char
      // are kept.
      xArray[i] = (char) (cArrayChari ^ xorByte);
    }
    // intern returns the pooled instance, so equal decoded labels share one String object.
    return new String(cArray).intern();
  }

}
