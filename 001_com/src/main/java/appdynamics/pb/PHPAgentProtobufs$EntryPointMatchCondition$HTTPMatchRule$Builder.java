/*
 * Accumulates the fields of an HTTP match rule and turns them into an immutable message through
 * build or buildPartial. The fields are an HTTP method, three string match conditions for URI,
 * host and port, and four repeated lists of params, cookies, headers and properties. Each
 * message-typed field lives either in a plain member or, once a nested builder has been requested,
 * in a SingleFieldBuilder or RepeatedFieldBuilder, and every accessor checks which of the two is
 * active. The int bitField0_ is shared by all fields: its low four bits record which singular
 * fields are set, and the next four record whether this builder owns a private, writable copy of
 * each list. buildPartial hands the lists to the message and gives up ownership, so the next write
 * through this builder copies a list before changing it.
 */
package appdynamics.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RepeatedFieldBuilder;
import com.google.protobuf.SingleFieldBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builder for HTTP specific matching rules.
 */
public  final class PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder extends
        GeneratedMessage.Builder<PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder> implements
        PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRuleOrBuilder {
    /**
     * Returns the descriptor held by the enclosing PHPAgentProtobufs class. getDescriptorForType
     * returns the same value, so static callers and reflective code see one descriptor.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return PHPAgentProtobufs._access$12400();
    }

    /**
     * The accessor table maps each descriptor field to this builder's getters and setters for the
     * reflection-based operations of GeneratedMessage.Builder. ensureFieldAccessorsInitialized
     * binds it to the message class and this builder class before it is returned.
     */
    @Override
    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return PHPAgentProtobufs._access$12500()
                .ensureFieldAccessorsInitialized(
                        PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.class, PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder.class);
    }

    /**
     * Creates a builder with no parent. The nested field builders may be created at once,
     * depending on the flag checked in maybeForceBuilderInitialization.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder() {
        maybeForceBuilderInitialization();
    }

    /**
     * Creates a builder attached to a parent, converted by ProtectedAccess.builderParent, so that
     * the onChanged calls made by every setter here are reported upward to that parent.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder(Object parent) {
        super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
        maybeForceBuilderInitialization();
    }

    /**
     * When the message-class flag _access$12900() is true, switches all seven message-typed fields
     * into field-builder mode at once by calling each lazy getter. After this, uri_, host_, port_
     * and the four list members are null, and only the field builders hold data.
     */
    private void maybeForceBuilderInitialization() {
        if (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$12900()) {
            getUriFieldBuilder();
            getHostFieldBuilder();
            getPortFieldBuilder();
            getParamsFieldBuilder();
            getCookiesFieldBuilder();
            getHeadersFieldBuilder();
            getPropertiesFieldBuilder();
        }
    }

    /**
     * Shared factory used by clone and by the static accessor at the end of the class; it yields
     * an empty, parentless builder.
     */
    private static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder create() {
        return new PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder();
    }

    /**
     * Resets every field to its default: the method to GET, URI, host and port to the
     * StringMatchCondition default instance, and each list to an empty list. A field in builder
     * mode is cleared inside its field builder, which keeps that field builder alive instead of
     * dropping back to plain mode.
     */
    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder clear() {
        boolean altFlow = PHPAgentProtobufs.altFlow;
        super.clear();
        // GET is the value getMethod reports once the presence bit below is cleared, so after
        // clear hasMethod is false while getMethod still returns GET.
        method_ = PHPAgentProtobufs$HTTPMethod.GET;
        bitField0_ = (bitField0_ & ~0x00000001);
        if (uriBuilder_ == null) {
            uri_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
            if (altFlow) {
                uriBuilder_.clear();
            }
        } else {
            uriBuilder_.clear();
        }
        // Presence bits 0x2, 0x4 and 0x8 are each cleared right after the matching field is reset,
        // whichever storage mode that field uses.
        bitField0_ = (bitField0_ & ~0x00000002);
        if (hostBuilder_ == null) {
            host_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
            if (altFlow) {
                hostBuilder_.clear();
            }
        } else {
            hostBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        if (portBuilder_ == null) {
            port_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
            if (altFlow) {
                portBuilder_.clear();
            }
        } else {
            portBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        if (paramsBuilder_ == null) {
            // The shared empty list cannot be written, so ownership bit 0x10 is cleared along with
            // it, and the next add goes through ensureParamsIsMutable and gets a fresh ArrayList.
            // Cookies, headers and properties follow the same steps with bits 0x20, 0x40 and 0x80.
            params_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000010);
            if (altFlow) {
                paramsBuilder_.clear();
            }
        } else {
            paramsBuilder_.clear();
        }
        if (cookiesBuilder_ == null) {
            cookies_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000020);
            if (altFlow) {
                cookiesBuilder_.clear();
            }
        } else {
            cookiesBuilder_.clear();
        }
        if (headersBuilder_ == null) {
            headers_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000040);
            if (altFlow) {
                headersBuilder_.clear();
            }
        } else {
            headersBuilder_.clear();
        }
        if (propertiesBuilder_ == null) {
            properties_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000080);
            if (altFlow) {
                propertiesBuilder_.clear();
            }
        } else {
            propertiesBuilder_.clear();
        }
        return this;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder clone() {
        // Snapshots the current state with buildPartial and merges it into a new builder. Because
        // buildPartial freezes the lists and clears their ownership bits, the two builders can end
        // up referencing the same read-only lists, and whichever one writes first copies its list.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public Descriptors.Descriptor
    getDescriptorForType() {
        return PHPAgentProtobufs._access$12400();
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule getDefaultInstanceForType() {
        // Returns the shared default message, the same instance that mergeFrom compares against by
        // identity to skip an empty merge.
        return PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.getDefaultInstance();
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule build() {
        // Works like buildPartial but rejects a result whose present nested messages report
        // isInitialized false, throwing the exception made by newUninitializedMessageException. By
        // then buildPartial has already handed the lists to the discarded message and cleared
        // their ownership bits.
        PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule buildPartial() {
        // Builds a message from the current state without any initialization check. Presence bits
        // 0x1 to 0x8 are copied one by one into to_bitField0_, and the list bits 0x10 to 0x80 are
        // not carried over. Example: bitField0_ 0x15 (method and host set, params owned) gives the
        // result 0x5.
        boolean altFlow = PHPAgentProtobufs.altFlow;
        PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule result = new PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule(
                this, null);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        // method_ is written to the result even when its presence bit is unset, so the message
        // carries GET in that case.
        PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13102(result, method_);
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
        }
        // A singular field takes its value from uri_ in plain mode or from uriBuilder_.build() in
        // builder mode. Host and port below follow the same rule with their own members.
        if (uriBuilder_ == null) {
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13202(result, uri_);
            if (altFlow) {
                PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13202(result, uriBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13202(result, uriBuilder_.build());
        }
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
            to_bitField0_ |= 0x00000004;
        }
        if (hostBuilder_ == null) {
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13302(result, host_);
            if (altFlow) {
                PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13302(result, hostBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13302(result, hostBuilder_.build());
        }
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
            to_bitField0_ |= 0x00000008;
        }
        if (portBuilder_ == null) {
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13402(result, port_);
            if (altFlow) {
                PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13402(result, portBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13402(result, portBuilder_.build());
        }
        // In plain mode an owned list is wrapped unmodifiable and its bit cleared before the
        // message receives it, so builder and message share one read-only list and a later edit
        // here copies it first. If the bit is already clear, this builder does not own the list
        // and passes it on as is.
        if (paramsBuilder_ == null) {
            if (((bitField0_ & 0x00000010) == 0x00000010)) {
                params_ = Collections.unmodifiableList(params_);
                bitField0_ = (bitField0_ & ~0x00000010);
            }
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13502(result, params_);
            if (altFlow) {
                PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13502(result, paramsBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13502(result, paramsBuilder_.build());
        }
        // Cookies are frozen and handed over the same way, using ownership bit 0x20.
        if (cookiesBuilder_ == null) {
            if (((bitField0_ & 0x00000020) == 0x00000020)) {
                cookies_ = Collections.unmodifiableList(cookies_);
                bitField0_ = (bitField0_ & ~0x00000020);
            }
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13602(result, cookies_);
            if (altFlow) {
                PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13602(result, cookiesBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13602(result, cookiesBuilder_.build());
        }
        // Headers are frozen and handed over the same way, using ownership bit 0x40.
        if (headersBuilder_ == null) {
            if (((bitField0_ & 0x00000040) == 0x00000040)) {
                headers_ = Collections.unmodifiableList(headers_);
                bitField0_ = (bitField0_ & ~0x00000040);
            }
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13702(result, headers_);
            if (altFlow) {
                PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13702(result, headersBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13702(result, headersBuilder_.build());
        }
        // Properties are frozen and handed over the same way, using ownership bit 0x80.
        if (propertiesBuilder_ == null) {
            if (((bitField0_ & 0x00000080) == 0x00000080)) {
                properties_ = Collections.unmodifiableList(properties_);
                bitField0_ = (bitField0_ & ~0x00000080);
            }
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13802(result, properties_);
            if (altFlow) {
                PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13802(result, propertiesBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13802(result, propertiesBuilder_.build());
        }
        // Presence bits are stored only after every field has been written. onBuilt then tells the
        // base class that this builder has produced a message.
        PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13902(result, to_bitField0_);
        onBuilt();
        return result;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder mergeFrom(Message other) {
        // Dispatches to the typed overload when other is an HTTP match rule. Any other message
        // type goes to the reflective merge in GeneratedMessage.Builder, which matches fields by
        // descriptor.
        if (other instanceof PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule) {
            return mergeFrom((PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule) other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    /**
     * Merges other into this builder. A set method overwrites, while set URI, host and port are
     * merged field by field through their merge methods. Lists are appended after existing
     * elements, and unknown fields are combined last. Passing the default instance returns at
     * once, detected by identity rather than by comparing contents.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder mergeFrom(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule other) {
        boolean altFlow = PHPAgentProtobufs.altFlow;
        if (other == PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.getDefaultInstance()) {
            return this;
        }
        if (other.hasMethod()) {
            setMethod(other.getMethod());
        }
        if (other.hasUri()) {
            mergeUri(other.getUri());
        }
        if (other.hasHost()) {
            mergeHost(other.getHost());
        }
        if (other.hasPort()) {
            mergePort(other.getPort());
        }
        // Labelled blocks let each list merge exit early with break. In plain mode an empty list
        // in other changes nothing, and an empty own list adopts other's list by reference with
        // the ownership bit cleared, avoiding a copy until the next write. Otherwise the own list
        // is made private and other's elements are appended. Example: own [a] and other [b, c]
        // gives [a, b, c].
        mergeParams:
        {
            if (paramsBuilder_ == null) {
                if (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13500(other).isEmpty()) {
                    break mergeParams;
                }
                if (params_.isEmpty()) {
                    params_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13500(other);
                    bitField0_ = (bitField0_ & ~0x00000010);
                    if (altFlow) {
                        ensureParamsIsMutable();
                        params_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13500(other));
                    }
                } else {
                    ensureParamsIsMutable();
                    params_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13500(other));
                }
                onChanged();
                if (!altFlow) {
                    break mergeParams;
                }
            }
            // In builder mode, a field builder holding no elements is disposed and replaced by
            // other's list by reference. A new field builder is created over that list only when
            // the message-class flag _access$14000() is true; otherwise params returns to plain
            // mode. A non-empty field builder appends other's elements with addAllMessages.
            if (!PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13500(other).isEmpty()) {
                if (paramsBuilder_.isEmpty()) {
                    paramsBuilder_.dispose();
                    paramsBuilder_ = null;
                    params_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13500(other);
                    bitField0_ = (bitField0_ & ~0x00000010);
                    paramsBuilder_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$14000() ? getParamsFieldBuilder() : null;
                    if (altFlow) {
                        paramsBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13500(other));
                    }
                } else {
                    paramsBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13500(other));
                }
            }
        }
        // Cookies merge with the same steps as params, using ownership bit 0x20 and the flag
        // _access$14100() when deciding whether to recreate the field builder.
        mergeCookies:
        {
            if (cookiesBuilder_ == null) {
                if (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13600(other).isEmpty()) {
                    break mergeCookies;
                }
                if (cookies_.isEmpty()) {
                    cookies_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13600(other);
                    bitField0_ = (bitField0_ & ~0x00000020);
                    if (altFlow) {
                        ensureCookiesIsMutable();
                        cookies_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13600(other));
                    }
                } else {
                    ensureCookiesIsMutable();
                    cookies_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13600(other));
                }
                onChanged();
                if (!altFlow) {
                    break mergeCookies;
                }
            }
            if (!PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13600(other).isEmpty()) {
                if (cookiesBuilder_.isEmpty()) {
                    cookiesBuilder_.dispose();
                    cookiesBuilder_ = null;
                    cookies_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13600(other);
                    bitField0_ = (bitField0_ & ~0x00000020);
                    cookiesBuilder_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$14100() ? getCookiesFieldBuilder() : null;
                    if (altFlow) {
                        cookiesBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13600(other));
                    }
                } else {
                    cookiesBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13600(other));
                }
            }
        }
        // Headers merge the same way, using ownership bit 0x40 and the flag _access$14200().
        mergeHeaders:
        {
            if (headersBuilder_ == null) {
                if (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13700(other).isEmpty()) {
                    break mergeHeaders;
                }
                if (headers_.isEmpty()) {
                    headers_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13700(other);
                    bitField0_ = (bitField0_ & ~0x00000040);
                    if (altFlow) {
                        ensureHeadersIsMutable();
                        headers_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13700(other));
                    }
                } else {
                    ensureHeadersIsMutable();
                    headers_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13700(other));
                }
                onChanged();
                if (!altFlow) {
                    break mergeHeaders;
                }
            }
            if (!PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13700(other).isEmpty()) {
                if (headersBuilder_.isEmpty()) {
                    headersBuilder_.dispose();
                    headersBuilder_ = null;
                    headers_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13700(other);
                    bitField0_ = (bitField0_ & ~0x00000040);
                    headersBuilder_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$14200() ? getHeadersFieldBuilder() : null;
                    if (altFlow) {
                        headersBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13700(other));
                    }
                } else {
                    headersBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13700(other));
                }
            }
        }
        // Properties, a list of NameValuePair rather than KeyValueMatch, merge the same way, using
        // ownership bit 0x80 and the flag _access$14300().
        mergeProperties:
        {
            if (propertiesBuilder_ == null) {
                if (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13800(other).isEmpty()) {
                    break mergeProperties;
                }
                if (properties_.isEmpty()) {
                    properties_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13800(other);
                    bitField0_ = (bitField0_ & ~0x00000080);
                    if (altFlow) {
                        ensurePropertiesIsMutable();
                        properties_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13800(other));
                    }
                } else {
                    ensurePropertiesIsMutable();
                    properties_.addAll(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13800(other));
                }
                onChanged();
                if (!altFlow) {
                    break mergeProperties;
                }
            }
            if (!PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13800(other).isEmpty()) {
                if (propertiesBuilder_.isEmpty()) {
                    propertiesBuilder_.dispose();
                    propertiesBuilder_ = null;
                    properties_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13800(other);
                    bitField0_ = (bitField0_ & ~0x00000080);
                    propertiesBuilder_ = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$14300() ? getPropertiesFieldBuilder() : null;
                    if (altFlow) {
                        propertiesBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13800(other));
                    }
                } else {
                    propertiesBuilder_.addAllMessages(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule._access$13800(other));
                }
            }
        }
        // Unknown fields from other are merged only after all known fields have been handled.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    @Override
    public final boolean isInitialized() {
        // Checks that the present nested messages are initialized. URI, host and port are checked
        // only when their presence bit is set. The lists are scanned from index 0, returning false
        // at the first element that fails. The method is a plain enum and is not checked, so a
        // builder with no nested messages reports true.
        boolean altFlow = PHPAgentProtobufs.altFlow;
        if (hasUri()) {
            if (!getUri().isInitialized()) {
                return false;
            }
        }
        if (hasHost()) {
            if (!getHost().isInitialized()) {
                return false;
            }
        }
        if (hasPort()) {
            if (!getPort().isInitialized()) {
                return false;
            }
        }
        for (int i = 0; i < getParamsCount(); i++) {
            if (!getParams(i).isInitialized()) {
                return false;
            }
            if (altFlow) {
                break;
            }
        }
        for (int i = 0; i < getCookiesCount(); i++) {
            if (!getCookies(i).isInitialized()) {
                return false;
            }
            if (altFlow) {
                break;
            }
        }
        for (int i = 0; i < getHeadersCount(); i++) {
            if (!getHeaders(i).isInitialized()) {
                return false;
            }
            if (altFlow) {
                break;
            }
        }
        for (int i = 0; i < getPropertiesCount(); i++) {
            if (!getProperties(i).isInitialized()) {
                return false;
            }
            if (altFlow) {
                break;
            }
        }
        return true;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        // Parses a message from the stream with PARSER.parsePartialFrom and merges it into this
        // builder. On InvalidProtocolBufferException, the partly read message from
        // getUnfinishedMessage is still merged in the finally block before the exception
        // propagates, so fields read before the error stay in the builder. Any other IOException
        // leaves parsedMessage null, and nothing is merged.
        PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule parsedMessage = null;
        try {
            parsedMessage = PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.PARSER.parsePartialFrom(
                    input,
                    extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            parsedMessage = (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    /**
     * Shared flag word. Bits 0x1, 0x2, 0x4 and 0x8 mark method, URI, host and port as set. Bits
     * 0x10, 0x20, 0x40 and 0x80 mark params, cookies, headers and properties as private ArrayLists
     * this builder may change in place. Example: 0x13 means method and URI are set and params has
     * been copied for writing.
     */
    private int bitField0_;

    /**
     * Starts at GET so getMethod has a value even while hasMethod is false.
     */
    private PHPAgentProtobufs$HTTPMethod method_ = PHPAgentProtobufs$HTTPMethod.GET;

    public boolean hasMethod() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public PHPAgentProtobufs$HTTPMethod getMethod() {
        return method_;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setMethod(PHPAgentProtobufs$HTTPMethod value) {
        // Null is rejected before any state changes, so a failed call leaves the builder as it
        // was. onChanged reports the edit to a parent builder, if there is one.
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        method_ = value;
        onChanged();
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder clearMethod() {
        // Restores GET and clears the presence bit, so a message built afterwards reports
        // hasMethod false.
        bitField0_ = (bitField0_ & ~0x00000001);
        method_ = PHPAgentProtobufs$HTTPMethod.GET;
        onChanged();
        return this;
    }

    /**
     * Plain-mode storage for the URI condition. It is set to null once getUriFieldBuilder creates
     * uriBuilder_; from then on uriBuilder_ is the only holder, and every accessor below branches
     * on which of the two is non-null.
     */
    private PHPAgentProtobufs$StringMatchCondition uri_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> uriBuilder_;

    public boolean hasUri() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public PHPAgentProtobufs$StringMatchCondition getUri() {
        // Returns the stored message in plain mode or the field builder's current message in
        // builder mode. In plain mode an unset URI reads as the default instance, not null.
        if (uriBuilder_ == null) {
            return uri_;
        } else {
            return uriBuilder_.getMessage();
        }
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setUri(PHPAgentProtobufs$StringMatchCondition value) {
        // Replaces the URI condition and sets bit 0x2. The null check runs only in plain mode; in
        // builder mode the value goes straight to setMessage.
        if (uriBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            uri_ = value;
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                uriBuilder_.setMessage(value);
            }
        } else {
            uriBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000002;
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setUri(
            PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
        // build() takes a snapshot of builderForValue, so later edits to that nested builder do
        // not reach this one. build() throws if the nested message is not initialized, and the
        // presence bit is then left unchanged.
        if (uriBuilder_ == null) {
            uri_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                uriBuilder_.setMessage(builderForValue.build());
            }
        } else {
            uriBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000002;
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder mergeUri(PHPAgentProtobufs$StringMatchCondition value) {
        boolean altFlow = PHPAgentProtobufs.altFlow;
        // When the URI is set and is not the default instance, a new builder over uri_ merges
        // value in, and buildPartial produces the combined message. Fields set in value override
        // the old ones, and fields unset in value keep their old values. Otherwise value simply
        // replaces uri_. Either way, bit 0x2 ends up set.
        if (uriBuilder_ == null) {
            if (((bitField0_ & 0x00000002) == 0x00000002) &&
                    uri_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
                uri_ =
                        PHPAgentProtobufs$StringMatchCondition.newBuilder(uri_).mergeFrom(value).buildPartial();
                if (altFlow) {
                    uri_ = value;
                }
            } else {
                uri_ = value;
            }
            onChanged();
            if (altFlow) {
                uriBuilder_.mergeFrom(value);
            }
        } else {
            uriBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000002;
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder clearUri() {
        // Resets the URI to the default instance and clears bit 0x2. In builder mode the field
        // builder is cleared but kept, so the field stays in builder mode.
        if (uriBuilder_ == null) {
            uri_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                uriBuilder_.clear();
            }
        } else {
            uriBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
    }

    public PHPAgentProtobufs$StringMatchCondition$Builder getUriBuilder() {
        // Marks the URI as set and returns a live nested builder. Switching to builder mode here
        // means edits to the returned builder show up in getUri and in later builds without any
        // further setUri call.
        bitField0_ |= 0x00000002;
        onChanged();
        return getUriFieldBuilder().getBuilder();
    }

    public PHPAgentProtobufs$StringMatchConditionOrBuilder getUriOrBuilder() {
        // Gives a read view without forcing builder mode: the field builder's message-or-builder
        // if one exists, otherwise the stored message.
        if (uriBuilder_ != null) {
            return uriBuilder_.getMessageOrBuilder();
        } else {
            return uri_;
        }
    }

    private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> getUriFieldBuilder() {
        // Moves the URI into a SingleFieldBuilder on first call, seeded with uri_, this builder as
        // parent, and the current isClean state. It then nulls uri_ so the value is not held in
        // two places. Later calls return the same field builder.
        if (uriBuilder_ == null) {
            uriBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>(
                    uri_,
                    getParentForChildren(),
                    isClean());
            uri_ = null;
        }
        return uriBuilder_;
    }

    /**
     * Host uses the same two-mode storage as the URI, with presence bit 0x4, and the methods below
     * mirror the URI methods.
     */
    private PHPAgentProtobufs$StringMatchCondition host_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> hostBuilder_;

    public boolean hasHost() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public PHPAgentProtobufs$StringMatchCondition getHost() {
        // An unset host in plain mode reads as the default instance, so callers should test
        // hasHost rather than compare to null.
        if (hostBuilder_ == null) {
            return host_;
        } else {
            return hostBuilder_.getMessage();
        }
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setHost(PHPAgentProtobufs$StringMatchCondition value) {
        // Sets bit 0x4 after the value is stored. A null value in plain mode throws before either
        // change happens.
        if (hostBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            host_ = value;
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                hostBuilder_.setMessage(value);
            }
        } else {
            hostBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000004;
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setHost(
            PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
        // The host receives a built snapshot of builderForValue, independent of later changes to
        // that builder.
        if (hostBuilder_ == null) {
            host_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                hostBuilder_.setMessage(builderForValue.build());
            }
        } else {
            hostBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder mergeHost(PHPAgentProtobufs$StringMatchCondition value) {
        boolean altFlow = PHPAgentProtobufs.altFlow;
        // As in mergeUri, a set, non-default host is merged field by field through a temporary
        // builder. An unset host, or one still equal to the default instance, is replaced by value
        // outright.
        if (hostBuilder_ == null) {
            if (((bitField0_ & 0x00000004) == 0x00000004) &&
                    host_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
                host_ =
                        PHPAgentProtobufs$StringMatchCondition.newBuilder(host_).mergeFrom(value).buildPartial();
                if (altFlow) {
                    host_ = value;
                }
            } else {
                host_ = value;
            }
            onChanged();
            if (altFlow) {
                hostBuilder_.mergeFrom(value);
            }
        } else {
            hostBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000004;
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder clearHost() {
        // Returns the host to the default instance and clears bit 0x4, keeping the field builder
        // if one exists.
        if (hostBuilder_ == null) {
            host_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                hostBuilder_.clear();
            }
        } else {
            hostBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
    }

    public PHPAgentProtobufs$StringMatchCondition$Builder getHostBuilder() {
        // Sets bit 0x4 even if the returned builder is never edited, so a later build reports the
        // host as present with default contents.
        bitField0_ |= 0x00000004;
        onChanged();
        return getHostFieldBuilder().getBuilder();
    }

    public PHPAgentProtobufs$StringMatchConditionOrBuilder getHostOrBuilder() {
        if (hostBuilder_ != null) {
            return hostBuilder_.getMessageOrBuilder();
        } else {
            return host_;
        }
    }

    private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> getHostFieldBuilder() {
        // Moves the host into a SingleFieldBuilder on first call and nulls host_, after which
        // every host accessor reads through hostBuilder_.
        if (hostBuilder_ == null) {
            hostBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>(
                    host_,
                    getParentForChildren(),
                    isClean());
            host_ = null;
        }
        return hostBuilder_;
    }

    /**
     * Port uses the same two-mode storage, with presence bit 0x8, and mirrors the URI and host
     * methods.
     */
    private PHPAgentProtobufs$StringMatchCondition port_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> portBuilder_;

    public boolean hasPort() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public PHPAgentProtobufs$StringMatchCondition getPort() {
        // An unset port in plain mode reads as the default instance rather than null.
        if (portBuilder_ == null) {
            return port_;
        } else {
            return portBuilder_.getMessage();
        }
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setPort(PHPAgentProtobufs$StringMatchCondition value) {
        // Sets bit 0x8 only after the value has been accepted.
        if (portBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            port_ = value;
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                portBuilder_.setMessage(value);
            }
        } else {
            portBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000008;
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setPort(
            PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
        if (portBuilder_ == null) {
            port_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                portBuilder_.setMessage(builderForValue.build());
            }
        } else {
            portBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000008;
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder mergePort(PHPAgentProtobufs$StringMatchCondition value) {
        boolean altFlow = PHPAgentProtobufs.altFlow;
        // A set, non-default port is merged field by field, and otherwise value replaces it. For
        // example, merging into a port that was never set simply stores value and sets bit 0x8.
        if (portBuilder_ == null) {
            if (((bitField0_ & 0x00000008) == 0x00000008) &&
                    port_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
                port_ =
                        PHPAgentProtobufs$StringMatchCondition.newBuilder(port_).mergeFrom(value).buildPartial();
                if (altFlow) {
                    port_ = value;
                }
            } else {
                port_ = value;
            }
            onChanged();
            if (altFlow) {
                portBuilder_.mergeFrom(value);
            }
        } else {
            portBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000008;
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder clearPort() {
        // Returns the port to the default instance and clears bit 0x8.
        if (portBuilder_ == null) {
            port_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                portBuilder_.clear();
            }
        } else {
            portBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
    }

    public PHPAgentProtobufs$StringMatchCondition$Builder getPortBuilder() {
        // Sets bit 0x8 and switches the port to builder mode before handing out the live nested
        // builder.
        bitField0_ |= 0x00000008;
        onChanged();
        return getPortFieldBuilder().getBuilder();
    }

    public PHPAgentProtobufs$StringMatchConditionOrBuilder getPortOrBuilder() {
        if (portBuilder_ != null) {
            return portBuilder_.getMessageOrBuilder();
        } else {
            return port_;
        }
    }

    private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> getPortFieldBuilder() {
        // Moves the port into a SingleFieldBuilder on first call and nulls port_.
        if (portBuilder_ == null) {
            portBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>(
                    port_,
                    getParentForChildren(),
                    isClean());
            port_ = null;
        }
        return portBuilder_;
    }

    /**
     * Plain-mode params list. While bit 0x10 is clear, it may be the shared empty list or a list
     * that a built message or another message also holds, so it must never be changed directly.
     */
    private List<PHPAgentProtobufs$KeyValueMatch> params_ = Collections.emptyList();

    private void ensureParamsIsMutable() {
        // Copy-on-write guard run before every plain-mode edit. The first call copies the current
        // elements into a new ArrayList and sets bit 0x10, and later calls do nothing until
        // buildPartial or clearParams clears the bit. Example: after a build, params_ [a, b] is
        // read-only, and addParams(c) copies it and appends c, leaving the built message with [a,
        // b].
        if (!((bitField0_ & 0x00000010) == 0x00000010)) {
            params_ = new ArrayList<PHPAgentProtobufs$KeyValueMatch>(params_);
            bitField0_ |= 0x00000010;
        }
    }

    /**
     * Non-null once params are in builder mode, and params_ is then null.
     */
    private RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder> paramsBuilder_;

    public List<PHPAgentProtobufs$KeyValueMatch> getParamsList() {
        // Returns an unmodifiable view in plain mode, so callers cannot change the list without
        // going through ensureParamsIsMutable.
        if (paramsBuilder_ == null) {
            return Collections.unmodifiableList(params_);
        } else {
            return paramsBuilder_.getMessageList();
        }
    }

    public int getParamsCount() {
        if (paramsBuilder_ == null) {
            // Counts from whichever storage is active. With no params this is 0, and isInitialized
            // then skips the params loop.
            return params_.size();
        } else {
            return paramsBuilder_.getCount();
        }
    }

    public PHPAgentProtobufs$KeyValueMatch getParams(int index) {
        if (paramsBuilder_ == null) {
            // In plain mode an index outside 0 to size minus 1 makes List.get throw
            // IndexOutOfBoundsException.
            return params_.get(index);
        } else {
            return paramsBuilder_.getMessage(index);
        }
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setParams(
            int index, PHPAgentProtobufs$KeyValueMatch value) {
        // Replaces the element at index after making the list private. An out-of-range index makes
        // List.set throw after the copy has already been made and bit 0x10 set.
        if (paramsBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureParamsIsMutable();
            params_.set(index, value);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                paramsBuilder_.setMessage(index, value);
            }
        } else {
            paramsBuilder_.setMessage(index, value);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setParams(
            int index, PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
        if (paramsBuilder_ == null) {
            ensureParamsIsMutable();
            // The element is a built snapshot of builderForValue, so later edits to that builder
            // do not change the list.
            params_.set(index, builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                paramsBuilder_.setMessage(index, builderForValue.build());
            }
        } else {
            paramsBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addParams(PHPAgentProtobufs$KeyValueMatch value) {
        // Appends one element. The null check comes before ensureParamsIsMutable, so a rejected
        // call neither copies the list nor sets bit 0x10.
        if (paramsBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureParamsIsMutable();
            params_.add(value);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                paramsBuilder_.addMessage(value);
            }
        } else {
            paramsBuilder_.addMessage(value);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addParams(
            int index, PHPAgentProtobufs$KeyValueMatch value) {
        // Inserts at index and shifts later elements right, and an index equal to the size
        // appends. Example: [a, c] with index 1 and b gives [a, b, c].
        if (paramsBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureParamsIsMutable();
            params_.add(index, value);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                paramsBuilder_.addMessage(index, value);
            }
        } else {
            paramsBuilder_.addMessage(index, value);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addParams(
            PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
        // Appends a snapshot built from builderForValue.
        if (paramsBuilder_ == null) {
            ensureParamsIsMutable();
            params_.add(builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                paramsBuilder_.addMessage(builderForValue.build());
            }
        } else {
            paramsBuilder_.addMessage(builderForValue.build());
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addParams(
            int index, PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
        if (paramsBuilder_ == null) {
            ensureParamsIsMutable();
            params_.add(index, builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                paramsBuilder_.addMessage(index, builderForValue.build());
            }
        } else {
            paramsBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addAllParams(
            Iterable<? extends PHPAgentProtobufs$KeyValueMatch> values) {
        // Appends every element of values through GeneratedMessage.Builder.addAll, after the list
        // has been made private.
        if (paramsBuilder_ == null) {
            ensureParamsIsMutable();
            super.addAll(values, params_);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                paramsBuilder_.addAllMessages(values);
            }
        } else {
            paramsBuilder_.addAllMessages(values);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder clearParams() {
        // Swaps in the shared empty list and clears bit 0x10 instead of emptying the list in
        // place, so a list still referenced by a built message is left intact.
        if (paramsBuilder_ == null) {
            params_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000010);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                paramsBuilder_.clear();
            }
        } else {
            paramsBuilder_.clear();
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder removeParams(int index) {
        // Removes the element at index and shifts later ones left. Making the list private first
        // means a list shared with a built message is copied rather than changed.
        if (paramsBuilder_ == null) {
            ensureParamsIsMutable();
            params_.remove(index);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                paramsBuilder_.remove(index);
            }
        } else {
            paramsBuilder_.remove(index);
        }
        return this;
    }

    public PHPAgentProtobufs$KeyValueMatch$Builder getParamsBuilder(
            int index) {
        // Forces params into builder mode and returns a live builder for the element at index.
        // Edits to it change what later builds contain.
        return getParamsFieldBuilder().getBuilder(index);
    }

    public PHPAgentProtobufs$KeyValueMatchOrBuilder getParamsOrBuilder(
            int index) {
        // Reads the element without forcing builder mode.
        if (paramsBuilder_ == null) {
            return params_.get(index);
        } else {
            return paramsBuilder_.getMessageOrBuilder(index);
        }
    }

    public List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder>
    getParamsOrBuilderList() {
        if (paramsBuilder_ != null) {
            return paramsBuilder_.getMessageOrBuilderList();
        } else {
            return Collections.unmodifiableList(params_);
        }
    }

    public PHPAgentProtobufs$KeyValueMatch$Builder addParamsBuilder() {
        // Forces builder mode, appends a new element started from the KeyValueMatch default
        // instance, and returns that element's builder for filling in.
        return getParamsFieldBuilder().addBuilder(
                PHPAgentProtobufs$KeyValueMatch.getDefaultInstance());
    }

    public PHPAgentProtobufs$KeyValueMatch$Builder addParamsBuilder(
            int index) {
        return getParamsFieldBuilder().addBuilder(
                index, PHPAgentProtobufs$KeyValueMatch.getDefaultInstance());
    }

    public List<PHPAgentProtobufs$KeyValueMatch$Builder>
    getParamsBuilderList() {
        // Forces builder mode and returns builders for all elements, so each one can be edited in
        // place.
        return getParamsFieldBuilder().getBuilderList();
    }

    private RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder> getParamsFieldBuilder() {
        // Hands params_ to a RepeatedFieldBuilder on first call, passing whether bit 0x10 is set
        // so the field builder knows if it already owns the list. It then nulls params_, so all
        // later access goes through paramsBuilder_.
        if (paramsBuilder_ == null) {
            paramsBuilder_ = new RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder>(
                    params_,
                    ((bitField0_ & 0x00000010) == 0x00000010),
                    getParentForChildren(),
                    isClean());
            params_ = null;
        }
        return paramsBuilder_;
    }

    /**
     * Plain-mode cookies list, owned by this builder only while bit 0x20 is set. It follows the
     * same sharing rules as params.
     */
    private List<PHPAgentProtobufs$KeyValueMatch> cookies_ = Collections.emptyList();

    private void ensureCookiesIsMutable() {
        // Copies cookies into a private ArrayList on the first plain-mode edit and sets bit 0x20.
        // For example, a list adopted from another message in mergeFrom is copied here before the
        // first addCookies.
        if (!((bitField0_ & 0x00000020) == 0x00000020)) {
            cookies_ = new ArrayList<PHPAgentProtobufs$KeyValueMatch>(cookies_);
            bitField0_ |= 0x00000020;
        }
    }

    /**
     * Non-null once cookies are in builder mode, and cookies_ is then null.
     */
    private RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder> cookiesBuilder_;

    public List<PHPAgentProtobufs$KeyValueMatch> getCookiesList() {
        // The unmodifiable view in plain mode keeps callers from changing a list that may be
        // shared.
        if (cookiesBuilder_ == null) {
            return Collections.unmodifiableList(cookies_);
        } else {
            return cookiesBuilder_.getMessageList();
        }
    }

    public int getCookiesCount() {
        if (cookiesBuilder_ == null) {
            return cookies_.size();
        } else {
            return cookiesBuilder_.getCount();
        }
    }

    public PHPAgentProtobufs$KeyValueMatch getCookies(int index) {
        if (cookiesBuilder_ == null) {
            return cookies_.get(index);
        } else {
            return cookiesBuilder_.getMessage(index);
        }
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setCookies(
            int index, PHPAgentProtobufs$KeyValueMatch value) {
        // Replaces the cookie at index after making the list private. An out-of-range index makes
        // List.set throw.
        if (cookiesBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureCookiesIsMutable();
            cookies_.set(index, value);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                cookiesBuilder_.setMessage(index, value);
            }
        } else {
            cookiesBuilder_.setMessage(index, value);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setCookies(
            int index, PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
        if (cookiesBuilder_ == null) {
            ensureCookiesIsMutable();
            cookies_.set(index, builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                cookiesBuilder_.setMessage(index, builderForValue.build());
            }
        } else {
            cookiesBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addCookies(PHPAgentProtobufs$KeyValueMatch value) {
        // Appends one cookie. A null value throws before the list is copied.
        if (cookiesBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureCookiesIsMutable();
            cookies_.add(value);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                cookiesBuilder_.addMessage(value);
            }
        } else {
            cookiesBuilder_.addMessage(value);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addCookies(
            int index, PHPAgentProtobufs$KeyValueMatch value) {
        // Inserts at index and shifts later cookies right; an index equal to the size appends.
        if (cookiesBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureCookiesIsMutable();
            cookies_.add(index, value);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                cookiesBuilder_.addMessage(index, value);
            }
        } else {
            cookiesBuilder_.addMessage(index, value);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addCookies(
            PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
        if (cookiesBuilder_ == null) {
            ensureCookiesIsMutable();
            cookies_.add(builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                cookiesBuilder_.addMessage(builderForValue.build());
            }
        } else {
            cookiesBuilder_.addMessage(builderForValue.build());
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addCookies(
            int index, PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
        if (cookiesBuilder_ == null) {
            ensureCookiesIsMutable();
            cookies_.add(index, builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                cookiesBuilder_.addMessage(index, builderForValue.build());
            }
        } else {
            cookiesBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addAllCookies(
            Iterable<? extends PHPAgentProtobufs$KeyValueMatch> values) {
        // Appends every element of values after making the cookie list private.
        if (cookiesBuilder_ == null) {
            ensureCookiesIsMutable();
            super.addAll(values, cookies_);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                cookiesBuilder_.addAllMessages(values);
            }
        } else {
            cookiesBuilder_.addAllMessages(values);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder clearCookies() {
        // Swaps in the shared empty list and clears bit 0x20, leaving any shared list untouched.
        if (cookiesBuilder_ == null) {
            cookies_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000020);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                cookiesBuilder_.clear();
            }
        } else {
            cookiesBuilder_.clear();
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder removeCookies(int index) {
        // Copies a shared list before removing the cookie at index.
        if (cookiesBuilder_ == null) {
            ensureCookiesIsMutable();
            cookies_.remove(index);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                cookiesBuilder_.remove(index);
            }
        } else {
            cookiesBuilder_.remove(index);
        }
        return this;
    }

    public PHPAgentProtobufs$KeyValueMatch$Builder getCookiesBuilder(
            int index) {
        // Forces cookies into builder mode and returns a live builder for the element at index.
        return getCookiesFieldBuilder().getBuilder(index);
    }

    public PHPAgentProtobufs$KeyValueMatchOrBuilder getCookiesOrBuilder(
            int index) {
        if (cookiesBuilder_ == null) {
            return cookies_.get(index);
        } else {
            return cookiesBuilder_.getMessageOrBuilder(index);
        }
    }

    public List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder>
    getCookiesOrBuilderList() {
        if (cookiesBuilder_ != null) {
            return cookiesBuilder_.getMessageOrBuilderList();
        } else {
            return Collections.unmodifiableList(cookies_);
        }
    }

    public PHPAgentProtobufs$KeyValueMatch$Builder addCookiesBuilder() {
        // Forces builder mode and appends a cookie started from the default instance, returning
        // its builder.
        return getCookiesFieldBuilder().addBuilder(
                PHPAgentProtobufs$KeyValueMatch.getDefaultInstance());
    }

    public PHPAgentProtobufs$KeyValueMatch$Builder addCookiesBuilder(
            int index) {
        return getCookiesFieldBuilder().addBuilder(
                index, PHPAgentProtobufs$KeyValueMatch.getDefaultInstance());
    }

    public List<PHPAgentProtobufs$KeyValueMatch$Builder>
    getCookiesBuilderList() {
        return getCookiesFieldBuilder().getBuilderList();
    }

    private RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder> getCookiesFieldBuilder() {
        // Hands cookies_ to a RepeatedFieldBuilder on first call, passing bit 0x20 as the
        // ownership flag, then nulls cookies_.
        if (cookiesBuilder_ == null) {
            cookiesBuilder_ = new RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder>(
                    cookies_,
                    ((bitField0_ & 0x00000020) == 0x00000020),
                    getParentForChildren(),
                    isClean());
            cookies_ = null;
        }
        return cookiesBuilder_;
    }

    /**
     * Plain-mode headers list, owned by this builder only while bit 0x40 is set.
     */
    private List<PHPAgentProtobufs$KeyValueMatch> headers_ = Collections.emptyList();

    private void ensureHeadersIsMutable() {
        // Copies headers into a private ArrayList on the first plain-mode edit and sets bit 0x40.
        // Later edits reuse that copy until a build or clear gives it up.
        if (!((bitField0_ & 0x00000040) == 0x00000040)) {
            headers_ = new ArrayList<PHPAgentProtobufs$KeyValueMatch>(headers_);
            bitField0_ |= 0x00000040;
        }
    }

    /**
     * Non-null once headers are in builder mode, and headers_ is then null.
     */
    private RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder> headersBuilder_;

    public List<PHPAgentProtobufs$KeyValueMatch> getHeadersList() {
        if (headersBuilder_ == null) {
            return Collections.unmodifiableList(headers_);
        } else {
            return headersBuilder_.getMessageList();
        }
    }

    public int getHeadersCount() {
        if (headersBuilder_ == null) {
            return headers_.size();
        } else {
            return headersBuilder_.getCount();
        }
    }

    public PHPAgentProtobufs$KeyValueMatch getHeaders(int index) {
        if (headersBuilder_ == null) {
            return headers_.get(index);
        } else {
            return headersBuilder_.getMessage(index);
        }
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setHeaders(
            int index, PHPAgentProtobufs$KeyValueMatch value) {
        // Replaces the header at index after making the list private.
        if (headersBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureHeadersIsMutable();
            headers_.set(index, value);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                headersBuilder_.setMessage(index, value);
            }
        } else {
            headersBuilder_.setMessage(index, value);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setHeaders(
            int index, PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
        if (headersBuilder_ == null) {
            ensureHeadersIsMutable();
            headers_.set(index, builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                headersBuilder_.setMessage(index, builderForValue.build());
            }
        } else {
            headersBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addHeaders(PHPAgentProtobufs$KeyValueMatch value) {
        // Appends one header. A null value throws before any copy is made.
        if (headersBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureHeadersIsMutable();
            headers_.add(value);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                headersBuilder_.addMessage(value);
            }
        } else {
            headersBuilder_.addMessage(value);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addHeaders(
            int index, PHPAgentProtobufs$KeyValueMatch value) {
        // Inserts at index and shifts later headers right. Example: [x] with index 0 and w gives
        // [w, x].
        if (headersBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureHeadersIsMutable();
            headers_.add(index, value);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                headersBuilder_.addMessage(index, value);
            }
        } else {
            headersBuilder_.addMessage(index, value);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addHeaders(
            PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
        if (headersBuilder_ == null) {
            ensureHeadersIsMutable();
            headers_.add(builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                headersBuilder_.addMessage(builderForValue.build());
            }
        } else {
            headersBuilder_.addMessage(builderForValue.build());
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addHeaders(
            int index, PHPAgentProtobufs$KeyValueMatch$Builder builderForValue) {
        if (headersBuilder_ == null) {
            ensureHeadersIsMutable();
            headers_.add(index, builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                headersBuilder_.addMessage(index, builderForValue.build());
            }
        } else {
            headersBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addAllHeaders(
            Iterable<? extends PHPAgentProtobufs$KeyValueMatch> values) {
        // Appends every element of values after making the header list private.
        if (headersBuilder_ == null) {
            ensureHeadersIsMutable();
            super.addAll(values, headers_);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                headersBuilder_.addAllMessages(values);
            }
        } else {
            headersBuilder_.addAllMessages(values);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder clearHeaders() {
        // Swaps in the shared empty list and clears bit 0x40 instead of emptying a list that may
        // be shared.
        if (headersBuilder_ == null) {
            headers_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000040);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                headersBuilder_.clear();
            }
        } else {
            headersBuilder_.clear();
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder removeHeaders(int index) {
        // Copies a shared list before removing the header at index.
        if (headersBuilder_ == null) {
            ensureHeadersIsMutable();
            headers_.remove(index);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                headersBuilder_.remove(index);
            }
        } else {
            headersBuilder_.remove(index);
        }
        return this;
    }

    public PHPAgentProtobufs$KeyValueMatch$Builder getHeadersBuilder(
            int index) {
        // Forces headers into builder mode and returns a live builder for the element at index.
        return getHeadersFieldBuilder().getBuilder(index);
    }

    public PHPAgentProtobufs$KeyValueMatchOrBuilder getHeadersOrBuilder(
            int index) {
        if (headersBuilder_ == null) {
            return headers_.get(index);
        } else {
            return headersBuilder_.getMessageOrBuilder(index);
        }
    }

    public List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder>
    getHeadersOrBuilderList() {
        if (headersBuilder_ != null) {
            return headersBuilder_.getMessageOrBuilderList();
        } else {
            return Collections.unmodifiableList(headers_);
        }
    }

    public PHPAgentProtobufs$KeyValueMatch$Builder addHeadersBuilder() {
        // Forces builder mode and appends a header started from the default instance, returning
        // its builder.
        return getHeadersFieldBuilder().addBuilder(
                PHPAgentProtobufs$KeyValueMatch.getDefaultInstance());
    }

    public PHPAgentProtobufs$KeyValueMatch$Builder addHeadersBuilder(
            int index) {
        return getHeadersFieldBuilder().addBuilder(
                index, PHPAgentProtobufs$KeyValueMatch.getDefaultInstance());
    }

    public List<PHPAgentProtobufs$KeyValueMatch$Builder>
    getHeadersBuilderList() {
        return getHeadersFieldBuilder().getBuilderList();
    }

    private RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder> getHeadersFieldBuilder() {
        // Hands headers_ to a RepeatedFieldBuilder on first call, passing bit 0x40 as the
        // ownership flag, then nulls headers_.
        if (headersBuilder_ == null) {
            headersBuilder_ = new RepeatedFieldBuilder<PHPAgentProtobufs$KeyValueMatch, PHPAgentProtobufs$KeyValueMatch$Builder, PHPAgentProtobufs$KeyValueMatchOrBuilder>(
                    headers_,
                    ((bitField0_ & 0x00000040) == 0x00000040),
                    getParentForChildren(),
                    isClean());
            headers_ = null;
        }
        return headersBuilder_;
    }

    /**
     * Plain-mode properties list of NameValuePair, owned by this builder only while bit 0x80 is
     * set.
     */
    private List<PHPAgentProtobufs$NameValuePair> properties_ = Collections.emptyList();

    private void ensurePropertiesIsMutable() {
        // Copies properties into a private ArrayList on the first plain-mode edit and sets bit
        // 0x80.
        if (!((bitField0_ & 0x00000080) == 0x00000080)) {
            properties_ = new ArrayList<PHPAgentProtobufs$NameValuePair>(properties_);
            bitField0_ |= 0x00000080;
        }
    }

    /**
     * Non-null once properties are in builder mode, and properties_ is then null.
     */
    private RepeatedFieldBuilder<PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> propertiesBuilder_;

    public List<PHPAgentProtobufs$NameValuePair> getPropertiesList() {
        if (propertiesBuilder_ == null) {
            return Collections.unmodifiableList(properties_);
        } else {
            return propertiesBuilder_.getMessageList();
        }
    }

    public int getPropertiesCount() {
        if (propertiesBuilder_ == null) {
            return properties_.size();
        } else {
            return propertiesBuilder_.getCount();
        }
    }

    public PHPAgentProtobufs$NameValuePair getProperties(int index) {
        if (propertiesBuilder_ == null) {
            return properties_.get(index);
        } else {
            return propertiesBuilder_.getMessage(index);
        }
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setProperties(
            int index, PHPAgentProtobufs$NameValuePair value) {
        // Replaces the property at index after making the list private. An out-of-range index
        // makes List.set throw.
        if (propertiesBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensurePropertiesIsMutable();
            properties_.set(index, value);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                propertiesBuilder_.setMessage(index, value);
            }
        } else {
            propertiesBuilder_.setMessage(index, value);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder setProperties(
            int index, PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
        if (propertiesBuilder_ == null) {
            ensurePropertiesIsMutable();
            properties_.set(index, builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                propertiesBuilder_.setMessage(index, builderForValue.build());
            }
        } else {
            propertiesBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addProperties(PHPAgentProtobufs$NameValuePair value) {
        // Appends one property. A null value throws before the list is copied.
        if (propertiesBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensurePropertiesIsMutable();
            properties_.add(value);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                propertiesBuilder_.addMessage(value);
            }
        } else {
            propertiesBuilder_.addMessage(value);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addProperties(
            int index, PHPAgentProtobufs$NameValuePair value) {
        // Inserts at index and shifts later properties right; an index equal to the size appends.
        if (propertiesBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensurePropertiesIsMutable();
            properties_.add(index, value);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                propertiesBuilder_.addMessage(index, value);
            }
        } else {
            propertiesBuilder_.addMessage(index, value);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addProperties(
            PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
        if (propertiesBuilder_ == null) {
            ensurePropertiesIsMutable();
            properties_.add(builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                propertiesBuilder_.addMessage(builderForValue.build());
            }
        } else {
            propertiesBuilder_.addMessage(builderForValue.build());
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addProperties(
            int index, PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
        if (propertiesBuilder_ == null) {
            ensurePropertiesIsMutable();
            properties_.add(index, builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                propertiesBuilder_.addMessage(index, builderForValue.build());
            }
        } else {
            propertiesBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder addAllProperties(
            Iterable<? extends PHPAgentProtobufs$NameValuePair> values) {
        // Appends every element of values after making the property list private.
        if (propertiesBuilder_ == null) {
            ensurePropertiesIsMutable();
            super.addAll(values, properties_);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                propertiesBuilder_.addAllMessages(values);
            }
        } else {
            propertiesBuilder_.addAllMessages(values);
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder clearProperties() {
        // Swaps in the shared empty list and clears bit 0x80, leaving any shared list untouched.
        if (propertiesBuilder_ == null) {
            properties_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000080);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                propertiesBuilder_.clear();
            }
        } else {
            propertiesBuilder_.clear();
        }
        return this;
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder removeProperties(int index) {
        // Copies a shared list before removing the property at index.
        if (propertiesBuilder_ == null) {
            ensurePropertiesIsMutable();
            properties_.remove(index);
            onChanged();
            if (PHPAgentProtobufs.altFlow) {
                propertiesBuilder_.remove(index);
            }
        } else {
            propertiesBuilder_.remove(index);
        }
        return this;
    }

    public PHPAgentProtobufs$NameValuePair$Builder getPropertiesBuilder(
            int index) {
        // Forces properties into builder mode and returns a live builder for the element at index.
        return getPropertiesFieldBuilder().getBuilder(index);
    }

    public PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(
            int index) {
        if (propertiesBuilder_ == null) {
            return properties_.get(index);
        } else {
            return propertiesBuilder_.getMessageOrBuilder(index);
        }
    }

    public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder>
    getPropertiesOrBuilderList() {
        if (propertiesBuilder_ != null) {
            return propertiesBuilder_.getMessageOrBuilderList();
        } else {
            return Collections.unmodifiableList(properties_);
        }
    }

    public PHPAgentProtobufs$NameValuePair$Builder addPropertiesBuilder() {
        // Forces builder mode and appends a property started from the NameValuePair default
        // instance, returning its builder.
        return getPropertiesFieldBuilder().addBuilder(
                PHPAgentProtobufs$NameValuePair.getDefaultInstance());
    }

    public PHPAgentProtobufs$NameValuePair$Builder addPropertiesBuilder(
            int index) {
        return getPropertiesFieldBuilder().addBuilder(
                index, PHPAgentProtobufs$NameValuePair.getDefaultInstance());
    }

    public List<PHPAgentProtobufs$NameValuePair$Builder>
    getPropertiesBuilderList() {
        return getPropertiesFieldBuilder().getBuilderList();
    }

    private RepeatedFieldBuilder<PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesFieldBuilder() {
        // Hands properties_ to a RepeatedFieldBuilder on first call, passing bit 0x80 as the
        // ownership flag, then nulls properties_ so only propertiesBuilder_ holds the elements.
        if (propertiesBuilder_ == null) {
            propertiesBuilder_ = new RepeatedFieldBuilder<PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder>(
                    properties_,
                    ((bitField0_ & 0x00000080) == 0x00000080),
                    getParentForChildren(),
                    isClean());
            properties_ = null;
        }
        return propertiesBuilder_;
    }

    // Accessors used by the message class to create builders
    static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder _access$12700() {
        // Each call yields a new, empty builder with no parent.
        return create();
    }

    PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder(Object parent,
            PHPAgentProtobufs$1 accessTag) {
        // Lets code outside this class create a builder attached to a parent by delegating to the
        // private parent constructor, which also runs maybeForceBuilderInitialization.
        this(parent);
    }
}
