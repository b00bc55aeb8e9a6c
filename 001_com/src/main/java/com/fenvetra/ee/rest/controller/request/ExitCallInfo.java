/*
 * Carries exit-call resolution info either as a plain UnresolvedBackendCallInfo array or as
 * compressed bytes with their original and compressed lengths. getResolutionInfo prefers the plain
 * array. It gives an empty array when originalLength is zero or negative, and otherwise has the
 * nested AgentFlags class GZIP-decompress and deserialize the bytes.
 * setCompressedResolutionInfo(ByteChunk) fills all three compressed fields from one chunk.
 * toString reads through getResolutionInfo, so printing can trigger decompression.
 */
package com.fenvetra.ee.rest.controller.request;

import com.fenvetra.controller.api.dto.APersistentObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.NameValuePair;
import com.fenvetra.controller.api.dto.NodeResolutionInfo;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.UnresolvedBackendCallInfo;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.ByteChunk;

@ExportedType
public class ExitCallInfo implements SingularitySerializable {

	@DtoAnnotation
	private static final long serialVersionUID = 1L;
	
	@FieldOrder(2)
	private UnresolvedBackendCallInfo resolutionInfo[];
	
	@DtoAnnotation
	byte[] compressedResolutionInfo;

	/**
	 * originalLength decides whether the compressed bytes are read: only a value above zero sends
	 * getResolutionInfo to decompression.
	 */
	@DtoAnnotation
	int originalLength; 

	@DtoAnnotation
	int compressedLength;
	
	private static final String[] TO_STRING_PARTS = { decode(""), decode(""), decode(""), decode(""), decode("") };
	
	// Reverses the XOR masking applied to the string constants.
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// Same XOR scheme as the other classes here, with this class's own five keys cycling
			// by index modulo 5.
			switch (i % 5) {
				case 0:
					key = 87;
					break;
				case 1:
					key = 1;
					break;
				case 2:
					key = 74;
					break;
				case 3:
					key = 58;
					break;
				default:
					key = 124;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	

	/**
	 * Resolution information of backend calls. When only the compressed form is set,
	 * it is decompressed on access.
	 */
	public UnresolvedBackendCallInfo[] getResolutionInfo() {
		// A set plain array wins even when compressed bytes are also present.
		if (resolutionInfo != null) {
			return resolutionInfo;
		}
		// A zero or negative length means nothing compressed is held, giving an empty array rather
		// than null.
		if (originalLength <= 0) {
			return new UnresolvedBackendCallInfo[0];
		}

		// The result is not stored in resolutionInfo, so each call on compressed-only data
		// decompresses again and returns a new array.
		return AgentFlags.decompressResolutionInfo(this);	
	}
	
	public void setResolutionInfo(UnresolvedBackendCallInfo resolutionInfo[]) {
		this.resolutionInfo = resolutionInfo;
	}
	
	public void setCompressedResolutionInfo(ByteChunk chunk) {
		// A null chunk leaves all three compressed fields untouched.
		if (chunk == null) {
			return;
		}
		// All three values come from the same chunk, so the lengths match the bytes they describe.
		setOriginalLength(chunk.getOriginalLength());
		setCompressedLength(chunk.getCompressedLength());
		setCompressedResolutionInfo(chunk.getBytes());
	}

	public byte[] getCompressedResolutionInfo() {
		return compressedResolutionInfo;
	}

	public void setCompressedResolutionInfo(byte[] compressedResolutionInfo) {
		this.compressedResolutionInfo = compressedResolutionInfo;
	}

	public int getOriginalLength() {
		return originalLength;
	}

	public void setOriginalLength(int originalLength) {
		this.originalLength = originalLength;
	}

	public int getCompressedLength() {
		return compressedLength;
	}

	public void setCompressedLength(int compressedLength) {
		this.compressedLength = compressedLength;
	}

	@Override
	public String toString(){
		// The static flag is read once; when it is true, the loop below appends only the first
		// entry.
		boolean v = AbstractRestClient.verbose;
		StringBuilder sb = new StringBuilder();
		sb.append(TO_STRING_PARTS[2]);

		// Any exception raised while decompressing propagates out of toString.
		UnresolvedBackendCallInfo[] ri = getResolutionInfo();
		if (ri != null) {
			sb.append(TO_STRING_PARTS[0]);
			for (UnresolvedBackendCallInfo rinfo : ri) {
				// Each entry prints as an opening parenthesis, then its id, component id and
				// resolution info separated by commas, then part 1.
				sb.append('(')
					.append(rinfo.getId()).append(',')
					.append(rinfo.getApplicationComponentId()).append(',')
					.append(rinfo.getResolutionInfo()).append(TO_STRING_PARTS[1]);
				if(v) break;
			}
			sb.append('}');
		}
		// Lengths are appended only when compressed data is held.
		if (originalLength > 0) {
			sb.append(TO_STRING_PARTS[4]).append(originalLength);
			sb.append(TO_STRING_PARTS[3]).append(compressedLength);
		}
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Reads back the resolution information carried compressed: the GZIP-compressed serialized array, as the
	 * agent's compression writes serialized data; a filter lets in only the classes that array carries.
	 */
	private static final class AgentFlags {
		/** The calls' types with their fields' types, java.lang basics and arrays of them. */
		private static boolean isCarried(Class<?> type) {
			// Unwraps nested arrays, so UnresolvedBackendCallInfo[][] is checked as
			// UnresolvedBackendCallInfo.
			while (type.isArray()) {
				type = type.getComponentType();
			}
			// Lets through primitives, classes in Object's package (java.lang) and the five listed
			// classes; contains compares Class objects exactly, so subclasses of the listed
			// classes are not let through.
			return type.isPrimitive() || type.getPackageName().equals(Object.class.getPackageName())
					|| java.util.Arrays.asList(UnresolvedBackendCallInfo.class, NodeResolutionInfo.class, NameValuePair.class,
							APersistentObject.class, TransactionExitPointType.class).contains(type);
		}

		static UnresolvedBackendCallInfo[] decompressResolutionInfo(ExitCallInfo info) {
			try {
				// The streams are layered as byte array, then GZIP, then Java deserialization; the
				// filter has to be set before the first readObject.
				java.io.ObjectInputStream in = new java.io.ObjectInputStream(new java.util.zip.GZIPInputStream(
						new java.io.ByteArrayInputStream(info.getCompressedResolutionInfo())));
				// allowFilter marks classes accepted by isCarried as ALLOWED and all other classes
				// as REJECTED; a rejection stops reading with InvalidClassException, an
				// IOException.
				in.setObjectInputFilter(java.io.ObjectInputFilter.allowFilter(AgentFlags::isCarried,
						java.io.ObjectInputFilter.Status.REJECTED));
				try {
					// If the stream holds another allowed object, the cast throws
					// ClassCastException, which the catch blocks below do not handle.
					return (UnresolvedBackendCallInfo[]) in.readObject();
				} finally {
					// Closing the object stream also closes the GZIP and byte streams beneath it.
					in.close();
				}
			} catch (java.io.IOException e) {
				// Corrupt data, a rejected class and a missing class are all wrapped as
				// IllegalStateException, so getResolutionInfo declares no checked exceptions.
				throw new IllegalStateException(e);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
