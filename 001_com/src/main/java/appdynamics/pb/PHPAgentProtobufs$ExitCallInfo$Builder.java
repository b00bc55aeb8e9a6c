/*
 * Assembles ExitCallInfo protobuf messages from a required exit point type, an optional display
 * name and two repeated lists of name-value pairs. Setters record which fields are present, and
 * which lists this builder owns, as bits in bitField0_. buildPartial copies the fields into a new
 * message, freezing plain lists as unmodifiable so the message and the builder can share them.
 * Each repeated field is held either in a plain list or, once nested builders are requested, in a
 * RepeatedFieldBuilder, and the list methods check which one is active. The mergeFrom overloads
 * fold another message or a parsed stream into this builder, and build throws when the result
 * reports itself uninitialized.
 */
package appdynamics.pb;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage.Builder;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.RepeatedFieldBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$ExitCallInfo$Builder extends
        GeneratedMessage.Builder<PHPAgentProtobufs$ExitCallInfo$Builder> implements
        PHPAgentProtobufs$ExitCallInfoOrBuilder {
    /**
     * Returns the static message descriptor held by the outer PHPAgentProtobufs class, so every
     * builder and message of this type reports the same schema.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return PHPAgentProtobufs.internal_static_appdynamics_pb_ExitCallInfo_descriptor;
    }

    /**
     * Gives the superclass reflective access to the fields. ensureFieldAccessorsInitialized binds
     * the shared table to the message and builder classes before returning it.
     */
    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return PHPAgentProtobufs.internal_static_appdynamics_pb_ExitCallInfo_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        PHPAgentProtobufs$ExitCallInfo.class, PHPAgentProtobufs$ExitCallInfo$Builder.class);
    }

    /**
     * Private so that instances come from create() or the parent-taking constructor. It may
     * eagerly set up the list field builders.
     */
    private PHPAgentProtobufs$ExitCallInfo$Builder() {
        maybeForceBuilderInitialization();
    }

    /**
     * Used when this builder is nested inside another builder. The parent, adapted by
     * builderParent, goes to the superclass so that changes here can be reported upward through
     * onChanged.
     */
    private PHPAgentProtobufs$ExitCallInfo$Builder(Object parent) {
        super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
        maybeForceBuilderInitialization();
    }

    /**
     * When alwaysUseFieldBuilders is on, both RepeatedFieldBuilders are created at once. From then
     * on every list method takes its field-builder branch instead of the plain-list branch.
     */
    private void maybeForceBuilderInitialization() {
        if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
            getIdentifyingPropertiesFieldBuilder();
            getOptionalPropertiesFieldBuilder();
        }
    }

    private static PHPAgentProtobufs$ExitCallInfo$Builder create() {
        return new PHPAgentProtobufs$ExitCallInfo$Builder();
    }

    /**
     * Resets every field to its default and clears all four bits. Lists are replaced with the
     * shared empty list rather than cleared in place, because buildPartial may already have handed
     * the old list object to a built message.
     */
    @Override
    public PHPAgentProtobufs$ExitCallInfo$Builder clear() {
        boolean flowFlag = PHPAgentProtobufs.flowFlag;
        super.clear();
        // Matches the field's initial value, so a cleared builder cannot be told apart from a new
        // one.
        exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;
        bitField0_ = (bitField0_ & ~0x00000001);
        displayName_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        // With no field builder, the plain list is reset. Otherwise the field builder is cleared
        // instead, because identifyingProperties_ was set to null when the field builder took it
        // over.
        if (identifyingPropertiesBuilder_ == null) {
            identifyingProperties_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000004);
            if (flowFlag) {
                identifyingPropertiesBuilder_.clear();
            }
        } else {
            identifyingPropertiesBuilder_.clear();
        }
        // Same choice for optionalProperties: reset the plain list, or clear the field builder
        // that owns the elements.
        if (optionalPropertiesBuilder_ == null) {
            optionalProperties_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000008);
            if (flowFlag) {
                optionalPropertiesBuilder_.clear();
            }
        } else {
            optionalPropertiesBuilder_.clear();
        }
        return this;
    }

    /**
     * Snapshots the current state with buildPartial and merges it into a fresh builder. A side
     * effect is that this builder's owned lists become frozen, and its next list edit copies them
     * first.
     */
    @Override
    public PHPAgentProtobufs$ExitCallInfo$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor
    getDescriptorForType() {
        return PHPAgentProtobufs.internal_static_appdynamics_pb_ExitCallInfo_descriptor;
    }

    @Override
    public PHPAgentProtobufs$ExitCallInfo getDefaultInstanceForType() {
        return PHPAgentProtobufs$ExitCallInfo.getDefaultInstance();
    }

    /**
     * Like buildPartial, but throws the library's uninitialized-message exception when the result
     * fails isInitialized, for example when the exit point type was never set.
     */
    @Override
    public PHPAgentProtobufs$ExitCallInfo build() {
        PHPAgentProtobufs$ExitCallInfo result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    /**
     * Creates a message from the current fields without checking required fields. Presence bits
     * are translated, and lists are shared with the message rather than copied.
     */
    @Override
    public PHPAgentProtobufs$ExitCallInfo buildPartial() {
        boolean flowFlag = PHPAgentProtobufs.flowFlag;
        PHPAgentProtobufs$ExitCallInfo result = new PHPAgentProtobufs$ExitCallInfo(this);
        // Only the presence bits 0x1 and 0x2 pass to the message; the ownership bits 0x4 and 0x8
        // stay in the builder. For example, from_bitField0_ 0x0D (exit type set, both lists owned)
        // yields to_bitField0_ 0x01.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        // Copied even when unset, so the message carries EXIT_HTTP with its has-bit false.
        result.exitPointType_ = exitPointType_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
        }
        // Copied in whatever form it is stored, String or ByteString, with no conversion.
        result.displayName_ = displayName_;
        // An owned mutable list is wrapped as unmodifiable and its ownership bit is cleared. The
        // message and the builder then share one frozen list, and the next edit through
        // ensureIdentifyingPropertiesIsMutable copies it instead of changing the message.
        if (identifyingPropertiesBuilder_ == null) {
            if (((bitField0_ & 0x00000004) == 0x00000004)) {
                identifyingProperties_ = Collections.unmodifiableList(identifyingProperties_);
                bitField0_ = (bitField0_ & ~0x00000004);
            }
            result.identifyingProperties_ = identifyingProperties_;
            if (flowFlag) {
                result.identifyingProperties_ = identifyingPropertiesBuilder_.build();
            }
        } else {
            // The field builder produces the element list for the message itself.
            result.identifyingProperties_ = identifyingPropertiesBuilder_.build();
        }
        // Same freeze-and-share step for optionalProperties, using ownership bit 0x8.
        if (optionalPropertiesBuilder_ == null) {
            if (((bitField0_ & 0x00000008) == 0x00000008)) {
                optionalProperties_ = Collections.unmodifiableList(optionalProperties_);
                bitField0_ = (bitField0_ & ~0x00000008);
            }
            result.optionalProperties_ = optionalProperties_;
            if (flowFlag) {
                result.optionalProperties_ = optionalPropertiesBuilder_.build();
            }
        } else {
            result.optionalProperties_ = optionalPropertiesBuilder_.build();
        }
        result.bitField0_ = to_bitField0_;
        // Tells the superclass that a message was built from this builder's current state.
        onBuilt();
        return result;
    }

    /**
     * A message of the same type takes the typed merge below. Any other Message is merged field by
     * field through the superclass's descriptor-based merge.
     */
    @Override
    public PHPAgentProtobufs$ExitCallInfo$Builder mergeFrom(Message other) {
        if (other instanceof PHPAgentProtobufs$ExitCallInfo) {
            return mergeFrom((PHPAgentProtobufs$ExitCallInfo) other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    /**
     * Scalar fields are overwritten only when other has them set. Repeated fields are appended
     * after the existing elements, never replaced, and unknown fields are merged last.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder mergeFrom(PHPAgentProtobufs$ExitCallInfo other) {
        boolean flowFlag = PHPAgentProtobufs.flowFlag;
        // The default instance has no fields set and empty lists, so merging it would change
        // nothing.
        if (other == PHPAgentProtobufs$ExitCallInfo.getDefaultInstance()) return this;
        if (other.hasExitPointType()) {
            setExitPointType(other.getExitPointType());
        }
        if (other.hasDisplayName()) {
            // The presence bit and the raw stored value (String or ByteString) are copied directly
            // rather than through setDisplayName. This avoids a decode and any null check.
            bitField0_ |= 0x00000002;
            displayName_ = other.displayName_;
            onChanged();
        }
        // Plain-list path. Other's elements are appended only when it has any, so merging an empty
        // list neither copies nor calls onChanged.
        if (identifyingPropertiesBuilder_ == null) {
            if (!other.identifyingProperties_.isEmpty()) {
                // When this list is empty, other's list is adopted by reference and marked as not
                // owned. A later add then copies it first instead of writing into other's list.
                if (identifyingProperties_.isEmpty()) {
                    identifyingProperties_ = other.identifyingProperties_;
                    bitField0_ = (bitField0_ & ~0x00000004);
                    if (flowFlag) {
                        ensureIdentifyingPropertiesIsMutable();
                        identifyingProperties_.addAll(other.identifyingProperties_);
                    }
                } else {
                    // Otherwise this list is made privately mutable and other's elements are added
                    // at the end, so existing elements keep their indexes.
                    ensureIdentifyingPropertiesIsMutable();
                    identifyingProperties_.addAll(other.identifyingProperties_);
                }
                onChanged();
            }
        }
        if (identifyingPropertiesBuilder_ != null || flowFlag) {
            if (!other.identifyingProperties_.isEmpty()) {
                // An empty field builder is disposed of and other's list is adopted directly. The
                // field builder is recreated only when alwaysUseFieldBuilders is on; otherwise the
                // plain-list form is used again.
                if (identifyingPropertiesBuilder_.isEmpty()) {
                    identifyingPropertiesBuilder_.dispose();
                    identifyingPropertiesBuilder_ = null;
                    identifyingProperties_ = other.identifyingProperties_;
                    bitField0_ = (bitField0_ & ~0x00000004);
                    identifyingPropertiesBuilder_ =
                            PHPAgentProtobufs.alwaysUseFieldBuilders ?
                                    getIdentifyingPropertiesFieldBuilder() : null;
                    if (flowFlag) {
                        identifyingPropertiesBuilder_.addAllMessages(other.identifyingProperties_);
                    }
                } else {
                    // A non-empty field builder appends other's messages after its own.
                    identifyingPropertiesBuilder_.addAllMessages(other.identifyingProperties_);
                }
            }
        }
        // Same adopt-or-append logic for optionalProperties, with ownership bit 0x8.
        if (optionalPropertiesBuilder_ == null) {
            if (!other.optionalProperties_.isEmpty()) {
                if (optionalProperties_.isEmpty()) {
                    optionalProperties_ = other.optionalProperties_;
                    bitField0_ = (bitField0_ & ~0x00000008);
                    if (flowFlag) {
                        ensureOptionalPropertiesIsMutable();
                        optionalProperties_.addAll(other.optionalProperties_);
                    }
                } else {
                    ensureOptionalPropertiesIsMutable();
                    optionalProperties_.addAll(other.optionalProperties_);
                }
                onChanged();
            }
        }
        if (optionalPropertiesBuilder_ != null || flowFlag) {
            if (!other.optionalProperties_.isEmpty()) {
                // As for identifyingProperties, an empty optional field builder is dropped in
                // favour of adopting other's list.
                if (optionalPropertiesBuilder_.isEmpty()) {
                    optionalPropertiesBuilder_.dispose();
                    optionalPropertiesBuilder_ = null;
                    optionalProperties_ = other.optionalProperties_;
                    bitField0_ = (bitField0_ & ~0x00000008);
                    optionalPropertiesBuilder_ =
                            PHPAgentProtobufs.alwaysUseFieldBuilders ?
                                    getOptionalPropertiesFieldBuilder() : null;
                    if (flowFlag) {
                        optionalPropertiesBuilder_.addAllMessages(other.optionalProperties_);
                    }
                } else {
                    optionalPropertiesBuilder_.addAllMessages(other.optionalProperties_);
                }
            }
        }
        // Merges unknown fields that other kept from parsing, so data not listed in the schema is
        // carried along.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    /**
     * Returns false when the required exitPointType is unset. Nested name-value pairs in both
     * lists are then checked in order, and the first one found uninitialized makes the result
     * false.
     */
    public final boolean isInitialized() {
        boolean flowFlag = PHPAgentProtobufs.flowFlag;
        if (!hasExitPointType()) {

            return false;
        }
        for (int i = 0; i < getIdentifyingPropertiesCount(); i++) {
            if (!getIdentifyingProperties(i).isInitialized()) {

                return false;
            }
            if (flowFlag) {
                break;
            }
        }
        for (int i = 0; i < getOptionalPropertiesCount(); i++) {
            if (!getOptionalProperties(i).isInitialized()) {

                return false;
            }
            if (flowFlag) {
                break;
            }
        }
        return true;
    }

    /**
     * Parses a partial message from the stream and merges it. If parsing fails, the finally block
     * still merges whatever the exception holds as the unfinished message before the exception
     * propagates, so fields read before the error stay in this builder.
     */
    @Override
    public PHPAgentProtobufs$ExitCallInfo$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        PHPAgentProtobufs$ExitCallInfo parsedMessage = null;
        try {
            parsedMessage = (PHPAgentProtobufs$ExitCallInfo) PHPAgentProtobufs$ExitCallInfo.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            parsedMessage = (PHPAgentProtobufs$ExitCallInfo) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    /**
     * Bit 0x1 marks exitPointType as set and bit 0x2 marks displayName as set. Bits 0x4 and 0x8
     * mean this builder owns a mutable copy of identifyingProperties_ or optionalProperties_ and
     * may change it in place.
     */
    private int bitField0_;

    // required exitPointType
    private PHPAgentProtobufs$ExitPointType exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;

    /**
     * Presence comes from bit 0x1 alone. The getter returns EXIT_HTTP both when that value was set
     * and when nothing was set, so callers that need to tell these apart must check this method.
     */
    public boolean hasExitPointType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public PHPAgentProtobufs$ExitPointType getExitPointType() {
        return exitPointType_;
    }

    /**
     * Null is rejected before any state changes. Setting the presence bit and calling onChanged
     * lets a parent builder learn of the edit.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder setExitPointType(PHPAgentProtobufs$ExitPointType value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        exitPointType_ = value;
        onChanged();
        return this;
    }

    /**
     * Clears the presence bit and restores the default value, which makes isInitialized false
     * again.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder clearExitPointType() {
        bitField0_ = (bitField0_ & ~0x00000001);
        exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;
        onChanged();
        return this;
    }

    // optional displayName, held as String or ByteString
    private Object displayName_ = "";

    public boolean hasDisplayName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * When the stored value is a ByteString, it is decoded as UTF-8 and the String replaces it.
     * For example, after setDisplayNameBytes the first call decodes and later calls return the
     * cached String, until getDisplayNameBytes switches the stored value back to bytes.
     */
    public String getDisplayName() {
        Object ref = displayName_;
        if (!(ref instanceof String)) {
            String s = ((ByteString) ref).toStringUtf8();
            displayName_ = s;
            return s;
        } else {
            return (String) ref;
        }
    }

    /**
     * The reverse of getDisplayName: a stored String is encoded to UTF-8 once and the ByteString
     * replaces it, so repeated calls do not re-encode.
     */
    public ByteString
    getDisplayNameBytes() {
        Object ref = displayName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            displayName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Null is rejected. The String is stored as given and is encoded only if bytes are requested
     * later.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder setDisplayName(
            String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        displayName_ = value;
        onChanged();
        return this;
    }

    /**
     * Takes its value from the default instance instead of a literal, so it follows whatever
     * default the message defines.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder clearDisplayName() {
        bitField0_ = (bitField0_ & ~0x00000002);
        displayName_ = PHPAgentProtobufs$ExitCallInfo.getDefaultInstance().getDisplayName();
        onChanged();
        return this;
    }

    /**
     * Stores the bytes unchanged. They are decoded as UTF-8 only when getDisplayName is called.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder setDisplayNameBytes(
            ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        displayName_ = value;
        onChanged();
        return this;
    }

    // repeated identifyingProperties
    private List<PHPAgentProtobufs$NameValuePair> identifyingProperties_ =
            Collections.emptyList();

    /**
     * Copy-on-write. If bit 0x4 is clear, the current list (possibly shared or unmodifiable) is
     * copied into a new ArrayList that this builder owns, and the bit is set so later edits skip
     * the copy.
     */
    private void ensureIdentifyingPropertiesIsMutable() {
        if (!((bitField0_ & 0x00000004) == 0x00000004)) {
            identifyingProperties_ = new ArrayList<PHPAgentProtobufs$NameValuePair>(identifyingProperties_);
            bitField0_ |= 0x00000004;
        }
    }

    /**
     * Null until nested builders are first requested. Once set, it holds the elements and
     * identifyingProperties_ is null, so every method branches on this field.
     */
    private RepeatedFieldBuilder<
            PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> identifyingPropertiesBuilder_;

    /**
     * Wraps the plain list as unmodifiable, so callers cannot change the builder through the
     * returned view.
     */
    public List<PHPAgentProtobufs$NameValuePair> getIdentifyingPropertiesList() {
        if (identifyingPropertiesBuilder_ == null) {
            return Collections.unmodifiableList(identifyingProperties_);
        } else {
            return identifyingPropertiesBuilder_.getMessageList();
        }
    }

    /**
     * Reads the size from whichever of the two forms is active.
     */
    public int getIdentifyingPropertiesCount() {
        if (identifyingPropertiesBuilder_ == null) {
            return identifyingProperties_.size();
        } else {
            return identifyingPropertiesBuilder_.getCount();
        }
    }

    public PHPAgentProtobufs$NameValuePair getIdentifyingProperties(int index) {
        if (identifyingPropertiesBuilder_ == null) {
            return identifyingProperties_.get(index);
        } else {
            return identifyingPropertiesBuilder_.getMessage(index);
        }
    }

    /**
     * Replaces the element at index. An index outside 0..count-1 throws IndexOutOfBoundsException
     * from the list. The null check comes before the copy, so a null value leaves the builder
     * unchanged.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder setIdentifyingProperties(
            int index, PHPAgentProtobufs$NameValuePair value) {
        if (identifyingPropertiesBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureIdentifyingPropertiesIsMutable();
            identifyingProperties_.set(index, value);
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                identifyingPropertiesBuilder_.setMessage(index, value);
            }
        } else {
            identifyingPropertiesBuilder_.setMessage(index, value);
        }
        return this;
    }

    /**
     * Builds builderForValue at once and stores the resulting message. Later edits to that builder
     * are not seen by this list.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder setIdentifyingProperties(
            int index, PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
        if (identifyingPropertiesBuilder_ == null) {
            ensureIdentifyingPropertiesIsMutable();
            identifyingProperties_.set(index, builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                identifyingPropertiesBuilder_.setMessage(index, builderForValue.build());
            }
        } else {
            identifyingPropertiesBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
    }

    /**
     * Appends at the end after rejecting null. The first append after a buildPartial or an
     * adopting merge copies the list, leaving the earlier message's list untouched.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder addIdentifyingProperties(PHPAgentProtobufs$NameValuePair value) {
        if (identifyingPropertiesBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureIdentifyingPropertiesIsMutable();
            identifyingProperties_.add(value);
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                identifyingPropertiesBuilder_.addMessage(value);
            }
        } else {
            identifyingPropertiesBuilder_.addMessage(value);
        }
        return this;
    }

    /**
     * Inserts at index and shifts later elements right. An index equal to the count appends, and
     * anything larger throws.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder addIdentifyingProperties(
            int index, PHPAgentProtobufs$NameValuePair value) {
        if (identifyingPropertiesBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureIdentifyingPropertiesIsMutable();
            identifyingProperties_.add(index, value);
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                identifyingPropertiesBuilder_.addMessage(index, value);
            }
        } else {
            identifyingPropertiesBuilder_.addMessage(index, value);
        }
        return this;
    }

    /**
     * Appends a message built from builderForValue at the time of the call.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder addIdentifyingProperties(
            PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
        if (identifyingPropertiesBuilder_ == null) {
            ensureIdentifyingPropertiesIsMutable();
            identifyingProperties_.add(builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                identifyingPropertiesBuilder_.addMessage(builderForValue.build());
            }
        } else {
            identifyingPropertiesBuilder_.addMessage(builderForValue.build());
        }
        return this;
    }

    /**
     * Inserts at index a message built from builderForValue at the time of the call.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder addIdentifyingProperties(
            int index, PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
        if (identifyingPropertiesBuilder_ == null) {
            ensureIdentifyingPropertiesIsMutable();
            identifyingProperties_.add(index, builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                identifyingPropertiesBuilder_.addMessage(index, builderForValue.build());
            }
        } else {
            identifyingPropertiesBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
    }

    /**
     * Makes the list owned, then appends the values in iteration order through the library's
     * GeneratedMessage.Builder.addAll helper.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder addAllIdentifyingProperties(
            Iterable<? extends PHPAgentProtobufs$NameValuePair> values) {
        if (identifyingPropertiesBuilder_ == null) {
            ensureIdentifyingPropertiesIsMutable();
            GeneratedMessage.Builder.addAll(
                    values, identifyingProperties_);
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                identifyingPropertiesBuilder_.addAllMessages(values);
            }
        } else {
            identifyingPropertiesBuilder_.addAllMessages(values);
        }
        return this;
    }

    /**
     * Drops the elements by switching to the shared empty list and clearing the ownership bit, so
     * a list already shared with a built message is not emptied.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder clearIdentifyingProperties() {
        if (identifyingPropertiesBuilder_ == null) {
            identifyingProperties_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000004);
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                identifyingPropertiesBuilder_.clear();
            }
        } else {
            identifyingPropertiesBuilder_.clear();
        }
        return this;
    }

    /**
     * Removes the element at index and shifts later ones left. An index outside 0..count-1 throws.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder removeIdentifyingProperties(int index) {
        if (identifyingPropertiesBuilder_ == null) {
            ensureIdentifyingPropertiesIsMutable();
            identifyingProperties_.remove(index);
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                identifyingPropertiesBuilder_.remove(index);
            }
        } else {
            identifyingPropertiesBuilder_.remove(index);
        }
        return this;
    }

    /**
     * Switches the field to its field builder permanently and returns a live builder for the
     * element. Edits through it show up in the next buildPartial.
     */
    public PHPAgentProtobufs$NameValuePair$Builder getIdentifyingPropertiesBuilder(
            int index) {
        return getIdentifyingPropertiesFieldBuilder().getBuilder(index);
    }

    /**
     * Returns the stored message in plain-list form, or a message-or-builder view once the field
     * builder is active.
     */
    public PHPAgentProtobufs$NameValuePairOrBuilder getIdentifyingPropertiesOrBuilder(
            int index) {
        if (identifyingPropertiesBuilder_ == null) {
            return identifyingProperties_.get(index);
        } else {
            return identifyingPropertiesBuilder_.getMessageOrBuilder(index);
        }
    }

    /**
     * Read-only view over the current elements, with the same branch as the single-element
     * version.
     */
    public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder>
    getIdentifyingPropertiesOrBuilderList() {
        if (identifyingPropertiesBuilder_ != null) {
            return identifyingPropertiesBuilder_.getMessageOrBuilderList();
        } else {
            return Collections.unmodifiableList(identifyingProperties_);
        }
    }

    /**
     * Appends a default NameValuePair and returns its builder, so the caller can fill in the new
     * element in place. This forces the field-builder form.
     */
    public PHPAgentProtobufs$NameValuePair$Builder addIdentifyingPropertiesBuilder() {
        return getIdentifyingPropertiesFieldBuilder().addBuilder(
                PHPAgentProtobufs$NameValuePair.getDefaultInstance());
    }

    /**
     * Inserts a default NameValuePair at index and returns its builder. Indexes follow the same
     * range rule as the add methods.
     */
    public PHPAgentProtobufs$NameValuePair$Builder addIdentifyingPropertiesBuilder(
            int index) {
        return getIdentifyingPropertiesFieldBuilder().addBuilder(
                index, PHPAgentProtobufs$NameValuePair.getDefaultInstance());
    }

    /**
     * Returns the builders for all current elements, switching to the field-builder form first.
     */
    public List<PHPAgentProtobufs$NameValuePair$Builder>
    getIdentifyingPropertiesBuilderList() {
        return getIdentifyingPropertiesFieldBuilder().getBuilderList();
    }

    /**
     * Creates the field builder once, from the current plain list. It passes whether this builder
     * owns that list (bit 0x4), the parent to notify for nested edits, and the current clean
     * state. The plain list is then set to null so only one form holds the elements.
     */
    private RepeatedFieldBuilder<
            PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder>
    getIdentifyingPropertiesFieldBuilder() {
        if (identifyingPropertiesBuilder_ == null) {
            identifyingPropertiesBuilder_ = new RepeatedFieldBuilder<
                    PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder>(
                    identifyingProperties_,
                    ((bitField0_ & 0x00000004) == 0x00000004),
                    getParentForChildren(),
                    isClean());
            identifyingProperties_ = null;
        }
        return identifyingPropertiesBuilder_;
    }

    // repeated optionalProperties
    private List<PHPAgentProtobufs$NameValuePair> optionalProperties_ =
            Collections.emptyList();

    /**
     * Copy-on-write guard for optionalProperties_, keyed on bit 0x8. It copies into a new
     * ArrayList only when the list is not yet owned.
     */
    private void ensureOptionalPropertiesIsMutable() {
        if (!((bitField0_ & 0x00000008) == 0x00000008)) {
            optionalProperties_ = new ArrayList<PHPAgentProtobufs$NameValuePair>(optionalProperties_);
            bitField0_ |= 0x00000008;
        }
    }

    /**
     * Null until nested builders are requested; once set, optionalProperties_ is null.
     */
    private RepeatedFieldBuilder<
            PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> optionalPropertiesBuilder_;

    /**
     * Unmodifiable view of the plain list, or the field builder's message list.
     */
    public List<PHPAgentProtobufs$NameValuePair> getOptionalPropertiesList() {
        if (optionalPropertiesBuilder_ == null) {
            return Collections.unmodifiableList(optionalProperties_);
        } else {
            return optionalPropertiesBuilder_.getMessageList();
        }
    }

    public int getOptionalPropertiesCount() {
        if (optionalPropertiesBuilder_ == null) {
            return optionalProperties_.size();
        } else {
            return optionalPropertiesBuilder_.getCount();
        }
    }

    public PHPAgentProtobufs$NameValuePair getOptionalProperties(int index) {
        if (optionalPropertiesBuilder_ == null) {
            return optionalProperties_.get(index);
        } else {
            return optionalPropertiesBuilder_.getMessage(index);
        }
    }

    /**
     * Replaces the element at index after rejecting null. Out-of-range indexes throw.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder setOptionalProperties(
            int index, PHPAgentProtobufs$NameValuePair value) {
        if (optionalPropertiesBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureOptionalPropertiesIsMutable();
            optionalProperties_.set(index, value);
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                optionalPropertiesBuilder_.setMessage(index, value);
            }
        } else {
            optionalPropertiesBuilder_.setMessage(index, value);
        }
        return this;
    }

    /**
     * Stores a message built from builderForValue when called. Later edits to that builder are not
     * reflected.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder setOptionalProperties(
            int index, PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
        if (optionalPropertiesBuilder_ == null) {
            ensureOptionalPropertiesIsMutable();
            optionalProperties_.set(index, builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                optionalPropertiesBuilder_.setMessage(index, builderForValue.build());
            }
        } else {
            optionalPropertiesBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
    }

    /**
     * Appends after rejecting null, copying a shared list first.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder addOptionalProperties(PHPAgentProtobufs$NameValuePair value) {
        if (optionalPropertiesBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureOptionalPropertiesIsMutable();
            optionalProperties_.add(value);
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                optionalPropertiesBuilder_.addMessage(value);
            }
        } else {
            optionalPropertiesBuilder_.addMessage(value);
        }
        return this;
    }

    /**
     * Inserts at index and shifts later elements right. An index equal to the count appends.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder addOptionalProperties(
            int index, PHPAgentProtobufs$NameValuePair value) {
        if (optionalPropertiesBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureOptionalPropertiesIsMutable();
            optionalProperties_.add(index, value);
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                optionalPropertiesBuilder_.addMessage(index, value);
            }
        } else {
            optionalPropertiesBuilder_.addMessage(index, value);
        }
        return this;
    }

    /**
     * Appends a message built from builderForValue at the time of the call.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder addOptionalProperties(
            PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
        if (optionalPropertiesBuilder_ == null) {
            ensureOptionalPropertiesIsMutable();
            optionalProperties_.add(builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                optionalPropertiesBuilder_.addMessage(builderForValue.build());
            }
        } else {
            optionalPropertiesBuilder_.addMessage(builderForValue.build());
        }
        return this;
    }

    /**
     * Inserts at index a message built from builderForValue at the time of the call.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder addOptionalProperties(
            int index, PHPAgentProtobufs$NameValuePair$Builder builderForValue) {
        if (optionalPropertiesBuilder_ == null) {
            ensureOptionalPropertiesIsMutable();
            optionalProperties_.add(index, builderForValue.build());
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                optionalPropertiesBuilder_.addMessage(index, builderForValue.build());
            }
        } else {
            optionalPropertiesBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
    }

    /**
     * Makes the list owned, then appends the values in iteration order through
     * GeneratedMessage.Builder.addAll.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder addAllOptionalProperties(
            Iterable<? extends PHPAgentProtobufs$NameValuePair> values) {
        if (optionalPropertiesBuilder_ == null) {
            ensureOptionalPropertiesIsMutable();
            GeneratedMessage.Builder.addAll(
                    values, optionalProperties_);
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                optionalPropertiesBuilder_.addAllMessages(values);
            }
        } else {
            optionalPropertiesBuilder_.addAllMessages(values);
        }
        return this;
    }

    /**
     * Switches to the shared empty list and clears bit 0x8, instead of emptying a list that a
     * built message may hold.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder clearOptionalProperties() {
        if (optionalPropertiesBuilder_ == null) {
            optionalProperties_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000008);
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                optionalPropertiesBuilder_.clear();
            }
        } else {
            optionalPropertiesBuilder_.clear();
        }
        return this;
    }

    /**
     * Removes the element at index and shifts later ones left.
     */
    public PHPAgentProtobufs$ExitCallInfo$Builder removeOptionalProperties(int index) {
        if (optionalPropertiesBuilder_ == null) {
            ensureOptionalPropertiesIsMutable();
            optionalProperties_.remove(index);
            onChanged();
            if (PHPAgentProtobufs.flowFlag) {
                optionalPropertiesBuilder_.remove(index);
            }
        } else {
            optionalPropertiesBuilder_.remove(index);
        }
        return this;
    }

    /**
     * Forces the field-builder form and returns a live builder for the element at index.
     */
    public PHPAgentProtobufs$NameValuePair$Builder getOptionalPropertiesBuilder(
            int index) {
        return getOptionalPropertiesFieldBuilder().getBuilder(index);
    }

    public PHPAgentProtobufs$NameValuePairOrBuilder getOptionalPropertiesOrBuilder(
            int index) {
        if (optionalPropertiesBuilder_ == null) {
            return optionalProperties_.get(index);
        } else {
            return optionalPropertiesBuilder_.getMessageOrBuilder(index);
        }
    }

    public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder>
    getOptionalPropertiesOrBuilderList() {
        if (optionalPropertiesBuilder_ != null) {
            return optionalPropertiesBuilder_.getMessageOrBuilderList();
        } else {
            return Collections.unmodifiableList(optionalProperties_);
        }
    }

    /**
     * Appends a default NameValuePair and returns its builder for filling in place.
     */
    public PHPAgentProtobufs$NameValuePair$Builder addOptionalPropertiesBuilder() {
        return getOptionalPropertiesFieldBuilder().addBuilder(
                PHPAgentProtobufs$NameValuePair.getDefaultInstance());
    }

    public PHPAgentProtobufs$NameValuePair$Builder addOptionalPropertiesBuilder(
            int index) {
        return getOptionalPropertiesFieldBuilder().addBuilder(
                index, PHPAgentProtobufs$NameValuePair.getDefaultInstance());
    }

    public List<PHPAgentProtobufs$NameValuePair$Builder>
    getOptionalPropertiesBuilderList() {
        return getOptionalPropertiesFieldBuilder().getBuilderList();
    }

    /**
     * Creates the optional field builder once, from the current list, its ownership bit 0x8, the
     * parent for children and the clean state. It then sets the plain list to null.
     */
    private RepeatedFieldBuilder<
            PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder>
    getOptionalPropertiesFieldBuilder() {
        if (optionalPropertiesBuilder_ == null) {
            optionalPropertiesBuilder_ = new RepeatedFieldBuilder<
                    PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder>(
                    optionalProperties_,
                    ((bitField0_ & 0x00000008) == 0x00000008),
                    getParentForChildren(),
                    isClean());
            optionalProperties_ = null;
        }
        return optionalPropertiesBuilder_;
    }

    /**
     * Returns a new builder through create().
     */
    static PHPAgentProtobufs$ExitCallInfo$Builder _access$76200() {
        return create();
    }

    /**
     * Delegates to the parent-taking constructor. The second argument is not used.
     */
    PHPAgentProtobufs$ExitCallInfo$Builder(Object parent, PHPAgentProtobufs$1 o) {
        this(parent);
    }
}
