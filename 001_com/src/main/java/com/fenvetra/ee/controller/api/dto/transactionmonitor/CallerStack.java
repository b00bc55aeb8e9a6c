/*
 * Holds an ordered array of CallElement objects and renders it as text, appending a separator and
 * then each element (its class and method name) to the default object string.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

/**
 * Contains the caller stack (list of {@link CallElement}s).
 *
 */
@ExportedType
public class CallerStack implements SingularitySerializable {
	
	@DtoAnnotation
	private static final long serialVersionUID = 1L;
	@FieldOrder(2)
	private CallElement[] callElements;
	
	public CallElement[] getCallElements() {
		return callElements;
	}

	public void setCallElements(CallElement[] callElements) {
		this.callElements = callElements;
	}

	@Override
	public String toString() {
		StringBuilder stringBuffer = new StringBuilder(100);
		// callElements must be set before toString runs, since a for-each over a null array throws
		// NullPointerException.
		for (CallElement callElement : callElements) 
		{
	        stringBuffer.append(concatString).append(callElement);
		}
	    return super.toString() + stringBuffer.toString();
	}
	
	private static final String concatString;


    static {
        // Builds the separator by XOR-ing each character with one of five keys, chosen by its
        // position modulo 5, then interning the result.
        char[] chars = "".toCharArray();
        for (int j = 0, to2 = chars.length; j < to2; ++j) {
            int m;
            switch (j % 5) {
            case    0: m =  27; break;
            case    1: m =  80; break;
            case    2: m =  33; break;
            case    3: m = 123; break;
            default:   m =  30; break;
            }
            chars[j] = (char)(chars[j] ^ m);
        }
        concatString = new String(chars).intern();
    }
}
