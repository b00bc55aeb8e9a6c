/*
 * Holds a three-part version parsed from text, plus a size tier picked by searching a second
 * string for keywords, and compares it with other VersionInfo or Version values. Empty or
 * unmatched version text leaves all parts 0, and a null size string leaves SMALL.
 */
package com.fenvetra.ee.util.version;

import com.fenvetra.ee.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VersionInfo {

    /**
     * Checked in the order index 2, 0, 1, giving MEDIUM, LARGE, HUGE; the first keyword contained
     * wins.
     */
    private final static String[] sizeKeywords = new String[]{
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };
    static Pattern VERSION_PATTERN = Pattern
            .compile(xorDecode(toXorChars("")));
    
    int major = 0;
    int minor = 0;
    int patch = 0;
    ControllerVersion$Size size = ControllerVersion$Size.SMALL;

    public static boolean enabled;

    public VersionInfo(String version, String sizeStr) {
        if (!StringUtils.isEmpty(version)) {
            Matcher matcher = VERSION_PATTERN.matcher(version);
            if (matcher.matches()) {
                // Integer.parseInt throws NumberFormatException if a captured group is not a valid
                // int.
                major = Integer.parseInt(matcher.group(1));
                minor = Integer.parseInt(matcher.group(2));
                patch = Integer.parseInt(matcher.group(3));
            }
        }
        if (sizeStr != null) {
            // Lower-casing first makes the match case-insensitive as far as the keywords
            // themselves are lower case.
            sizeStr = sizeStr.toLowerCase();
            if (sizeStr.contains(sizeKeywords[2])) {
                size = ControllerVersion$Size.MEDIUM;
            } else if (sizeStr.contains(sizeKeywords[0])) {
                size = ControllerVersion$Size.LARGE;
            } else if (sizeStr.contains(sizeKeywords[1])) {
                size = ControllerVersion$Size.HUGE;
            } else {
                size = ControllerVersion$Size.SMALL;
            }
        }
    }

    public VersionInfo(int major, int minor, int patch) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
    }

    /**
     * Compares part by part: 2.1.0 against 2.0.9 is true because minor 1 > 0; patch uses >=, so
     * equal versions count.
     */
    public boolean isAtLeast(VersionInfo version) {
        return (major > version.major) || (major == version.major && minor > version.minor)
                || (major == version.major && minor == version.minor && patch >= version.patch);
    }

    public boolean equalsVersion(VersionInfo version) {
        return major == version.major && minor == version.minor && patch == version.patch;
    }

    public boolean isAtLeast(String version) {
        return isAtLeast(new Version(version));
    }

    public boolean isAtLeast(Version version) {
        return (major > version.getMajor() || (major == version.getMajor() && minor >= version
                .getMinor()));
    }

    public ControllerVersion$Size getSize() {
        return size;
    }

    @Override
    public String toString() {
        // No separator is used, so 1.10.2 and 11.0.2 both give "1102".
        return major + "" + minor + "" + patch;
    }


    private static char[] toXorChars(String plain) {
        char[] codedChars = plain.toCharArray();
        if (codedChars.length == 1)
            codedChars[0] ^= 6;
        return codedChars;
    }
    
    /**
     * Each character is xored in place with a key chosen by its index mod 5, and the result is
     * interned.
     */
    private static String xorDecode(char[] codedChars) {
        final int len = codedChars.length;
        for (int ci = 0; ci < len; ci++) {
            final char codedChar = codedChars[ci];
            final int index = ci % 5;
            final int xor;
            switch (index) {
            case 0: xor = 'I'; break;
            case 1: xor = 'm'; break;
            case 2: xor = ']'; break;
            case 3: xor = '!'; break;
            default: xor = 6;
            }
            codedChars[ci] = (char) (codedChar ^ xor);
        }
        return new String(codedChars).intern();
    }

}
