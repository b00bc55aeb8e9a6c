/*
 * Holds a mutable name and value string pair with value-based equals and hashCode, plus static
 * helpers that move pairs between arrays, maps, name lists and one joined string. Arrays become
 * hash or insertion-ordered maps, maps become arrays (sorted by name when passed through a
 * TreeMap), and arrays or name lists can be ordered by name. Texts for toString and exception
 * messages are read by index from STRINGS, which the static initializer fills once when the class
 * loads.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.util.collections.ObjectEquality;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Container for two strings, a name and a value.
 * <P>
 * This class implements the Java bean property pattern.
 * <P>
 * This class implements equals and hashCode.
 */
@ExportedType
public class NameValuePair extends APersistentObject implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L; // NOPMD

    /**
     * Shared zero-length array.
     */
    @DtoAnnotation
    public static final NameValuePair[] EMPTY_NAME_VALUE_PAIR_ARRAY = new NameValuePair[0];

    @FieldOrder(2)
    private String name;

    @FieldOrder(3)
    private String value;

    /**
     * Four unmasked texts read by index: 0 for null-name errors, 1 and 2 in toString, 3 in
     * truncateTo, so their order must stay fixed.
     */
    private static final String[] STRINGS;

    static {
        // the texts are stored masked; they are unmasked once when the class loads
        String[] masked = {"", "", "", ""};
        int[] key = {32, 27, 4, 78, 111};
        String[] texts = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Each char is XORed with the key entry at its position modulo 5, so the key
                // repeats every five characters; XOR undoes itself, so this one step unmasks.
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            // Interning lets each text share one instance with equal interned strings.
            texts[n] = new String(chars).intern();
        }
        STRINGS = texts;
    }

    public NameValuePair() {
    }

    public NameValuePair(final String name, final String value) {
        this.name = name;
        this.value = value;
    }

    public NameValuePair(final String name, final Object value) {
        // A null Object stays null instead of calling toString on it.
        this(name, value == null ? null : value.toString());
    }

    /**
     * Overwrites the target's name and value with this pair's references; the target must not be
     * null.
     */
    public void deepCopy(NameValuePair nameValuePairTo) {
        nameValuePairTo.setName(this.name);
        nameValuePairTo.setValue(this.value);
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(final String value) {
        this.value = value;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return STRINGS[2] + name + STRINGS[1] + value;
    }

    /** {@inheritDoc} */
    @Override
    public boolean equals(final Object obj) {
        if (ObjectEquality.areSame(obj, this)) {
            return true;
        }
        if (obj instanceof NameValuePair) {
            final NameValuePair that = (NameValuePair) obj;
            // Two null names match; a null name never equals a non-null one, and the value check
            // below follows the same rule.
            if (getName() == null ? that.getName() != null : !getName().equals(that.getName())) {
                return false;
            }
            if (getValue() == null ? that.getValue() != null : !getValue().equals(that.getValue())) {
                return false;
            }
            return true;
        }
        return false;
    }

    /** {@inheritDoc} */
    @Override
    public int hashCode() {
        // Mixes both fields with 17 and 37, using 0 for null, so pairs that are equal by equals
        // always get the same hash.
        int result = 17;
        result = 37 * result + (getName() == null ? 0 : getName().hashCode());
        result = 37 * result + (getValue() == null ? 0 : getValue().hashCode());
        return result;
    }

    /**
     * Cuts the name and the value to at most maxLength characters.
     * 
     * @param maxLength
     * @throws IllegalStateException
     *             if the maxLength is negative
     */
    public void truncateTo(int maxLength) {
        // Checked before either field changes, so a negative maxLength leaves the pair untouched.
        if (maxLength < 0) {
            throw new IllegalStateException(STRINGS[3] + maxLength);
        }
        if (this.name != null) {
            // min keeps endIndex inside the string: with maxLength 5, "abc" stays "abc" and
            // "abcdefg" becomes "abcde"; maxLength 0 yields empty strings, while null fields stay
            // null.
            int endIndex = Math.min(maxLength, this.name.length());
            this.name = this.name.substring(0, endIndex);
        }
        if (this.value != null) {
            int endIndex = Math.min(maxLength, this.value.length());
            this.value = this.value.substring(0, endIndex);
        }
    }

    public static Map<String, String> convertNameValuePairsToMap(final NameValuePair[] arr) {
        // A repeated name keeps the value of its last pair; a null array yields an empty map.
        Map<String, String> paramMap = new HashMap<String, String>();

        if (arr != null) {
            for (NameValuePair nvp : arr) {
                paramMap.put(nvp.getName(), nvp.getValue());
            }
        }

        return paramMap;
    }

    public static Map<String, String> convertNameValuePairsToOrderedMap(final NameValuePair[] arr) {
        // The LinkedHashMap keeps names in order of first appearance; a repeated name keeps its
        // first position but takes the last value.
        Map<String, String> paramMap = new LinkedHashMap<String, String>();

        if (arr != null) {
            for (NameValuePair nvp : arr) {
                paramMap.put(nvp.getName(), nvp.getValue());
            }
        }
        return paramMap;
    }

    public static NameValuePair[] convertMap(final Map<String, String> map) {
        // Null or empty maps get the shared zero-length array, not a new one.
        if (null == map || map.size() == 0) {
            return EMPTY_NAME_VALUE_PAIR_ARRAY;
        }
        NameValuePair[] vec = new NameValuePair[map.size()];
        int i = 0;
        // i advances with the iterator, so the array fills from index 0 in the map's iteration
        // order.
        for (Iterator<String> it = map.keySet().iterator(); it.hasNext(); i++) {
            String name = it.next();
            vec[i] = new NameValuePair(name, map.get(name));
        }
        return vec;

    }

    public static NameValuePair[] convertMapToOrderedNameValuePairs(final Map<String, String> map) {

        if (null == map) {
            return EMPTY_NAME_VALUE_PAIR_ARRAY;
        }

        // Copying into a TreeMap makes convertMap emit pairs sorted by name in natural String
        // order; a null key cannot be ordered and makes this copy throw NullPointerException.
        return convertMap(new TreeMap<String, String>(map));
    }

    /**
     * Orders pairs by name through a TreeMap, so a repeated name keeps only its last pair and the
     * result can be shorter than the input: pairs b, a, b2 (both b2 and b named "b") give [a, b2].
     */
    public static NameValuePair[] orderNameValuePairs(final NameValuePair[] nvps) {
        if (nvps == null || nvps.length == 0) {
            return EMPTY_NAME_VALUE_PAIR_ARRAY;
        }

        Map<String, NameValuePair> map = new TreeMap<String, NameValuePair>();

        for (NameValuePair nvp : nvps) {
            // A null name is rejected before insertion because the TreeMap cannot order it.
            if (nvp.getName() == null) {
                throw new IllegalArgumentException(STRINGS[0]);
            }
            map.put(nvp.getName(), nvp);
        }

        // The array is sized from the map rather than the input, since duplicate names were
        // dropped.
        return CollectionUtils2.toTypedArray(map.values(), new NameValuePair[map.size()]);
    }

    /**
     * Builds pairs with null values from the given names in natural order; unlike
     * orderNameValuePairs, repeated names are all kept.
     */
    public static NameValuePair[] convertListToOrderedNameValuePairs(List<String> nameValueList) {
        if (nameValueList == null || nameValueList.isEmpty()) {
            return EMPTY_NAME_VALUE_PAIR_ARRAY;
        }
        // A single name needs no sorting, so only its null check runs.
        if (nameValueList.size() == 1) {
            String name = nameValueList.get(0);
            if (name == null) {
                throw new IllegalArgumentException(STRINGS[0]);
            }
            return new NameValuePair[] {
                    new NameValuePair(name, null)
            };
        }

        // Sorting a copy leaves the caller's list in its own order.
        List<String> names = new ArrayList<String>(nameValueList);
        CollectionUtils2.sortNatural(names);

        NameValuePair[] rv = new NameValuePair[names.size()];

        for (int i = 0; i < rv.length; i++) {
            String name = names.get(i);
            if (name == null) {
                throw new IllegalArgumentException(STRINGS[0]);
            }
            rv[i] = new NameValuePair(name, null);
        }

        return rv;

    }

    /**
     * Linear scan that returns the first pair whose name equals the argument, or null when pairs
     * is null or nothing matches.
     */
    public static NameValuePair getByName(NameValuePair[] pairs, String name) {
        if (pairs == null) {
            return null;
        }

        for (NameValuePair nvp : pairs) {
            if (nvp.getName().equals(name)) {
                return nvp;
            }
        }

        return null;
    }

    public static String convertNVPToCSV(final NameValuePair[] nvps) {
        // A null array gives an empty string; otherwise each name and value is appended in array
        // order.
        if (nvps == null) {
            return "";
        }
        StringBuilder sbCSV = new StringBuilder();
        for (int i = 0; i < nvps.length; i++) {
            NameValuePair nvp = nvps[i];
            sbCSV.append(nvp.getName()).append("").append(nvp.getValue());
            if (i != nvps.length - 1) {
                sbCSV.append("");
            }
        }
        return sbCSV.toString();
    }

    /**
     * Returns null alike for a null array, no matching name, or a match whose value is null.
     */
    public static String safeGetValueByName(NameValuePair[] ar, String name) {
        NameValuePair nvp = NameValuePair.getByName(ar, name);
        return nvp == null ? null : nvp.getValue();
    }

}
