/*
 * Collects the fields of a PHPAgentProtobufs$SnapshotExitCall message (a backend identifier, an
 * int time value, sequence and detail strings, a list of name/value properties, error details and
 * bound parameters) and turns them into a message through build or buildPartial. Callers fill it
 * through the chained set, add, merge and clear methods, or pass a whole message or a
 * CodedInputStream to the mergeFrom overloads, which feed each present field back through those
 * same methods. Field presence lives in the single int bitField0_, which the has-methods read and
 * buildPartial rewrites into the message's own bit layout. Nested messages and the property list
 * are held either in a plain field or, once requested, in a lazily created field builder that
 * takes over the value, so every accessor checks the builder first.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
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

public final class PHPAgentProtobufs$SnapshotExitCall$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$SnapshotExitCall$Builder> implements PHPAgentProtobufs$SnapshotExitCallOrBuilder {
    /**
     * Presence bits: 0x1 backendIdentifier, 0x2 timeTaken, 0x4 sequenceInfo, 0x8 detailString,
     * 0x20 errorDetails, 0x40 boundParameters. 0x10 is not a presence bit; it means properties_ is
     * an ArrayList this builder owns and may change in place.
     */
    private int bitField0_;
    /**
     * Holds the value only while backendIdentifierBuilder_ is null; creating the field builder
     * moves the value into it and sets this field to null. Starts as the default instance, so
     * reading an unset field yields that instance rather than null.
     */
    private PHPAgentProtobufs$BackendIdentifier backendIdentifier_ = PHPAgentProtobufs$BackendIdentifier.getDefaultInstance();
    private SingleFieldBuilder<PHPAgentProtobufs$BackendIdentifier, PHPAgentProtobufs$BackendIdentifier$Builder, PHPAgentProtobufs$BackendIdentifierOrBuilder> backendIdentifierBuilder_;
    private int timeTaken_;
    /**
     * Holds either a String or a ByteString. Each getter converts to the form it returns and
     * stores the result back, so repeated reads of one form do not convert again.
     */
    private Object sequenceInfo_ = "";
    private Object detailString_ = "";
    /**
     * While bit 0x10 is clear, this may be Collections.emptyList() or a list taken from another
     * message, so it must be copied by ensurePropertiesIsMutable before any write.
     */
    private List<PHPAgentProtobufs$NameValuePair> properties_;
    /**
     * Null until getPropertiesFieldBuilder runs; after that it owns the entries and properties_ is
     * set to null.
     */
    private RepeatedFieldBuilder<PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> propertiesBuilder_;
    /**
     * Same String-or-ByteString storage as sequenceInfo_; it is set to "" in both constructors.
     */
    private Object errorDetails_;
    private PHPAgentProtobufs$BoundParameters boundParameters_;
    private SingleFieldBuilder<PHPAgentProtobufs$BoundParameters, PHPAgentProtobufs$BoundParameters$Builder, PHPAgentProtobufs$BoundParametersOrBuilder> boundParametersBuilder_;
    
    /**
     * Returns the descriptor from PHPAgentProtobufs._access$65300(); getDescriptorForType returns
     * the same object for instances.
     */
    public static final Descriptors.Descriptor getDescriptor() {
        return PHPAgentProtobufs._access$65300();
    }
    
    /**
     * Binds the reflective field accessors to this message class and this builder class;
     * ensureFieldAccessorsInitialized prepares them on first use.
     */
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return PHPAgentProtobufs._access$65400().ensureFieldAccessorsInitialized(PHPAgentProtobufs$SnapshotExitCall.class, PHPAgentProtobufs$SnapshotExitCall$Builder.class);
    }
    
    /**
     * The remaining defaults are assigned before maybeForceBuilderInitialization because the field
     * builders it may create wrap the current values of these fields.
     */
    private PHPAgentProtobufs$SnapshotExitCall$Builder() {
        this.properties_ = Collections.emptyList();
        this.errorDetails_ = "";
        this.boundParameters_ = PHPAgentProtobufs$BoundParameters.getDefaultInstance();
        this.maybeForceBuilderInitialization();
    }
    
    /**
     * Parent-aware variant: the parent is passed through
     * PHPAgentProtobufs.ProtectedAccess.builderParent and handed to the superclass, which lets
     * changes made here be reported upward through onChanged.
     */
    private PHPAgentProtobufs$SnapshotExitCall$Builder(final Object parent) {
        super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
        this.properties_ = Collections.emptyList();
        this.errorDetails_ = "";
        this.boundParameters_ = PHPAgentProtobufs$BoundParameters.getDefaultInstance();
        this.maybeForceBuilderInitialization();
    }
    
    /**
     * When PHPAgentProtobufs$SnapshotExitCall._access$65800() returns true, all three field
     * builders are created up front instead of on first use, so from then on the plain fields are
     * null and every accessor goes through the builders.
     */
    private void maybeForceBuilderInitialization() {
        if (PHPAgentProtobufs$SnapshotExitCall._access$65800()) {
            this.getBackendIdentifierFieldBuilder();
            this.getPropertiesFieldBuilder();
            this.getBoundParametersFieldBuilder();
        }
    }
    
    private static PHPAgentProtobufs$SnapshotExitCall$Builder create() {
        return new PHPAgentProtobufs$SnapshotExitCall$Builder();
    }
    
    /**
     * Resets every field to its default and clears every bit in bitField0_, including the 0x10
     * ownership bit, and returns this so calls can be chained.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder clear() {
        final boolean alwaysUseFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;
        super.clear();
        if (this.backendIdentifierBuilder_ == null) {
            this.backendIdentifier_ = PHPAgentProtobufs$BackendIdentifier.getDefaultInstance();
            if (alwaysUseFieldBuilders) {
                this.backendIdentifierBuilder_.clear();
            }
        }
        else {
            this.backendIdentifierBuilder_.clear();
        }
        // Each AND mask drops exactly one bit: 0xFFFFFFFE drops 0x1, 0xFFFFFFFD drops 0x2, and so
        // on up to 0xFFFFFFBF, which drops 0x40.
        this.bitField0_ &= 0xFFFFFFFE;
        this.timeTaken_ = 0;
        this.bitField0_ &= 0xFFFFFFFD;
        this.sequenceInfo_ = "";
        this.bitField0_ &= 0xFFFFFFFB;
        this.detailString_ = "";
        this.bitField0_ &= 0xFFFFFFF7;
        // Going back to the shared empty list while clearing 0x10 means the next add copies it
        // into a fresh ArrayList instead of writing into Collections.emptyList(), which would
        // throw.
        if (this.propertiesBuilder_ == null) {
            this.properties_ = Collections.emptyList();
            this.bitField0_ &= 0xFFFFFFEF;
            if (alwaysUseFieldBuilders) {
                this.propertiesBuilder_.clear();
            }
        }
        else {
            this.propertiesBuilder_.clear();
        }
        this.errorDetails_ = "";
        this.bitField0_ &= 0xFFFFFFDF;
        if (this.boundParametersBuilder_ == null) {
            this.boundParameters_ = PHPAgentProtobufs$BoundParameters.getDefaultInstance();
            if (alwaysUseFieldBuilders) {
                this.boundParametersBuilder_.clear();
            }
        }
        else {
            this.boundParametersBuilder_.clear();
        }
        this.bitField0_ &= 0xFFFFFFBF;
        return this;
    }
    
    /**
     * Copies by building a partial message and merging it into a new builder. The required fields
     * are not checked, so an incomplete builder can still be cloned.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder clone() {
        return create().mergeFrom(this.buildPartial());
    }
    
    public Descriptors.Descriptor getDescriptorForType() {
        return PHPAgentProtobufs._access$65300();
    }
    
    public PHPAgentProtobufs$SnapshotExitCall getDefaultInstanceForType() {
        return PHPAgentProtobufs$SnapshotExitCall.getDefaultInstance();
    }
    
    /**
     * Same as buildPartial, but throws the exception from newUninitializedMessageException when
     * isInitialized on the result is false. For example, that happens when sequenceInfo was never
     * set.
     */
    public PHPAgentProtobufs$SnapshotExitCall build() {
        final PHPAgentProtobufs$SnapshotExitCall snapshotExitCall = this.buildPartial();
        if (!snapshotExitCall.isInitialized()) {
            throw newUninitializedMessageException((Message)snapshotExitCall);
        }
        return snapshotExitCall;
    }
    
    /**
     * Copies each field into a new message and rewrites the presence bits. The property list needs
     * no presence bit in the message, so the bits after it move down one place in the message's
     * layout.
     */
    public PHPAgentProtobufs$SnapshotExitCall buildPartial() {
        final boolean alwaysUseFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;
        final PHPAgentProtobufs$SnapshotExitCall snapshotExitCall = new PHPAgentProtobufs$SnapshotExitCall(this, null);
        int n = 0;
        // Local copy of the bits taken before the property step below may clear 0x10. The presence
        // checks use this copy, while the property step reads and changes the live field.
        final int bitField0_ = this.bitField0_;
        if ((bitField0_ & 0x1) == 0x1) {
            n |= 0x1;
        }
        // The nested value is always copied, whether or not bit 0x1 is set, so an unset field
        // reaches the message as the default instance.
        if (this.backendIdentifierBuilder_ == null) {
            PHPAgentProtobufs$SnapshotExitCall._access$66002(snapshotExitCall, this.backendIdentifier_);
            if (alwaysUseFieldBuilders) {
                PHPAgentProtobufs$SnapshotExitCall._access$66002(snapshotExitCall, this.backendIdentifierBuilder_.build());
            }
        }
        else {
            PHPAgentProtobufs$SnapshotExitCall._access$66002(snapshotExitCall, this.backendIdentifierBuilder_.build());
        }
        if ((bitField0_ & 0x2) == 0x2) {
            n |= 0x2;
        }
        // Scalars and strings are copied unconditionally; only the bits in n tell the message
        // which of them were set.
        PHPAgentProtobufs$SnapshotExitCall._access$66102(snapshotExitCall, this.timeTaken_);
        if ((bitField0_ & 0x4) == 0x4) {
            n |= 0x4;
        }
        PHPAgentProtobufs$SnapshotExitCall._access$66202(snapshotExitCall, this.sequenceInfo_);
        if ((bitField0_ & 0x8) == 0x8) {
            n |= 0x8;
        }
        PHPAgentProtobufs$SnapshotExitCall._access$66302(snapshotExitCall, this.detailString_);
        // Freezing: an owned ArrayList is wrapped unmodifiable and 0x10 is cleared. The message
        // and the builder then share that list, and any later write through the builder first
        // copies it by way of ensurePropertiesIsMutable.
        if (this.propertiesBuilder_ == null) {
            if ((this.bitField0_ & 0x10) == 0x10) {
                this.properties_ = Collections.unmodifiableList((List<? extends PHPAgentProtobufs$NameValuePair>)this.properties_);
                this.bitField0_ &= 0xFFFFFFEF;
            }
            PHPAgentProtobufs$SnapshotExitCall._access$66402(snapshotExitCall, this.properties_);
            if (alwaysUseFieldBuilders) {
                PHPAgentProtobufs$SnapshotExitCall._access$66402(snapshotExitCall, this.propertiesBuilder_.build());
            }
        }
        else {
            PHPAgentProtobufs$SnapshotExitCall._access$66402(snapshotExitCall, this.propertiesBuilder_.build());
        }
        // Worked example: builder bits 0x1|0x4|0x20 (0x25) become message bits 0x1|0x4|0x10
        // (0x15), because errorDetails moves from 0x20 to 0x10 and boundParameters from 0x40 to
        // 0x20.
        if ((bitField0_ & 0x20) == 0x20) {
            n |= 0x10;
        }
        PHPAgentProtobufs$SnapshotExitCall._access$66502(snapshotExitCall, this.errorDetails_);
        if ((bitField0_ & 0x40) == 0x40) {
            n |= 0x20;
        }
        if (this.boundParametersBuilder_ == null) {
            PHPAgentProtobufs$SnapshotExitCall._access$66602(snapshotExitCall, this.boundParameters_);
            if (alwaysUseFieldBuilders) {
                PHPAgentProtobufs$SnapshotExitCall._access$66602(snapshotExitCall, this.boundParametersBuilder_.build());
            }
        }
        else {
            PHPAgentProtobufs$SnapshotExitCall._access$66602(snapshotExitCall, this.boundParametersBuilder_.build());
        }
        // Stores the assembled presence bits in the message.
        PHPAgentProtobufs$SnapshotExitCall._access$66702(snapshotExitCall, n);
        // Tells the superclass a message was built from this builder, so later changes are again
        // reported to any parent.
        this.onBuilt();
        return snapshotExitCall;
    }
    
    /**
     * Routes messages of the same type to the field-by-field merge below; any other Message goes
     * to the superclass's generic merge.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder mergeFrom(final Message message) {
        if (message instanceof PHPAgentProtobufs$SnapshotExitCall) {
            return this.mergeFrom((PHPAgentProtobufs$SnapshotExitCall)message);
        }
        super.mergeFrom(message);
        return this;
    }
    
    /**
     * Merges the fields present in the argument into this builder: scalars and strings overwrite,
     * nested messages merge recursively, and properties are appended after the existing entries.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder mergeFrom(final PHPAgentProtobufs$SnapshotExitCall snapshotExitCall) {
        final boolean alwaysUseFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;
        // The default instance is compared by identity; it carries nothing, so nothing changes and
        // onChanged is not called.
        if (snapshotExitCall == PHPAgentProtobufs$SnapshotExitCall.getDefaultInstance()) {
            return this;
        }
        if (snapshotExitCall.hasBackendIdentifier()) {
            this.mergeBackendIdentifier(snapshotExitCall.getBackendIdentifier());
        }
        if (snapshotExitCall.hasTimeTaken()) {
            this.setTimeTaken(snapshotExitCall.getTimeTaken());
        }
        // Copies the stored String-or-ByteString object directly, without any conversion, and sets
        // the presence bit.
        if (snapshotExitCall.hasSequenceInfo()) {
            this.bitField0_ |= 0x4;
            this.sequenceInfo_ = PHPAgentProtobufs$SnapshotExitCall._access$66200(snapshotExitCall);
            this.onChanged();
        }
        if (snapshotExitCall.hasDetailString()) {
            this.bitField0_ |= 0x8;
            this.detailString_ = PHPAgentProtobufs$SnapshotExitCall._access$66300(snapshotExitCall);
            this.onChanged();
        }
        mergeProperties: {
            if (this.propertiesBuilder_ == null) {
                // An empty incoming list leaves the properties, and the ownership bit, untouched.
                if (PHPAgentProtobufs$SnapshotExitCall._access$66400(snapshotExitCall).isEmpty()) {
                    break mergeProperties;
                }
                // When this builder has no entries, it takes the other message's list reference
                // instead of copying it. Clearing 0x10 records that the list is not owned, so the
                // first later write copies it.
                if (this.properties_.isEmpty()) {
                    this.properties_ = PHPAgentProtobufs$SnapshotExitCall._access$66400(snapshotExitCall);
                    this.bitField0_ &= 0xFFFFFFEF;
                    if (alwaysUseFieldBuilders) {
                        this.ensurePropertiesIsMutable();
                        this.properties_.addAll(PHPAgentProtobufs$SnapshotExitCall._access$66400(snapshotExitCall));
                    }
                }
                else {
                    // When entries already exist, the list is made into an owned ArrayList and the
                    // incoming entries are appended in their original order.
                    this.ensurePropertiesIsMutable();
                    this.properties_.addAll(PHPAgentProtobufs$SnapshotExitCall._access$66400(snapshotExitCall));
                }
                this.onChanged();
                if (!alwaysUseFieldBuilders) {
                    break mergeProperties;
                }
            }
            if (!PHPAgentProtobufs$SnapshotExitCall._access$66400(snapshotExitCall).isEmpty()) {
                // On the field-builder path, an empty builder is disposed of and replaced by the
                // incoming list, with 0x10 cleared. A new field builder is created only if
                // PHPAgentProtobufs$SnapshotExitCall._access$66800() returns true; otherwise the
                // plain list holds the entries.
                if (this.propertiesBuilder_.isEmpty()) {
                    this.propertiesBuilder_.dispose();
                    this.propertiesBuilder_ = null;
                    this.properties_ = PHPAgentProtobufs$SnapshotExitCall._access$66400(snapshotExitCall);
                    this.bitField0_ &= 0xFFFFFFEF;
                    this.propertiesBuilder_ = (PHPAgentProtobufs$SnapshotExitCall._access$66800() ? this.getPropertiesFieldBuilder() : null);
                    if (alwaysUseFieldBuilders) {
                        this.propertiesBuilder_.addAllMessages(PHPAgentProtobufs$SnapshotExitCall._access$66400(snapshotExitCall));
                    }
                }
                else {
                    // A field builder that already has entries keeps them and appends the incoming
                    // messages after them.
                    this.propertiesBuilder_.addAllMessages(PHPAgentProtobufs$SnapshotExitCall._access$66400(snapshotExitCall));
                }
            }
        }
        if (snapshotExitCall.hasErrorDetails()) {
            this.bitField0_ |= 0x20;
            this.errorDetails_ = PHPAgentProtobufs$SnapshotExitCall._access$66500(snapshotExitCall);
            this.onChanged();
        }
        if (snapshotExitCall.hasBoundParameters()) {
            this.mergeBoundParameters(snapshotExitCall.getBoundParameters());
        }
        // Unknown fields are merged last, after all known fields.
        this.mergeUnknownFields(snapshotExitCall.getUnknownFields());
        return this;
    }
    
    /**
     * True only when the three required fields, backendIdentifier, timeTaken and sequenceInfo,
     * have their presence bits set and the nested messages pass their own checks. detailString and
     * errorDetails are never examined.
     */
    public final boolean isInitialized() {
        final boolean alwaysUseFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;
        if (!this.hasBackendIdentifier()) {
            return false;
        }
        if (!this.hasTimeTaken()) {
            return false;
        }
        if (!this.hasSequenceInfo()) {
            return false;
        }
        // A present backend identifier must itself report initialized, not just be present.
        if (!this.getBackendIdentifier().isInitialized()) {
            return false;
        }
        // Property entries are checked in index order, and the method returns false at the first
        // entry that is not initialized.
        for (int i = 0; i < this.getPropertiesCount(); ++i) {
            if (!this.getProperties(i).isInitialized()) {
                return false;
            }
            if (alwaysUseFieldBuilders) {
                break;
            }
        }
        // boundParameters is optional, so it is checked only when bit 0x40 is set.
        return !this.hasBoundParameters() || this.getBoundParameters().isInitialized();
    }
    
    /**
     * Parses one message from the stream and merges it into this builder. Because the merge sits
     * in finally, fields that were read before a parse failure are still kept.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder mergeFrom(final CodedInputStream codedInputStream, final ExtensionRegistryLite extensionRegistryLite) throws IOException {
        PHPAgentProtobufs$SnapshotExitCall snapshotExitCall = null;
        try {
            snapshotExitCall = (PHPAgentProtobufs$SnapshotExitCall)PHPAgentProtobufs$SnapshotExitCall.PARSER.parsePartialFrom(codedInputStream, extensionRegistryLite);
        }
        catch (InvalidProtocolBufferException ex) {
            // The partly parsed message is taken from the exception before it is rethrown, so the
            // finally block can merge it. For other IOExceptions the local stays null and nothing
            // is merged.
            snapshotExitCall = (PHPAgentProtobufs$SnapshotExitCall)ex.getUnfinishedMessage();
            throw ex;
        }
        finally {
            if (snapshotExitCall != null) {
                this.mergeFrom(snapshotExitCall);
            }
        }
        return this;
    }
    
    public boolean hasBackendIdentifier() {
        return (this.bitField0_ & 0x1) == 0x1;
    }
    
    /**
     * Returns the current value from whichever holder owns it. When the field is unset, this is
     * the default instance.
     */
    public PHPAgentProtobufs$BackendIdentifier getBackendIdentifier() {
        if (this.backendIdentifierBuilder_ == null) {
            return this.backendIdentifier_;
        }
        return this.backendIdentifierBuilder_.getMessage();
    }
    
    /**
     * Replaces the backend identifier and sets bit 0x1. A null argument throws
     * NullPointerException on the plain-field path.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setBackendIdentifier(final PHPAgentProtobufs$BackendIdentifier message) {
        if (this.backendIdentifierBuilder_ == null) {
            if (message == null) {
                throw new NullPointerException();
            }
            this.backendIdentifier_ = message;
            this.onChanged();
            if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.backendIdentifierBuilder_.setMessage(message);
            }
        }
        else {
            this.backendIdentifierBuilder_.setMessage(message);
        }
        this.bitField0_ |= 0x1;
        return this;
    }
    
    /**
     * Builds the given builder once and stores the result, so changes made to that builder
     * afterwards do not show up here.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setBackendIdentifier(final PHPAgentProtobufs$BackendIdentifier$Builder builder) {
        if (this.backendIdentifierBuilder_ == null) {
            this.backendIdentifier_ = builder.build();
            this.onChanged();
            if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.backendIdentifierBuilder_.setMessage(builder.build());
            }
        }
        else {
            this.backendIdentifierBuilder_.setMessage(builder.build());
        }
        this.bitField0_ |= 0x1;
        return this;
    }
    
    /**
     * When a non-default value is already present, the argument is merged into it through a
     * temporary builder and buildPartial, so fields missing from the argument keep their old
     * values. Otherwise the argument simply replaces the stored value.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder mergeBackendIdentifier(final PHPAgentProtobufs$BackendIdentifier backendIdentifier) {
        final boolean alwaysUseFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;
        if (this.backendIdentifierBuilder_ == null) {
            // Comparing against the default instance by reference avoids a pointless merge into an
            // empty value.
            if ((this.bitField0_ & 0x1) == 0x1 && this.backendIdentifier_ != PHPAgentProtobufs$BackendIdentifier.getDefaultInstance()) {
                this.backendIdentifier_ = PHPAgentProtobufs$BackendIdentifier.newBuilder(this.backendIdentifier_).mergeFrom(backendIdentifier).buildPartial();
                if (alwaysUseFieldBuilders) {
                    this.backendIdentifier_ = backendIdentifier;
                }
            }
            else {
                this.backendIdentifier_ = backendIdentifier;
            }
            this.onChanged();
            if (alwaysUseFieldBuilders) {
                this.backendIdentifierBuilder_.mergeFrom(backendIdentifier);
            }
        }
        else {
            this.backendIdentifierBuilder_.mergeFrom(backendIdentifier);
        }
        this.bitField0_ |= 0x1;
        return this;
    }
    
    /**
     * Restores the default instance and clears bit 0x1. clear uses the same mask.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder clearBackendIdentifier() {
        if (this.backendIdentifierBuilder_ == null) {
            this.backendIdentifier_ = PHPAgentProtobufs$BackendIdentifier.getDefaultInstance();
            this.onChanged();
            if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.backendIdentifierBuilder_.clear();
            }
        }
        else {
            this.backendIdentifierBuilder_.clear();
        }
        this.bitField0_ &= 0xFFFFFFFE;
        return this;
    }
    
    /**
     * Asking for the nested builder sets bit 0x1 right away, so the field counts as present even
     * if the returned builder is never changed.
     */
    public PHPAgentProtobufs$BackendIdentifier$Builder getBackendIdentifierBuilder() {
        this.bitField0_ |= 0x1;
        this.onChanged();
        return this.getBackendIdentifierFieldBuilder().getBuilder();
    }
    
    /**
     * Read-only view from whichever holder owns the value; it does not switch to the field
     * builder.
     */
    public PHPAgentProtobufs$BackendIdentifierOrBuilder getBackendIdentifierOrBuilder() {
        if (this.backendIdentifierBuilder_ != null) {
            return (PHPAgentProtobufs$BackendIdentifierOrBuilder)this.backendIdentifierBuilder_.getMessageOrBuilder();
        }
        return this.backendIdentifier_;
    }
    
    /**
     * Creates the field builder at most once, handing it the current value, the parent for change
     * reports and isClean(). The plain field is then set to null, so every later access must go
     * through the builder.
     */
    private SingleFieldBuilder<PHPAgentProtobufs$BackendIdentifier, PHPAgentProtobufs$BackendIdentifier$Builder, PHPAgentProtobufs$BackendIdentifierOrBuilder> getBackendIdentifierFieldBuilder() {
        if (this.backendIdentifierBuilder_ == null) {
            this.backendIdentifierBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$BackendIdentifier, PHPAgentProtobufs$BackendIdentifier$Builder, PHPAgentProtobufs$BackendIdentifierOrBuilder>(this.backendIdentifier_, this.getParentForChildren(), this.isClean());
            this.backendIdentifier_ = null;
        }
        return this.backendIdentifierBuilder_;
    }
    
    public boolean hasTimeTaken() {
        return (this.bitField0_ & 0x2) == 0x2;
    }
    
    public int getTimeTaken() {
        return this.timeTaken_;
    }
    
    /**
     * Any int, including 0, sets bit 0x2. The bit is what tells an explicit 0 apart from an unset
     * value, since both store 0.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setTimeTaken(final int timeTaken_) {
        this.bitField0_ |= 0x2;
        this.timeTaken_ = timeTaken_;
        this.onChanged();
        return this;
    }
    
    /**
     * Clears the bit and stores 0, so getTimeTaken returns 0 whether the value was cleared or
     * never set.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder clearTimeTaken() {
        this.bitField0_ &= 0xFFFFFFFD;
        this.timeTaken_ = 0;
        this.onChanged();
        return this;
    }
    
    public boolean hasSequenceInfo() {
        return (this.bitField0_ & 0x4) == 0x4;
    }
    
    /**
     * Decodes a stored ByteString as UTF-8 and caches the String. For example, after
     * setSequenceInfoBytes the first call decodes, and later calls return the cached String.
     */
    public String getSequenceInfo() {
        final Object sequenceInfo_ = this.sequenceInfo_;
        if (!(sequenceInfo_ instanceof String)) {
            final String decoded = ((ByteString)sequenceInfo_).toStringUtf8();
            this.sequenceInfo_ = decoded;
            return decoded;
        }
        return (String)sequenceInfo_;
    }
    
    /**
     * The reverse of getSequenceInfo: a stored String is encoded to UTF-8 bytes once and cached as
     * a ByteString.
     */
    public ByteString getSequenceInfoBytes() {
        final Object sequenceInfo_ = this.sequenceInfo_;
        if (sequenceInfo_ instanceof String) {
            final ByteString encoded = ByteString.copyFromUtf8((String)sequenceInfo_);
            this.sequenceInfo_ = encoded;
            return encoded;
        }
        return (ByteString)sequenceInfo_;
    }
    
    /**
     * A null argument throws NullPointerException before the bit or the value changes.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setSequenceInfo(final String sequenceInfo_) {
        if (sequenceInfo_ == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 0x4;
        this.sequenceInfo_ = sequenceInfo_;
        this.onChanged();
        return this;
    }
    
    /**
     * Resets to the default message's value instead of a literal, and clears bit 0x4, which makes
     * isInitialized false until the field is set again.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder clearSequenceInfo() {
        this.bitField0_ &= 0xFFFFFFFB;
        this.sequenceInfo_ = PHPAgentProtobufs$SnapshotExitCall.getDefaultInstance().getSequenceInfo();
        this.onChanged();
        return this;
    }
    
    /**
     * The bytes are stored as given; they are decoded only when getSequenceInfo is called.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setSequenceInfoBytes(final ByteString sequenceInfo_) {
        if (sequenceInfo_ == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 0x4;
        this.sequenceInfo_ = sequenceInfo_;
        this.onChanged();
        return this;
    }
    
    public boolean hasDetailString() {
        return (this.bitField0_ & 0x8) == 0x8;
    }
    
    /**
     * Same lazy UTF-8 decode and caching as getSequenceInfo.
     */
    public String getDetailString() {
        final Object detailString_ = this.detailString_;
        if (!(detailString_ instanceof String)) {
            final String decoded = ((ByteString)detailString_).toStringUtf8();
            this.detailString_ = decoded;
            return decoded;
        }
        return (String)detailString_;
    }
    
    /**
     * Same encode-once caching as getSequenceInfoBytes.
     */
    public ByteString getDetailStringBytes() {
        final Object detailString_ = this.detailString_;
        if (detailString_ instanceof String) {
            final ByteString encoded = ByteString.copyFromUtf8((String)detailString_);
            this.detailString_ = encoded;
            return encoded;
        }
        return (ByteString)detailString_;
    }
    
    /**
     * Sets bit 0x8. This field is optional and plays no part in isInitialized.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setDetailString(final String detailString_) {
        if (detailString_ == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 0x8;
        this.detailString_ = detailString_;
        this.onChanged();
        return this;
    }
    
    /**
     * Clears bit 0x8 and restores the default message's value.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder clearDetailString() {
        this.bitField0_ &= 0xFFFFFFF7;
        this.detailString_ = PHPAgentProtobufs$SnapshotExitCall.getDefaultInstance().getDetailString();
        this.onChanged();
        return this;
    }
    
    /**
     * Raw bytes are kept as given until getDetailString decodes them.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setDetailStringBytes(final ByteString detailString_) {
        if (detailString_ == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 0x8;
        this.detailString_ = detailString_;
        this.onChanged();
        return this;
    }
    
    /**
     * Copy-on-write guard: when 0x10 is clear, the current list, which may be shared or
     * unmodifiable, is copied into a new ArrayList that this builder owns. Calling it again while
     * 0x10 is set does nothing.
     */
    private void ensurePropertiesIsMutable() {
        if ((this.bitField0_ & 0x10) != 0x10) {
            this.properties_ = new ArrayList<PHPAgentProtobufs$NameValuePair>(this.properties_);
            this.bitField0_ |= 0x10;
        }
    }
    
    /**
     * Returns an unmodifiable view on the plain-list path, so callers cannot change the entries
     * behind the builder's back.
     */
    public List<PHPAgentProtobufs$NameValuePair> getPropertiesList() {
        if (this.propertiesBuilder_ == null) {
            return Collections.unmodifiableList((List<? extends PHPAgentProtobufs$NameValuePair>)this.properties_);
        }
        return (List<PHPAgentProtobufs$NameValuePair>)this.propertiesBuilder_.getMessageList();
    }
    
    /**
     * Reads the count from whichever holder owns the entries; with nothing added it is 0.
     */
    public int getPropertiesCount() {
        if (this.propertiesBuilder_ == null) {
            return this.properties_.size();
        }
        return this.propertiesBuilder_.getCount();
    }
    
    /**
     * An index outside 0..count-1 throws IndexOutOfBoundsException from the underlying list or
     * field builder.
     */
    public PHPAgentProtobufs$NameValuePair getProperties(final int n) {
        if (this.propertiesBuilder_ == null) {
            return this.properties_.get(n);
        }
        return this.propertiesBuilder_.getMessage(n);
    }
    
    /**
     * Replaces the entry at index after making the list owned. A null entry throws
     * NullPointerException before anything changes.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setProperties(final int index, final PHPAgentProtobufs$NameValuePair nameValuePair) {
        if (this.propertiesBuilder_ == null) {
            if (nameValuePair == null) {
                throw new NullPointerException();
            }
            this.ensurePropertiesIsMutable();
            this.properties_.set(index, nameValuePair);
            this.onChanged();
            if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
                return this;
            }
        }
        this.propertiesBuilder_.setMessage(index, nameValuePair);
        return this;
    }
    
    /**
     * Builds the given builder and stores the result, so changes made to that builder afterwards
     * are not reflected.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setProperties(final int index, final PHPAgentProtobufs$NameValuePair$Builder builder) {
        if (this.propertiesBuilder_ == null) {
            this.ensurePropertiesIsMutable();
            this.properties_.set(index, builder.build());
            this.onChanged();
            if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
                return this;
            }
        }
        this.propertiesBuilder_.setMessage(index, builder.build());
        return this;
    }
    
    /**
     * Appends at the end. A null entry throws NullPointerException before the list is copied or
     * changed.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder addProperties(final PHPAgentProtobufs$NameValuePair nameValuePair) {
        if (this.propertiesBuilder_ == null) {
            if (nameValuePair == null) {
                throw new NullPointerException();
            }
            this.ensurePropertiesIsMutable();
            this.properties_.add(nameValuePair);
            this.onChanged();
            if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
                return this;
            }
        }
        this.propertiesBuilder_.addMessage(nameValuePair);
        return this;
    }
    
    /**
     * Inserts at index and shifts later entries up by one. For example, inserting at 0 into [a, b]
     * gives [new, a, b].
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder addProperties(final int index, final PHPAgentProtobufs$NameValuePair nameValuePair) {
        if (this.propertiesBuilder_ == null) {
            if (nameValuePair == null) {
                throw new NullPointerException();
            }
            this.ensurePropertiesIsMutable();
            this.properties_.add(index, nameValuePair);
            this.onChanged();
            if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
                return this;
            }
        }
        this.propertiesBuilder_.addMessage(index, nameValuePair);
        return this;
    }
    
    /**
     * Builds the builder once and appends the result.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder addProperties(final PHPAgentProtobufs$NameValuePair$Builder builder) {
        if (this.propertiesBuilder_ == null) {
            this.ensurePropertiesIsMutable();
            this.properties_.add(builder.build());
            this.onChanged();
            if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
                return this;
            }
        }
        this.propertiesBuilder_.addMessage(builder.build());
        return this;
    }
    
    /**
     * Builds the builder once and inserts the result at index.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder addProperties(final int index, final PHPAgentProtobufs$NameValuePair$Builder builder) {
        if (this.propertiesBuilder_ == null) {
            this.ensurePropertiesIsMutable();
            this.properties_.add(index, builder.build());
            this.onChanged();
            if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
                return this;
            }
        }
        this.propertiesBuilder_.addMessage(index, builder.build());
        return this;
    }
    
    /**
     * Appends all values in iteration order, after making the list owned.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder addAllProperties(final Iterable<? extends PHPAgentProtobufs$NameValuePair> values) {
        if (this.propertiesBuilder_ == null) {
            this.ensurePropertiesIsMutable();
            GeneratedMessage.Builder.addAll((Iterable)values, (List)this.properties_);
            this.onChanged();
            if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
                return this;
            }
        }
        this.propertiesBuilder_.addAllMessages((Iterable)values);
        return this;
    }
    
    /**
     * Swaps in the shared empty list and clears 0x10 instead of emptying the old list. A list
     * already handed to a built message is therefore left as it was.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder clearProperties() {
        if (this.propertiesBuilder_ == null) {
            this.properties_ = Collections.emptyList();
            this.bitField0_ &= 0xFFFFFFEF;
            this.onChanged();
            if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
                return this;
            }
        }
        this.propertiesBuilder_.clear();
        return this;
    }
    
    /**
     * Removes the entry at index and shifts later entries down by one.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder removeProperties(final int index) {
        if (this.propertiesBuilder_ == null) {
            this.ensurePropertiesIsMutable();
            this.properties_.remove(index);
            this.onChanged();
            if (!PHPAgentProtobufs.alwaysUseFieldBuilders) {
                return this;
            }
        }
        this.propertiesBuilder_.remove(index);
        return this;
    }
    
    /**
     * Switches the property storage to the field builder for good, then returns an editable
     * builder for the entry at n.
     */
    public PHPAgentProtobufs$NameValuePair$Builder getPropertiesBuilder(final int n) {
        return this.getPropertiesFieldBuilder().getBuilder(n);
    }
    
    /**
     * Read-only access that leaves the storage mode unchanged.
     */
    public PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(final int n) {
        if (this.propertiesBuilder_ == null) {
            return this.properties_.get(n);
        }
        return this.propertiesBuilder_.getMessageOrBuilder(n);
    }
    
    /**
     * Returns the field builder's view when one exists; otherwise an unmodifiable view of the
     * plain list.
     */
    public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList() {
        if (this.propertiesBuilder_ != null) {
            return this.propertiesBuilder_.getMessageOrBuilderList();
        }
        return Collections.unmodifiableList((List<? extends PHPAgentProtobufs$NameValuePairOrBuilder>)this.properties_);
    }
    
    /**
     * Appends a new entry that starts from the NameValuePair default instance and returns its
     * builder for filling in.
     */
    public PHPAgentProtobufs$NameValuePair$Builder addPropertiesBuilder() {
        return this.getPropertiesFieldBuilder().addBuilder(PHPAgentProtobufs$NameValuePair.getDefaultInstance());
    }
    
    /**
     * Inserts a default-instance entry at n and returns its builder.
     */
    public PHPAgentProtobufs$NameValuePair$Builder addPropertiesBuilder(final int n) {
        return this.getPropertiesFieldBuilder().addBuilder(n, PHPAgentProtobufs$NameValuePair.getDefaultInstance());
    }
    
    /**
     * Like getPropertiesBuilder, this moves the entries into the field builder.
     */
    public List<PHPAgentProtobufs$NameValuePair$Builder> getPropertiesBuilderList() {
        return this.getPropertiesFieldBuilder().getBuilderList();
    }
    
    /**
     * Creates the repeated field builder once, telling it through the 0x10 bit whether the
     * handed-over list is owned and mutable. properties_ is then set to null.
     */
    private RepeatedFieldBuilder<PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesFieldBuilder() {
        if (this.propertiesBuilder_ == null) {
            this.propertiesBuilder_ = new RepeatedFieldBuilder<PHPAgentProtobufs$NameValuePair, PHPAgentProtobufs$NameValuePair$Builder, PHPAgentProtobufs$NameValuePairOrBuilder>(this.properties_, (this.bitField0_ & 0x10) == 0x10, this.getParentForChildren(), this.isClean());
            this.properties_ = null;
        }
        return this.propertiesBuilder_;
    }
    
    public boolean hasErrorDetails() {
        return (this.bitField0_ & 0x20) == 0x20;
    }
    
    /**
     * Same lazy UTF-8 decode and caching as getSequenceInfo.
     */
    public String getErrorDetails() {
        final Object errorDetails_ = this.errorDetails_;
        if (!(errorDetails_ instanceof String)) {
            final String decoded = ((ByteString)errorDetails_).toStringUtf8();
            this.errorDetails_ = decoded;
            return decoded;
        }
        return (String)errorDetails_;
    }
    
    /**
     * Same encode-once caching as getSequenceInfoBytes.
     */
    public ByteString getErrorDetailsBytes() {
        final Object errorDetails_ = this.errorDetails_;
        if (errorDetails_ instanceof String) {
            final ByteString encoded = ByteString.copyFromUtf8((String)errorDetails_);
            this.errorDetails_ = encoded;
            return encoded;
        }
        return (ByteString)errorDetails_;
    }
    
    /**
     * Sets bit 0x20, which buildPartial moves to message bit 0x10. errorDetails is not required by
     * isInitialized.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setErrorDetails(final String errorDetails_) {
        if (errorDetails_ == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 0x20;
        this.errorDetails_ = errorDetails_;
        this.onChanged();
        return this;
    }
    
    /**
     * Clears bit 0x20 and restores the default message's value.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder clearErrorDetails() {
        this.bitField0_ &= 0xFFFFFFDF;
        this.errorDetails_ = PHPAgentProtobufs$SnapshotExitCall.getDefaultInstance().getErrorDetails();
        this.onChanged();
        return this;
    }
    
    /**
     * Raw bytes are stored as given and decoded only when getErrorDetails is called.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setErrorDetailsBytes(final ByteString errorDetails_) {
        if (errorDetails_ == null) {
            throw new NullPointerException();
        }
        this.bitField0_ |= 0x20;
        this.errorDetails_ = errorDetails_;
        this.onChanged();
        return this;
    }
    
    public boolean hasBoundParameters() {
        return (this.bitField0_ & 0x40) == 0x40;
    }
    
    /**
     * Returns the default instance while unset, never null.
     */
    public PHPAgentProtobufs$BoundParameters getBoundParameters() {
        if (this.boundParametersBuilder_ == null) {
            return this.boundParameters_;
        }
        return this.boundParametersBuilder_.getMessage();
    }
    
    /**
     * Replaces the bound parameters and sets bit 0x40. A null argument throws NullPointerException
     * on the plain-field path.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setBoundParameters(final PHPAgentProtobufs$BoundParameters message) {
        if (this.boundParametersBuilder_ == null) {
            if (message == null) {
                throw new NullPointerException();
            }
            this.boundParameters_ = message;
            this.onChanged();
            if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.boundParametersBuilder_.setMessage(message);
            }
        }
        else {
            this.boundParametersBuilder_.setMessage(message);
        }
        this.bitField0_ |= 0x40;
        return this;
    }
    
    /**
     * Builds the given builder once; changes made to it afterwards are not seen here.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder setBoundParameters(final PHPAgentProtobufs$BoundParameters$Builder builder) {
        if (this.boundParametersBuilder_ == null) {
            this.boundParameters_ = builder.build();
            this.onChanged();
            if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.boundParametersBuilder_.setMessage(builder.build());
            }
        }
        else {
            this.boundParametersBuilder_.setMessage(builder.build());
        }
        this.bitField0_ |= 0x40;
        return this;
    }
    
    /**
     * Merges into an existing non-default value through a temporary builder and buildPartial, so
     * fields missing from the argument keep their old values. Otherwise the argument replaces the
     * stored value. Either way bit 0x40 ends up set.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder mergeBoundParameters(final PHPAgentProtobufs$BoundParameters boundParameters) {
        final boolean alwaysUseFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;
        if (this.boundParametersBuilder_ == null) {
            if ((this.bitField0_ & 0x40) == 0x40 && this.boundParameters_ != PHPAgentProtobufs$BoundParameters.getDefaultInstance()) {
                this.boundParameters_ = PHPAgentProtobufs$BoundParameters.newBuilder(this.boundParameters_).mergeFrom(boundParameters).buildPartial();
                if (alwaysUseFieldBuilders) {
                    this.boundParameters_ = boundParameters;
                }
            }
            else {
                this.boundParameters_ = boundParameters;
            }
            this.onChanged();
            if (alwaysUseFieldBuilders) {
                this.boundParametersBuilder_.mergeFrom(boundParameters);
            }
        }
        else {
            this.boundParametersBuilder_.mergeFrom(boundParameters);
        }
        this.bitField0_ |= 0x40;
        return this;
    }
    
    /**
     * Restores the default instance and clears bit 0x40, so isInitialized no longer checks this
     * field.
     */
    public PHPAgentProtobufs$SnapshotExitCall$Builder clearBoundParameters() {
        if (this.boundParametersBuilder_ == null) {
            this.boundParameters_ = PHPAgentProtobufs$BoundParameters.getDefaultInstance();
            this.onChanged();
            if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.boundParametersBuilder_.clear();
            }
        }
        else {
            this.boundParametersBuilder_.clear();
        }
        this.bitField0_ &= 0xFFFFFFBF;
        return this;
    }
    
    /**
     * Sets bit 0x40 before handing out the nested builder, so requesting it alone marks the field
     * present.
     */
    public PHPAgentProtobufs$BoundParameters$Builder getBoundParametersBuilder() {
        this.bitField0_ |= 0x40;
        this.onChanged();
        return this.getBoundParametersFieldBuilder().getBuilder();
    }
    
    /**
     * Read-only view from whichever holder owns the value; no field builder is created.
     */
    public PHPAgentProtobufs$BoundParametersOrBuilder getBoundParametersOrBuilder() {
        if (this.boundParametersBuilder_ != null) {
            return (PHPAgentProtobufs$BoundParametersOrBuilder)this.boundParametersBuilder_.getMessageOrBuilder();
        }
        return this.boundParameters_;
    }
    
    /**
     * Created at most once with the current value, parent and isClean(); the plain field is then
     * set to null and all access goes through the builder.
     */
    private SingleFieldBuilder<PHPAgentProtobufs$BoundParameters, PHPAgentProtobufs$BoundParameters$Builder, PHPAgentProtobufs$BoundParametersOrBuilder> getBoundParametersFieldBuilder() {
        if (this.boundParametersBuilder_ == null) {
            this.boundParametersBuilder_ = new SingleFieldBuilder<PHPAgentProtobufs$BoundParameters, PHPAgentProtobufs$BoundParameters$Builder, PHPAgentProtobufs$BoundParametersOrBuilder>(this.boundParameters_, this.getParentForChildren(), this.isClean());
            this.boundParameters_ = null;
        }
        return this.boundParametersBuilder_;
    }
    
    /**
     * Package-level static entry that returns a new builder from create().
     */
    static PHPAgentProtobufs$SnapshotExitCall$Builder _access$65600() {
        return create();
    }
    
    /**
     * Delegates to the parent-aware constructor; the PHPAgentProtobufs$1 argument is ignored.
     */
    PHPAgentProtobufs$SnapshotExitCall$Builder(final Object parent, final PHPAgentProtobufs$1 unused) {
        this(parent);
    }
}
