package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

@ExportedType
public class XPathExpressionConfig implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    @FieldOrder(value = 2)
    private boolean optional;
    @FieldOrder(value = 3)
    private String expression;
    private static final String[] lookupStrings;

    // decodes the XOR-masked message parts
    static {
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ "4\u000bX\u0003F".charAt(i % 5));
        }
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ "4\u000bX\u0003F".charAt(i % 5));
        }
        strings[1] = new String(chars).intern();
        lookupStrings = strings;
    }

    public XPathExpressionConfig() {
    }

    public XPathExpressionConfig(String expression) {
        this.expression = expression;
    }

    public XPathExpressionConfig(boolean optional, String expression) {
        this.optional = optional;
        this.expression = expression;
    }

    public boolean isOptional() {
        return this.optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    public String getExpression() {
        return this.expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    @Override
    public String toString() {
        return lookupStrings[1] + this.expression + lookupStrings[0] + this.optional + "";
    }
}
