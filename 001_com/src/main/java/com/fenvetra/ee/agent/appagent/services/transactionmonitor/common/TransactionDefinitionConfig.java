/*
 * Holds the settings of one transaction or activity definition as a mutable bean that implements
 * ContextHolder: enable and exclusion flags, capture options, gatherer configs, naming rules and
 * condition groups, resolved classes and a timeout. The setters store values exactly as given,
 * including null arrays. The default strings used by the no-arg constructor and the namePattern
 * initializer come from a table filled once in the static initializer by decode. A definition can
 * point to another through parent, giving a chain this class itself never walks.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.agent.appagent.services.bciengine.ContextHolder;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MethodInvocationDataMatchCondition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.ActivityConditionGroup;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.custom.activity.CustomActivityNamingRule;

public class TransactionDefinitionConfig implements ContextHolder
{
    public static int controlFlag;
    public static int flowFlag;
    public static int useStringBuffer;
    private boolean enabled;
    private int depth;
    private boolean sampled;
    private boolean active;
    private boolean excluded;
    private MethodInvocationDataGathererConfig entryGatherer;
    private boolean captureArgs;
    private boolean captureReturn;
    /**
     * Set from the static table, which is filled before any instance exists, so instances from
     * either constructor start with this pattern.
     */
    private String namePattern = stringTable[1];
    private MethodInvocationDataMatchCondition[] matchConditions;
    private Class[] classes;
    private String label;
    private boolean recordAll = false;
    private String description;
    private boolean preferArgs = false;
    private boolean useRegex = false;
    private boolean caseSensitive = true;

    private String className;

    /**
     * Custom activity naming rules
     */
    private CustomActivityNamingRule[] namingRules;
	private ActivityConditionGroup primaryStrategy;
	private String displayName;
	private ActivityConditionGroup fallbackStrategy;
    private MethodInvocationDataGathererConfig exitGatherer;
    private MethodInvocationDataGathererConfig[] gatherers;
    private boolean propagating;
    private TransactionDefinitionConfig parent;
    /**
     * Starts at -1 and changes only through setTimeoutMillis.
     */
    private long timeoutMillis = -1L;
    // the activity is correlated by a task id resolved from its name / its exit point is tagged with that id
    private boolean usesCorrelation;
    private boolean tagsCorrelation;

    public static int instanceCount = 0;


    public boolean usesCorrelation() {
        return usesCorrelation;
    }

    public boolean tagsCorrelation() {
        return tagsCorrelation;
    }

    public boolean getPropagating() {
		return propagating;
	}

	public void setPropagating(boolean propagating) {
		this.propagating = propagating;
	}

	public MethodInvocationDataGathererConfig[] getGatherers() {
		return gatherers;
	}

	public void setGatherers(MethodInvocationDataGathererConfig[] gatherers) {
		this.gatherers = gatherers;
	}

	/**
	 * Sets the defaults for a new definition: enabled and active, not excluded, depth 0, no
	 * argument or return capture, and className and namePattern from the string table. namePattern
	 * is assigned again here after its field initializer has already set the same entry.
	 */
	public TransactionDefinitionConfig() {
        captureReturn = false;
        captureArgs = false;
        namePattern = stringTable[1];
        enabled = true;
        depth = 0;
        className = stringTable[0];
        active = true;
        excluded = false;
    }
    
    public String getDescription()
    {
        return description;
    }
    
    public void setDescription(String description)
    {
        this.description = description;
    }


    /**
     * Calls Object's constructor, not this(), so only the field initializers run: namePattern,
     * recordAll, preferArgs, useRegex, caseSensitive and timeoutMillis get defaults. enabled and
     * active stay false and className stays null, so hasClassName() returns false until
     * setClassName is called.
     */
    public TransactionDefinitionConfig(CustomActivityNamingRule[] namingRules) {
        super();
        this.namingRules = namingRules;
    }


	public boolean getPreferArgs() {
        return preferArgs;
    }

    public void setPreferArgs(boolean preferArgs) {
        this.preferArgs = preferArgs;
    }

    public boolean getCaseSensitive() {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive) {
        this.caseSensitive = caseSensitive;
    }

	public boolean getUseRegex() {
		return useRegex;
	}

	public void setUseRegex(boolean useRegex) {
		this.useRegex = useRegex;
	}
	
    /**
     * The no-arg constructor sets className from the table, so this is true there unless
     * setClassName(null) is called.
     */
    public boolean hasClassName()
    {
        return className != null;
    }
    

    public boolean getEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setSampled(boolean sampled) {
    	this.sampled = sampled;
    }

    public boolean getActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean getExcluded() {
		return excluded;
	}

	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}

	public MethodInvocationDataGathererConfig getEntryGatherer() {
		return entryGatherer;
	}

	public void setEntryGatherer(MethodInvocationDataGathererConfig entryGatherer) {
		this.entryGatherer = entryGatherer;
	}

	public boolean getCaptureArgs() {
		return captureArgs;
	}

	public void setCaptureArgs(boolean captureArgs) {
		this.captureArgs = captureArgs;
	}

	public boolean getCaptureReturn() {
		return captureReturn;
	}

	public void setCaptureReturn(boolean captureReturn) {
		this.captureReturn = captureReturn;
	}


	public String getNamePattern() {
  		return namePattern;
  	}

  	public void setNamePattern(String namePattern) {
  		this.namePattern = namePattern;
  	}

	// Match conditions are not exposed; always null.
	public MethodInvocationDataMatchCondition[] getMatchConditions() {
		return null;
	}

	/**
	 * Replaces classes with what CustomActivityTracker.resolveParamTypes returns for the names; it
	 * and setClasses write the same field, so the last call wins.
	 */
	@Deprecated
	public void setClassNames(String[] classNames) {
	    this.classes = CustomActivityTracker.resolveParamTypes(classNames);
	}

	public void setClasses(Class[] classes) {
	    this.classes = classes;
	}

	public Class[] getClasses() {
	    return classes;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean getRecordAll() {
		return recordAll;
	}

	public void setRecordAll(boolean recordAll) {
		this.recordAll = recordAll;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getClassName() {
		return className;
	}

	public CustomActivityNamingRule[] getNamingRules() {
		return namingRules;
	}

	public void setNamingRules(CustomActivityNamingRule[] namingRules) {
		this.namingRules = namingRules;
	}

	public ActivityConditionGroup getPrimaryStrategy() {
		return primaryStrategy;
	}

	public void setPrimaryStrategy(ActivityConditionGroup primaryStrategy) {
		this.primaryStrategy = primaryStrategy;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public ActivityConditionGroup getFallbackStrategy() {
		return fallbackStrategy;
	}

	public void setFallbackStrategy(ActivityConditionGroup fallbackStrategy) {
		this.fallbackStrategy = fallbackStrategy;
	}

	public MethodInvocationDataGathererConfig getExitGatherer() {
		return exitGatherer;
	}

	public void setExitGatherer(MethodInvocationDataGathererConfig exitGatherer) {
		this.exitGatherer = exitGatherer;
	}

	public void setParent(TransactionDefinitionConfig parent) {
		this.parent = parent;
	}

	public TransactionDefinitionConfig getParent() {
		return parent;
	}

	public long getTimeoutMillis() {
		return timeoutMillis;
	}

	public void setTimeoutMillis(long timeout) {
		this.timeoutMillis = timeout;
	}

    /**
     * Filled once by the static initializer; read by field initializers and the no-arg
     * constructor, which run only after class initialization completes.
     */
    private static final String[] stringTable;

    static {
        String[] ss = new String[2];
        ss[0] = decode("");
        ss[1] = decode("");
        stringTable = ss;
    }

    // Strings are stored XOR-masked with a five-value rolling key and unmasked at class load.
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            // The key cycles with period five by character position: index 7 gives 7 % 5 = 2 and
            // key 69, index 10 gives 0 and key 1.
            switch (index % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 42;
                    break;
                case 2:
                    key = 69;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 66;
                    break;
            }
            // XOR with the same key is its own inverse, so applying decode twice to one string
            // gives back the input.
            chars[index] = (char) (chars[index] ^ key);
        }
        // intern returns the shared canonical instance, so equal decoded strings compare equal
        // with == as well as equals.
        return new String(chars).intern();
    }
}
