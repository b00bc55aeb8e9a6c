/*
 * Mutable builder for the KeyValueMatch message, which pairs a match type with a required key
 * condition and an optional value condition. Field presence is tracked in bitField0_ (0x1 type,
 * 0x2 key, 0x4 value). buildPartial copies the fields and those bits into a new message, and build
 * also rejects the result when isInitialized fails. Each nested condition is held either as a
 * plain message in key_ or value_, or, once a nested builder is requested, inside a
 * SingleFieldBuilder that takes over and nulls the plain field. Input given as a KeyValueMatch,
 * either directly or parsed from wire bytes, is merged through mergeFrom(KeyValueMatch).
 */
package appdynamics.pb;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Descriptors;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage.Builder;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.SingleFieldBuilder;

import java.io.IOException;

public final class PHPAgentProtobufs$KeyValueMatch$Builder
        extends GeneratedMessage.Builder<PHPAgentProtobufs$KeyValueMatch$Builder>
        implements PHPAgentProtobufs$KeyValueMatchOrBuilder {
    /**
     * Presence bits read by the has* methods and copied by buildPartial: 0x1 marks type as set,
     * 0x2 key, 0x4 value.
     */
    private int bitField0_;
    /**
     * Value reported for type while it is unset or after clearing.
     */
    private PHPAgentProtobufs$KeyValueMatch$Type type_
            = PHPAgentProtobufs$KeyValueMatch$Type.CHECK_FOR_EXISTENCE;
    private PHPAgentProtobufs$StringMatchCondition key_
            = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    /**
     * Created lazily by getKeyFieldBuilder. While non-null it owns the key and key_ is null, so
     * every key accessor checks this field first.
     */
    private SingleFieldBuilder<
            PHPAgentProtobufs$StringMatchCondition,
            PHPAgentProtobufs$StringMatchCondition$Builder,
            PHPAgentProtobufs$StringMatchConditionOrBuilder> keyBuilder_;
    private PHPAgentProtobufs$StringMatchCondition value_
            = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    /**
     * Same ownership rule as keyBuilder_, applied to value_.
     */
    private SingleFieldBuilder<
            PHPAgentProtobufs$StringMatchCondition,
            PHPAgentProtobufs$StringMatchCondition$Builder,
            PHPAgentProtobufs$StringMatchConditionOrBuilder> valueBuilder_;

    public static final Descriptors.Descriptor
    getDescriptor() {
        return PHPAgentProtobufs.keyValueMatchDescriptor();
    }

    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return PHPAgentProtobufs.keyValueMatchFieldAccessorTable()
                .ensureFieldAccessorsInitialized(
                        PHPAgentProtobufs$KeyValueMatch.class, PHPAgentProtobufs$KeyValueMatch$Builder.class);
    }

    private PHPAgentProtobufs$KeyValueMatch$Builder() {
        maybeForceBuilderInitialization();
    }

    /**
     * Wraps the given parent so that edits made through nested builders can be reported upward.
     */
    private PHPAgentProtobufs$KeyValueMatch$Builder(Object parent) {
        super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
        maybeForceBuilderInitialization();
    }

    /**
     * When the message class asks for forced initialization, both nested builders are created up
     * front instead of on first use, which moves key and value into their SingleFieldBuilder form
     * from the start.
     */
    private void maybeForceBuilderInitialization() {
        if (PHPAgentProtobufs$KeyValueMatch.shouldForceBuilderInitialization()) {
            getKeyFieldBuilder();
            getValueFieldBuilder();
        }
    }

    private static PHPAgentProtobufs$KeyValueMatch$Builder create() {
        return new PHPAgentProtobufs$KeyValueMatch$Builder();
    }

    @Override
    public PHPAgentProtobufs$KeyValueMatch$Builder clear() {
        boolean builderFlag = PHPAgentProtobufs.builderFlag;
        super.clear();
        type_ = PHPAgentProtobufs$KeyValueMatch$Type.CHECK_FOR_EXISTENCE;
        bitField0_ = (bitField0_ & ~0x00000001);
        if (keyBuilder_ == null) {
            key_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
            if (builderFlag) {
                keyBuilder_.clear();
            }
        } else {
            keyBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        if (valueBuilder_ == null) {
            value_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
            if (builderFlag) {
                valueBuilder_.clear();
            }
        } else {
            valueBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
    }

    @Override
    public PHPAgentProtobufs$KeyValueMatch$Builder clone() {
        // Copies by building a partial message from the current state and merging it into a fresh
        // builder, so the copy has no nested builder in common with this one.
        return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor
    getDescriptorForType() {
        return PHPAgentProtobufs.keyValueMatchDescriptor();
    }

    @Override
    public PHPAgentProtobufs$KeyValueMatch getDefaultInstanceForType() {
        return PHPAgentProtobufs$KeyValueMatch.getDefaultInstance();
    }

    @Override
    public PHPAgentProtobufs$KeyValueMatch build() {
        // Unlike buildPartial, this throws an uninitialized-message exception when type or key is
        // missing or when a nested condition is itself incomplete.
        PHPAgentProtobufs$KeyValueMatch result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public PHPAgentProtobufs$KeyValueMatch buildPartial() {
        // Produces the message without checking required fields.
        boolean builderFlag = PHPAgentProtobufs.builderFlag;
        PHPAgentProtobufs$KeyValueMatch result
                = new PHPAgentProtobufs$KeyValueMatch(this, null);
        // Only the presence bits that are set carry over. For example, bitField0_ = 0x5 (type and
        // value set) gives to_bitField0_ = 0x5, and the message reports no key.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        // The value is copied whether or not its bit is set, so an unset type still carries
        // CHECK_FOR_EXISTENCE.
        PHPAgentProtobufs$KeyValueMatch.setTypeField(result, type_);
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
        }
        // The key is taken from whichever holder is active. With a nested builder, the message its
        // build() returns is stored.
        if (keyBuilder_ == null) {
            PHPAgentProtobufs$KeyValueMatch.setKeyField(result, key_);
            if (builderFlag) {
                PHPAgentProtobufs$KeyValueMatch.setKeyField(result, keyBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$KeyValueMatch.setKeyField(result, keyBuilder_.build());
        }
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
            to_bitField0_ |= 0x00000004;
        }
        if (valueBuilder_ == null) {
            PHPAgentProtobufs$KeyValueMatch.setValueField(result, value_);
            if (builderFlag) {
                PHPAgentProtobufs$KeyValueMatch.setValueField(result, valueBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$KeyValueMatch.setValueField(result, valueBuilder_.build());
        }
        PHPAgentProtobufs$KeyValueMatch.setBitField0(result, to_bitField0_);
        onBuilt();
        return result;
    }

    @Override
    public PHPAgentProtobufs$KeyValueMatch$Builder mergeFrom(Message other) {
        // A KeyValueMatch goes to the typed merge; any other Message falls back to the base class
        // merge.
        if (other instanceof PHPAgentProtobufs$KeyValueMatch) {
            return mergeFrom((PHPAgentProtobufs$KeyValueMatch) other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    public PHPAgentProtobufs$KeyValueMatch$Builder mergeFrom(PHPAgentProtobufs$KeyValueMatch other) {
        // Merging the shared default instance adds nothing, so it returns early. Otherwise only
        // fields present in other are applied: type overwrites, while key and value go through
        // mergeKey and mergeValue.
        if (other == PHPAgentProtobufs$KeyValueMatch.getDefaultInstance()) {
            return this;
        }
        if (other.hasType()) {
            setType(other.getType());
        }
        if (other.hasKey()) {
            mergeKey(other.getKey());
        }
        if (other.hasValue()) {
            mergeValue(other.getValue());
        }
        // Unknown fields from other are kept, so data this schema does not name survives a merge.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    /**
     * type and key are required, and key must itself be initialized; value is checked only when
     * present. For example, a builder with a type and a complete key but no value counts as
     * initialized.
     */
    public final boolean isInitialized() {
        if (!hasType()) {
            return false;
        }
        if (!hasKey()) {
            return false;
        }
        if (!getKey().isInitialized()) {
            return false;
        }
        if (hasValue()) {
            if (!getValue().isInitialized()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public PHPAgentProtobufs$KeyValueMatch$Builder mergeFrom(CodedInputStream input,
                                                             ExtensionRegistryLite extensionRegistry)
            throws IOException {
        // If parsing fails part way, whatever was decoded is still merged in the finally block
        // before the exception propagates, so the builder can hold partial data after an
        // IOException.
        PHPAgentProtobufs$KeyValueMatch parsedMessage = null;
        try {
            parsedMessage = PHPAgentProtobufs$KeyValueMatch.PARSER
                    .parsePartialFrom(input, extensionRegistry);
        } catch (
                InvalidProtocolBufferException e) {
            parsedMessage = (PHPAgentProtobufs$KeyValueMatch) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public PHPAgentProtobufs$KeyValueMatch$Type getType() {
        return type_;
    }

    /**
     * Rejects null with NullPointerException, sets the 0x1 bit and notifies listeners through
     * onChanged.
     */
    public PHPAgentProtobufs$KeyValueMatch$Builder setType(PHPAgentProtobufs$KeyValueMatch$Type value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        type_ = value;
        onChanged();
        return this;
    }

    /**
     * Drops the 0x1 bit and restores CHECK_FOR_EXISTENCE.
     */
    public PHPAgentProtobufs$KeyValueMatch$Builder clearType() {
        bitField0_ = (bitField0_ & ~0x00000001);
        type_ = PHPAgentProtobufs$KeyValueMatch$Type.CHECK_FOR_EXISTENCE;
        onChanged();
        return this;
    }

    public boolean hasKey() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Returns the default condition rather than null when no key was set, because key_ starts as
     * the default instance.
     */
    public PHPAgentProtobufs$StringMatchCondition getKey() {
        if (keyBuilder_ == null) {
            return key_;
        } else {
            return keyBuilder_.getMessage();
        }
    }

    /**
     * Stores value in whichever holder is active and marks the key present.
     */
    public PHPAgentProtobufs$KeyValueMatch$Builder setKey(PHPAgentProtobufs$StringMatchCondition value) {
        if (keyBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            key_ = value;
            onChanged();
            if (PHPAgentProtobufs.builderFlag) {
                keyBuilder_.setMessage(value);
            }
        } else {
            keyBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000002;
        return this;
    }

    /**
     * Builds builderForValue at once, so later edits to that builder do not reach this message.
     */
    public PHPAgentProtobufs$KeyValueMatch$Builder setKey(
            PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
        if (keyBuilder_ == null) {
            key_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.builderFlag) {
                keyBuilder_.setMessage(builderForValue.build());
            }
        } else {
            keyBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000002;
        return this;
    }

    public PHPAgentProtobufs$KeyValueMatch$Builder mergeKey(PHPAgentProtobufs$StringMatchCondition value) {
        boolean builderFlag = PHPAgentProtobufs.builderFlag;
        if (keyBuilder_ == null) {
            // Merges into the existing key only when one is present and differs from the default
            // instance; otherwise value simply replaces it. For example, with no key yet,
            // mergeKey(x) has the same result as setKey(x).
            if (((bitField0_ & 0x00000002) == 0x00000002) &&
                    key_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
                key_ =
                        PHPAgentProtobufs$StringMatchCondition.newBuilder(key_).mergeFrom(value).buildPartial();
                if (builderFlag) {
                    key_ = value;
                }
            } else {
                key_ = value;
            }
            onChanged();
            if (builderFlag) {
                keyBuilder_.mergeFrom(value);
            }
        } else {
            keyBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000002;
        return this;
    }

    /**
     * Resets key to the default condition and drops the 0x2 bit.
     */
    public PHPAgentProtobufs$KeyValueMatch$Builder clearKey() {
        if (keyBuilder_ == null) {
            key_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.builderFlag) {
                keyBuilder_.clear();
            }
        } else {
            keyBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
    }

    /**
     * Marks the key present at once, even before the returned builder is edited, and switches key
     * storage to the nested builder for the rest of this builder's life.
     */
    public PHPAgentProtobufs$StringMatchCondition$Builder getKeyBuilder() {
        bitField0_ |= 0x00000002;
        onChanged();
        return getKeyFieldBuilder().getBuilder();
    }

    /**
     * Read-only view that avoids building a message when a nested builder is active.
     */
    public PHPAgentProtobufs$StringMatchConditionOrBuilder getKeyOrBuilder() {
        if (keyBuilder_ != null) {
            return keyBuilder_.getMessageOrBuilder();
        } else {
            return key_;
        }
    }

    private SingleFieldBuilder<
            PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>
    getKeyFieldBuilder() {
        // Seeds the nested builder with the current key_ and then nulls key_, leaving the key with
        // a single owner. The builder reports its changes through getParentForChildren.
        if (keyBuilder_ == null) {
            keyBuilder_ = new SingleFieldBuilder<
                    PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>(
                    key_,
                    getParentForChildren(),
                    isClean());
            key_ = null;
        }
        return keyBuilder_;
    }

    /**
     * Reads the 0x4 presence bit; value is the only optional field checked by isInitialized.
     */
    public boolean hasValue() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    /**
     * Like getKey, returns the default condition when no value was set.
     */
    public PHPAgentProtobufs$StringMatchCondition getValue() {
        if (valueBuilder_ == null) {
            return value_;
        } else {
            return valueBuilder_.getMessage();
        }
    }

    /**
     * Stores value in whichever holder is active and marks the value present.
     */
    public PHPAgentProtobufs$KeyValueMatch$Builder setValue(PHPAgentProtobufs$StringMatchCondition value) {
        if (valueBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            value_ = value;
            onChanged();
            if (PHPAgentProtobufs.builderFlag) {
                valueBuilder_.setMessage(value);
            }
        } else {
            valueBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000004;
        return this;
    }

    /**
     * Builds builderForValue at once, so later edits to that builder are not seen here.
     */
    public PHPAgentProtobufs$KeyValueMatch$Builder setValue(
            PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
        if (valueBuilder_ == null) {
            value_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.builderFlag) {
                valueBuilder_.setMessage(builderForValue.build());
            }
        } else {
            valueBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
    }

    public PHPAgentProtobufs$KeyValueMatch$Builder mergeValue(PHPAgentProtobufs$StringMatchCondition value) {
        boolean builderFlag = PHPAgentProtobufs.builderFlag;
        if (valueBuilder_ == null) {
            // Same rule as mergeKey: merges field by field only into a present, non-default value
            // and otherwise replaces it.
            if (((bitField0_ & 0x00000004) == 0x00000004) &&
                    value_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
                value_ =
                        PHPAgentProtobufs$StringMatchCondition.newBuilder(value_).mergeFrom(value).buildPartial();
                if (builderFlag) {
                    value_ = value;
                }
            } else {
                value_ = value;
            }
            onChanged();
            if (builderFlag) {
                valueBuilder_.mergeFrom(value);
            }
        } else {
            valueBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000004;
        return this;
    }

    /**
     * Resets value to the default condition and drops the 0x4 bit.
     */
    public PHPAgentProtobufs$KeyValueMatch$Builder clearValue() {
        if (valueBuilder_ == null) {
            value_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.builderFlag) {
                valueBuilder_.clear();
            }
        } else {
            valueBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
    }

    /**
     * Marks the value present before any edit and moves value storage into the nested builder.
     */
    public PHPAgentProtobufs$StringMatchCondition$Builder getValueBuilder() {
        bitField0_ |= 0x00000004;
        onChanged();
        return getValueFieldBuilder().getBuilder();
    }

    /**
     * Read-only view of the value that builds no message while a nested builder is active.
     */
    public PHPAgentProtobufs$StringMatchConditionOrBuilder getValueOrBuilder() {
        if (valueBuilder_ != null) {
            return valueBuilder_.getMessageOrBuilder();
        } else {
            return value_;
        }
    }

    private SingleFieldBuilder<
            PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>
    getValueFieldBuilder() {
        // Seeds the nested builder from value_ and nulls value_ so that only one holder remains.
        if (valueBuilder_ == null) {
            valueBuilder_ = new SingleFieldBuilder<
                    PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>(
                    value_,
                    getParentForChildren(),
                    isClean());
            value_ = null;
        }
        return valueBuilder_;
    }

    /**
     * Package-level hook that lets other classes in this package get a new builder through the
     * private create factory.
     */
    static PHPAgentProtobufs$KeyValueMatch$Builder _access$11300() {
        return create();
    }

    // Package-visible entry to the private parent constructor
    PHPAgentProtobufs$KeyValueMatch$Builder(Object parent, PHPAgentProtobufs$1 unused) {
        this(parent);
    }
}
