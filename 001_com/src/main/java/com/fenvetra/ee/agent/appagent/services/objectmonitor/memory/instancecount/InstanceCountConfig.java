package com.fenvetra.ee.agent.appagent.services.objectmonitor.memory.instancecount;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.util.StringUtil;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Encpsulates the configuration that determines what classes should be instrumented to gather
 * their instance counts.
 */
public class InstanceCountConfig {

    /**
     * Default number of classes to instrumentObjects in the JVM for instance counting
     */
    private static final int DEFAULT_MAX_CLASSES = 20;
    /**
     * Default number of instances to retrieve for each class instance count request
     */
    private static final int DEFAULT_MAX_INSTANCES = 20;

    /**
     * Maximum number of classes to instrument
     */
    private final int maxClasses;
    /**
     * Indicates the maximum number of instances to retrieve for the class during instance count
     * requests.
     */
    private final int maxInstances;
    /**
     * List of class names to gather for all instances seen for the class.
     */
    private final Set<String> classNames;
    /**
     * Names from which the include pattern is built
     */
    private final Set<String> includeNames;

    private final Pattern includePattern;
    private final Pattern excludePattern;

    public static final Set<String> DEFAULT_INCLUDES;
    public static final Set<String> DEFAULT_EXCLUDES;

    static {
        DEFAULT_INCLUDES = new HashSet<String>(2, 1.0f);
        DEFAULT_EXCLUDES = new HashSet<String>(10, 1.0f);

        DEFAULT_INCLUDES.add(decryptString(toXorChars("")));
        DEFAULT_INCLUDES.add(decryptString(toXorChars("")));

        DEFAULT_EXCLUDES.add(decryptString(toXorChars("")));
        DEFAULT_EXCLUDES.add(decryptString(toXorChars("")));
        DEFAULT_EXCLUDES.add(decryptString(toXorChars("")));
        DEFAULT_EXCLUDES.add(decryptString(toXorChars("")));
        DEFAULT_EXCLUDES.add(decryptString(toXorChars("")));
    }

    public static final InstanceCountConfig DEFAULT = new InstanceCountConfig(DEFAULT_MAX_CLASSES,
            DEFAULT_MAX_INSTANCES, new HashSet<String>(1), DEFAULT_INCLUDES);

    /**
     * Creates a new instance from the given limits and class name sets.
     */
    public InstanceCountConfig(final int maxClasses, final int maxInstances,
            final Set<String> classNames, final Set<String> includeNames) {

        this.maxClasses = maxClasses;
        this.maxInstances = maxInstances;
        this.classNames = classNames;
        this.includeNames = includeNames;

        this.includePattern = StringUtil.buildPattern(this.includeNames, true);
        this.excludePattern = StringUtil.buildPattern(DEFAULT_EXCLUDES, false);
    }

    /**
     * Creates a new instance for a configuration that will instrument a fixed list of classes.
     */
    public InstanceCountConfig(final Set<String> classNames) {
        this(DEFAULT_MAX_CLASSES, DEFAULT_MAX_INSTANCES, classNames, DEFAULT_INCLUDES);
    }

    public static void testPatterns(String[] args) {
        final boolean loopGuard = AgentFlags.loopGuard;
        final Pattern p = InstanceCountConfig.DEFAULT.getIncludePattern();
        System.out.println(p.matcher(strs[5]).matches());
        System.out.println(p.matcher(strs[4]).matches());
        System.out.println(p.matcher(strs[1]).matches());
        System.out.println(p.matcher(strs[2]).matches());
        System.out.println(p.matcher(strs[3]).matches());
        System.out.println(p.matcher(strs[6])
                .matches());
        System.out.println(p.matcher(strs[0])
                .matches());
        if (BciEngineState.debugToggle) {
            AgentFlags.loopGuard = !loopGuard;
        }
    }

    //Getters and accessors

    public int getMaxClasses() {
        return maxClasses;
    }

    public int getMaxInstances() {
        return maxInstances;
    }

    public Set<String> getClassNames() {
        return classNames;
    }

    public Set<String> getIncludeNames() {
        return includeNames;
    }

    public Pattern getIncludePattern() {
        return this.includePattern;
    }

    public Pattern getExcludePattern() {
        return this.excludePattern;
    }

    private static final String[] strs =
            new String[] {
                        decryptString(toXorChars("")),
                        decryptString(toXorChars("")),
                        decryptString(toXorChars("")),
                        decryptString(toXorChars("")),
                        decryptString(toXorChars("")),
                        decryptString(toXorChars("")),
                        decryptString(toXorChars(""))
                    };

    private static char[] toXorChars(final String s) {
        final char[] buffer = s.toCharArray(); char c;
        if (buffer.length == 1) {
            c = buffer[0];
            buffer[0] = (char) (c ^ 61);
        }
        return buffer;
    }

    private static String decryptString(final char[] data) {
        for (int i = 0, len = data.length; i < len; i++) {
            switch(i % 5) {
                case 0:
                    data[i] = (char) (data[i] ^ 7);
                    break;
                case 1:
                    data[i] = (char) (data[i] ^ 94);
                    break;
                case 2:
                    data[i] = (char) (data[i] ^ 2);
                    break;
                case 3:
                    data[i] = (char) (data[i] ^ 55);
                    break;
                case 4:
                    data[i] = (char) (data[i] ^ 61);
                    break;
            }
        }
        return new String(data).intern();
    }
}
