/*
 * Builds PHPAgentProtobufs$SnapshotDBCall messages field by field. Presence of each of the eight
 * fields is tracked as one bit in bitField0_. The two nested message fields start as plain values
 * and switch to a SingleFieldBuilder the first time a nested builder is requested. The two text
 * fields hold either a String or a ByteString and convert between them on read, caching the
 * result. buildPartial copies the values and presence bits into a new message; build also requires
 * isInitialized, which demands seven required fields and a valid nested identifier.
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

/**
 * Used as the mutable counterpart of PHPAgentProtobufs$SnapshotDBCall; every setter, clearer and
 * merge returns this builder so calls can be chained.
 */
public final class PHPAgentProtobufs$SnapshotDBCall$Builder extends
        GeneratedMessage.Builder<PHPAgentProtobufs$SnapshotDBCall$Builder> implements
        PHPAgentProtobufs$SnapshotDBCallOrBuilder {

    /**
     * Presence bits: 0x01 backendIdentifier, 0x02 sqlString, 0x04 count, 0x08 totalTimeTakenMS,
     * 0x10 minTimeMS, 0x20 maxTimeMS, 0x40 sequenceInfo, 0x80 boundParameters; a value may be
     * stored while its bit is clear, and has* reads only the bit.
     */
    private int bitField0_;

    /**
     * Holds the nested value only while backendIdentifierBuilder_ is null; it is set to null once
     * that field builder exists, so reads must check the builder first.
     */
    private PHPAgentProtobufs$BackendIdentifier backendIdentifier_ = PHPAgentProtobufs$BackendIdentifier
            .getDefaultInstance();
    /**
     * Created lazily by getBackendIdentifierFieldBuilder; once non-null it owns the nested value
     * for the rest of this builder's life.
     */
    private SingleFieldBuilder<PHPAgentProtobufs$BackendIdentifier, PHPAgentProtobufs$BackendIdentifier$Builder, PHPAgentProtobufs$BackendIdentifierOrBuilder> backendIdentifierBuilder_;
    /**
     * Either a String or a ByteString; the getters convert to the requested form and store the
     * converted object back here.
     */
    private Object sqlString_ = "";
    private int count_;
    private int totalTimeTakenMS_;
    private int minTimeMS_;
    private int maxTimeMS_;
    private Object sequenceInfo_ = "";
    /**
     * Same plain-value and builder split as backendIdentifier_, but for the optional bound
     * parameters.
     */
    private PHPAgentProtobufs$BoundParameters boundParameters_ = PHPAgentProtobufs$BoundParameters
            .getDefaultInstance();
    private SingleFieldBuilder<PHPAgentProtobufs$BoundParameters, PHPAgentProtobufs$BoundParameters$Builder, PHPAgentProtobufs$BoundParametersOrBuilder> boundParametersBuilder_;

    /**
     * Static, so the message type can be described without a builder instance.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return PHPAgentProtobufs._access$66900();
    }

    @Override
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds the reflection accessor table to the message and builder classes, so generic field
        // access by descriptor reaches these getters and setters.
        return PHPAgentProtobufs._access$67000().ensureFieldAccessorsInitialized(
                PHPAgentProtobufs$SnapshotDBCall.class, PHPAgentProtobufs$SnapshotDBCall$Builder.class);
    }

    private PHPAgentProtobufs$SnapshotDBCall$Builder() {
        maybeForceBuilderInitialization();
    }

    /**
     * The parent passed through ProtectedAccess.builderParent is what receives change
     * notifications when this builder is used as a nested builder.
     */
    private PHPAgentProtobufs$SnapshotDBCall$Builder(Object parent) {
        super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
        maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
        // Only when _access$67400 returns true are both nested field builders created up front;
        // otherwise they stay null until a nested builder is first asked for.
        if (PHPAgentProtobufs$SnapshotDBCall._access$67400()) {
            getBackendIdentifierFieldBuilder();
            getBoundParametersFieldBuilder();
        }
    }

    private static PHPAgentProtobufs$SnapshotDBCall$Builder create() {
        return new PHPAgentProtobufs$SnapshotDBCall$Builder();
    }

    @Override
    public PHPAgentProtobufs$SnapshotDBCall$Builder clear() {
        boolean controlFlag = PHPAgentProtobufs.controlFlag;
        super.clear();
        // A nested field is reset on whichever holder currently owns it: the plain value when no
        // field builder exists, otherwise the field builder itself.
        if (backendIdentifierBuilder_ == null) {
            backendIdentifier_ = PHPAgentProtobufs$BackendIdentifier.getDefaultInstance();
            if (controlFlag) {
                backendIdentifierBuilder_.clear();
            }
        } else {
            backendIdentifierBuilder_.clear();
        }
        // Each value reset is paired with clearing its bit, because has* reads only the bit and a
        // zero or empty value alone would still count as present.
        bitField0_ = (bitField0_ & ~0x00000001);
        sqlString_ = "";
        bitField0_ = (bitField0_ & ~0x00000002);
        count_ = 0;
        bitField0_ = (bitField0_ & ~0x00000004);
        totalTimeTakenMS_ = 0;
        bitField0_ = (bitField0_ & ~0x00000008);
        minTimeMS_ = 0;
        bitField0_ = (bitField0_ & ~0x00000010);
        maxTimeMS_ = 0;
        bitField0_ = (bitField0_ & ~0x00000020);
        sequenceInfo_ = "";
        bitField0_ = (bitField0_ & ~0x00000040);
        if (boundParametersBuilder_ == null) {
            boundParameters_ = PHPAgentProtobufs$BoundParameters.getDefaultInstance();
            if (controlFlag) {
                boundParametersBuilder_.clear();
            }
        } else {
            boundParametersBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000080);
        return this;
    }

    @Override
    public PHPAgentProtobufs$SnapshotDBCall$Builder clone() {
        // Copies by building a partial snapshot and merging it into a fresh builder; since merge
        // copies only fields whose presence bit is set, unset fields stay at their defaults in the
        // copy.
        return create().mergeFrom(buildPartial());
    }

    @Override
    public Descriptors.Descriptor getDescriptorForType() {
        return PHPAgentProtobufs._access$66900();
    }

    @Override
    public PHPAgentProtobufs$SnapshotDBCall getDefaultInstanceForType() {
        return PHPAgentProtobufs$SnapshotDBCall.getDefaultInstance();
    }

    @Override
    public PHPAgentProtobufs$SnapshotDBCall build() {
        // Unlike buildPartial, rejects a result missing any required field or holding an
        // uninitialized backend identifier by throwing the uninitialized-message exception.
        PHPAgentProtobufs$SnapshotDBCall result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public PHPAgentProtobufs$SnapshotDBCall buildPartial() {
        boolean controlFlag = PHPAgentProtobufs.controlFlag;
        // Every value is handed to the result even when its bit is clear; only the presence bits
        // decide what the result reports as set. Example: with only setCount(3) called,
        // from_bitField0_ is 0x04, so to_bitField0_ ends as 0x04 while sqlString_ "" and the other
        // zeros are still passed over.
        PHPAgentProtobufs$SnapshotDBCall result = new PHPAgentProtobufs$SnapshotDBCall(this, null);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        // The nested value comes from the plain field when no field builder exists, otherwise from
        // the field builder's build().
        if (backendIdentifierBuilder_ == null) {
            PHPAgentProtobufs$SnapshotDBCall._access$67602(result, backendIdentifier_);
            if (controlFlag) {
                PHPAgentProtobufs$SnapshotDBCall._access$67602(result, backendIdentifierBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$SnapshotDBCall._access$67602(result, backendIdentifierBuilder_.build());
        }
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
        }
        PHPAgentProtobufs$SnapshotDBCall._access$67702(result, sqlString_);
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
            to_bitField0_ |= 0x00000004;
        }
        PHPAgentProtobufs$SnapshotDBCall._access$67802(result, count_);
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
            to_bitField0_ |= 0x00000008;
        }
        PHPAgentProtobufs$SnapshotDBCall._access$67902(result, totalTimeTakenMS_);
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
            to_bitField0_ |= 0x00000010;
        }
        PHPAgentProtobufs$SnapshotDBCall._access$68002(result, minTimeMS_);
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
            to_bitField0_ |= 0x00000020;
        }
        PHPAgentProtobufs$SnapshotDBCall._access$68102(result, maxTimeMS_);
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
            to_bitField0_ |= 0x00000040;
        }
        PHPAgentProtobufs$SnapshotDBCall._access$68202(result, sequenceInfo_);
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
            to_bitField0_ |= 0x00000080;
        }
        if (boundParametersBuilder_ == null) {
            PHPAgentProtobufs$SnapshotDBCall._access$68302(result, boundParameters_);
            if (controlFlag) {
                PHPAgentProtobufs$SnapshotDBCall._access$68302(result, boundParametersBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$SnapshotDBCall._access$68302(result, boundParametersBuilder_.build());
        }
        // The collected presence bits are passed to result with _access$68402 after all values,
        // then onBuilt is called before the result is returned.
        PHPAgentProtobufs$SnapshotDBCall._access$68402(result, to_bitField0_);
        onBuilt();
        return result;
    }

    @Override
    public PHPAgentProtobufs$SnapshotDBCall$Builder mergeFrom(Message other) {
        // A SnapshotDBCall takes the typed field-by-field merge; any other message goes to the
        // superclass's generic descriptor-based merge.
        if (other instanceof PHPAgentProtobufs$SnapshotDBCall) {
            return mergeFrom((PHPAgentProtobufs$SnapshotDBCall) other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    public PHPAgentProtobufs$SnapshotDBCall$Builder mergeFrom(PHPAgentProtobufs$SnapshotDBCall other) {
        // Identity check against the shared default instance: nothing can be set there, so the
        // merge returns at once.
        if (other == PHPAgentProtobufs$SnapshotDBCall.getDefaultInstance())
            return this;
        // Nested messages are merged into any existing value rather than replacing it, while
        // scalar and text fields that are present in other simply overwrite the values here.
        if (other.hasBackendIdentifier()) {
            mergeBackendIdentifier(other.getBackendIdentifier());
        }
        if (other.hasSqlString()) {
            // The text value is taken from other through _access$67700 and stored directly with
            // its bit set, followed by onChanged just as a setter would do.
            bitField0_ |= 0x00000002;
            sqlString_ = PHPAgentProtobufs$SnapshotDBCall._access$67700(other);
            onChanged();
        }
        if (other.hasCount()) {
            setCount(other.getCount());
        }
        if (other.hasTotalTimeTakenMS()) {
            setTotalTimeTakenMS(other.getTotalTimeTakenMS());
        }
        if (other.hasMinTimeMS()) {
            setMinTimeMS(other.getMinTimeMS());
        }
        if (other.hasMaxTimeMS()) {
            setMaxTimeMS(other.getMaxTimeMS());
        }
        if (other.hasSequenceInfo()) {
            bitField0_ |= 0x00000040;
            sequenceInfo_ = PHPAgentProtobufs$SnapshotDBCall._access$68200(other);
            onChanged();
        }
        if (other.hasBoundParameters()) {
            mergeBoundParameters(other.getBoundParameters());
        }
        // Unknown fields carried by other are merged as well, so data this builder has no field
        // for is kept.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    /**
     * Requires all seven required bits; bound parameters are optional but must be initialized if
     * present. Example: a builder with every field set except sequenceInfo returns false at the
     * sequenceInfo check, before either nested message is examined.
     */
    public final boolean isInitialized() {
        if (!hasBackendIdentifier()) {

            return false;
        }
        if (!hasSqlString()) {

            return false;
        }
        if (!hasCount()) {

            return false;
        }
        if (!hasTotalTimeTakenMS()) {

            return false;
        }
        if (!hasMinTimeMS()) {

            return false;
        }
        if (!hasMaxTimeMS()) {

            return false;
        }
        if (!hasSequenceInfo()) {

            return false;
        }
        // Presence of the identifier alone is not enough; its own required fields must be set too.
        if (!getBackendIdentifier().isInitialized()) {

            return false;
        }
        if (hasBoundParameters()) {
            if (!getBoundParameters().isInitialized()) {

                return false;
            }
        }
        return true;
    }

    @Override
    public PHPAgentProtobufs$SnapshotDBCall$Builder mergeFrom(CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws IOException {
        // Parses a partial message, so missing required fields do not fail here; only build checks
        // them later.
        PHPAgentProtobufs$SnapshotDBCall parsedMessage = null;
        try {
            parsedMessage = (PHPAgentProtobufs$SnapshotDBCall) PHPAgentProtobufs$SnapshotDBCall.PARSER
                    .parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // On a parse error the partially read message is kept so the finally block merges the
            // fields read before the error, and the exception is then rethrown to the caller.
            parsedMessage = (PHPAgentProtobufs$SnapshotDBCall) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    public boolean hasBackendIdentifier() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Reads from the field builder once it exists, since backendIdentifier_ is null from then on.
     */
    public PHPAgentProtobufs$BackendIdentifier getBackendIdentifier() {
        if (backendIdentifierBuilder_ == null) {
            return backendIdentifier_;
        } else {
            return backendIdentifierBuilder_.getMessage();
        }
    }

    public PHPAgentProtobufs$SnapshotDBCall$Builder setBackendIdentifier(
            PHPAgentProtobufs$BackendIdentifier value) {
        // A null value is rejected on the plain-value path; on the field-builder path the value
        // goes straight to setMessage.
        if (backendIdentifierBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            backendIdentifier_ = value;
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                backendIdentifierBuilder_.setMessage(value);
            }
        } else {
            backendIdentifierBuilder_.setMessage(value);
        }
        // The bit is set after the value is stored in either holder, so the field reports as
        // present from then on.
        bitField0_ |= 0x00000001;
        return this;
    }

    /**
     * The given builder is built immediately, so later edits to builderForValue do not reach this
     * field.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder setBackendIdentifier(
            PHPAgentProtobufs$BackendIdentifier$Builder builderForValue) {
        if (backendIdentifierBuilder_ == null) {
            backendIdentifier_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                backendIdentifierBuilder_.setMessage(builderForValue.build());
            }
        } else {
            backendIdentifierBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        return this;
    }

    /**
     * When the field is already set and not the default instance, value is merged into a copy of
     * the current value; otherwise value replaces it. Example: with bit 0x01 clear, value is
     * stored as is and the bit is then set.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder mergeBackendIdentifier(
            PHPAgentProtobufs$BackendIdentifier value) {
        boolean controlFlag = PHPAgentProtobufs.controlFlag;
        if (backendIdentifierBuilder_ == null) {
            if (((bitField0_ & 0x00000001) == 0x00000001)
                    && backendIdentifier_ != PHPAgentProtobufs$BackendIdentifier.getDefaultInstance()) {
                backendIdentifier_ = PHPAgentProtobufs$BackendIdentifier.newBuilder(backendIdentifier_)
                        .mergeFrom(value).buildPartial();
                if (controlFlag) {
                    backendIdentifier_ = value;
                }
            } else {
                backendIdentifier_ = value;
            }
            onChanged();
            if (controlFlag) {
                backendIdentifierBuilder_.mergeFrom(value);
            }
        } else {
            backendIdentifierBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
    }

    /**
     * Resets to the default instance on whichever holder owns the field and clears bit 0x01.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder clearBackendIdentifier() {
        if (backendIdentifierBuilder_ == null) {
            backendIdentifier_ = PHPAgentProtobufs$BackendIdentifier.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                backendIdentifierBuilder_.clear();
            }
        } else {
            backendIdentifierBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
    }

    /**
     * Sets the presence bit before handing out the nested builder, so edits made through it count
     * as present; this also forces the switch to the field builder.
     */
    public PHPAgentProtobufs$BackendIdentifier$Builder getBackendIdentifierBuilder() {
        bitField0_ |= 0x00000001;
        onChanged();
        return getBackendIdentifierFieldBuilder().getBuilder();
    }

    /**
     * Gives a read view without building; before the field builder exists this is the plain
     * message itself.
     */
    public PHPAgentProtobufs$BackendIdentifierOrBuilder getBackendIdentifierOrBuilder() {
        if (backendIdentifierBuilder_ != null) {
            return backendIdentifierBuilder_.getMessageOrBuilder();
        } else {
            return backendIdentifier_;
        }
    }

    /**
     * Seeds the field builder with the current value, this builder's parent link for change
     * notifications, and the isClean state.
     */
    private SingleFieldBuilder<PHPAgentProtobufs$BackendIdentifier, PHPAgentProtobufs$BackendIdentifier$Builder, PHPAgentProtobufs$BackendIdentifierOrBuilder> getBackendIdentifierFieldBuilder() {
        if (backendIdentifierBuilder_ == null) {
            backendIdentifierBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$BackendIdentifier, PHPAgentProtobufs$BackendIdentifier$Builder, PHPAgentProtobufs$BackendIdentifierOrBuilder>(
                    backendIdentifier_, getParentForChildren(), isClean());
            // From here on the field builder is the only holder of the value, and every accessor
            // checks it first.
            backendIdentifier_ = null;
        }
        return backendIdentifierBuilder_;
    }

    public boolean hasSqlString() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    /**
     * Decodes a stored ByteString as UTF-8 and caches the String, so later calls return the same
     * object without decoding again.
     */
    public String getSqlString() {
        Object ref = sqlString_;
        if (!(ref instanceof String)) {
            String s = ((ByteString) ref).toStringUtf8();
            sqlString_ = s;
            return s;
        } else {
            return (String) ref;
        }
    }

    /**
     * The reverse of getSqlString: encodes a stored String to UTF-8 bytes once and caches the
     * ByteString in its place.
     */
    public ByteString getSqlStringBytes() {
        Object ref = sqlString_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            sqlString_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * A null value is rejected before the bit is set, so a failed call leaves the field unchanged.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder setSqlString(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        sqlString_ = value;
        onChanged();
        return this;
    }

    public PHPAgentProtobufs$SnapshotDBCall$Builder clearSqlString() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Resets to the default instance's text, not to a literal, and clears bit 0x02.
        sqlString_ = PHPAgentProtobufs$SnapshotDBCall.getDefaultInstance().getSqlString();
        onChanged();
        return this;
    }

    /**
     * Stores the bytes as given; they are decoded as UTF-8 only when getSqlString is later called.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder setSqlStringBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        sqlString_ = value;
        onChanged();
        return this;
    }

    public boolean hasCount() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public int getCount() {
        return count_;
    }

    /**
     * Any int is accepted, zero and negative included; setting zero still sets bit 0x04 and counts
     * as present.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder setCount(int value) {
        bitField0_ |= 0x00000004;
        count_ = value;
        onChanged();
        return this;
    }

    /**
     * Clearing resets the value to 0 and clears bit 0x04, so has reports false even though the
     * value is the same as an explicit zero.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder clearCount() {
        bitField0_ = (bitField0_ & ~0x00000004);
        count_ = 0;
        onChanged();
        return this;
    }

    public boolean hasTotalTimeTakenMS() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public int getTotalTimeTakenMS() {
        return totalTimeTakenMS_;
    }

    /**
     * No relation to count or to the min and max times is checked; the value is stored as given.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder setTotalTimeTakenMS(int value) {
        bitField0_ |= 0x00000008;
        totalTimeTakenMS_ = value;
        onChanged();
        return this;
    }

    public PHPAgentProtobufs$SnapshotDBCall$Builder clearTotalTimeTakenMS() {
        bitField0_ = (bitField0_ & ~0x00000008);
        totalTimeTakenMS_ = 0;
        onChanged();
        return this;
    }

    public boolean hasMinTimeMS() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public int getMinTimeMS() {
        return minTimeMS_;
    }

    /**
     * minTimeMS is not compared with maxTimeMS; each is stored independently.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder setMinTimeMS(int value) {
        bitField0_ |= 0x00000010;
        minTimeMS_ = value;
        onChanged();
        return this;
    }

    public PHPAgentProtobufs$SnapshotDBCall$Builder clearMinTimeMS() {
        bitField0_ = (bitField0_ & ~0x00000010);
        minTimeMS_ = 0;
        onChanged();
        return this;
    }

    public boolean hasMaxTimeMS() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    public int getMaxTimeMS() {
        return maxTimeMS_;
    }

    /**
     * Sets bit 0x20; like the other scalar setters it calls onChanged so a parent builder is
     * notified.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder setMaxTimeMS(int value) {
        bitField0_ |= 0x00000020;
        maxTimeMS_ = value;
        onChanged();
        return this;
    }

    public PHPAgentProtobufs$SnapshotDBCall$Builder clearMaxTimeMS() {
        bitField0_ = (bitField0_ & ~0x00000020);
        maxTimeMS_ = 0;
        onChanged();
        return this;
    }

    public boolean hasSequenceInfo() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    /**
     * Same lazy UTF-8 decode and caching as getSqlString, applied to sequenceInfo_.
     */
    public String getSequenceInfo() {
        Object ref = sequenceInfo_;
        if (!(ref instanceof String)) {
            String s = ((ByteString) ref).toStringUtf8();
            sequenceInfo_ = s;
            return s;
        } else {
            return (String) ref;
        }
    }

    /**
     * Encodes a stored String once and caches the ByteString for later byte reads.
     */
    public ByteString getSequenceInfoBytes() {
        Object ref = sequenceInfo_;
        if (ref instanceof String) {
            ByteString b = ByteString.copyFromUtf8((String) ref);
            sequenceInfo_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    /**
     * Null is rejected before any state changes; the String is stored as given.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder setSequenceInfo(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000040;
        sequenceInfo_ = value;
        onChanged();
        return this;
    }

    public PHPAgentProtobufs$SnapshotDBCall$Builder clearSequenceInfo() {
        bitField0_ = (bitField0_ & ~0x00000040);
        // Resets to the default instance's text and clears bit 0x40.
        sequenceInfo_ = PHPAgentProtobufs$SnapshotDBCall.getDefaultInstance().getSequenceInfo();
        onChanged();
        return this;
    }

    /**
     * The bytes are stored without decoding; getSequenceInfo decodes them on the first read.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder setSequenceInfoBytes(ByteString value) {
        if (value == null) {
            throw new NullPointerException();
        }
        bitField0_ |= 0x00000040;
        sequenceInfo_ = value;
        onChanged();
        return this;
    }

    public boolean hasBoundParameters() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
    }

    /**
     * Reads from the field builder once it exists, since boundParameters_ is null from then on.
     */
    public PHPAgentProtobufs$BoundParameters getBoundParameters() {
        if (boundParametersBuilder_ == null) {
            return boundParameters_;
        } else {
            return boundParametersBuilder_.getMessage();
        }
    }

    /**
     * A null value is rejected only on the plain-value path; bit 0x80 is set after storing.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder setBoundParameters(
            PHPAgentProtobufs$BoundParameters value) {
        if (boundParametersBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            boundParameters_ = value;
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                boundParametersBuilder_.setMessage(value);
            }
        } else {
            boundParametersBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000080;
        return this;
    }

    /**
     * Builds builderForValue at once, so later edits to it do not reach this field.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder setBoundParameters(
            PHPAgentProtobufs$BoundParameters$Builder builderForValue) {
        if (boundParametersBuilder_ == null) {
            boundParameters_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                boundParametersBuilder_.setMessage(builderForValue.build());
            }
        } else {
            boundParametersBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000080;
        return this;
    }

    /**
     * Merges into an existing non-default value when bit 0x80 is set, otherwise stores value as
     * is; used by mergeFrom when other carries bound parameters.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder mergeBoundParameters(
            PHPAgentProtobufs$BoundParameters value) {
        boolean controlFlag = PHPAgentProtobufs.controlFlag;
        if (boundParametersBuilder_ == null) {
            if (((bitField0_ & 0x00000080) == 0x00000080)
                    && boundParameters_ != PHPAgentProtobufs$BoundParameters.getDefaultInstance()) {
                boundParameters_ = PHPAgentProtobufs$BoundParameters.newBuilder(boundParameters_)
                        .mergeFrom(value).buildPartial();
                if (controlFlag) {
                    boundParameters_ = value;
                }
            } else {
                boundParameters_ = value;
            }
            onChanged();
            if (controlFlag) {
                boundParametersBuilder_.mergeFrom(value);
            }
        } else {
            boundParametersBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000080;
        return this;
    }

    /**
     * Resets to the default instance and clears bit 0x80, which also drops this field from the
     * isInitialized check.
     */
    public PHPAgentProtobufs$SnapshotDBCall$Builder clearBoundParameters() {
        if (boundParametersBuilder_ == null) {
            boundParameters_ = PHPAgentProtobufs$BoundParameters.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                boundParametersBuilder_.clear();
            }
        } else {
            boundParametersBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000080);
        return this;
    }

    /**
     * Marks the optional field present before returning the nested builder, so an empty but
     * requested value still counts as set.
     */
    public PHPAgentProtobufs$BoundParameters$Builder getBoundParametersBuilder() {
        bitField0_ |= 0x00000080;
        onChanged();
        return getBoundParametersFieldBuilder().getBuilder();
    }

    public PHPAgentProtobufs$BoundParametersOrBuilder getBoundParametersOrBuilder() {
        if (boundParametersBuilder_ != null) {
            return boundParametersBuilder_.getMessageOrBuilder();
        } else {
            return boundParameters_;
        }
    }

    /**
     * Lazily creates the field builder from the current value, then sets boundParameters_ to null
     * so the field builder is the only holder.
     */
    private SingleFieldBuilder<PHPAgentProtobufs$BoundParameters, PHPAgentProtobufs$BoundParameters$Builder, PHPAgentProtobufs$BoundParametersOrBuilder> getBoundParametersFieldBuilder() {
        if (boundParametersBuilder_ == null) {
            boundParametersBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$BoundParameters, PHPAgentProtobufs$BoundParameters$Builder, PHPAgentProtobufs$BoundParametersOrBuilder>(
                    boundParameters_, getParentForChildren(), isClean());
            boundParameters_ = null;
        }
        return boundParametersBuilder_;
    }

    /**
     * Returns a new empty builder through create().
     */
    static PHPAgentProtobufs$SnapshotDBCall$Builder _access$67200() {
        return create();
    }

    /**
     * Delegates to the parent constructor; the marker argument is not read.
     */
    PHPAgentProtobufs$SnapshotDBCall$Builder(Object parent, PHPAgentProtobufs$1 marker) {
        this(parent);
    }
}
