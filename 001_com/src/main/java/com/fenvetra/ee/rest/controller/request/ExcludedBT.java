/*
 * Identifies an excluded entry by a name and a TransactionEntryPointType, both fixed at
 * construction because no setters exist. equals compares that pair through EqualityUtils, and
 * hashCode reads the same two fields through HashUtil. toString joins two decoded parts with the
 * fields.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;
import com.fenvetra.ee.util.HashUtil;
import com.fenvetra.ee.util.collections.EqualityUtils;

@ExportedType
public class ExcludedBT implements SingularitySerializable {

	@DtoAnnotation
	private static final long serialVersionUID = 1L;
	
	/**
	 * The fields are not final, but no method here changes them after the constructor.
	 */
	@FieldOrder(2)
	private String name;
	@FieldOrder(3)
	private TransactionEntryPointType entryPointType;
	
	private static final String[] TO_STRING_PARTS = { decode(""), decode("") };
	
	// Reverses the XOR masking applied to the string constants.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Same XOR scheme as the other classes in this package, keyed by index modulo 5 with
			// this class's own five keys.
			switch (i % 5) {
				case 0:
					key = 123;
					break;
				case 1:
					key = 68;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 29;
					break;
				default:
					key = 107;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public ExcludedBT(String name, TransactionEntryPointType type) {
		this.name = name;
		this.entryPointType = type;
	}

	public String getName() {
		return name;
	}
	
	public TransactionEntryPointType getEntryPointType() {
		return entryPointType;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		// The cast below runs only when isSame returns true, so isSame must accept only ExcludedBT
		// instances or the cast throws ClassCastException.
		if (EqualityUtils.isSame(this, o)) {
			ExcludedBT another = (ExcludedBT) o;
			// Both arrays list name first and entry point type second, so the fields are compared
			// position by position.
			return EqualityUtils.arraysEqual(new Object[] { this.name, this.entryPointType },
					new Object[] { another.name, another.entryPointType });
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		// Reads the same two fields that equals compares; a change to the fields used by one
		// method has to be made in the other too.
		return HashUtil.hashEntryPoint(name, entryPointType);
	}
	
	@Override
	public String toString() {
		// A null name or type prints as null.
		return TO_STRING_PARTS[0] + name + TO_STRING_PARTS[1] + entryPointType + "";
	}
	
}
