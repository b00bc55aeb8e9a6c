/*
 * Decides whether an intercepted servlet request satisfies a ServletMatchRule and resolves a
 * custom transaction name from the rule's properties. matchesRequest drives the private check
 * methods in a fixed order, each sharing one MutableBoolean that records whether any criterion the
 * rule sets was actually present and passed. A request passes only if every configured criterion
 * passes and at least one was configured. Rules needing property-based naming or a transaction
 * split hand off to ServletEntryPointDetector and report no match. Log prefixes and a few
 * comparison values come from the stringTable built at class load.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet;

import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointNameResolver;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.MatchPointPredicate;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.DefaultNamingScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.SchemeParser;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.ServletUriNamer;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming.URISuffixScheme;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.util.MutableBoolean;
import com.fenvetra.ee.controller.api.constants.CallType;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.IMatchPointRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodTransactionSplitConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.StringMatch;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.CookieMatchData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.HTTPParameterMatchData;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ParameterMatchType;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import org.apache.log4j.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ServletRuleMatcher
  implements MatchPointPredicate, MatchPointNameResolver
{
  private static final Logger log = Logger.getLogger(decodeString(decodeChars("")));
  /**
   * Both levels are read once at class initialisation, so later logger level changes do not affect
   * these guards.
   */
  private static final boolean debugEnabled = log.isDebugEnabled();
  private static final boolean traceEnabled = log.isTraceEnabled();

  /**
   * Not final: checkRuleProperties and isSplitRequired replace a null context with the service's
   * agent context on first use.
   */
  private AgentContext2 transactionMonitor;
  /**
   * Only its isIgnored test on the request path is used, as a first filter before any rule
   * criterion.
   */
  private final DefaultNamingScheme excludedUriFilter;
  private final ServletUriNamer nameResolver;

  public ServletRuleMatcher(AgentContext2 transactionMonitor)
  {
    this.transactionMonitor = transactionMonitor;
    this.excludedUriFilter = new DefaultNamingScheme(transactionMonitor);
    this.nameResolver = new ServletUriNamer(transactionMonitor);
  }

  /**
   * The casts sit outside matchesRequest's try block, so a target or rule of another type throws
   * ClassCastException to the caller.
   */
  public boolean matches(Toggleable target, IMatchPointRule rule, String pid, boolean isLazy)
  {
    return matchesRequest((HttpRequestInfo2)target,(ServletMatchRule)rule, pid);
  }

  public boolean matchesRequest(HttpRequestInfo2 request, ServletMatchRule rule, String pid)
  {
    // Starts false and is set only by a check whose criterion the rule configures and the request
    // satisfies; a rule with no criteria therefore never matches.
    MutableBoolean gotMatch = new MutableBoolean(false);

    try
    {
      if (this.excludedUriFilter.isIgnored(request.getRequestPath()))
      {
        return false;
      }

      // Order matters: checkClassName may already start a named snapshot call, even if a later
      // check rejects the request.
      if (!checkClassName(request, rule, gotMatch))
        return false;
      if (!checkServletName(request, rule, gotMatch))
        return false;
      if (!checkUri(request, rule, gotMatch)) {
        return false;
      }
      if (!checkHttpMethod(request, rule, gotMatch)) {
        return false;
      }
      if (!checkHost(request, rule, gotMatch)) {
        return false;
      }
      if (!checkPort(request, rule, gotMatch)) {
        return false;
      }
      if (!checkParameters(request, rule, gotMatch))
      {
        return false;
      }
      if (!checkCookies(request, rule, gotMatch))
      {
        return false;
      }
      if (!checkHeaders(request, rule, gotMatch))
      {
        return false;
      }

      if (!gotMatch.getValue()) return false;

      // Evaluated only after all criteria pass; checkRuleProperties may also mark the request's
      // inspection result.
      boolean reflectOnAttacher = checkRuleProperties(request, rule);
      boolean splitEnabled = isSplitRequired(rule);
      // When either applies, the transaction is started here and false is returned, so the
      // ordinary match path does not also start one.
      if ((reflectOnAttacher) || (splitEnabled)) {
        ServletEntryPointDetector.startTransaction(this.transactionMonitor, rule, pid, reflectOnAttacher);
        if (debugEnabled) {
          if (rule.getXmlJavaBindingConfig() != null) {
            log.debug(stringTable[32] + rule.getXmlJavaBindingConfig());
          }
          if (rule.getXpathExpressionConfig() != null) {
            log.debug(stringTable[34] + CollectionUtils2.arrayToString(rule.getXpathExpressionConfig()));

          }

          if (rule.getMethodSplitConfig() != null) {
            log.debug(stringTable[31] + rule.getMethodSplitConfig());
          }
        }
        return false;
      }
    } catch (Exception e) {
      if (debugEnabled) {
        log.debug(stringTable[33], e);
      }
      return false;
    }
    return gotMatch.getValue();
  }

  /**
   * Passes when the rule sets no class-name pattern; otherwise the pattern must match the
   * request's resource name.
   */
  private boolean checkClassName(HttpRequestInfo2 request, ServletMatchRule rule, MutableBoolean gotMatch)
  {
    if (rule.getClassName() != null)
    {
      if (!rule.getClassName().matchString(request.getResourceName())) {
        if (traceEnabled) {
          log.trace(stringTable[26] + rule.getClassName() + stringTable[23] + request.getResourceName());
        }

        return false;
      }

      gotMatch.setValue(true);
      if (traceEnabled) {
        log.trace(stringTable[25] + request.getResourceName());
      }
      // A named SERVLET call is opened only when the resource name does not already match the
      // snapshot service's pattern and the agent is an application agent.
      if ((!TransactionMonitorService8.getInstance()
        .getSnapshotService().matchesPattern(request
      .getResourceName())) && 
        (AgentManager.getInstance().isAppAgent()))
      {
        TransactionMonitorService8.getInstance().getSnapshotService()
          .startNamedCall(request.getResourceName(), CallType.SERVLET, stringTable[24] + request
          .getSimpleName());
      }
    }

    return true;
  }

  /**
   * Matches the servlet-name pattern against the request's simple name; an absent pattern leaves
   * gotMatch untouched and passes.
   */
  private boolean checkServletName(HttpRequestInfo2 request, ServletMatchRule rule, MutableBoolean gotMatch)
  {
    if (rule.getServletName() != null) {
      if (debugEnabled) {
        log.debug(stringTable[19] + rule.getServletName().getMatchPattern() + stringTable[5] + request
          .getSimpleName());
      }
      if (!rule.getServletName().matchString(request.getSimpleName())) {
        if (debugEnabled) {
          log.debug(stringTable[18] + rule.getServletName().getMatchPattern());
        }

        return false;
      }
      gotMatch.setValue(true);
      if (debugEnabled) {
        log.debug(stringTable[17] + request.getSimpleName());
      }
    }
    return true;
  }

  /**
   * The URI pattern is tested against the request path, the same value excludedUriFilter screened
   * earlier.
   */
  private boolean checkUri(HttpRequestInfo2 request, ServletMatchRule rule, MutableBoolean gotMatch)
  {
    if (rule.getUri() != null) {
      if (debugEnabled) {
        log.debug(stringTable[4] + rule.getUri().getMatchPattern() + stringTable[5] + request
          .getRequestPath());
      }
      if (!rule.getUri().matchString(request.getRequestPath())) {
        if (debugEnabled) {
          log.debug(stringTable[3] + rule.getUri().getMatchPattern());
        }

        return false;
      }
      gotMatch.setValue(true);
      if (debugEnabled) {
        log.debug(stringTable[2] + request.getRequestPath());
      }
    }
    return true;
  }

  private boolean checkHttpMethod(HttpRequestInfo2 request, ServletMatchRule rule, MutableBoolean gotMatch)
  {
    if (rule.getHttpMethod() != null)
    {
      // The rule's method enum text is compared with the request method upper-cased, so a rule for
      // GET accepts a request method of get.
      if (!rule.getHttpMethod().toString().equals(request.getHttpMethod().toUpperCase())) {
        if (debugEnabled) {
          log.debug(stringTable[21] + request.getHttpMethod());
        }
        return false;
      }
      gotMatch.setValue(true);
      if (debugEnabled)
        log.debug(stringTable[20] + request.getHttpMethod());
    }
    return true;
  }

  private boolean checkHost(HttpRequestInfo2 request, ServletMatchRule rule, MutableBoolean gotMatch)
  {
    if (rule.getHost() != null) {
      if (debugEnabled) {
        log.debug(stringTable[27] + request.getContextPath() + "" + rule.getHost());
      }
      // The host pattern is matched against the request's context path, not a host header.
      if (!rule.getHost().matchString(request.getContextPath())) {
        return false;
      }
      gotMatch.setValue(true);
    }
    return true;
  }

  private boolean checkPort(HttpRequestInfo2 request, ServletMatchRule rule, MutableBoolean gotMatch)
  {
    if (rule.getPort() != null) {
      if (debugEnabled) log.debug(stringTable[22] + request.getPort2() + "" + rule.getPort());
      // The port is turned into its decimal text before matching, so port 8080 is tested as the
      // string 8080.
      if (!rule.getPort().matchString(String.valueOf(request.getPort2()))) {
        return false;
      }
      gotMatch.setValue(true);
    }
    return true;
  }

  /**
   * Every parameter entry must pass (logical AND); an existence or comparison entry fails when the
   * parameter is missing, and a non-existence entry fails when it is present.
   */
  private boolean checkParameters(HttpRequestInfo2 request, ServletMatchRule rule, MutableBoolean gotMatch)
  {
    // When this flag is false each case breaks after its own body; when true a present value falls
    // through into the following cases and only the first entry is examined.
    boolean skipChecks = ServletInterceptor.debugEnabled;
    if ((rule.getParameters() != null) && (rule.getParameters().length > 0))
    {
      for (HTTPParameterMatchData parameter : rule.getParameters()) {
        boolean paramFound = false;
        if (debugEnabled) {
          log.debug(stringTable[8] + parameter.getMatchType());
        }
        // A null list means the parameter is absent; any non-null list, even empty, counts as
        // present for cases 1 and 2.
        List value = request.getValues(parameter.getName().getMatchPattern());

        switch (MatchTypeSwitchMap.matchTypeCases[parameter.getMatchType().ordinal()])
        {
        case 1:
          if (value != null)
          {
            if (debugEnabled) {
              log.debug(stringTable[16] + parameter.getName() + stringTable[7] + parameter
                .getName().getMatchPattern());
            }
            paramFound = true;
          }
          if ((value == null) || (!skipChecks)) break;
        case 2:
          if (value != null) {
            if (debugEnabled) {
              log.debug(stringTable[15] + parameter.getName() + stringTable[7] + parameter
                .getName().getMatchPattern());
            }
            paramFound = true;
          }
          if ((value == null) || (!skipChecks)) break;
        case 3:
          // Passes if at least one of the parameter's values matches; with values a and b, a
          // pattern matching only b still succeeds.
          if ((value != null) && (matchesAnyValue(parameter.getValue(), value))) {
            if (debugEnabled) {
              log.debug(stringTable[14] + parameter.getName() + stringTable[10] + parameter.getName()
                .getMatchPattern() + "" + parameter.getValue() + stringTable[13] + value);
            }
            paramFound = true;
          }
        }

        // Case 2 sets paramFound when the parameter exists, so here found means failure; an absent
        // parameter passes a non-existence entry.
        if ((parameter.getMatchType() == ParameterMatchType.CHECK_FOR_NON_EXISTENCE) && (paramFound)) {
          return false;
        }
        if (((parameter.getMatchType() == ParameterMatchType.CHECK_FOR_EXISTENCE) || (parameter
          .getMatchType() == ParameterMatchType.COMPARE_VALUE)) && (!paramFound)) {
          return false;
        }
        if (skipChecks) break;
      }

      // Reached only after all entries pass, so a rule of only non-existence entries also counts
      // as matched.
      gotMatch.setValue(true);
    }
    return true;
  }

  /**
   * Mirrors checkParameters, but reads one value per name through getParameter and compares it
   * with matchesHeaderValue.
   */
  private boolean checkHeaders(HttpRequestInfo2 request, ServletMatchRule rule, MutableBoolean gotMatch)
  {
    boolean skipChecks = ServletInterceptor.debugEnabled;
    if ((rule.getHeaders() != null) && (rule.getHeaders().length > 0))
    {
      for (HTTPParameterMatchData header : rule.getHeaders()) {
        boolean headerFound = false;
        if (debugEnabled) {
          log.debug(stringTable[8] + header.getMatchType());
        }
        String value = request.getParameter(header.getName().getMatchPattern());

        switch (MatchTypeSwitchMap.matchTypeCases[header.getMatchType().ordinal()])
        {
        case 1:
          if (value != null)
          {
            if (debugEnabled) {
              log.debug(stringTable[11] + header.getName() + stringTable[7] + header.getName()
                .getMatchPattern());
            }
            headerFound = true;
          }
          if ((value == null) || (!skipChecks)) break;
        case 2:
          if (value != null) {
            if (debugEnabled) {
              log.debug(stringTable[12] + header.getName() + stringTable[7] + header.getName()
                .getMatchPattern());
            }
            headerFound = true;
          }
          if ((value == null) || (!skipChecks)) break;
        case 3:
          if ((value != null) && (matchesHeaderValue(header.getValue(), value))) {
            if (debugEnabled) {
              log.debug(stringTable[9] + header.getName() + stringTable[10] + header.getName()
                .getMatchPattern() + "" + header.getValue() + stringTable[13] + value);
            }
            headerFound = true;
          }
        }

        if ((header.getMatchType() == ParameterMatchType.CHECK_FOR_NON_EXISTENCE) && (headerFound)) {
          return false;
        }
        if (((header.getMatchType() == ParameterMatchType.CHECK_FOR_EXISTENCE) || (header
          .getMatchType() == ParameterMatchType.COMPARE_VALUE)) && (!headerFound)) {
          return false;
        }
        if (skipChecks) break;
      }

      gotMatch.setValue(true);
    }
    return true;
  }

  /**
   * Each cookie entry is looked up among the request's header entries; existence and non-existence
   * compare the name pattern with entry names, while comparison needs an exact name and a matching
   * value.
   */
  public boolean checkCookies(HttpRequestInfo2 request, ServletMatchRule rule, MutableBoolean gotMatch)
  {
    boolean skipChecks = ServletInterceptor.debugEnabled;
    CookieMatchData[] cookies = rule.getCookies();
    if ((cookies != null) && (cookies.length > 0)) {
      List headers = request.getHeaderEntries();
      // With fewer header entries than cookie entries the rule fails outright, even for
      // non-existence entries; two cookie entries against one header entry return false.
      if ((headers != null) && (headers.size() >= cookies.length))
      {
        for (CookieMatchData matchData : cookies) {
          boolean cookieFound = false;
          Iterator entryIterator = headers.iterator();
          // Stops scanning entries as soon as one satisfies the current cookie entry.
          while (!cookieFound && entryIterator.hasNext()) {
            HttpRequestInfo header = (HttpRequestInfo)entryIterator.next();

            switch (MatchTypeSwitchMap.matchTypeCases[matchData.getMatchType().ordinal()])
            {
            case 1:
              if (matchesValue(matchData.getName(), header.getName()))
                cookieFound = true;
              if ((!cookieFound) || (!skipChecks)) break;
            case 2:
              if (matchesValue(matchData.getName(), header.getName()))
                cookieFound = true;
              if ((!cookieFound) || (!skipChecks)) break;
            case 3:
              // Here the name is compared by plain string equality with the pattern text, not
              // through matchString as in cases 1 and 2.
              if (((matchData.getName().getMatchPattern().equals(header.getName())) && (matchesValue(matchData
                .getValue(), header.getValue()))))
              {
                cookieFound = true;
              }
              break;
            }

            // With skipChecks set only the first header entry and the first cookie entry are
            // examined, and the method then returns false at the end.
            if (skipChecks) {
              break;
            }
          }
          if (((matchData.getMatchType() == ParameterMatchType.CHECK_FOR_EXISTENCE) || (matchData
            .getMatchType() == ParameterMatchType.COMPARE_VALUE)) && (!cookieFound))
          {
            return false;
          }
          if ((matchData.getMatchType() == ParameterMatchType.CHECK_FOR_NON_EXISTENCE) && (cookieFound)) {
            return false;
          }
          if (skipChecks)
          {
            break;
          }
        }

        if (skipChecks) {
          return false;
        }
        gotMatch.setValue(true);
        return true;
      }

      // Reached when header entries are missing or too few; a rule with no cookie entries passes
      // at the end instead.
      return false;
    }

    return true;
  }

  /**
   * A null matcher counts as no match rather than a wildcard.
   */
  private boolean matchesValue(StringMatch matchString, String value)
  {
    if ((matchString != null) && 
      (matchString.matchString(value))) {
      return true;
    }

    return false;
  }

  /**
   * Callers pass a non-null list; an empty list returns false, and with skipCheck set only the
   * first value is tried.
   */
  private boolean matchesAnyValue(StringMatch matchString, List<String> value)
  {
    boolean skipCheck = ServletInterceptor.debugEnabled;
    if (matchString == null)
      return false;
    for (String val : value) {
      if (matchString.matchString(val)) {
        if (debugEnabled) {
          log.debug(stringTable[0] + val + stringTable[1] + 
            value);
        }
        return true;
      }if (skipCheck)
        break;
    }
    return false;
  }

  /**
   * Single-value counterpart of matchesAnyValue used for headers; a null matcher yields false.
   */
  private boolean matchesHeaderValue(StringMatch matchString, String value)
  {
    if (matchString == null)
      return false;
    if (matchString.matchString(value)) {
      if (debugEnabled) {
        log.debug(stringTable[0] + value + stringTable[1] + 
          value);
      }
      return true;
    }
    return false;
  }

  /**
   * Returns null when the rule has no properties, letting the caller keep its default name;
   * otherwise the properties become a map keyed by name for ServletUriNamer.
   */
  public String resolveName(Toggleable target, IMatchPointRule matchRule, String pid)
  {
    HttpRequestInfo2 request = (HttpRequestInfo2)target;
    ServletMatchRule rule = (ServletMatchRule)matchRule;

    if ((rule.getRuleProperties() == null) || (rule.getRuleProperties().length == 0))
    {
      return null;
    }

    Map properties = NameValuePair.convertNameValuePairsToMap(rule.getRuleProperties());

    return this.nameResolver.resolve(request, pid, properties);
  }

  /**
   * Returns true only when naming is enabled, the request method equals one table constant, one
   * property's value parses to the PARAM_VALUE scheme, the header named by another property is
   * absent, and the request has no inspection result yet.
   */
  private boolean checkRuleProperties(HttpRequestInfo2 httpRequestWrapper, ServletMatchRule servletRule)
  {
    boolean skipCheck = ServletInterceptor.debugEnabled;
    if (this.transactionMonitor == null)
    {
      this.transactionMonitor = TransactionMonitorService8.getAgentContext();
    }
    boolean matched = false;
    // With naming disabled the checks are skipped: the request is marked inspected and false is
    // returned.
    if (!this.transactionMonitor.isNamingDisabled()) {
      if (!httpRequestWrapper.getHttpMethod().equals(stringTable[28])) {
        return false;
      }
      NameValuePair[] ruleProperties = servletRule.getRuleProperties();
      if (ruleProperties != null) { String parameterKey = null;
        String headerKey = null;
        for (NameValuePair property : ruleProperties) {
          // The labelled block lets a property that supplied parameterKey skip the header-key
          // test, unless skipCheck is set.
          headerKeyCheck: {
            if (property.getName().equals(stringTable[30])) {
              parameterKey = property.getValue();
              if (!skipCheck)
                break headerKeyCheck;
            }
            if (property.getName().equals(stringTable[29])) {
              headerKey = property.getValue();
            }
          }
          // The test runs on the first iteration where both keys have been seen, so their order
          // among the properties does not matter.
          if ((parameterKey != null) && (headerKey != null)) {
            URISuffixScheme scheme = SchemeParser.schemeFromValue(parameterKey);

            if (scheme != URISuffixScheme.PARAM_VALUE) {
              break;
            }
            String headerValue = httpRequestWrapper.getHeaderValue(headerKey);
            // A present header value or an earlier inspection result ends the scan without a
            // match, so one request is matched at most once this way.
            if ((headerValue != null) || (httpRequestWrapper.getInspectionResult())) {
              break;
            }
            matched = true;
            if (!skipCheck) break;
          }
          if (skipCheck) break;
        }
      }
      // Normally returns here without touching the inspection result; only the skipCheck path and
      // the naming-disabled path fall through to mark it.
      if (!skipCheck) return matched;
    }
    httpRequestWrapper.setInspectionResult(true);
    return matched;
  }

  /**
   * Only rules with a URI can require a split: a method split config decides first, then XPath or
   * XML-binding configuration, each gated by a context flag.
   */
  protected boolean isSplitRequired(ServletMatchRule rule)
  {
    if (this.transactionMonitor == null) {
      this.transactionMonitor = TransactionMonitorService8.getAgentContext();
    }
    if (rule.getUri() != null) {
      if (rule.getMethodSplitConfig() != null) {
        MethodTransactionSplitConfig config = rule.getMethodSplitConfig();
        // A split config whose class name equals this table constant depends on the context's
        // split setting; any other class name always requires a split.
        if (stringTable[6].equals(config.getClassName())) {
          return this.transactionMonitor.isSplitEnabled();
        }

        return true;
      }

      if ((rule.getXpathExpressionConfig() != null) || (rule.getXmlJavaBindingConfig() != null)) {
        return this.transactionMonitor.isXmlBindingEnabled();
      }
    }
    return false;
  }

  /**
   * Built once at class initialisation and read by index, mostly as log-message prefixes; entries
   * 6, 28, 29 and 30 also serve as comparison values.
   */
  private static final String[] stringTable = {
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")),
    decodeString(decodeChars("")) };

  // First step of decoding the obfuscated string constants.
  private static char[] decodeChars(String s)
  {
    // toCharArray returns a fresh array, so decodeString can overwrite it in place; only a
    // single-character input gets the extra XOR.
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x3d;
    }
    return chars;
  }

  // Second step: XOR each char with a key that cycles over five values.
  private static String decodeString(char[] chars)
  {
    for (int i = 0; i < chars.length; i++) {
      char c = chars[i];
      int key;
      // The key is chosen by position modulo five, so index 7 uses the same key as index 2 (the
      // third case).
      switch (i % 5) {
      case 0:
        key = 16;
        break;
      case 1:
        key = 29;
        break;
      case 2:
        key = 30;
        break;
      case 3:
        key = 113;
        break;
      default:
        key = 61;
        break;
      }
      chars[i] = (char)(c ^ key);
    }
    // intern returns the canonical instance, so equal decoded strings share one object.
    return new String(chars).intern();
  }
}
