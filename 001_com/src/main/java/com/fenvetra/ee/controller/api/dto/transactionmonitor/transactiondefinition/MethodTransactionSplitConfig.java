package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

/**
 * Specifies the method to which a transaction split configuration refers.
 */
@ExportedType
public class MethodTransactionSplitConfig implements SingularitySerializable
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    /**
     * The class name of the method for which transaction split should be instrumented.
     */
    @FieldOrder(2)
    private String className;
    /**
     * The method name of the method for which transaction split should be instrumented.
     */
    @FieldOrder(3)
    private String methodName;
    /**
     * If this flag is set to <code>true</code> then the return type of the method is used for the transaction split.
     */
    @FieldOrder(4)
    private boolean returnType;
    /**
     * The argument length of the method.
     */
    @FieldOrder(5)
    private int argumentLength;
    /**
     * Index of the argument that should be used to determine the name of the transaction split.
     * <p>
     * Negative index number should be used to index arguments beginning from last argument, such that, as an example
     * <code>-1</code> implies last argument, <code>-2</code> implies argument before the last and so on.
     */
    @FieldOrder(6)
    private int argumentIndex;
    
    @FieldOrder(7)
    private String[] recursiveGetter;

    private static final String[] strings;

    // Decodes the XOR-encoded texts used by toString()
    static {
        String[] encoded = { "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 108;
                        break;
                    case 1:
                        key = 33;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 31;
                        break;
                    default:
                        key = 111;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }

    /**
     * @return the class name of the method
     */
    public String getClassName()
    {
        return className;
    }

    /**
     * @param className method's class name to -set-
     */
    public void setClassName(final String className)
    {
        this.className = className;
    }

    /**
     * @return the method name of the method
     */
    public String getMethodName()
    {
        return methodName;
    }

    /**
     * @param methodName method's name to -set-
     */
    public void setMethodName(final String methodName)
    {
        this.methodName = methodName;
    }

    /**
     * @return <code>true</code> if return type of the method should be used to name transaction split.
     */
    public boolean isReturnType()
    {
        return returnType;
    }

    /**
     * @param returnType <code>true</code> if return type of the method should be used to name transaction split to
     *        -set-
     */
    public void setReturnType(final boolean returnType)
    {
        this.returnType = returnType;
    }

    /**
     * @return the method's argument length
     */
    public int getArgumentLength()
    {
        return argumentLength;
    }

    /**
     * @param argumentLength the method's argument length to -set-
     */
    public void setArgumentLength(final int argumentLength)
    {
        this.argumentLength = argumentLength;
    }

    /**
     * @return the index of argument (positive - to index from first to last argument in method's signature; negative
     *         -1 to -length for access in reverse order) to use as transaction split name
     */
    public int getArgumentIndex()
    {
        return argumentIndex;
    }

    /**
     * @param argumentIndex the index of argument (positive - to index from first to last argument in method's
     *        signature; negative -1 to -length for access in reverse order) to use as transaction split name to -set-
     */
    public void setArgumentIndex(final int argumentIndex)
    {
        this.argumentIndex = argumentIndex;
    }
    
    /**
     * @return path to getter on result class
     */
    public String[] getRecursiveGetter() {
    	return recursiveGetter;
    }
    
    /**
     * @param recursiveGetter path to getter on result class to -set-
     */
    public void setRecursiveGetter( final String[] recursiveGetter ) {
    	this.recursiveGetter = recursiveGetter;
    }

	@Override
	public String toString() {
		return new StringBuilder()
	    	.append(strings[0]).append(this.className)
	    	.append(strings[1]).append(this.methodName)
	    	.append("")
	    	.toString();
	}
}
