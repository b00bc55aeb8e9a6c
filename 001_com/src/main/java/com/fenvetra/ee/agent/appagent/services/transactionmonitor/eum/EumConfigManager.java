/*
 * Holds the agent-wide end-user-monitoring settings in static fields, which are updated from two
 * sources: single property changes through onConfigChanged, and a full application configuration
 * through applyResponse after populateRequest has stamped the outgoing controller request. Each
 * setter writes and logs only when the value really changes. renderScript then rebuilds the
 * injected script from the template, app key and URLs. The active flag combines edition checks
 * with the enabled and automatic flags, and applyResponse uses it to decide whether the
 * EumRuleRegistrar gets injection and parser rules or has them cleared. shouldInstrument checks a
 * transaction's HTTP request against the stored exclude and include servlet rules. initialize must
 * run first, because both update paths call the registrar it stores.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.eum;

import com.fenvetra.monitoring.agent.TemplateProcessor;
import com.fenvetra.ee.agent.appagent.kernel.AgentManager;
import com.fenvetra.ee.agent.appagent.kernel.spi.AgentComponent;
import com.fenvetra.ee.agent.appagent.kernel.spi.ConfigChangeListener;
import com.fenvetra.ee.agent.appagent.kernel.spi.IConfigManager;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.TransactionContext;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.servlet.ServletRuleMatcher;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.http.request.HttpRequestInfo2;
import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.controller.api.dto.ApplicationConfiguration;
import com.fenvetra.controller.api.dto.EUMConfiguration;
import com.fenvetra.controller.api.dto.EUMInjectionRule;
import com.fenvetra.controller.api.dto.EUMParserRule;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.http.servlet.ServletMatchRule;
import com.fenvetra.ee.util.collections.CollectionUtils;
import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.ProcessingException;
import com.fenvetra.ee.util.PropertyReader;
import com.fenvetra.ee.util.StringUtils;
import com.fenvetra.ee.util.reflect.TypeNames;
import com.fenvetra.ee.util.version.Version;
import com.fenvetra.ee.rest.controller.request.RequestContext;
import org.apache.log4j.Logger;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EumConfigManager implements ConfigChangeListener, AgentComponent {
    /**
     * Shared table of log texts and property keys, built once at class load and read only by fixed
     * index, such as the nine keys registered in initialize and the ones compared in
     * onConfigChanged; reordering entries changes which key or message each use picks up.
     */
    private static final String[] encodedStrings = new String[]{
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars(""))};

    /**
     * Logger name is built with the same per-character routine as the string table, so it is fixed
     * at class load.
     */
    private static final Logger LOG = Logger.getLogger(decodeString(decodeChars("")));
    private static final EumConfigManager INSTANCE = new EumConfigManager();


    /**
     * True whenever the named system property exists at class load, whatever its value;
     * onConfigChanged can later overwrite it with a parsed boolean.
     */
    public static boolean reportingEnabled = PropertyReader.getProperty(decodeString(decodeChars(""))) != null;
    private static boolean configEnabled = false;
    private static final boolean defaultEnabled = true;
    /**
     * Starts true, so until a change arrives, active depends only on the edition checks and
     * configEnabled.
     */
    private static boolean automaticInjection = true;
    private static boolean active = false;

    /**
     * Header and footer flags are volatile so that writes made in onConfigChanged are seen by
     * threads reading them through the getters.
     */
    private static volatile boolean headerInjection = true;
    private static volatile boolean footerInjection = true;
    private static final String[] defaultTrackedNames = {decodeString(decodeChars("")), decodeString(decodeChars("")),
            decodeString(decodeChars("")), decodeString(decodeChars(""))};
    /**
     * Always replaced as a whole list by setTrackedNames, never changed in place, so a reader
     * holding the old list is unaffected by an update.
     */
    private static volatile List<String> trackedNames = CollectionUtils2.asList(defaultTrackedNames);

    /**
     * Zero until the first applyResponse succeeds; populateRequest sends it back on non-initial
     * requests.
     */
    private static long lastModified = 0L;

    private static String jsTemplate = null;
    private static String cloudAppKey = null;
    private static String beaconUrl = null;
    private static String jsUrl = null;
    private static String externalJsUrl = null;
    /**
     * Null until renderScript runs with a non-null app key, and an empty string after a template
     * failure.
     */
    private static String injectedScript = null;
    private static EumRuleRegistrar injectionSink;
    /**
     * Null means no rules of that kind; applyResponse stores null for both a missing and an empty
     * array.
     */
    private static ServletMatchRule[] excludeRules = null;
    private static ServletMatchRule[] includeRules = null;
    /**
     * One matcher is shared by every shouldInstrument call, for both exclude and include rules.
     */
    public static final ServletRuleMatcher ruleMatcher = new ServletRuleMatcher(null);
    private static volatile boolean eumActive = false;
    private static EUMFeatureFlags attributeFrameworks = new EUMFeatureFlags();
    private static EntryIdTracker eumState = new EntryIdTracker();

    public static EumConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the property at index 33 when it is set, otherwise the string form of a Version
     * built from the agent name.
     */
    String buildVersion() {
        Version version = new Version(AgentManager.getInstance().getAgentName());
        String supplemented = PropertyReader.getProperty(encodedStrings[33], version.toString());
        return supplemented;
    }

    /**
     * Registers the single instance as a listener for nine property keys under parent key 26 and
     * for data changes under this class's name, then keeps the registrar that both update paths
     * rely on.
     */
    public static void initialize(IConfigManager configManager, EumRuleRegistrar registrar) {
        boolean bl = EUMInstrumentationRule.toggleFlag;
        IConfigManager iConfigManager = configManager;
        iConfigManager.registerConfigPropertyChangeListener(encodedStrings[26], new String[]{encodedStrings[0], encodedStrings[4], encodedStrings[3], encodedStrings[10], encodedStrings[2], encodedStrings[5], encodedStrings[7], encodedStrings[9], encodedStrings[8]}, INSTANCE);
        iConfigManager.registerConfigDataChangeListener(TypeNames.getName(EumConfigManager.class), INSTANCE);
        injectionSink = registrar;
        if (BciEngineState.stateFlag) {
            EUMInstrumentationRule.toggleFlag = !bl;
        }
    }

    /**
     * Logs an error on every call while no script has been rendered, but still returns null rather
     * than failing.
     */
    public String getInjectedScript() {
        if (injectedScript == null) {
            LOG.error(encodedStrings[24]);
        }
        return injectedScript;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isHeaderInjection() {
        return headerInjection;
    }

    public boolean isFooterInjection() {
        return footerInjection;
    }

    public List<String> getTrackedNames() {
        return trackedNames;
    }

    private void updateActive() {
        // Active needs four things at once: not the client edition, not the lite edition,
        // configEnabled and automaticInjection. The info line is written only on a transition, not
        // on every recompute.
        boolean flag = !AgentManager.getInstance().isClientEdition() && !AgentManager.getInstance().isLiteEdition() && configEnabled && automaticInjection;
        if (active != flag) {
            active = flag;
            LOG.info(encodedStrings[11] + isActive());
        }
    }

    /**
     * Each of these two setters recomputes active right away, so active never lags behind the two
     * flags it depends on.
     */
    private void setConfigEnabled(boolean flag) {
        configEnabled = flag;
        updateActive();
    }

    private void setAutomatic(boolean flag) {
        automaticInjection = flag;
        updateActive();
    }

    /**
     * A non-empty array replaces the list, e.g. ["a","b"] gives [a, b], and returns when
     * toggleFlag is false. A null or empty array falls back to the four defaults, and so does
     * every call when toggleFlag is true.
     */
    private void setTrackedNames(String[] names) {
        boolean notEmpty = names != null && names.length > 0;
        String[] nameArray = names;
        if (notEmpty) {
            trackedNames = CollectionUtils2.asList(nameArray);
            LOG.info(encodedStrings[37] + CollectionUtils.safeToString((Object) names));
            if (!EUMInstrumentationRule.toggleFlag) return;
        }
        trackedNames = CollectionUtils2.asList(defaultTrackedNames);
        Comparable comparable = encodedStrings[36];
        Object[] objectArray = defaultTrackedNames;
        LOG.info(comparable + CollectionUtils.safeToString((Object) objectArray));
    }

    /**
     * Skips unchanged values. The log shows at most the first 80 characters, so a 200-character
     * template logs characters 0 to 79.
     */
    private void setJsTemplate(String template) {
        boolean equals = StringUtils.equalsNullSafe(template, jsTemplate);
        String string = template;
        if (equals) return;
        jsTemplate = string;
        LOG.info(encodedStrings[13] + string.substring(0, Math.min(string.length(), 80)) + encodedStrings[12]);
    }

    /**
     * Uses a null-safe comparison, so two nulls count as equal and nothing is logged; the three
     * URL setters below follow the same rule.
     */
    private void setCloudAppKey(String appKey) {
        if (StringUtils.equalsNullSafe(appKey, cloudAppKey)) {
            return;
        }
        cloudAppKey = appKey;
        LOG.info(encodedStrings[32] + appKey);
    }

    private void setBeaconUrl(String url) {
        if (StringUtils.equalsNullSafe(url, beaconUrl)) {
            return;
        }
        beaconUrl = url;
        LOG.info(encodedStrings[25] + url);
    }

    private void setJsUrl(String url) {
        if (StringUtils.equalsNullSafe(url, jsUrl)) {
            return;
        }
        jsUrl = url;
        LOG.info(encodedStrings[23] + url);
    }

    private void setExternalJsUrl(String url) {
        if (StringUtils.equalsNullSafe(url, externalJsUrl)) {
            return;
        }
        externalJsUrl = url;
        LOG.info(encodedStrings[22] + url);
    }

    public boolean isEumActive() {
        return eumActive;
    }

    /**
     * Set by applyResponse from the configuration's automatic flag before applyConfiguration reads
     * it.
     */
    private void setEumActive(boolean flag) {
        if (eumActive == flag) {
            return;
        }
        eumActive = flag;
    }

    /**
     * The registrar is activated only when the configuration is enabled and eumActive is set;
     * otherwise it is refreshed. When toggleFlag is true, refresh also runs after activate.
     */
    private void applyConfiguration(EUMConfiguration configuration) {
        EUMConfiguration eUMConfiguration = configuration;
        if (eUMConfiguration.isEnabled() && eumActive) {
            LOG.info(encodedStrings[34]);
            injectionSink.activate();
            if (!EUMInstrumentationRule.toggleFlag) return;
        }
        LOG.info(encodedStrings[35]);
        injectionSink.refresh();
    }

    public EntryIdTracker getEumState() {
        return eumState;
    }

    public long getLastModified() {
        return lastModified;
    }

    @Override
    public void onConfigChanged(String parentKey, String changedKey, String newValue) {
        // In the lite edition every change is ignored: nothing is logged, forwarded or
        // re-rendered.
        boolean bl = EUMInstrumentationRule.toggleFlag;
        if (AgentManager.getInstance().isLiteEdition()) {
            return;
        }
        LOG.info(encodedStrings[1] + changedKey + encodedStrings[6] + newValue + "");
        String string = changedKey;
        // Keys not handled here are passed on to the rule registrar; the script is re-rendered afterwards.
        handled:
        {
            // With toggleFlag false, the first matching key ends the chain and skips the
            // registrar. With it true, the later comparisons still run, so a recognised key other
            // than index 8 also reaches the registrar through the final else.
            if (string.equals(encodedStrings[0])) {
                this.setAutomatic(StringUtils.toBoolean(newValue, true));
                if (!bl) break handled;
            }
            if (changedKey.equals(encodedStrings[4])) {
                reportingEnabled = StringUtils.toBoolean(newValue, false);
                if (!bl) break handled;
            }
            if (changedKey.equals(encodedStrings[3])) {
                headerInjection = StringUtils.toBoolean(newValue, true);
                if (!bl) break handled;
            }
            if (changedKey.equals(encodedStrings[10])) {
                footerInjection = StringUtils.toBoolean(newValue, true);
                if (!bl) break handled;
            }
            if (changedKey.equals(encodedStrings[2])) {
                String string2 = newValue;
                // The value is split into an array; an empty result makes setTrackedNames fall
                // back to the defaults.
                String[] nArray = StringUtils.splitToArray(string2);
                this.setTrackedNames(nArray);
                if (!bl) break handled;
            }
            if (changedKey.equals(encodedStrings[5])) {
                this.setCloudAppKey(newValue);
                if (!bl) break handled;
            }
            if (changedKey.equals(encodedStrings[7])) {
                this.setBeaconUrl(newValue);
                if (!bl) break handled;
            }
            if (changedKey.equals(encodedStrings[9])) {
                this.setJsUrl(newValue);
                if (!bl) break handled;
            }
            if (changedKey.equals(encodedStrings[8])) {
                this.setExternalJsUrl(newValue);
                if (bl) {
                    injectionSink.onConfigChanged(null, changedKey, newValue);
                }
            } else {
                injectionSink.onConfigChanged(null, changedKey, newValue);
            }
        }
        // Runs after every key, including keys that were only forwarded, so the script always
        // reflects the current key and URLs.
        this.renderScript();
    }

    /**
     * Does nothing while cloudAppKey is null. Otherwise it fills the template with the key and
     * three URLs, in the order shown, and renders the result. A ProcessingException stores an
     * empty script, so getInjectedScript stops logging its error but nothing is injected.
     */
    private void renderScript() {
        if (cloudAppKey == null) {
            return;
        }
        try {
            String seg1 = jsTemplate;
            String seg2 = cloudAppKey;
            String seg3 = beaconUrl;
            String seg4 = jsUrl;
            String seg5 = externalJsUrl;
            String preRendered = TemplateProcessor.getInstance().fillTemplate(seg1, seg2, seg3, seg4, seg5);
            String scriptOutput = TemplateProcessor.getInstance().render(preRendered);
            injectedScript = scriptOutput;
        } catch (ProcessingException exc) {
            LOG.error((Object) encodedStrings[27], (Throwable) exc);
            injectedScript = "";
        }
    }

    /**
     * An initial request always gets -1. Other requests get the timestamp of the last applied
     * configuration, which applyResponse updates. With toggleFlag true, the -1 is overwritten by
     * that timestamp.
     */
    public void populateRequest(RequestContext requestContext) {
        long tsValue = lastModified;
        if (requestContext.isInitialRequest()) {
            requestContext.setConfigTimestamp(-1L);
            if (!EUMInstrumentationRule.toggleFlag) return;
        }
        requestContext.setConfigTimestamp(tsValue);
    }

    /**
     * With no application configuration in the response, nothing changes, including lastModified;
     * the warning is written only when debug logging is on. Order matters: setConfigEnabled
     * updates active before the rule branch, the fields are set before renderScript uses them, and
     * setEumActive runs before applyConfiguration reads eumActive.
     */
    public void applyResponse(RequestContext requestContext) {
        boolean bl = EUMInstrumentationRule.toggleFlag;
        Object configData = requestContext.getApplicationConfiguration();
        boolean hasConfig = configData != null;
        if (!hasConfig) {
            if (LOG.isDebugEnabled()) {
                LOG.warn(encodedStrings[28]);
            }
            return;
        }
        ApplicationConfiguration appConfig = (ApplicationConfiguration) configData;
        EUMConfiguration eumData = appConfig.getEumConfiguration();
        boolean enabledFlag = eumData.isEnabled();
        EUMConfiguration eUMConfiguration = eumData;
        this.setConfigEnabled(enabledFlag);
        EUMConfiguration eUMConfiguration2 = eumData;
        this.setJsTemplate(eUMConfiguration2.getInjectedJSTemplate());
        EUMConfiguration eUMConfiguration3 = eumData;
        this.setCloudAppKey(eUMConfiguration3.getEumCloudApplicationKey());
        EUMConfiguration eUMConfiguration4 = eumData;
        this.setBeaconUrl(eUMConfiguration4.getEumBeaconUrl());
        EUMConfiguration eUMConfiguration5 = eumData;
        this.setJsUrl(eUMConfiguration5.getEumJSUrl());
        EUMConfiguration eUMConfiguration6 = eumData;
        this.setExternalJsUrl(eUMConfiguration6.getExternalJSFetchURL());
        this.renderScript();
        EUMConfiguration eUMConfiguration7 = eumData;
        this.setEumActive(eUMConfiguration7.isAutomatic());
        EUMConfiguration eUMConfiguration8 = eumData;
        this.applyConfiguration(eUMConfiguration8);
        // When active, the registrar gets the configuration's injection and parser rules.
        // Otherwise both are cleared with nulls, and with toggleFlag true they are cleared right
        // after being set.
        if (active) {
            LOG.info(encodedStrings[30]);
            EUMConfiguration eUMConfiguration9 = eumData;
            EUMInjectionRule[] injectionRules = eUMConfiguration9.getInjectionRules();
            injectionSink.setInjectionRules(injectionRules);
            EUMConfiguration eUMConfiguration10 = eumData;
            EUMParserRule[] parserRules = eUMConfiguration10.getParsingRules();
            injectionSink.setParserRules(parserRules);
            if (bl) {
                LOG.info(encodedStrings[31]);
                EUMInjectionRule[] injectionRules2 = null;
                injectionSink.setInjectionRules(injectionRules2);
                EUMParserRule[] nullParserRules = null;
                injectionSink.setParserRules(nullParserRules);
            }
        } else {
            LOG.info(encodedStrings[31]);
            EUMInjectionRule[] injectionRules3 = null;
            injectionSink.setInjectionRules(injectionRules3);
            EUMParserRule[] nullParserRules2 = null;
            injectionSink.setParserRules(nullParserRules2);
        }
        // Stored only after the rule updates above, so the next populateRequest sends this
        // timestamp.
        lastModified = appConfig.getLastModificationTimestamp();
        EUMConfiguration eUMConfiguration11 = eumData;
        // A missing or empty include array, or toggleFlag being true, leaves includeRules null,
        // which shouldInstrument treats as having no include rules; the exclude block below
        // follows the same rule.
        boolean hasIncludes = eUMConfiguration11.getIncludeRules() != null;
        if (hasIncludes) {
            EUMConfiguration eUMConfiguration12 = eumData;
            boolean nonEmpty = eUMConfiguration12.getIncludeRules().length > 0;
            if (nonEmpty) {
                LOG.info(encodedStrings[29] + CollectionUtils2.arrayToString(includeRules));
                EUMConfiguration eUMConfiguration13 = eumData;
                ServletMatchRule[] includeArray = eUMConfiguration13.getIncludeRules();
                includeRules = includeArray;
                if (bl) {
                    ServletMatchRule[] nullRules = null;
                    includeRules = nullRules;
                }
            } else {
                ServletMatchRule[] nullRules = null;
                includeRules = nullRules;
            }
        } else {
            ServletMatchRule[] nullRules = null;
            includeRules = nullRules;
        }
        EUMConfiguration eUMConfiguration14 = eumData;
        boolean hasExcludes = eUMConfiguration14.getExcludeRules() != null;
        if (hasExcludes) {
            EUMConfiguration eUMConfiguration15 = eumData;
            boolean nonEmpty = eUMConfiguration15.getExcludeRules().length > 0;
            if (nonEmpty) {
                LOG.info(encodedStrings[29] + CollectionUtils2.arrayToString(excludeRules));
                EUMConfiguration eUMConfiguration16 = eumData;
                ServletMatchRule[] excludeArray = eUMConfiguration16.getExcludeRules();
                excludeRules = excludeArray;
                if (bl) {
                    ServletMatchRule[] nullRules = null;
                    excludeRules = nullRules;
                }
            } else {
                ServletMatchRule[] nullRules = null;
                excludeRules = nullRules;
            }
        } else {
            ServletMatchRule[] nullRules = null;
            excludeRules = nullRules;
        }
        EUMConfiguration eUMConfiguration17 = eumData;
        String frameworksString = eUMConfiguration17.getFrameworksToEnableAttributeInjection();
        String[] nArray = StringUtils.splitToArray(frameworksString, "");
        // The frameworks string is split into an array, and the registrar is then rebound to the
        // new flags.
        this.setAttributeFrameworks(nArray);
    }

    /**
     * Normalises the spaces in each entry, writing back into the caller's array, and collects the
     * entries in a set, so " jsf " and "jsf" become one entry. An empty array still pushes an
     * empty set to the flags and the registrar. With toggleFlag true, the loop stops after the
     * first entry.
     */
    private void setAttributeFrameworks(String[] names) {
        boolean bl = EUMInstrumentationRule.toggleFlag;
        String[] tokenList = names;
        Set collection = new HashSet();
        int i = 0;
        for (String[] nArray = tokenList; i < nArray.length; ++i) {
            String[] nArray2 = nArray;
            int n = i;
            String string = nArray2[n];
            nArray2[n] = StringUtils.normalizeSpace(string);
            collection.add((Object) (nArray2 = nArray)[n]);
            if (!bl) continue;
            break;
        }
        attributeFrameworks.updateFlags(collection);
        injectionSink.bindMatchingClasses(attributeFrameworks);
    }

    public EUMFeatureFlags getAttributeFrameworks() {
        return attributeFrameworks;
    }

    /**
     * Without a context or HTTP request, the answer is false if either rule list is non-empty and
     * true otherwise. With a request, a match on any exclude rule wins first. Then, if include
     * rules exist, only a match returns true. With excludes [A] and includes [B], a request
     * matching both is rejected, a request matching neither is rejected, and a request matching
     * only B is accepted. With toggleFlag true, each loop tests only its first rule.
     */
    public boolean shouldInstrument(TransactionContext context) {
        boolean bl = EUMInstrumentationRule.toggleFlag;
        TransactionContext txnContext = context;
        if (txnContext == null || txnContext.getHttpRequest() == null) {
            boolean condition = includeRules != null && includeRules.length != 0 || excludeRules != null && excludeRules.length != 0;
            if (condition) {
                if (LOG.isDebugEnabled()) {
                    LOG.debug(encodedStrings[14]);
                }
                return false;
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug(encodedStrings[19]);
            }
            return true;
        }
        HttpRequestInfo2 httpRequest = txnContext.getHttpRequest();
        ServletMatchRule[] rules = excludeRules;
        boolean hasExcludeRules = rules != null;
        if (hasExcludeRules) {
            ServletMatchRule[] excludeArray = excludeRules;
            ServletMatchRule[] nArray = excludeArray;
            int n = excludeArray.length;
            for (int i = 0; i < n; ++i) {
                ServletMatchRule excludeRule = nArray[i];
                ServletRuleMatcher matcher = ruleMatcher;
                String string = encodedStrings[16];
                boolean isExcluded = matcher.matchesRequest(httpRequest, excludeRule, string);
                if (isExcluded) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(encodedStrings[20]);
                    }
                    return false;
                }
                if (!bl) continue;
                break;
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug(encodedStrings[21]);
            }
        }
        // Without include rules, every request that passes the excludes is instrumented.
        if (includeRules != null) {
            ServletMatchRule[] nArray = includeRules;
            ServletMatchRule[] nArray2 = nArray;
            int n = nArray.length;
            for (int i = 0; i < n; ++i) {
                ServletMatchRule includeRule = nArray2[i];
                ServletRuleMatcher matcher = ruleMatcher;
                String string = encodedStrings[16];
                boolean isIncluded = matcher.matchesRequest(httpRequest, includeRule, string);
                if (isIncluded) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug(encodedStrings[15]);
                    }
                    return true;
                }
                if (!bl) continue;
                break;
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug(encodedStrings[18]);
            }
            return false;
        } else {
            if (LOG.isDebugEnabled()) {
                LOG.debug(encodedStrings[17]);
            }
            return true;
        }
    }

    /**
     * Copies the input into a new array. Only a one-character input is XORed with 57 first; any
     * longer input passes through unchanged to decodeString.
     */
    private static char[] decodeChars(String input) {
        char[] result = input.toCharArray();
        char[] cArray = result;
        boolean lengthCheck = result.length == 1;
        if (lengthCheck) {
            cArray[0] = (char) (cArray[0] ^ 57);
        }
        return cArray;
    }

    /**
     * XORs each character in place with a mask chosen by its index mod 5 from 69, 54, 24, 37 and
     * 57, so index 7 uses 24. The result is interned, so equal entries share one String.
     */
    private static String decodeString(char[] buffer) {
        char[] cArray = buffer;
        int n = buffer.length;
        for (int i = 0; (n = n) > i; ++i) {
            char[] cArray2 = cArray;
            int n3 = i;
            char cValue = cArray2[n3];
            int mask;
            switch (i % 5) {
                case 0: {
                    mask = 69;
                    break;
                }
                case 1: {
                    mask = 54;
                    break;
                }
                case 2: {
                    mask = 24;
                    break;
                }
                case 3: {
                    mask = 37;
                    break;
                }
                default: {
                    mask = 57;
                }
            }
            cArray2[n3] = (char) (cValue ^ mask);
        }
        String decoded = new String(cArray);
        return decoded.intern();
    }
}
