/*
 * Read-only view of an HTTP entry-point match rule, implemented by both the message and its
 * builder so callers can read either one without converting. A rule combines an optional HTTP
 * method, optional string conditions on URI, host and port, and four repeated lists: parameter,
 * cookie and header key-value matches plus name-value properties.
 */
package appdynamics.pb;

import com.google.protobuf.MessageOrBuilder;

import java.util.List;

public abstract interface PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRuleOrBuilder
        extends MessageOrBuilder {
    /**
     * Each has method reports whether a singular field was set, which lets callers tell an unset
     * field apart from one holding a default value.
     */
    public abstract boolean hasMethod();

    public abstract PHPAgentProtobufs$HTTPMethod getMethod();

    public abstract boolean hasUri();

    public abstract PHPAgentProtobufs$StringMatchCondition getUri();

    /**
     * The OrBuilder getters may return a nested builder when called on a builder, so the caller
     * can read the submessage without building it.
     */
    public abstract PHPAgentProtobufs$StringMatchConditionOrBuilder getUriOrBuilder();

    public abstract boolean hasHost();

    public abstract PHPAgentProtobufs$StringMatchCondition getHost();

    public abstract PHPAgentProtobufs$StringMatchConditionOrBuilder getHostOrBuilder();

    public abstract boolean hasPort();

    public abstract PHPAgentProtobufs$StringMatchCondition getPort();

    public abstract PHPAgentProtobufs$StringMatchConditionOrBuilder getPortOrBuilder();

    /**
     * Each repeated field offers the whole list, access by index from 0 to count minus 1, the
     * count, and OrBuilder views.
     */
    public abstract List<PHPAgentProtobufs$KeyValueMatch> getParamsList();

    public abstract PHPAgentProtobufs$KeyValueMatch getParams(int index);

    public abstract int getParamsCount();

    public abstract List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getParamsOrBuilderList();

    public abstract PHPAgentProtobufs$KeyValueMatchOrBuilder getParamsOrBuilder(int index);

    public abstract List<PHPAgentProtobufs$KeyValueMatch> getCookiesList();

    public abstract PHPAgentProtobufs$KeyValueMatch getCookies(int index);

    public abstract int getCookiesCount();

    public abstract List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getCookiesOrBuilderList();

    public abstract PHPAgentProtobufs$KeyValueMatchOrBuilder getCookiesOrBuilder(int index);

    public abstract List<PHPAgentProtobufs$KeyValueMatch> getHeadersList();

    public abstract PHPAgentProtobufs$KeyValueMatch getHeaders(int index);

    public abstract int getHeadersCount();

    public abstract List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getHeadersOrBuilderList();

    public abstract PHPAgentProtobufs$KeyValueMatchOrBuilder getHeadersOrBuilder(int index);

    public abstract List<PHPAgentProtobufs$NameValuePair> getPropertiesList();

    public abstract PHPAgentProtobufs$NameValuePair getProperties(int index);

    public abstract int getPropertiesCount();

    public abstract List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList();

    public abstract PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(int index);
}
