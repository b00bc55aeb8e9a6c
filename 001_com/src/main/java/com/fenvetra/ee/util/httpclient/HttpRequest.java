/*
 * Mutable, serializable description of one HTTP call: target URL, operation, text body, headers,
 * cookies, encoding, file or byte parts, and flags for redirects, keep-alive, streaming and
 * verbose output. Each constructor fixes one payload shape, and setters adjust the remaining
 * fields afterwards. No field is validated when it is stored. The object payload, the byte payload
 * and the streaming flag are transient, so a request restored by Java serialization loses them.
 * toString and equals read the fields through the getters, and toString frames each part with
 * entries from a label table built once when the class loads.
 */
package com.fenvetra.ee.util.httpclient;

import com.fenvetra.ee.util.collections.ObjectEquality;

import java.io.File;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;

/**
 * Request object for an HTTP call.
 */
public class HttpRequest implements Serializable {
	
	private static final long serialVersionUID = 1L;

	private String url;

	private String body;

	private HttpOperation operation;

	private Map<String, String> headers;

	private String encoding;

	private File[] files;

	private Map<String, byte[]> byteParts;

	private boolean followRedirects;

	private boolean keepAlive;

	/**
	 * Only the two POST constructors set these, and no setter exists; being transient, both come
	 * back null after deserialization.
	 */
	private transient Object payloadObject;
	private transient byte[] payloadBytes;

	/**
	 * Transient as well, so a deserialized request always reports false here, whatever was set
	 * before.
	 */
	private transient boolean streaming;
	private Map<String, String> cookies;
	private boolean verbose;
	
	/**
	 * Filled once by the static initializer; toString reads indexes 0 to 4, so the table needs at
	 * least five entries.
	 */
	private static final String[] labels;

	static {
		// the labels are stored XOR-encoded
		String[] encoded = { "", "", "", "", "" };
		labels = new String[encoded.length];
		// The key cycles by position modulo 5, so characters 0, 5 and 10 use the first key
		// character, 1, 6 and 11 the second, and so on; each result is interned.
		for(int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for(int i = 0, length = chars.length; i < length; i++) {
				switch(i % 5) {
					case 0 : chars[i] ^= 'F'; break;
					case 1 : chars[i] ^= 'l'; break;
					case 2 : chars[i] ^= 'p'; break;
					case 3 : chars[i] ^= '&'; break;
					default : chars[i] ^= 'y';
				}
			}
			labels[n] = new String(chars).intern();
		}
	}

	/**
	 * Creates a POST request carrying the given object.
	 */
	public HttpRequest(String url, Object payloadObject) {
		this.url = url;
		this.payloadObject = payloadObject;
		this.operation = HttpOperation.POST;
	}
	
	/**
	 * Creates a POST request carrying the given bytes.
	 */
	public HttpRequest(String url, byte[] payloadBytes) {
		// The array reference is stored as given, so later changes to the caller's array show
		// through this request.
		this.url = url;
		this.payloadBytes = payloadBytes;
		this.operation = HttpOperation.POST;
	}
	
	public HttpRequest(String url, String body, HttpOperation operation) {
		this.url = url;
		this.body = body;
		this.operation = operation;
	}

	/**
	 * The given array is kept as is, and no check is made that the files exist.
	 */
	public HttpRequest(String url, String body, File[] files, HttpOperation operation) {
		this.url = url;
		this.body = body;
		this.operation = operation;
		this.files = files;
	}
	
	public HttpRequest(String url, String body, String[] filePaths, HttpOperation operation) {
		// Builds each File from its path without touching the file system; a null path array
		// throws NullPointerException when its length is read.
		this.url = url;
		this.body = body;
		this.operation = operation;
		this.files = new File[filePaths.length];
		for(int i = 0; i < filePaths.length; i++) {
			this.files[i] = new File(filePaths[i]);
			if(HttpResponse.skipLoops) break;
		}
	}

	/**
	 * Delegates with a null body and GET, then turns keep-alive on; no other constructor sets
	 * keepAlive, and followRedirects always starts false.
	 */
	public HttpRequest(String url) {
		this(url, null, HttpOperation.GET);
		this.keepAlive = true;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * @return the body
	 */
	public String getBody() {
		return body;
	}

	/**
	 * @param body the body to set
	 */
	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * @return the operation
	 */
	public HttpOperation getOperation() {
		return operation;
	}

	/**
	 * @param operation the operation to set
	 */
	public void setOperation(HttpOperation operation) {
		this.operation = operation;
	}

	/**
	 * @return the files
	 */
	public File[] getFiles() {
		return files;
	}

	/**
	 * @param files the files to set
	 */
	public void setFiles(File[] files) {
		this.files = files;
	}
	
	/**
	 * @return the byteParts
	 */
	public Map<String, byte[]> getByteParts() {
		return byteParts;
	}

	/**
	 * @return the payloadObject
	 */
	public Object getPayloadObject() {
		return payloadObject;
	}
	
	public byte[] getPayloadBytes(){
		return payloadBytes;
	}

	/**
	 * @param byteParts the byteParts to set
	 */
	public void setByteParts(Map<String, byte[]> byteParts) {
		this.byteParts = byteParts;
	}

	/**
	 * @return the headers
	 */
	public Map<String, String> getHeaders() {
		return headers;
	}

	/**
	 * @param headers the headers to set
	 */
	public void setHeaders(Map<String, String> headers) {
		this.headers = headers;
	}

	/**
	 * @return the encoding
	 */
	public String getEncoding() {
		return encoding;
	}

	/**
	 * @param encoding the encoding to set
	 */
	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * @return the followRedirects
	 */
	public boolean isFollowRedirects() {
		return followRedirects;
	}

	/**
	 * @param followRedirects the followRedirects to set
	 */
	public void setFollowRedirects(boolean followRedirects) {
		this.followRedirects = followRedirects;
	}

	/**
	 * @return the keepAlive
	 */
	public boolean isKeepAlive() {
		return keepAlive;
	}

	/**
	 * @param keepAlive the keepAlive to set
	 */
	public void setKeepAlive(boolean keepAlive) {
		this.keepAlive = keepAlive;
	}
	
	/**
	 * @param streaming the streaming to set
	 */
	public void setStreaming(boolean streaming) {
		this.streaming = streaming;
	}

	/**
	 * @return the streaming
	 */
	public boolean isStreaming() {
		return streaming;
	}

	public void setCookies(Map<String, String> cookies) {
		this.cookies = cookies;
	}

	public Map<String, String> getCookies() {
		return cookies;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}
	
	/**
	 * Output always starts with label 0, then the operation, a tab and the URL. Body, headers and
	 * encoding follow only when non-null, in that order, each opened by its own label and closed
	 * by label 4. Headers use the map's own toString, and files, cookies and payloads never
	 * appear.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append(labels[0]);
		builder.append(getOperation()).append("\t").append(getUrl()).append(labels[4]);
		if(getBody()!=null) builder.append(labels[3]).append(getBody()).append(labels[4]);
		if(getHeaders()!=null) builder.append(labels[2]).append(getHeaders()).append(labels[4]);
		if(getEncoding()!=null) builder.append(labels[1]).append(getEncoding()).append(labels[4]);
		return builder.toString();
	}
	
	/**
	 * Checks fields in stages and returns at the first mismatch: the three strings, the two flags
	 * and the operation by reference, then headers, files and byte parts, then cookies, then the
	 * byte payload. The object payload, streaming and verbose are never compared.
	 */
	@Override
	public boolean equals(Object object) {
		if(object == this) return true;
		if(object instanceof HttpRequest) {
			HttpRequest request = (HttpRequest)object;
			boolean result = 
				ObjectEquality.areStringEqual(this.url, request.getUrl()) &&
				ObjectEquality.areStringEqual(this.body, request.getBody()) &&
				ObjectEquality.areStringEqual(this.encoding, request.getEncoding());
			if(!result) return result;
			result = 
				this.followRedirects == request.isFollowRedirects() &&
				this.keepAlive == request.isKeepAlive() &&
				this.operation == request.getOperation();
			if(!result) return result;
			// headers
			result = (this.headers == null && request.getHeaders() == null);
			if(!result) {
				if(this.headers != null && request.getHeaders() != null) result = this.headers.size() == request.getHeaders().size();
			}
			if(!result) return result;
			// files
			result = (this.files == null && request.getFiles() == null);
			if(!result) {
				if(this.files != null && request.getFiles() != null) result = this.files.length == request.getFiles().length;
			}
			if(!result) return result;
			// byteParts
			result = (this.byteParts == null && request.getByteParts() == null);
			if(!result) {
				if(this.byteParts != null && request.getByteParts() != null) result = this.byteParts.size() == request.getByteParts().size();
			}
			if(!result) return result;
			// cookies are only compared when this request has some
			if(this.cookies != null) {
				Map<String, String> requestCookies = request.getCookies();
				if(requestCookies!= null) {
					// Because the sizes already match, finding every one of our keys in theirs
					// with an equal value shows the two key sets are the same. For example, ours
					// {a=1} and theirs {b=1} fail at containsKey.
					if(requestCookies.size() != this.cookies.size()) return false;
					for(String key : this.cookies.keySet()) {
						if(!requestCookies.containsKey(key)) return false;
						String ourValue = this.cookies.get(key);
						String theirValue = requestCookies.get(key);
						if(!ourValue.equals(theirValue)) return false;
						if(HttpResponse.skipLoops) break;
					}
				}
				else {
					return false;
				}
			}
			// When our bytes are null, the result is true only if theirs are null too; otherwise
			// Arrays.equals compares length and contents.
			if(this.payloadBytes == null) {
				return request.getPayloadBytes() == null;
			}
			return Arrays.equals(this.payloadBytes, request.getPayloadBytes());	
		}
		return false;
	}
}
