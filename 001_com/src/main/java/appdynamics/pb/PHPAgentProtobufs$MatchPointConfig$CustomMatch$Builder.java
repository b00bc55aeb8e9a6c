/*
 * Builds CustomMatch protocol buffer messages field by field from an id (long), a bt name (String
 * or UTF-8 ByteString), a priority (int) and a nested EntryPointMatchCondition. Each setter sets a
 * bit in bitField0_ and calls onChanged. buildPartial copies the four values and their presence
 * bits into a new message, and build also rejects the result unless all four fields are present
 * and the condition reports itself initialized. The condition lives either as a plain message in
 * condition_ or, once getConditionFieldBuilder runs, inside a SingleFieldBuilder that then owns
 * it, so each condition accessor first checks which holder is active.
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
import com.google.protobuf.SingleFieldBuilder;

import java.io.IOException;

public final class PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder extends
        GeneratedMessage.Builder<PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder> implements
        PHPAgentProtobufs$MatchPointConfig$CustomMatchOrBuilder {
    /**
     * Returns the same descriptor as getDescriptorForType, obtained through
     * PHPAgentProtobufs._access$23900.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return PHPAgentProtobufs._access$23900();
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // The base builder uses this table for reflective field access; it is initialized for this
        // message and builder class pair before it is returned.
        return PHPAgentProtobufs._access$24000()
                .ensureFieldAccessorsInitialized(
                        PHPAgentProtobufs$MatchPointConfig$CustomMatch.class,
                        PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder.class);
    }

    /**
     * Parentless builder used by create(), and therefore by clone() and _access$24200.
     */
    private PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder() {
        maybeForceBuilderInitialization();
    }

    private PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder(Object parent) {
        // The parent object is adapted by PHPAgentProtobufs.ProtectedAccess.builderParent before
        // the base builder receives it.
        super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
        maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
        // When this flag is set, the condition field builder is created at construction, so
        // condition_ is handed over at once rather than on the first getConditionBuilder call.
        if (PHPAgentProtobufs$MatchPointConfig$CustomMatch._access$24400()) {
            getConditionFieldBuilder();
        }
    }

    private static PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder create() {
        return new PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder();
    }

    @Override
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder clear() {
        // Each field returns to its default and loses its presence bit, so after clear hasId,
        // hasBtName, hasPriority and hasCondition all return false.
        super.clear();
        id_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        btName_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        priority_ = 0;
        bitField0_ = (bitField0_ & ~0x00000004);
        // The condition is reset in whichever holder is active: condition_ goes back to the
        // default instance, or the field builder is cleared.
        if (conditionBuilder_ == null) {
            condition_ = PHPAgentProtobufs$EntryPointMatchCondition.getDefaultInstance();
            if (PHPAgentProtobufs.useBuilderPath) {
                conditionBuilder_.clear();
            }
        } else {
            conditionBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
    }

    @Override
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder clone() {
        // buildPartial snapshots the current values without the initialization check, and a fresh
        // builder merges that snapshot, so cloning an incomplete builder still succeeds.
        return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
        return PHPAgentProtobufs._access$23900();
    }

    @Override
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch getDefaultInstanceForType() {
        return PHPAgentProtobufs$MatchPointConfig$CustomMatch.getDefaultInstance();
    }

    @Override
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch build() {
        PHPAgentProtobufs$MatchPointConfig$CustomMatch result = buildPartial();
        // buildPartial has already run and called onBuilt when this check throws for a missing
        // field or an incomplete condition.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch buildPartial() {
        PHPAgentProtobufs$MatchPointConfig$CustomMatch result = new PHPAgentProtobufs$MatchPointConfig$CustomMatch(this, null);
        // Presence bits are copied one by one, but values are copied unconditionally, so an unset
        // field still carries its default in the result while its has method reports false.
        // Example: after setId(5) alone, from_bitField0_ is 0x1, and the result has id 5, priority
        // 0 and bits 0x1.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        PHPAgentProtobufs$MatchPointConfig$CustomMatch._access$24602(result, id_);
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
        }
        PHPAgentProtobufs$MatchPointConfig$CustomMatch._access$24702(result, btName_);
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
            to_bitField0_ |= 0x00000004;
        }
        PHPAgentProtobufs$MatchPointConfig$CustomMatch._access$24802(result, priority_);
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
            to_bitField0_ |= 0x00000008;
        }
        // With no field builder, the plain condition_ is used; otherwise the condition is built
        // from the field builder.
        if (conditionBuilder_ == null) {
            PHPAgentProtobufs$MatchPointConfig$CustomMatch._access$24902(result, condition_);
            if (PHPAgentProtobufs.useBuilderPath) {
                PHPAgentProtobufs$MatchPointConfig$CustomMatch._access$24902(result, conditionBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$MatchPointConfig$CustomMatch._access$24902(result, conditionBuilder_.build());
        }
        // The collected presence bits are stored only after all values are in place.
        PHPAgentProtobufs$MatchPointConfig$CustomMatch._access$25002(result, to_bitField0_);
        // onBuilt runs only once the result is fully populated.
        onBuilt();
        return result;
    }

    @Override
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder mergeFrom(Message other) {
        // A message of this exact type goes through the typed field-by-field merge; any other
        // Message falls back to the base class's reflective merge.
        if (other instanceof PHPAgentProtobufs$MatchPointConfig$CustomMatch) {
            return mergeFrom((PHPAgentProtobufs$MatchPointConfig$CustomMatch)other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder mergeFrom(PHPAgentProtobufs$MatchPointConfig$CustomMatch other) {
        // Merging the shared default instance changes nothing, so it returns at once.
        if (other == PHPAgentProtobufs$MatchPointConfig$CustomMatch.getDefaultInstance()) return this;
        if (other.hasId()) {
            setId(other.getId());
        }
        if (other.hasBtName()) {
            // Unlike the other fields, the bt name bypasses its setter: the presence bit is set
            // directly and the value read through _access$24700 goes straight into the Object
            // field btName_.
            bitField0_ |= 0x00000002;
            btName_ = PHPAgentProtobufs$MatchPointConfig$CustomMatch._access$24700(other);
            onChanged();
        }
        if (other.hasPriority()) {
            setPriority(other.getPriority());
        }
        if (other.hasCondition()) {
            // The incoming condition is merged into any existing one rather than replacing it.
            mergeCondition(other.getCondition());
        }
        // Unknown fields carried by the other message are merged too.
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    public final boolean isInitialized() {
        // Applies the same rule as build: all four presence bits must be set and the nested
        // condition must itself be initialized.
        if (!hasId()) {
            return false;
        }
        if (!hasBtName()) {
            return false;
        }
        if (!hasPriority()) {
            return false;
        }
        if (!hasCondition()) {
            return false;
        }
        if (!getCondition().isInitialized()) {
            return false;
        }
        return true;
    }

    @Override
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        PHPAgentProtobufs$MatchPointConfig$CustomMatch parsedMessage = null;
        try {
            // parsePartialFrom skips the initialization check, so input missing required fields
            // still merges; build or isInitialized reject it later.
            parsedMessage = (PHPAgentProtobufs$MatchPointConfig$CustomMatch) PHPAgentProtobufs$MatchPointConfig$CustomMatch.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // On a parse error the partly read message is taken from the exception, so the finally
            // block can merge it before the exception propagates.
            parsedMessage = (PHPAgentProtobufs$MatchPointConfig$CustomMatch) e.getUnfinishedMessage();
            throw e;
        } finally {
            // Whatever was parsed, even partially, is merged before returning or rethrowing.
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }
    /**
     * Presence bits: 0x1 id, 0x2 bt name, 0x4 priority, 0x8 condition.
     */
    private int bitField0_;

    private long id_ ;
    public boolean hasId() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    public long getId() {
        return id_;
    }
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder setId(long value) {
        bitField0_ |= 0x00000001;
        id_ = value;
        onChanged();
        return this;
    }
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder clearId() {
        bitField0_ = (bitField0_ & ~0x00000001);
        id_ = 0L;
        onChanged();
        return this;
    }

    /**
     * Holds either a String or a ByteString; getBtName and getBtNameBytes each convert and cache
     * in place, so the stored form follows the last accessor used.
     */
    private Object btName_ = "";
    public boolean hasBtName() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public String getBtName() {
        Object ref = btName_;
        // Example: after setBtNameBytes, the first getBtName decodes the bytes and replaces the
        // field with the String, so later calls skip the decode.
        if (!(ref instanceof String)) {
            String s = ((ByteString) ref).toStringUtf8();
            btName_ = s;
            return s;
        } else {
            return (String) ref;
        }
    }
    public ByteString
    getBtNameBytes() {
        Object ref = btName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            btName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder setBtName(
            String value) {
        // A null value throws before the presence bit or the value is touched.
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        btName_ = value;
        onChanged();
        return this;
    }
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder clearBtName() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Resets to the default instance's bt name and clears bit 0x2.
        btName_ = PHPAgentProtobufs$MatchPointConfig$CustomMatch.getDefaultInstance().getBtName();
        onChanged();
        return this;
    }
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder setBtNameBytes(
            ByteString value) {
        // The bytes are stored as given and decoded only when getBtName is later called.
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        btName_ = value;
        onChanged();
        return this;
    }

    private int priority_ ;
    public boolean hasPriority() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    public int getPriority() {
        return priority_;
    }
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder setPriority(int value) {
        bitField0_ |= 0x00000004;
        priority_ = value;
        onChanged();
        return this;
    }
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder clearPriority() {
        bitField0_ = (bitField0_ & ~0x00000004);
        priority_ = 0;
        onChanged();
        return this;
    }

    /**
     * Holds the condition only until getConditionFieldBuilder creates conditionBuilder_; from then
     * on this field is null and the field builder owns the message.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition condition_ = PHPAgentProtobufs$EntryPointMatchCondition.getDefaultInstance();
    private SingleFieldBuilder<
            PHPAgentProtobufs$EntryPointMatchCondition, PHPAgentProtobufs$EntryPointMatchCondition$Builder, PHPAgentProtobufs$EntryPointMatchConditionOrBuilder> conditionBuilder_;
    public boolean hasCondition() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    public PHPAgentProtobufs$EntryPointMatchCondition getCondition() {
        // Reads from whichever holder is currently active.
        if (conditionBuilder_ == null) {
            return condition_;
        } else {
            return conditionBuilder_.getMessage();
        }
    }
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder setCondition(PHPAgentProtobufs$EntryPointMatchCondition value) {
        if (conditionBuilder_ == null) {
            // With no field builder, a null value throws before anything changes.
            if (value == null) {
                throw new NullPointerException();
            }
            condition_ = value;
            onChanged();
            if (PHPAgentProtobufs.useBuilderPath) {
                conditionBuilder_.setMessage(value);
            }
        } else {
            conditionBuilder_.setMessage(value);
        }
        // The presence bit is set only after the value is stored in either holder.
        bitField0_ |= 0x00000008;
        return this;
    }
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder setCondition(
            PHPAgentProtobufs$EntryPointMatchCondition$Builder builderForValue) {
        if (conditionBuilder_ == null) {
            // The given builder is built at once, so later edits to builderForValue do not reach
            // this message, and an incomplete builderForValue throws here from build().
            condition_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.useBuilderPath) {
                conditionBuilder_.setMessage(builderForValue.build());
            }
        } else {
            conditionBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000008;
        return this;
    }
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder mergeCondition(PHPAgentProtobufs$EntryPointMatchCondition value) {
        boolean useBuilderPath = PHPAgentProtobufs.useBuilderPath;
        if (conditionBuilder_ == null) {
            // A true merge happens only when a condition is present and is not the default
            // instance; otherwise value simply replaces it. Example: with no condition set yet,
            // merging value stores value itself.
            if (((bitField0_ & 0x00000008) == 0x00000008) &&
                    condition_ != PHPAgentProtobufs$EntryPointMatchCondition.getDefaultInstance()) {
                condition_ =
                        PHPAgentProtobufs$EntryPointMatchCondition.newBuilder(condition_).mergeFrom(value).buildPartial();
                if (useBuilderPath) {
                    condition_ = value;
                }
            } else {
                condition_ = value;
            }
            onChanged();
            if (useBuilderPath) {
                conditionBuilder_.mergeFrom(value);
            }
        } else {
            conditionBuilder_.mergeFrom(value);
        }
        // After any merge the condition counts as present.
        bitField0_ |= 0x00000008;
        return this;
    }
    public PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder clearCondition() {
        if (conditionBuilder_ == null) {
            condition_ = PHPAgentProtobufs$EntryPointMatchCondition.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.useBuilderPath) {
                conditionBuilder_.clear();
            }
        } else {
            conditionBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
    }
    public PHPAgentProtobufs$EntryPointMatchCondition$Builder getConditionBuilder() {
        // Requesting the nested builder marks the condition present even if nothing is edited
        // afterwards, and moves the condition into the field builder permanently.
        bitField0_ |= 0x00000008;
        onChanged();
        return getConditionFieldBuilder().getBuilder();
    }
    public PHPAgentProtobufs$EntryPointMatchConditionOrBuilder getConditionOrBuilder() {
        // Gives a read view without creating the field builder, so which holder is active does not
        // change.
        if (conditionBuilder_ != null) {
            return conditionBuilder_.getMessageOrBuilder();
        } else {
            return condition_;
        }
    }
    private SingleFieldBuilder<
            PHPAgentProtobufs$EntryPointMatchCondition, PHPAgentProtobufs$EntryPointMatchCondition$Builder, PHPAgentProtobufs$EntryPointMatchConditionOrBuilder>
    getConditionFieldBuilder() {
        // Created once, seeded with the current condition, linked to this builder via
        // getParentForChildren and told whether this builder is clean; condition_ is then nulled
        // so the field builder is the sole owner.
        if (conditionBuilder_ == null) {
            conditionBuilder_ = new SingleFieldBuilder<
                    PHPAgentProtobufs$EntryPointMatchCondition, PHPAgentProtobufs$EntryPointMatchCondition$Builder, PHPAgentProtobufs$EntryPointMatchConditionOrBuilder>(
                    condition_,
                    getParentForChildren(),
                    isClean());
            condition_ = null;
        }
        return conditionBuilder_;
    }

    /**
     * Package-level static route to create(), yielding a fresh parentless builder.
     */
    static PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder _access$24200() {
        return create();
    }

    // Constructor used by the enclosing message class to create child builders.
    PHPAgentProtobufs$MatchPointConfig$CustomMatch$Builder(Object parent, PHPAgentProtobufs$1 marker) {
        // Delegates to the single-argument constructor, passing on only parent.
        this(parent);
    }
}
