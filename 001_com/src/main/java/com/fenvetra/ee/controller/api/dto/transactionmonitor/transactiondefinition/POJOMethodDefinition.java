package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.APersistentObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.pojo.POJOMatchType;
import com.fenvetra.ee.util.collections.CollectionUtils2;

/**
 * Defines agent instrumentation for a POJO method, identified by its declaring class,
 * its name and its parameter types, together with a match type.
 */
@ExportedType
public class POJOMethodDefinition extends APersistentObject implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private POJOMatchType matchType;

    /**
     * Class name of the method declarer.
     */
    @FieldOrder(3)
    private String className;

    /**
     * The method name.
     */
    @FieldOrder(4)
    private String methodName;

    /**
     * An ordered list of method parameter types.
     */
    @FieldOrder(5)
    private String[] methodParameterTypes;

    /**
     * Conditions on the invocation data of this method.
     */
    @FieldOrder(6)
    private MethodInvocationDataMatchCondition[] matchConditions;

    public POJOMethodDefinition() {

    }

    /**
     * Creates a POJO method definition
     *
     * @param matchType           The match type.
     * @param className           method declarer class name
     * @param methodName          the method name
     * @param methodParameterTypes the method parameter types as strings.
     */
    public POJOMethodDefinition(POJOMatchType matchType, String className, String methodName, String... methodParameterTypes) {
        this.matchType = matchType;
        this.className = className;
        this.methodName = methodName;
        this.methodParameterTypes = methodParameterTypes;
    }

    /**
     * Returns the match type of this POJO method definition
     *
     * @return The match type
     */
    public POJOMatchType getMatchType() {
        return matchType;
    }

    /**
     * Sets the match type of this POJO method definition
     *
     * @param matchType the match type.
     */
    public void setMatchType(POJOMatchType matchType) {
        this.matchType = matchType;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public String[] getMethodParameterTypes() {
        return methodParameterTypes;
    }

    public void setMethodParameterTypes(String... methodParameterTypes) {
        this.methodParameterTypes = methodParameterTypes;
    }

    public MethodInvocationDataMatchCondition[] getMatchConditions() {
        return this.matchConditions;
    }

    public void setMatchConditions(MethodInvocationDataMatchCondition... dataConstraints) {
        this.matchConditions = dataConstraints;
    }


    public int getRuleContextID() {
        return 31 * (31 * (31 * (31 * matchType.hashCode() + className.hashCode()) + (methodName != null ? methodName.hashCode() : 0)) + (methodParameterTypes != null ? CollectionUtils2.arrayHashCode(methodParameterTypes) : 0)) +
            labels[0].hashCode();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public POJOMethodDefinition copy() {
        POJOMethodDefinition rval = new POJOMethodDefinition();
        rval.setClassName(className);
        rval.setMatchType(matchType);
        rval.setMethodName(methodName);

        rval.setMethodParameterTypes(methodParameterTypes == null ? null :
        		CollectionUtils2.toTypedArray(CollectionUtils2.asList(methodParameterTypes), new String[methodParameterTypes.length]));

        rval.setMatchConditions(APersistentObject.getCopies(MethodInvocationDataMatchCondition.class, matchConditions));
        return rval;
    }

    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(labels[7]);
        builder.append(labels[6]).append(matchType);
        builder.append(labels[1]).append(className).append('\'');
        builder.append(labels[4]).append(methodName).append('\'');
        builder.append(labels[5]).append(methodParameterTypes == null ? labels[3] : CollectionUtils2.asList(methodParameterTypes).toString());
        builder.append(labels[2]).append(matchConditions == null ? labels[3] : CollectionUtils2.asList(matchConditions).toString());
        builder.append('}');
        return builder.toString();
    }
    
    private final static String[] labels;

    static {
        String[] decoded = new String[8];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        decoded[6] = decode("");
        decoded[7] = decode("");
        labels = decoded;
    }

    // Strings are stored XOR-encoded and decoded once when the class is loaded.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 37;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 3;
                    break;
                case 3:
                    key = 27;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
