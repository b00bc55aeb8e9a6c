/*
 * Serializable setting that names a binding class together with an array of getter names forming a
 * chain. toString renders both with fixed text pieces prepared once at class load.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.util.collections.CollectionUtils2;

@ExportedType
public class XMLJavaBindingConfig implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    @FieldOrder(value = 2)
    private String bindingClassName;
    @FieldOrder(value = 3)
    private String[] chainedGetter;
    /**
     * Two slots, filled by the static block; toString uses slot 1 before the class name and slot 0
     * before the getter list.
     */
    private static final String[] lookupStrings;

    // decodes the XOR-masked message parts
    static {
        String[] strings = new String[2];
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ "X+b+.".charAt(i % 5));
        }
        strings[0] = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ "X+b+.".charAt(i % 5));
        }
        strings[1] = new String(chars).intern();
        lookupStrings = strings;
    }

    public XMLJavaBindingConfig() {
    }

    /**
     * Both values are stored as given; the array is not copied, so the caller's later edits show
     * here.
     */
    public XMLJavaBindingConfig(String bindingClassName, String[] chainedGetter) {
        this.bindingClassName = bindingClassName;
        this.chainedGetter = chainedGetter;
    }

    public String getBindingClassName() {
        return this.bindingClassName;
    }

    public void setBindingClassName(String bindingClassName) {
        this.bindingClassName = bindingClassName;
    }

    public String[] getChainedGetter() {
        return this.chainedGetter;
    }

    public void setChainedGetter(String[] chainedGetter) {
        this.chainedGetter = chainedGetter;
    }

    @Override
    public String toString() {
        // A null class name prints as "null", and the trailing empty string adds nothing.
        return lookupStrings[1] + this.bindingClassName + lookupStrings[0] + CollectionUtils2.arrayToString(this.chainedGetter) + "";
    }
}
