package com.fenvetra.ee.controller.api.dto.transactionmonitor;

/**
 * Default package lists of the call-graph configuration. The package names are hidden in this source,
 * so the lists are empty.
 */
public final class AgentPackageDefaults {
    public static final String[] DEFAULT_EXCLUDED_PACKAGES = {};
    public static final String[] DEFAULT_INCLUDED_PACKAGES = {};
    public static final String[] DOTNET_EXCLUDED_PACKAGES = {};
    public static final String[] DOTNET_INCLUDED_PACKAGES = {};

    private AgentPackageDefaults() {
    }
}
