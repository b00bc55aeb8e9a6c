/*
 * Holds call-graph capture settings for an agent: a sampling interval in milliseconds, package
 * include and exclude lists, a minimum duration for JDBC calls, and raw-SQL and hotspot flags.
 * Static factories build per-agent defaults that all share a 10 ms sampling rate, a 10 ms JDBC
 * threshold and hotspots off, differing only in which AgentPackageDefaults package arrays they
 * take. toString joins the fields with fixed labels.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.AgentPackageDefaults;
import com.fenvetra.ee.util.collections.CollectionUtils2;

@ExportedType
public class CallGraphConfiguration implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    /**
     * Lower bound for the sampling rate in milliseconds, which every factory uses as its default;
     * the upper bound below is 60 * 1000 = 60000.
     */
    @DtoAnnotation
    public static final int MIN_SAMPLING_RATE = 10;

    @DtoAnnotation
    public static final int MAX_SAMPLING_RATE = 60 * 1000;

    /**
     * Default JDBC threshold used by every factory.
     */
    @DtoAnnotation
    public static final int MIN_DURATION_FOR_JDBC_EXIT_CALLS = 10;

    @DtoAnnotation
    public static final boolean DEFAULT_HOTSPOTS_ENABLED = false;

    @FieldOrder(2)
    private int samplingRateInMilliSeconds;

    @FieldOrder(3)
    private String[] excludedPackages;

    @FieldOrder(4)
    private String[] includedPackages;

    @FieldOrder(5)
    private int minDurationForJDBCCallsInMilliSeconds;

    @FieldOrder(6)
    private boolean rawSQL;

    /**
     * Initialized from the constant so both constructors start with hotspots off.
     */
    @FieldOrder(7)
    private boolean hotspotsEnabled = DEFAULT_HOTSPOTS_ENABLED;

    /**
     * Label fragments for toString, used in the order 4, 0, 5, 1, 3, 2.
     */
    private static final String[] LABELS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Decodes a string masked with a repeating five-character XOR key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // Mask chosen by position modulo 5: index 9 gives 4, the default case, with mask 75.
            switch (i % 5) {
                case 0:
                    mask = 58;
                    break;
                case 1:
                    mask = 29;
                    break;
                case 2:
                    mask = 94;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 75;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interned so equal decoded labels share one pooled String.
        return new String(chars).intern();
    }

    /**
     * Leaves the sampling rate and JDBC threshold at 0 and both package arrays null until set.
     */
    public CallGraphConfiguration() {}

    /**
     * Stores the arrays as given; the JDBC threshold stays 0 and rawSQL false.
     */
    public CallGraphConfiguration(int samplingRate, String[] excludedPackages, String[] includedPackages) {
        this.samplingRateInMilliSeconds = samplingRate;
        this.excludedPackages = excludedPackages;
        this.includedPackages = includedPackages;
    }

    /**
     * Returns a new instance on each call, with rawSQL left at false since no factory sets it.
     */
    public static CallGraphConfiguration getJavaAgentDefaultValue() {
        CallGraphConfiguration defaultVal = new CallGraphConfiguration();
        defaultVal.setSamplingRateInMilliSeconds(MIN_SAMPLING_RATE);
        defaultVal.setExcludedPackages(AgentPackageDefaults.DEFAULT_EXCLUDED_PACKAGES);
        defaultVal.setIncludedPackages(AgentPackageDefaults.DEFAULT_INCLUDED_PACKAGES);
        defaultVal.setMinDurationForJDBCCallsInMilliSeconds(MIN_DURATION_FOR_JDBC_EXIT_CALLS);
        defaultVal.setHotspotsEnabled(DEFAULT_HOTSPOTS_ENABLED);
        return defaultVal;
    }

    /**
     * Same values as the Java default except for the DOTNET package arrays.
     */
    public static CallGraphConfiguration getDotNetAgentDefaultValue() {
        CallGraphConfiguration defaultVal = new CallGraphConfiguration();
        defaultVal.setSamplingRateInMilliSeconds(MIN_SAMPLING_RATE);
        defaultVal.setExcludedPackages(AgentPackageDefaults.DOTNET_EXCLUDED_PACKAGES);
        defaultVal.setIncludedPackages(AgentPackageDefaults.DOTNET_INCLUDED_PACKAGES);
        defaultVal.setMinDurationForJDBCCallsInMilliSeconds(MIN_DURATION_FOR_JDBC_EXIT_CALLS);
        defaultVal.setHotspotsEnabled(DEFAULT_HOTSPOTS_ENABLED);
        return defaultVal;
    }

    /**
     * Identical to getJavaAgentDefaultValue, including the DEFAULT package arrays.
     */
    public static CallGraphConfiguration getPhpAgentDefaultValue() {
        CallGraphConfiguration defaultVal = new CallGraphConfiguration();
        defaultVal.setSamplingRateInMilliSeconds(MIN_SAMPLING_RATE);
        defaultVal.setExcludedPackages(AgentPackageDefaults.DEFAULT_EXCLUDED_PACKAGES);
        defaultVal.setIncludedPackages(AgentPackageDefaults.DEFAULT_INCLUDED_PACKAGES);
        defaultVal.setMinDurationForJDBCCallsInMilliSeconds(MIN_DURATION_FOR_JDBC_EXIT_CALLS);
        defaultVal.setHotspotsEnabled(DEFAULT_HOTSPOTS_ENABLED);
        return defaultVal;
    }

    /**
     * Also identical to getJavaAgentDefaultValue, with the DEFAULT package arrays.
     */
    public static CallGraphConfiguration getNodeJSAgentDefaultValue() {
        CallGraphConfiguration defaultVal = new CallGraphConfiguration();
        defaultVal.setSamplingRateInMilliSeconds(MIN_SAMPLING_RATE);
        defaultVal.setExcludedPackages(AgentPackageDefaults.DEFAULT_EXCLUDED_PACKAGES);
        defaultVal.setIncludedPackages(AgentPackageDefaults.DEFAULT_INCLUDED_PACKAGES);
        defaultVal.setMinDurationForJDBCCallsInMilliSeconds(MIN_DURATION_FOR_JDBC_EXIT_CALLS);
        defaultVal.setHotspotsEnabled(DEFAULT_HOTSPOTS_ENABLED);
        return defaultVal;
    }


    public boolean isRawSQL() {
        return rawSQL;
    }

    public void setRawSQL(boolean rawSQL) {
        this.rawSQL = rawSQL;
    }

    public int getSamplingRateInMilliSeconds() {
        return samplingRateInMilliSeconds;
    }

    public void setSamplingRateInMilliSeconds(int samplingRateInMilliSeconds) {
        this.samplingRateInMilliSeconds = samplingRateInMilliSeconds;
    }

    public String[] getExcludedPackages() {
        return excludedPackages;
    }

    /**
     * Keeps the passed array itself, so an array taken from AgentPackageDefaults is shared with
     * that class rather than copied.
     */
    public void setExcludedPackages(String[] excludedPackages) {
        this.excludedPackages = excludedPackages;
    }

    public String[] getIncludedPackages() {
        return includedPackages;
    }

    public void setIncludedPackages(String[] includedPackages) {
        this.includedPackages = includedPackages;
    }

    public int getMinDurationForJDBCCallsInMilliSeconds() {
        return minDurationForJDBCCallsInMilliSeconds;
    }

    public void setMinDurationForJDBCCallsInMilliSeconds(int minDurationForJDBCCallsInMilliSeconds) {
        this.minDurationForJDBCCallsInMilliSeconds = minDurationForJDBCCallsInMilliSeconds;
    }

    public boolean isHotspotsEnabled() {
        return hotspotsEnabled;
    }

    public void setHotspotsEnabled(boolean hotspotsEnabled) {
        this.hotspotsEnabled = hotspotsEnabled;
    }

    /**
     * Each value follows its label, and both package arrays are formatted by
     * CollectionUtils2.arrayToString; for the Java default the text carries 10 for the sampling
     * rate and 10 for the JDBC threshold.
     */
    @Override
    public String toString() {
        return LABELS[4] + samplingRateInMilliSeconds + LABELS[0] + CollectionUtils2.arrayToString(excludedPackages) + LABELS[5] + CollectionUtils2.arrayToString(includedPackages)
                + LABELS[1] + minDurationForJDBCCallsInMilliSeconds + LABELS[3]
                + rawSQL + LABELS[2] + hotspotsEnabled + "";
    }
}
