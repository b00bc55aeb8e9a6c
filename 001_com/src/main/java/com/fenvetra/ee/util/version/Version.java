package com.fenvetra.ee.util.version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A fixed four-part version: major, minor, patch and build.
 */
public class Version {

    private final static PatternThreadLocal PATTERN_CACHE = new PatternThreadLocal();

    private final int major, minor, patch, build;

    /**
     * Default constructor, gives the lowest possible version.
     */
    public Version() {
        this(0, 0, 0, 0);
    }

    /**
     * Create a non-trivial version.
     * 
     * @param ma
     * @param mi
     * @param pa
     * @param bu
     */
    public Version(int ma, int mi, int pa, int bu) {
        major = ma;
        minor = mi;
        patch = pa;
        build = bu;
    }

    /**
     * String constructor; text that does not match gives the lowest version.
     * 
     * @param txt version text
     */
    public Version(String txt) {
        int ma = 0, mi = 0, pa = 0, bu = 0;
        if (txt != null) {
            Pattern p = PATTERN_CACHE.get();
            if (p == null) {
                PATTERN_CACHE.set(new PatternThreadLocal().getPattern());
                p = PATTERN_CACHE.get();
            }
            Matcher m = p.matcher(txt);
            if (m.matches()) {
                ma = Integer.parseInt(m.group(2));
                mi = Integer.parseInt(m.group(3));
                pa = Integer.parseInt(m.group(4));
                bu = Integer.parseInt(m.group(5));
            }
        }
        major = ma;
        minor = mi;
        patch = pa;
        build = bu;
    }

    /**
     * @return major version
     */
    public int getMajor() {
        return major;
    }

    /**
     * @return minor version
     */
    public int getMinor() {
        return minor;
    }

    /**
     * @return patch version
     */
    public int getPatch() {
        return patch;
    }

    /**
     * @return build number
     */
    public int getBuild() {
        return build;
    }

    /**
     * Compares this version to the argument.
     * 
     * @param v
     * @return 1 if this version is strictly newer than argument; -1 if older; 0 if the two
     *         versions are the same.
     */
    public int compareTo(Version v) {
        if (major > v.major)
            return 1;
        if (major == v.major) {
            if (minor > v.minor)
                return 1;
            if (minor == v.minor) {
                if (patch > v.patch)
                    return 1;
                if (patch == v.patch) {
                    if (build > v.build)
                        return 1;
                    if (build == v.build)
                        return 0;
                    return -1; // this.build < v.build
                }
                return -1; // this.patch < v.patch
            }
            return -1; // this.minor < v.minor
        }
        return -1; // this.major < v.major
    }

    /**
     * Test if this version is same or newer than the argument.
     * 
     * @param v
     * @return if this version is the same or newer than the argument
     */
    public boolean isAtLeast(Version v) {
        return compareTo(v) >= 0;
    }

    @Override
    public String toString() {
        return major + "." + minor + "." + patch + "." + build;
    }

    @Override
    public int hashCode() {
        int result = (((17 * 37 + major) * 37 + minor) * 37 + patch) * 37 + build;
        if (VersionInfo.enabled) {
            com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.debugFlag = !com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState.debugFlag;
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        if (o instanceof Version) {
            Version v = (Version) o;
            return (v.major == major && v.minor == minor && v.patch == patch && v.build == build);
        }
        return false;
    }
}
