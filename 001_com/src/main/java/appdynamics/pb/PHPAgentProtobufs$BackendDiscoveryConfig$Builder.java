/*
 * Builds PHPAgentProtobufs$BackendDiscoveryConfig messages with two repeated message fields and
 * five optional scalars. The repeated fields hold BackendDiscoveryCondition and
 * BackendIdentityOption messages. The scalars are three booleans, an int priority and an exit
 * point type enum. Each repeated field lives either in a plain List or, once a nested builder is
 * requested, in a RepeatedFieldBuilder, and whether that builder field is null decides which one
 * the accessors use. A single int, bitField0_, records which lists this builder owns and which
 * scalars have been set, and buildPartial turns it into the message's own presence bits. Values
 * come in through setters, mergeFrom of another message or parsing a CodedInputStream, and leave
 * through build or buildPartial.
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
import com.google.protobuf.RepeatedFieldBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$BackendDiscoveryConfig$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$BackendDiscoveryConfig$Builder> implements PHPAgentProtobufs$BackendDiscoveryConfigOrBuilder {
    /**
     * Bit 1 set means discoveryConditions_ is a private ArrayList this builder may change in
     * place, and bit 2 means the same for identityOptions_. Bits 4, 8, 16, 32 and 64 mark
     * discoveryEnabled_, correlationEnabled_, supportsCorrelation_, priority_ and exitPointType_
     * as explicitly set. Bits are cleared with complement masks, so &= -5 clears only bit 4 and &=
     * -65 clears only bit 64.
     */
    private int bitField0_;
    /**
     * Starts as the shared immutable empty list, and ensureDiscoveryConditionsIsMutable swaps in a
     * copy before the first write. It is set to null once discoveryConditionsBuilder_ takes over
     * the elements.
     */
    private List<PHPAgentProtobufs$BackendDiscoveryCondition> discoveryConditions_ = Collections.<PHPAgentProtobufs$BackendDiscoveryCondition>emptyList();
    /**
     * Null until a nested builder is requested, or forced by maybeForceBuilderInitialization.
     * While non-null it holds the elements and discoveryConditions_ is not read.
     */
    private RepeatedFieldBuilder<PHPAgentProtobufs$BackendDiscoveryCondition, PHPAgentProtobufs$BackendDiscoveryCondition$Builder, PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder> discoveryConditionsBuilder_;
    /**
     * Uses the same list-or-builder scheme as discoveryConditions_, and counts as owned when bit 2
     * of bitField0_ is set.
     */
    private List<PHPAgentProtobufs$BackendIdentityOption> identityOptions_ = Collections.<PHPAgentProtobufs$BackendIdentityOption>emptyList();
    private RepeatedFieldBuilder<PHPAgentProtobufs$BackendIdentityOption, PHPAgentProtobufs$BackendIdentityOption$Builder, PHPAgentProtobufs$BackendIdentityOptionOrBuilder> identityOptionsBuilder_;
    private boolean discoveryEnabled_;
    private boolean correlationEnabled_;
    private boolean supportsCorrelation_;
    private int priority_;
    /**
     * Defaults to EXIT_HTTP, which is also what getExitPointType returns while bit 64 is clear.
     */
    private PHPAgentProtobufs$ExitPointType exitPointType_;

    public static final Descriptors.Descriptor getDescriptor() {
        return PHPAgentProtobufs._access$72800();
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        // Binds reflective field access to this message class and builder class, and
        // ensureFieldAccessorsInitialized sets the table up on first use.
        return PHPAgentProtobufs._access$72900().ensureFieldAccessorsInitialized(PHPAgentProtobufs$BackendDiscoveryConfig.class, PHPAgentProtobufs$BackendDiscoveryConfig$Builder.class);
    }

    /**
     * Sets the enum default without touching bit 64, so a fresh builder reports EXIT_HTTP yet
     * hasExitPointType is false.
     */
    private PHPAgentProtobufs$BackendDiscoveryConfig$Builder() {
        this.exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;
        this.maybeForceBuilderInitialization();
    }

    /**
     * For a builder nested in a parent builder: the parent, adapted by
     * PHPAgentProtobufs.ProtectedAccess.builderParent, goes to the superclass so that onChanged
     * can reach it.
     */
    private PHPAgentProtobufs$BackendDiscoveryConfig$Builder(Object parent) {
        super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
        this.exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;
        this.maybeForceBuilderInitialization();
    }

    private void maybeForceBuilderInitialization() {
        // When the flag from _access$73300 is true, both RepeatedFieldBuilders are created up
        // front instead of on the first nested-builder request.
        if(PHPAgentProtobufs$BackendDiscoveryConfig._access$73300()) {
            this.getDiscoveryConditionsFieldBuilder();
            this.getIdentityOptionsFieldBuilder();
        }

    }

    /**
     * Starts with empty shared lists, no presence or ownership bits, and EXIT_HTTP.
     */
    static PHPAgentProtobufs$BackendDiscoveryConfig$Builder create() {
        return new PHPAgentProtobufs$BackendDiscoveryConfig$Builder();
    }

    /**
     * Resets all seven bits of bitField0_ and every field to its default. List mode gets the
     * shared empty list back, while builder mode empties the RepeatedFieldBuilder and stays in
     * builder mode.
     */
    @Override
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder clear() {
        super.clear();
        if(this.discoveryConditionsBuilder_ == null) {
            this.discoveryConditions_ = Collections.emptyList();
            this.bitField0_ &= -2;
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.discoveryConditionsBuilder_.clear();
            }
        } else {
            this.discoveryConditionsBuilder_.clear();
        }

        if(this.identityOptionsBuilder_ == null) {
            this.identityOptions_ = Collections.emptyList();
            this.bitField0_ &= -3;
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.identityOptionsBuilder_.clear();
            }
        } else {
            this.identityOptionsBuilder_.clear();
        }

        // Each scalar is reset together with its presence bit, so hasX turns false as well, not
        // just the value returning to its default.
        this.discoveryEnabled_ = false;
        this.bitField0_ &= -5;
        this.correlationEnabled_ = false;
        this.bitField0_ &= -9;
        this.supportsCorrelation_ = false;
        this.bitField0_ &= -17;
        this.priority_ = 0;
        this.bitField0_ &= -33;
        // Restores the constructor default rather than null.
        this.exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;
        this.bitField0_ &= -65;
        return this;
    }

    /**
     * Snapshots through buildPartial, which skips the initialization check, so cloning works even
     * when nested messages are incomplete. As a side effect this builder gives up list ownership,
     * so its next list edit copies first.
     */
    @Override
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder clone() {
        return create().mergeFrom(this.buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
        return PHPAgentProtobufs._access$72800();
    }

    @Override
    public PHPAgentProtobufs$BackendDiscoveryConfig getDefaultInstanceForType() {
        return PHPAgentProtobufs$BackendDiscoveryConfig.getDefaultInstance();
    }

    /**
     * Same as buildPartial, but throws the exception made by newUninitializedMessageException when
     * result.isInitialized() is false. The builder is not reset in either case.
     */
    @Override
    public PHPAgentProtobufs$BackendDiscoveryConfig build() {
        PHPAgentProtobufs$BackendDiscoveryConfig result = this.buildPartial();
        if(!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        } else {
            return result;
        }
    }

    /**
     * Creates the message from this builder, then pushes each field in through the _access$
     * setters and writes the packed presence bits at the end.
     */
    @Override
    public PHPAgentProtobufs$BackendDiscoveryConfig buildPartial() {
        PHPAgentProtobufs$BackendDiscoveryConfig result = new PHPAgentProtobufs$BackendDiscoveryConfig(this, null);
        // Builder bits 4 to 64 map onto message bits 1 to 16, a shift of two, because the message
        // carries no ownership bits for the lists. For example, discoveryEnabled and priority set
        // gives from = 4 | 32 = 36, and the checks below yield to = 1 | 8 = 9.
        int from_bitField0_ = this.bitField0_;
        int to_bitField0_ = 0;
        if(this.discoveryConditionsBuilder_ == null) {
            // Wraps an owned list read-only and drops ownership, so the built message and this
            // builder share one list. A later edit here goes through
            // ensureDiscoveryConditionsIsMutable, which copies the list first and leaves the
            // message's list untouched.
            if((this.bitField0_ & 1) == 1) {
                this.discoveryConditions_ = Collections.unmodifiableList(this.discoveryConditions_);
                this.bitField0_ &= -2;
            }

            PHPAgentProtobufs$BackendDiscoveryConfig._access$73502(result, this.discoveryConditions_);
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                PHPAgentProtobufs$BackendDiscoveryConfig._access$73502(result, this.discoveryConditionsBuilder_.build());
            }
        } else {
            // In builder mode the RepeatedFieldBuilder produces the list handed to the message.
            PHPAgentProtobufs$BackendDiscoveryConfig._access$73502(result, this.discoveryConditionsBuilder_.build());
        }

        // Identity options follow the same sharing rule, using ownership bit 2.
        if(this.identityOptionsBuilder_ == null) {
            if((this.bitField0_ & 2) == 2) {
                this.identityOptions_ = Collections.unmodifiableList(this.identityOptions_);
                this.bitField0_ &= -3;
            }

            PHPAgentProtobufs$BackendDiscoveryConfig._access$73602(result, this.identityOptions_);
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                PHPAgentProtobufs$BackendDiscoveryConfig._access$73602(result, this.identityOptionsBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$BackendDiscoveryConfig._access$73602(result, this.identityOptionsBuilder_.build());
        }

        if((from_bitField0_ & 4) == 4) {
            to_bitField0_ |= 1;
        }

        // The scalar value is copied whether or not its presence bit is set, and only
        // to_bitField0_ tells the message which values count as present.
        PHPAgentProtobufs$BackendDiscoveryConfig._access$73702(result, this.discoveryEnabled_);
        if((from_bitField0_ & 8) == 8) {
            to_bitField0_ |= 2;
        }

        PHPAgentProtobufs$BackendDiscoveryConfig._access$73802(result, this.correlationEnabled_);
        if((from_bitField0_ & 16) == 16) {
            to_bitField0_ |= 4;
        }

        PHPAgentProtobufs$BackendDiscoveryConfig._access$73902(result, this.supportsCorrelation_);
        if((from_bitField0_ & 32) == 32) {
            to_bitField0_ |= 8;
        }

        PHPAgentProtobufs$BackendDiscoveryConfig._access$74002(result, this.priority_);
        if((from_bitField0_ & 64) == 64) {
            to_bitField0_ |= 16;
        }

        PHPAgentProtobufs$BackendDiscoveryConfig._access$74102(result, this.exitPointType_);
        // Written after all five presence checks so the message receives the complete set at once.
        PHPAgentProtobufs$BackendDiscoveryConfig._access$74202(result, to_bitField0_);
        // Tells the base builder that a message has been built from its current state.
        this.onBuilt();
        return result;
    }

    /**
     * Uses the typed merge for another BackendDiscoveryConfig and falls back to the base class's
     * descriptor-driven merge for any other message type.
     */
    @Override
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder mergeFrom(Message other) {
        return other instanceof PHPAgentProtobufs$BackendDiscoveryConfig?this.mergeFrom((PHPAgentProtobufs$BackendDiscoveryConfig)other):super.mergeFrom(other);
    }

    /**
     * Appends the other message's list elements after the ones already here, and overwrites each
     * scalar that the other message marks present. Scalars it lacks leave this builder unchanged,
     * and merging the default instance returns at once.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder mergeFrom(PHPAgentProtobufs$BackendDiscoveryConfig other) {
        if(other == PHPAgentProtobufs$BackendDiscoveryConfig.getDefaultInstance()) {
            return this;
        } else {
            mergeDiscoveryConditions: {
                // List mode: an empty incoming list ends this block. If this list is empty too,
                // the other message's list is shared rather than copied and ownership is cleared,
                // so the first write copies it. Otherwise the elements are appended to an owned
                // copy.
                if(this.discoveryConditionsBuilder_ == null) {
                    if(PHPAgentProtobufs$BackendDiscoveryConfig._access$73500(other).isEmpty()) {
                        break mergeDiscoveryConditions;
                    }
                    if(this.discoveryConditions_.isEmpty()) {
                        this.discoveryConditions_ = PHPAgentProtobufs$BackendDiscoveryConfig._access$73500(other);
                        this.bitField0_ &= -2;
                        if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                            this.ensureDiscoveryConditionsIsMutable();
                            this.discoveryConditions_.addAll(PHPAgentProtobufs$BackendDiscoveryConfig._access$73500(other));
                        }
                    } else {
                        this.ensureDiscoveryConditionsIsMutable();
                        this.discoveryConditions_.addAll(PHPAgentProtobufs$BackendDiscoveryConfig._access$73500(other));
                    }

                    this.onChanged();
                    if(!PHPAgentProtobufs.alwaysUseFieldBuilders) {
                        break mergeDiscoveryConditions;
                    }
                }
                // Builder mode: an empty RepeatedFieldBuilder is disposed and replaced by the
                // other message's shared list, and a new builder is created only when
                // _access$74300 returns true. A non-empty builder gets the incoming elements
                // appended.
                if(!PHPAgentProtobufs$BackendDiscoveryConfig._access$73500(other).isEmpty()) {
                    if(this.discoveryConditionsBuilder_.isEmpty()) {
                        this.discoveryConditionsBuilder_.dispose();
                        this.discoveryConditionsBuilder_ = null;
                        this.discoveryConditions_ = PHPAgentProtobufs$BackendDiscoveryConfig._access$73500(other);
                        this.bitField0_ &= -2;
                        this.discoveryConditionsBuilder_ = PHPAgentProtobufs$BackendDiscoveryConfig._access$74300()?this.getDiscoveryConditionsFieldBuilder():null;
                        if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                            this.discoveryConditionsBuilder_.addAllMessages(PHPAgentProtobufs$BackendDiscoveryConfig._access$73500(other));
                        }
                    } else {
                        this.discoveryConditionsBuilder_.addAllMessages(PHPAgentProtobufs$BackendDiscoveryConfig._access$73500(other));
                    }
                }
            }

            // Identity options go through the same list-or-builder steps as discovery conditions,
            // with ownership bit 2 and the flag from _access$74400.
            mergeIdentityOptions: {
                if(this.identityOptionsBuilder_ == null) {
                    if(PHPAgentProtobufs$BackendDiscoveryConfig._access$73600(other).isEmpty()) {
                        break mergeIdentityOptions;
                    }
                    if(this.identityOptions_.isEmpty()) {
                        this.identityOptions_ = PHPAgentProtobufs$BackendDiscoveryConfig._access$73600(other);
                        this.bitField0_ &= -3;
                        if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                            this.ensureIdentityOptionsIsMutable();
                            this.identityOptions_.addAll(PHPAgentProtobufs$BackendDiscoveryConfig._access$73600(other));
                        }
                    } else {
                        this.ensureIdentityOptionsIsMutable();
                        this.identityOptions_.addAll(PHPAgentProtobufs$BackendDiscoveryConfig._access$73600(other));
                    }

                    this.onChanged();
                    if(!PHPAgentProtobufs.alwaysUseFieldBuilders) {
                        break mergeIdentityOptions;
                    }
                }
                if(!PHPAgentProtobufs$BackendDiscoveryConfig._access$73600(other).isEmpty()) {
                    if(this.identityOptionsBuilder_.isEmpty()) {
                        this.identityOptionsBuilder_.dispose();
                        this.identityOptionsBuilder_ = null;
                        this.identityOptions_ = PHPAgentProtobufs$BackendDiscoveryConfig._access$73600(other);
                        this.bitField0_ &= -3;
                        this.identityOptionsBuilder_ = PHPAgentProtobufs$BackendDiscoveryConfig._access$74400()?this.getIdentityOptionsFieldBuilder():null;
                        if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                            this.identityOptionsBuilder_.addAllMessages(PHPAgentProtobufs$BackendDiscoveryConfig._access$73600(other));
                        }
                    } else {
                        this.identityOptionsBuilder_.addAllMessages(PHPAgentProtobufs$BackendDiscoveryConfig._access$73600(other));
                    }
                }
            }

            // The setters mark each copied scalar present and call onChanged, so an explicit false
            // or 0 in other overrides a value set here.
            if(other.hasDiscoveryEnabled()) {
                this.setDiscoveryEnabled(other.getDiscoveryEnabled());
            }

            if(other.hasCorrelationEnabled()) {
                this.setCorrelationEnabled(other.getCorrelationEnabled());
            }

            if(other.hasSupportsCorrelation()) {
                this.setSupportsCorrelation(other.getSupportsCorrelation());
            }

            if(other.hasPriority()) {
                this.setPriority(other.getPriority());
            }

            if(other.hasExitPointType()) {
                this.setExitPointType(other.getExitPointType());
            }

            // Fields this schema does not know are merged as well, so they carry into a later
            // build.
            this.mergeUnknownFields(other.getUnknownFields());
            return this;
        }
    }

    /**
     * Returns false as soon as a discovery condition or identity option reports not initialized.
     * The scalars are not checked here, and with both lists empty the result is true.
     */
    public final boolean isInitialized() {
        for(int i = 0; i < this.getDiscoveryConditionsCount(); ++i) {
            if(!this.getDiscoveryConditions(i).isInitialized()) {
                return false;
            }
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                break;
            }
        }

        for(int j = 0; j < this.getIdentityOptionsCount(); ++j) {
            if(!this.getIdentityOptions(j).isInitialized()) {
                return false;
            }
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                break;
            }
        }

        return true;
    }

    /**
     * Parses a whole message from input and merges it into this builder, appending to lists and
     * overwriting scalars that are present.
     */
    @Override
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
        PHPAgentProtobufs$BackendDiscoveryConfig parsedMessage = null;

        try {
            parsedMessage = (PHPAgentProtobufs$BackendDiscoveryConfig)PHPAgentProtobufs$BackendDiscoveryConfig.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // On a parse error the partly read message is taken from the exception. The finally
            // block merges it before the exception propagates, so fields read before the error
            // stay in this builder.
            parsedMessage = (PHPAgentProtobufs$BackendDiscoveryConfig)e.getUnfinishedMessage();
            throw e;
        } finally {
            if(parsedMessage != null) {
                this.mergeFrom(parsedMessage);
            }

        }

        return this;
    }

    /**
     * Copy-on-write guard. When bit 1 is clear the list may be the shared empty list or a list
     * shared with a built or merged message, so it is copied into a new ArrayList and bit 1 is
     * set. When the bit is already set this does nothing.
     */
    private void ensureDiscoveryConditionsIsMutable() {
        if((this.bitField0_ & 1) != 1) {
            this.discoveryConditions_ = new ArrayList(this.discoveryConditions_);
            this.bitField0_ |= 1;
        }

    }

    /**
     * In list mode returns a read-only view of the current list, not a copy, so later edits to an
     * owned list show through it.
     */
    public List<PHPAgentProtobufs$BackendDiscoveryCondition> getDiscoveryConditionsList() {
        return this.discoveryConditionsBuilder_ == null?Collections.unmodifiableList(this.discoveryConditions_):this.discoveryConditionsBuilder_.getMessageList();
    }

    public int getDiscoveryConditionsCount() {
        return this.discoveryConditionsBuilder_ == null?this.discoveryConditions_.size():this.discoveryConditionsBuilder_.getCount();
    }

    public PHPAgentProtobufs$BackendDiscoveryCondition getDiscoveryConditions(int index) {
        return this.discoveryConditionsBuilder_ == null?(PHPAgentProtobufs$BackendDiscoveryCondition)this.discoveryConditions_.get(index):(PHPAgentProtobufs$BackendDiscoveryCondition)this.discoveryConditionsBuilder_.getMessage(index);
    }

    /**
     * Replaces the element at index, which must be below the current count as List.set requires.
     * In list mode a null value throws NullPointerException before anything changes.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder setDiscoveryConditions(int index, PHPAgentProtobufs$BackendDiscoveryCondition value) {
        if(this.discoveryConditionsBuilder_ == null) {
            if(value == null) {
                throw new NullPointerException();
            }

            this.ensureDiscoveryConditionsIsMutable();
            this.discoveryConditions_.set(index, value);
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.discoveryConditionsBuilder_.setMessage(index, value);
            }
        } else {
            this.discoveryConditionsBuilder_.setMessage(index, value);
        }

        return this;
    }

    /**
     * Builds builderForValue at call time, so later edits to that builder do not reach this list.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder setDiscoveryConditions(int index, PHPAgentProtobufs$BackendDiscoveryCondition$Builder builderForValue) {
        if(this.discoveryConditionsBuilder_ == null) {
            this.ensureDiscoveryConditionsIsMutable();
            this.discoveryConditions_.set(index, builderForValue.build());
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.discoveryConditionsBuilder_.setMessage(index, builderForValue.build());
            }
        } else {
            this.discoveryConditionsBuilder_.setMessage(index, builderForValue.build());
        }

        return this;
    }

    /**
     * Appends at the end. The add goes through ensureDiscoveryConditionsIsMutable first, so a list
     * shared with a built message is not modified in place.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder addDiscoveryConditions(PHPAgentProtobufs$BackendDiscoveryCondition value) {
        if(this.discoveryConditionsBuilder_ == null) {
            if(value == null) {
                throw new NullPointerException();
            }

            this.ensureDiscoveryConditionsIsMutable();
            this.discoveryConditions_.add(value);
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.discoveryConditionsBuilder_.addMessage(value);
            }
        } else {
            this.discoveryConditionsBuilder_.addMessage(value);
        }

        return this;
    }

    /**
     * Inserts at index and shifts later elements right; an index equal to the count appends.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder addDiscoveryConditions(int index, PHPAgentProtobufs$BackendDiscoveryCondition value) {
        if(this.discoveryConditionsBuilder_ == null) {
            if(value == null) {
                throw new NullPointerException();
            }

            this.ensureDiscoveryConditionsIsMutable();
            this.discoveryConditions_.add(index, value);
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.discoveryConditionsBuilder_.addMessage(index, value);
            }
        } else {
            this.discoveryConditionsBuilder_.addMessage(index, value);
        }

        return this;
    }

    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder addDiscoveryConditions(PHPAgentProtobufs$BackendDiscoveryCondition$Builder builderForValue) {
        if(this.discoveryConditionsBuilder_ == null) {
            this.ensureDiscoveryConditionsIsMutable();
            this.discoveryConditions_.add(builderForValue.build());
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.discoveryConditionsBuilder_.addMessage(builderForValue.build());
            }
        } else {
            this.discoveryConditionsBuilder_.addMessage(builderForValue.build());
        }

        return this;
    }

    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder addDiscoveryConditions(int index, PHPAgentProtobufs$BackendDiscoveryCondition$Builder builderForValue) {
        if(this.discoveryConditionsBuilder_ == null) {
            this.ensureDiscoveryConditionsIsMutable();
            this.discoveryConditions_.add(index, builderForValue.build());
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.discoveryConditionsBuilder_.addMessage(index, builderForValue.build());
            }
        } else {
            this.discoveryConditionsBuilder_.addMessage(index, builderForValue.build());
        }

        return this;
    }

    /**
     * Appends the values in iteration order through the base class addAll helper, after securing
     * an owned list.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder addAllDiscoveryConditions(Iterable<? extends PHPAgentProtobufs$BackendDiscoveryCondition> values) {
        if(this.discoveryConditionsBuilder_ == null) {
            this.ensureDiscoveryConditionsIsMutable();
            addAll(values, this.discoveryConditions_);
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.discoveryConditionsBuilder_.addAllMessages(values);
            }
        } else {
            this.discoveryConditionsBuilder_.addAllMessages(values);
        }

        return this;
    }

    /**
     * In list mode swaps in the shared empty list and clears ownership. In builder mode it empties
     * the RepeatedFieldBuilder and stays in builder mode.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder clearDiscoveryConditions() {
        if(this.discoveryConditionsBuilder_ == null) {
            this.discoveryConditions_ = Collections.emptyList();
            this.bitField0_ &= -2;
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.discoveryConditionsBuilder_.clear();
            }
        } else {
            this.discoveryConditionsBuilder_.clear();
        }

        return this;
    }

    /**
     * Removes the element at index and shifts later elements left, copying a shared list first.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder removeDiscoveryConditions(int index) {
        if(this.discoveryConditionsBuilder_ == null) {
            this.ensureDiscoveryConditionsIsMutable();
            this.discoveryConditions_.remove(index);
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.discoveryConditionsBuilder_.remove(index);
            }
        } else {
            this.discoveryConditionsBuilder_.remove(index);
        }

        return this;
    }

    /**
     * Moves this field into builder mode for good if it is not there already, and returns a live
     * builder for the element whose edits appear in the next build.
     */
    public PHPAgentProtobufs$BackendDiscoveryCondition$Builder getDiscoveryConditionsBuilder(int index) {
        return (PHPAgentProtobufs$BackendDiscoveryCondition$Builder)this.getDiscoveryConditionsFieldBuilder().getBuilder(index);
    }

    /**
     * Creates no RepeatedFieldBuilder: in list mode it returns the stored message itself.
     */
    public PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder getDiscoveryConditionsOrBuilder(int index) {
        return this.discoveryConditionsBuilder_ == null?(PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder)this.discoveryConditions_.get(index):(PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder)this.discoveryConditionsBuilder_.getMessageOrBuilder(index);
    }

    public List<? extends PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder> getDiscoveryConditionsOrBuilderList() {
        return this.discoveryConditionsBuilder_ != null?this.discoveryConditionsBuilder_.getMessageOrBuilderList():Collections.unmodifiableList(this.discoveryConditions_);
    }

    /**
     * Appends a new element started from the default BackendDiscoveryCondition and returns its
     * builder, which also switches the field to builder mode.
     */
    public PHPAgentProtobufs$BackendDiscoveryCondition$Builder addDiscoveryConditionsBuilder() {
        return (PHPAgentProtobufs$BackendDiscoveryCondition$Builder)this.getDiscoveryConditionsFieldBuilder().addBuilder(PHPAgentProtobufs$BackendDiscoveryCondition.getDefaultInstance());
    }

    public PHPAgentProtobufs$BackendDiscoveryCondition$Builder addDiscoveryConditionsBuilder(int index) {
        return (PHPAgentProtobufs$BackendDiscoveryCondition$Builder)this.getDiscoveryConditionsFieldBuilder().addBuilder(index, PHPAgentProtobufs$BackendDiscoveryCondition.getDefaultInstance());
    }

    public List<PHPAgentProtobufs$BackendDiscoveryCondition$Builder> getDiscoveryConditionsBuilderList() {
        return this.getDiscoveryConditionsFieldBuilder().getBuilderList();
    }

    /**
     * Hands the current list and its ownership flag (bit 1) to a new RepeatedFieldBuilder,
     * together with this builder's parent link and clean state, then nulls discoveryConditions_.
     * From then on the discovery-condition accessors take the builder branch because
     * discoveryConditionsBuilder_ is non-null.
     */
    private RepeatedFieldBuilder<PHPAgentProtobufs$BackendDiscoveryCondition, PHPAgentProtobufs$BackendDiscoveryCondition$Builder, PHPAgentProtobufs$BackendDiscoveryConditionOrBuilder> getDiscoveryConditionsFieldBuilder() {
        if(this.discoveryConditionsBuilder_ == null) {
            this.discoveryConditionsBuilder_ = new RepeatedFieldBuilder(this.discoveryConditions_, (this.bitField0_ & 1) == 1, this.getParentForChildren(), this.isClean());
            this.discoveryConditions_ = null;
        }

        return this.discoveryConditionsBuilder_;
    }

    /**
     * Copy-on-write guard for identity options, keyed on bit 2 the same way
     * ensureDiscoveryConditionsIsMutable uses bit 1.
     */
    private void ensureIdentityOptionsIsMutable() {
        if((this.bitField0_ & 2) != 2) {
            this.identityOptions_ = new ArrayList(this.identityOptions_);
            this.bitField0_ |= 2;
        }

    }

    /**
     * Read-only view in list mode, the builder's message list in builder mode.
     */
    public List<PHPAgentProtobufs$BackendIdentityOption> getIdentityOptionsList() {
        return this.identityOptionsBuilder_ == null?Collections.unmodifiableList(this.identityOptions_):this.identityOptionsBuilder_.getMessageList();
    }

    public int getIdentityOptionsCount() {
        return this.identityOptionsBuilder_ == null?this.identityOptions_.size():this.identityOptionsBuilder_.getCount();
    }

    public PHPAgentProtobufs$BackendIdentityOption getIdentityOptions(int index) {
        return this.identityOptionsBuilder_ == null?(PHPAgentProtobufs$BackendIdentityOption)this.identityOptions_.get(index):(PHPAgentProtobufs$BackendIdentityOption)this.identityOptionsBuilder_.getMessage(index);
    }

    /**
     * Mirrors setDiscoveryConditions for identity options, with the same null check in list mode.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder setIdentityOptions(int index, PHPAgentProtobufs$BackendIdentityOption value) {
        if(this.identityOptionsBuilder_ == null) {
            if(value == null) {
                throw new NullPointerException();
            }

            this.ensureIdentityOptionsIsMutable();
            this.identityOptions_.set(index, value);
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.identityOptionsBuilder_.setMessage(index, value);
            }
        } else {
            this.identityOptionsBuilder_.setMessage(index, value);
        }

        return this;
    }

    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder setIdentityOptions(int index, PHPAgentProtobufs$BackendIdentityOption$Builder builderForValue) {
        if(this.identityOptionsBuilder_ == null) {
            this.ensureIdentityOptionsIsMutable();
            this.identityOptions_.set(index, builderForValue.build());
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.identityOptionsBuilder_.setMessage(index, builderForValue.build());
            }
        } else {
            this.identityOptionsBuilder_.setMessage(index, builderForValue.build());
        }

        return this;
    }

    /**
     * Appends an identity option after securing an owned list, and rejects null in list mode.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder addIdentityOptions(PHPAgentProtobufs$BackendIdentityOption value) {
        if(this.identityOptionsBuilder_ == null) {
            if(value == null) {
                throw new NullPointerException();
            }

            this.ensureIdentityOptionsIsMutable();
            this.identityOptions_.add(value);
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.identityOptionsBuilder_.addMessage(value);
            }
        } else {
            this.identityOptionsBuilder_.addMessage(value);
        }

        return this;
    }

    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder addIdentityOptions(int index, PHPAgentProtobufs$BackendIdentityOption value) {
        if(this.identityOptionsBuilder_ == null) {
            if(value == null) {
                throw new NullPointerException();
            }

            this.ensureIdentityOptionsIsMutable();
            this.identityOptions_.add(index, value);
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.identityOptionsBuilder_.addMessage(index, value);
            }
        } else {
            this.identityOptionsBuilder_.addMessage(index, value);
        }

        return this;
    }

    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder addIdentityOptions(PHPAgentProtobufs$BackendIdentityOption$Builder builderForValue) {
        if(this.identityOptionsBuilder_ == null) {
            this.ensureIdentityOptionsIsMutable();
            this.identityOptions_.add(builderForValue.build());
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.identityOptionsBuilder_.addMessage(builderForValue.build());
            }
        } else {
            this.identityOptionsBuilder_.addMessage(builderForValue.build());
        }

        return this;
    }

    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder addIdentityOptions(int index, PHPAgentProtobufs$BackendIdentityOption$Builder builderForValue) {
        if(this.identityOptionsBuilder_ == null) {
            this.ensureIdentityOptionsIsMutable();
            this.identityOptions_.add(index, builderForValue.build());
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.identityOptionsBuilder_.addMessage(index, builderForValue.build());
            }
        } else {
            this.identityOptionsBuilder_.addMessage(index, builderForValue.build());
        }

        return this;
    }

    /**
     * Appends the values in order after securing an owned list, or hands them to the builder in
     * builder mode.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder addAllIdentityOptions(Iterable<? extends PHPAgentProtobufs$BackendIdentityOption> values) {
        if(this.identityOptionsBuilder_ == null) {
            this.ensureIdentityOptionsIsMutable();
            addAll(values, this.identityOptions_);
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.identityOptionsBuilder_.addAllMessages(values);
            }
        } else {
            this.identityOptionsBuilder_.addAllMessages(values);
        }

        return this;
    }

    /**
     * Returns identity options to the shared empty list and clears bit 2, or empties the builder
     * in builder mode.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder clearIdentityOptions() {
        if(this.identityOptionsBuilder_ == null) {
            this.identityOptions_ = Collections.emptyList();
            this.bitField0_ &= -3;
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.identityOptionsBuilder_.clear();
            }
        } else {
            this.identityOptionsBuilder_.clear();
        }

        return this;
    }

    /**
     * Removes the identity option at index, copying a shared list first.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder removeIdentityOptions(int index) {
        if(this.identityOptionsBuilder_ == null) {
            this.ensureIdentityOptionsIsMutable();
            this.identityOptions_.remove(index);
            this.onChanged();
            if(PHPAgentProtobufs.alwaysUseFieldBuilders) {
                this.identityOptionsBuilder_.remove(index);
            }
        } else {
            this.identityOptionsBuilder_.remove(index);
        }

        return this;
    }

    /**
     * Like getDiscoveryConditionsBuilder, this moves identity options into builder mode
     * permanently.
     */
    public PHPAgentProtobufs$BackendIdentityOption$Builder getIdentityOptionsBuilder(int index) {
        return (PHPAgentProtobufs$BackendIdentityOption$Builder)this.getIdentityOptionsFieldBuilder().getBuilder(index);
    }

    public PHPAgentProtobufs$BackendIdentityOptionOrBuilder getIdentityOptionsOrBuilder(int index) {
        return this.identityOptionsBuilder_ == null?(PHPAgentProtobufs$BackendIdentityOptionOrBuilder)this.identityOptions_.get(index):(PHPAgentProtobufs$BackendIdentityOptionOrBuilder)this.identityOptionsBuilder_.getMessageOrBuilder(index);
    }

    public List<? extends PHPAgentProtobufs$BackendIdentityOptionOrBuilder> getIdentityOptionsOrBuilderList() {
        return this.identityOptionsBuilder_ != null?this.identityOptionsBuilder_.getMessageOrBuilderList():Collections.unmodifiableList(this.identityOptions_);
    }

    public PHPAgentProtobufs$BackendIdentityOption$Builder addIdentityOptionsBuilder() {
        return (PHPAgentProtobufs$BackendIdentityOption$Builder)this.getIdentityOptionsFieldBuilder().addBuilder(PHPAgentProtobufs$BackendIdentityOption.getDefaultInstance());
    }

    public PHPAgentProtobufs$BackendIdentityOption$Builder addIdentityOptionsBuilder(int index) {
        return (PHPAgentProtobufs$BackendIdentityOption$Builder)this.getIdentityOptionsFieldBuilder().addBuilder(index, PHPAgentProtobufs$BackendIdentityOption.getDefaultInstance());
    }

    public List<PHPAgentProtobufs$BackendIdentityOption$Builder> getIdentityOptionsBuilderList() {
        return this.getIdentityOptionsFieldBuilder().getBuilderList();
    }

    /**
     * Same hand-over as getDiscoveryConditionsFieldBuilder, using ownership bit 2 and then nulling
     * identityOptions_.
     */
    private RepeatedFieldBuilder<PHPAgentProtobufs$BackendIdentityOption, PHPAgentProtobufs$BackendIdentityOption$Builder, PHPAgentProtobufs$BackendIdentityOptionOrBuilder> getIdentityOptionsFieldBuilder() {
        if(this.identityOptionsBuilder_ == null) {
            this.identityOptionsBuilder_ = new RepeatedFieldBuilder(this.identityOptions_, (this.bitField0_ & 2) == 2, this.getParentForChildren(), this.isClean());
            this.identityOptions_ = null;
        }

        return this.identityOptionsBuilder_;
    }

    /**
     * Presence is bit 4 and does not depend on the value, so a field explicitly set to false still
     * reports true here.
     */
    public boolean hasDiscoveryEnabled() {
        return (this.bitField0_ & 4) == 4;
    }

    public boolean getDiscoveryEnabled() {
        return this.discoveryEnabled_;
    }

    /**
     * Sets the value and bit 4 together, and calls onChanged so a parent builder, if any, sees the
     * edit.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder setDiscoveryEnabled(boolean value) {
        this.bitField0_ |= 4;
        this.discoveryEnabled_ = value;
        this.onChanged();
        return this;
    }

    /**
     * Clears bit 4 and restores false, so buildPartial does not mark the field present.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder clearDiscoveryEnabled() {
        this.bitField0_ &= -5;
        this.discoveryEnabled_ = false;
        this.onChanged();
        return this;
    }

    public boolean hasCorrelationEnabled() {
        return (this.bitField0_ & 8) == 8;
    }

    public boolean getCorrelationEnabled() {
        return this.correlationEnabled_;
    }

    /**
     * Bit 8 marks correlationEnabled_ present even when the value is false.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder setCorrelationEnabled(boolean value) {
        this.bitField0_ |= 8;
        this.correlationEnabled_ = value;
        this.onChanged();
        return this;
    }

    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder clearCorrelationEnabled() {
        this.bitField0_ &= -9;
        this.correlationEnabled_ = false;
        this.onChanged();
        return this;
    }

    public boolean hasSupportsCorrelation() {
        return (this.bitField0_ & 16) == 16;
    }

    public boolean getSupportsCorrelation() {
        return this.supportsCorrelation_;
    }

    /**
     * Bit 16 marks supportsCorrelation_ present.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder setSupportsCorrelation(boolean value) {
        this.bitField0_ |= 16;
        this.supportsCorrelation_ = value;
        this.onChanged();
        return this;
    }

    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder clearSupportsCorrelation() {
        this.bitField0_ &= -17;
        this.supportsCorrelation_ = false;
        this.onChanged();
        return this;
    }

    public boolean hasPriority() {
        return (this.bitField0_ & 32) == 32;
    }

    public int getPriority() {
        return this.priority_;
    }

    /**
     * Stores any int as given, with no range check, and sets bit 32.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder setPriority(int value) {
        this.bitField0_ |= 32;
        this.priority_ = value;
        this.onChanged();
        return this;
    }

    /**
     * Clears bit 32 and resets the value to 0.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder clearPriority() {
        this.bitField0_ &= -33;
        this.priority_ = 0;
        this.onChanged();
        return this;
    }

    public boolean hasExitPointType() {
        return (this.bitField0_ & 64) == 64;
    }

    public PHPAgentProtobufs$ExitPointType getExitPointType() {
        return this.exitPointType_;
    }

    /**
     * Null is rejected before the presence bit is touched, so a failed call leaves the builder
     * unchanged.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder setExitPointType(PHPAgentProtobufs$ExitPointType value) {
        if(value == null) {
            throw new NullPointerException();
        } else {
            this.bitField0_ |= 64;
            this.exitPointType_ = value;
            this.onChanged();
            return this;
        }
    }

    /**
     * Unsets the field and returns the value to EXIT_HTTP, matching the constructor.
     */
    public PHPAgentProtobufs$BackendDiscoveryConfig$Builder clearExitPointType() {
        this.bitField0_ &= -65;
        this.exitPointType_ = PHPAgentProtobufs$ExitPointType.EXIT_HTTP;
        this.onChanged();
        return this;
    }

    /**
     * Static bridge that only calls create().
     */
    static PHPAgentProtobufs$BackendDiscoveryConfig$Builder _access$73100() {
        return create();
    }

    /**
     * The unused second parameter only gives this constructor a distinct signature; it delegates
     * to the parent-taking constructor.
     */
    PHPAgentProtobufs$BackendDiscoveryConfig$Builder(Object parent, PHPAgentProtobufs$1 ignored) {
        this(parent);
    }
}
