/*
 * Decides the transaction name of an HTTP request from its request path, or returns null to leave
 * it unnamed. resolvePath first rejects empty paths, then paths caught by the static ignore lists,
 * then, except on a .NET agent, paths that match a configured error redirect page, which
 * matchesError also reports to the error config. Without both a scheme and a count in the
 * configuration, ServletUriNamer names the request. Otherwise the path is cut to its first or last
 * count segments and passed through the namer's rules.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.config.naming;

import com.fenvetra.ee.util.StringUtil;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.AgentContext2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionMonitorService8;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.TransactionInfo2;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.Toggleable;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.common.ErrorFactory;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.error.http.ErrorMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.util.MutableBoolean;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Naming scheme that handles:
 *
 * <ol>
 *   <li>Ignores
 *   <li>Error Transactions
 *   <li>Built-in naming schemes (first n segments, last n segments)
 *   <li>Naming through the servlet URI namer
 * </ol>
 */
public class DefaultNamingScheme extends AbstractNamingScheme {

	private static final Logger logger = Logger.getLogger(xorDecode(toXorChars("")));
	
	public static final String SCHEME_KEY = xorDecode(toXorChars(""));
	public static final String COUNT_KEY = xorDecode(toXorChars(""));

	/**
	 * Entries 0 and 1 are pieces of the warning logged when a built-in scheme fails, and entry 2
	 * is the text of the single substring ignore rule.
	 */
	private static final String[] strings = new String[]{
			xorDecode(toXorChars("")),
			xorDecode(toXorChars("")),
			xorDecode(toXorChars(""))
	};

	private static  String[] noStrings = new String[0];

	/**
	 * The ignore lists start as empty arrays and are replaced once by the static block below, so
	 * isIgnored sees the full lists after class loading.
	 */
	private static String[] excludedSuffixes = noStrings;

	private static String[] excludedPrefixes = noStrings;

	private static SubstringRule[] excludedSubstrings = new SubstringRule[0];

	static {
		Set<String> suffix = new HashSet();
		suffix.add(xorDecode(toXorChars("")));
		suffix.add(xorDecode(toXorChars("")));
		suffix.add(xorDecode(toXorChars("")));
		suffix.add(xorDecode(toXorChars("")));
		suffix.add(xorDecode(toXorChars("")));
		suffix.add(xorDecode(toXorChars("")));
		suffix.add(xorDecode(toXorChars("")));
		excludedSuffixes = CollectionUtils2.toTypedArray(suffix, new String[suffix.size()]);

		Set<String> prefixes = new HashSet();
		prefixes.add(xorDecode(toXorChars("")));
		prefixes.add(xorDecode(toXorChars("")));
		excludedPrefixes = CollectionUtils2.toTypedArray(prefixes, new String[prefixes.size()]);

		Set<SubstringRule> s = new HashSet();
		// This rule fires only for paths that are at least 43 characters long and contain
		// strings[2] anywhere.
		s.add(new SubstringRule(43, strings[2]));
		excludedSubstrings = CollectionUtils2.toTypedArray(s, new SubstringRule[s.size()]);
	}

	private final ErrorConfigManager errorConfig;

	private final ServletUriNamer uriNamer;

	private final AgentManager agentManager;

	public DefaultNamingScheme() {
		this(TransactionMonitorService8.getAgentContext());
	}

	public DefaultNamingScheme(AgentContext2 agentContext) {
		this(agentContext, AgentManager.getInstance());
	}

	public DefaultNamingScheme(AgentContext2 agentContext, AgentManager agentManager) {
		this.errorConfig =
				(agentContext == null) ? null : agentContext.getErrorConfigManager();
		this.agentManager = agentManager;
		this.uriNamer = new ServletUriNamer(agentContext);
	}

	@Override
	public String resolveName(Toggleable input, Map<String, String> configuration) {
		// The input must be an HttpRequestInfo2; any other Toggleable fails here with a
		// ClassCastException.
		HttpRequestInfo2 trackerData = (HttpRequestInfo2) input;
		String servletPath = trackerData.getRequestPath();
		return resolvePath(trackerData, servletPath, configuration);
	}

	private String resolvePath(HttpRequestInfo2 input, String servletPath, Map<String, String> configuration) {

		// Servlet path is null / empty - don't name
		if (StringUtils.isEmpty(servletPath)) {
			return null;
		}

		// Order matters: an ignored path returns null before any error matcher runs, so it never
		// triggers onTransactionStart.
		if (isIgnored(servletPath)) {
			return null;
		}

		if (!agentManager.isDotNetAppAgent()) {
			if (matchesError(servletPath)) {
				return null;
			}
		}

		// Config isn't available - delegate to the URI namer
		if ((configuration == null) || configuration.isEmpty()) {
			return uriNamer.resolve(input, servletPath, configuration);
		}

		String schemeValue = configuration.get(SCHEME_KEY);

		if (StringUtils.isEmpty(schemeValue)) {
			return uriNamer.resolve(input, servletPath, configuration);
		}

		// No count - delegate to the URI namer
		String countValue = configuration.get(COUNT_KEY);

		if (StringUtils.isEmpty(countValue)) {
			return uriNamer.resolve(input, servletPath, configuration);
		}

		// Built-in naming schemes
		try {
			// A non-numeric count such as "abc" throws NumberFormatException, which the catch
			// below logs before the method returns the unchanged servlet path.
			int count = Integer.parseInt(countValue);

			// A count of "0" means no trimming: the full path is returned as is and skips the URI
			// namer's rules.
			if (count == 0) {
				return servletPath;
			}

			// value stays null when the scheme is neither first-N nor last-N segments, and that
			// null is what the namer and the final return receive.
			String value = null;
			MutableBoolean foundError = new MutableBoolean(false);

			if (schemeValue.equals(UriSegmentSchemeTable
					.valueFor(URISegmentScheme.FIRST_N_SEGMENTS))) {
				value = StringUtils.firstPathSegments(servletPath, count);
			} else if (schemeValue
					.equals(UriSegmentSchemeTable
							.valueFor(URISegmentScheme.LAST_N_SEGMENTS))) {
				value = StringUtils.lastPathSegments(servletPath, count);
			}

			// A rule result from the namer wins; with no result but foundError set, the request
			// goes unnamed, and otherwise the trimmed segments become the name.
			String result =
					uriNamer.resolveWithRules(input, value, false, configuration, foundError);
			if (result != null) {
				return result;
			} else if (foundError.getValue()) {
				return null;
			}

			return value;
		} catch (Exception e) {
			logger.warn(strings[1] + servletPath + strings[0] + configuration, e);
		}

		return servletPath;
	}

	/**
	 * @param servletPath
	 * @return true if servletPath matches an error configuration
	 */

	public boolean matchesError(String servletPath) {
		boolean t_1 = AbstractNamingScheme.toggle;
		if (errorConfig != null) {
			// Matchers are tried in array order. Null entries are skipped, as are matches for
			// which ErrorFactory builds no TransactionInfo2, and the first match that yields one
			// is reported through onTransactionStart before the method returns true.
			ErrorMatcher[] urlMatchers = errorConfig.getRedirectPages();
			if ((urlMatchers != null) && (urlMatchers.length > 0)) {
				for (ErrorMatcher comparator : urlMatchers) {
					if ((comparator != null) && comparator.matches(servletPath)) {
						TransactionInfo2 errorMtech = ErrorFactory.createMatchRule(comparator, servletPath);

						if (errorMtech != null) {
							errorConfig.onTransactionStart(errorMtech);
							return true;
						}
					}
					if (t_1)
						return false;
				}
			}
		}
		return false;
	}

	/**
	 * @param servletPath
	 * @return true if servletPath matches a hardcoded ignored pattern
	 */
	public boolean isIgnored(String servletPath) {
		boolean t_1 = AbstractNamingScheme.toggle;
		// Hardcoded ignored suffixes
		int i = 0;
		for (int len = excludedSuffixes.length; i < len; i++) {
			// The agent's .NET flag is passed to StringUtil for every suffix and prefix
			// comparison.
			if (StringUtil.endsWith(servletPath, excludedSuffixes[i],
					this.agentManager.isDotNetAppAgent()))
				return true;
			if (t_1)
				break;
		}
		// Hardcoded ignored prefixes
		i = 0;
		for (int len = excludedPrefixes.length; i < len; i++) {
			if (StringUtil.startsWith(servletPath, excludedPrefixes[i],
					this.agentManager.isDotNetAppAgent()))
				return true;
			if (t_1)
				break;
		}
		// Hardcoded ignored substrings
		SubstringRule[] MY_EXCLUDED_SUBSTRINGS = excludedSubstrings;
		// A substring rule matches when the path is at least minLength long and contains the rule
		// text; the length test runs first, so shorter paths skip the search.
		for (SubstringRule substring : MY_EXCLUDED_SUBSTRINGS) {
			if ((servletPath.length() >= substring.minLength)
					&& (servletPath.indexOf(substring.text) >= 0))
				return true;
			if (t_1)
				break;
		}
		if (BciEngineState.toggle)
			AbstractNamingScheme.toggle = !t_1;
		return false;
	}
	
	/**
	 * Turns the literal into a mutable char array; a one-character literal gets an extra XOR with
	 * a fixed key before decoding.
	 */
	private static char[] toXorChars(String s) {
		char[] result = s.toCharArray();
		if (result.length == 1) {
			result[0] ^= 'm';
		}
		return result;
	}
	 /**
	  * XORs each char in place with a key chosen by its index modulo 5 and returns the interned
	  * string, so equal results share one instance.
	  */
	 private static String xorDecode(char[] base) {
	  for (int i = 0, base_length = base.length; i < base_length; i++) {
	   base[i] ^= ((char)(i % 5) == 3) ? (char)73 : ((char)(i % 5) == 2) ? (char)57 : ((char)(i % 5) == 1) ? (char)80 : ((char)(i % 5) == 0) ? (char)99 : (char)'m';
	  }

	  return new String(base).intern();
	 }
}
