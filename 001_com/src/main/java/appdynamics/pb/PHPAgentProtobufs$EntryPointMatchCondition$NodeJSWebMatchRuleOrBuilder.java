/*
 * Read-only view of a Node.js web rule: an HTTP method, three optional StringMatchCondition fields
 * for uri, host and port, and four repeated lists holding params, cookies, headers and properties.
 * Singular fields come with a has method that reports whether they were set. Each repeated field
 * is offered as a whole list, as one element by index, as a count, and as OrBuilder views of the
 * list and of one element.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public interface PHPAgentProtobufs$EntryPointMatchCondition$NodeJSWebMatchRuleOrBuilder extends MessageOrBuilder {
	boolean hasMethod();

	PHPAgentProtobufs$HTTPMethod getMethod();

	boolean hasUri();

	PHPAgentProtobufs$StringMatchCondition getUri();

	PHPAgentProtobufs$StringMatchConditionOrBuilder getUriOrBuilder();

	boolean hasHost();

	PHPAgentProtobufs$StringMatchCondition getHost();

	PHPAgentProtobufs$StringMatchConditionOrBuilder getHostOrBuilder();

	boolean hasPort();

	PHPAgentProtobufs$StringMatchCondition getPort();

	PHPAgentProtobufs$StringMatchConditionOrBuilder getPortOrBuilder();

	/**
	 * Params, cookies and headers hold KeyValueMatch entries; properties below hold NameValuePair
	 * entries instead.
	 */
	List<PHPAgentProtobufs$KeyValueMatch> getParamsList();

	PHPAgentProtobufs$KeyValueMatch getParams(int n);

	int getParamsCount();

	List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getParamsOrBuilderList();

	PHPAgentProtobufs$KeyValueMatchOrBuilder getParamsOrBuilder(int n);

	List<PHPAgentProtobufs$KeyValueMatch> getCookiesList();

	PHPAgentProtobufs$KeyValueMatch getCookies(int n);

	int getCookiesCount();

	List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getCookiesOrBuilderList();

	PHPAgentProtobufs$KeyValueMatchOrBuilder getCookiesOrBuilder(int n);

	List<PHPAgentProtobufs$KeyValueMatch> getHeadersList();

	PHPAgentProtobufs$KeyValueMatch getHeaders(int n);

	int getHeadersCount();

	List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getHeadersOrBuilderList();

	PHPAgentProtobufs$KeyValueMatchOrBuilder getHeadersOrBuilder(int n);

	List<PHPAgentProtobufs$NameValuePair> getPropertiesList();

	PHPAgentProtobufs$NameValuePair getProperties(int n);

	int getPropertiesCount();

	List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList();

	PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(int n);
}
