/*
 * Holds a transaction exit point type together with name and value property pairs, and finds the
 * first entry of a given type in an array. Both fields are mutable and the properties array is
 * kept as passed, not copied. toString wraps the type and the properties in texts unmasked into
 * STRINGS when the class loads.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.util.collections.CollectionUtils2;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;

@ExportedType
public class NodeResolutionInfo implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private TransactionExitPointType exitPointType;

    public TransactionExitPointType getExitPointType() {
        return exitPointType;
    }

    @FieldOrder(3)
    private NameValuePair[] properties;

    /**
     * Three unmasked texts used by toString: index 1 opens the text, 0 comes before the type, 2
     * before the properties.
     */
    private static final String[] STRINGS;

    static {
        // the texts are stored masked; they are unmasked once when the class loads
        String[] masked = {"", "", ""};
        int[] key = {122, 89, 79, 103, 28};
        String[] texts = new String[masked.length];
        for (int n = 0; n < masked.length; n++) {
            char[] chars = masked[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                // Same XOR unmasking with a five-entry repeating key.
                chars[i] = (char) (chars[i] ^ key[i % 5]);
            }
            texts[n] = new String(chars).intern();
        }
        STRINGS = texts;
    }

    /**
     * Varargs lets callers list pairs or pass an array, and a passed array is stored by reference.
     */
    public NodeResolutionInfo(TransactionExitPointType exitPointType, NameValuePair... properties) {
        super();
        this.exitPointType = exitPointType;
        this.properties = properties;
    }

    public NodeResolutionInfo() {
    }

    public void setExitPointType(TransactionExitPointType exitPointType) {
        this.exitPointType = exitPointType;
    }

    public NameValuePair[] getProperties() {
        return properties;
    }

    public void setProperties(NameValuePair... properties) {
        this.properties = properties;
    }

    /**
     * Compares with ==, so a null type matches the first entry whose type is null; returns null
     * for a null array or when nothing matches.
     */
    public static NodeResolutionInfo getFirstInfoOfType(NodeResolutionInfo[] infos, TransactionExitPointType type) {
        if (infos == null) {
            return null;
        }
        for (NodeResolutionInfo info : infos) {
            if (info.exitPointType == type) {
                return info;
            }
        }
        return null;
    }

    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(STRINGS[1]);
        stringBuilder.append(STRINGS[0]).append(this.exitPointType);
        // CollectionUtils2.arrayToString renders the pairs, and ']' closes the text.
        stringBuilder.append(STRINGS[2]).append(CollectionUtils2.arrayToString(this.properties));
        stringBuilder.append(']');
        return stringBuilder.toString();
    }

}
