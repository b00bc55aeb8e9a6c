/*
 * Mutable builder for the WordPress match rule message, which carries a single optional nested
 * StringMatchCondition, the page template name. The value lives in pageTemplateName_ until
 * getPageTemplateNameFieldBuilder creates a SingleFieldBuilder; from then on that field builder
 * holds it and pageTemplateName_ is set to null, so the accessors branch on which holder exists.
 * Bit 0x1 of bitField0_ records whether the field is present: setters, merges and
 * getPageTemplateNameBuilder set it, and the clear methods drop it. buildPartial copies the bit
 * and the value into a new message through the message class's static access helpers, and build
 * adds an initialization check on top.
 */
package appdynamics.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.SingleFieldBuilder;

import java.io.IOException;

public final class PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder
        extends GeneratedMessage.Builder<PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder>
        implements PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRuleOrBuilder {
    /**
     * Only bit 0x1 is read or written in this class; it marks the page template name as explicitly
     * present, independent of what value is held.
     */
    private int bitField0_;
    /**
     * Starts as the shared default instance, so getters return a real object before anything is
     * set; becomes null once the field builder takes over.
     */
    private PHPAgentProtobufs$StringMatchCondition pageTemplateName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    /**
     * Created lazily by getPageTemplateNameFieldBuilder; while it is non-null it is the single
     * owner of the field's value.
     */
    private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> pageTemplateNameBuilder_;

    public static final Descriptors.Descriptor getDescriptor() {
        return PHPAgentProtobufs.accessWordpressMatchRuleDescriptor();
    }

    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
        return PHPAgentProtobufs.accessWordpressMatchRuleFieldAccessorTable().ensureFieldAccessorsInitialized(
                PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.class,
                PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder.class);
    }

    // Construct using PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.newBuilder()
    private PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder() {
        maybeForceBuilderInitialization();
    }

    private PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder(Object parent) {
        super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
        maybeForceBuilderInitialization();
    }

    /**
     * Creates the field builder eagerly when the message class's flag requests it, so the nested
     * builder exists from construction on.
     */
    private void maybeForceBuilderInitialization() {
        if (PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.accessAlwaysUseFieldBuilders()) {
            getPageTemplateNameFieldBuilder();
        }
    }

    private static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder create() {
        return new PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder();
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder clear() {
        super.clear();
        if (pageTemplateNameBuilder_ == null) {
            pageTemplateName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
            if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
                pageTemplateNameBuilder_.clear();
            }
        } else {
            pageTemplateNameBuilder_.clear();
        }
        // Drops only the presence bit; the value itself was reset just above.
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder clone() {
        // Uses buildPartial rather than build, so even a builder whose nested condition is not yet
        // initialized can be cloned.
        return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor getDescriptorForType() {
        return PHPAgentProtobufs.accessWordpressMatchRuleDescriptor();
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule getDefaultInstanceForType() {
        return PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.getDefaultInstance();
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule build() {
        // Unlike buildPartial, fails when the page template name is present but its own
        // isInitialized returns false.
        PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule buildPartial() {
        PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule result = new PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule(this, null);
        // Copies the presence bit into the result: with bitField0_ 0x1 the result gets 0x1; with 0
        // the result still receives the current value, but hasPageTemplateName reports false and
        // the field is not serialized.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        // The value comes from whichever holder is active, the plain field or the field builder.
        if (pageTemplateNameBuilder_ == null) {
            PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.accessSetPageTemplateName(result, pageTemplateName_);
            if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
                PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.accessSetPageTemplateName(result, pageTemplateNameBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.accessSetPageTemplateName(result, pageTemplateNameBuilder_.build());
        }
        PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.accessSetBitField0(result, to_bitField0_);
        // Lets the base builder record that a message has been built from it, so the next change
        // is reported to any parent builder.
        onBuilt();
        return result;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder mergeFrom(Message other) {
        // Same-type messages take the field-wise merge below; any other message goes through the
        // reflective merge of the base class.
        if (other instanceof PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule) {
            return mergeFrom((PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule) other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder mergeFrom(PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule other) {
        // Merging the shared default instance changes nothing, so it is skipped by an identity
        // check.
        if (other == PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.getDefaultInstance()) return this;
        // Only a present field is merged, so an absent field in other leaves this builder's value
        // untouched; unknown fields are appended afterwards.
        if (other.hasPageTemplateName()) {
            mergePageTemplateName(other.getPageTemplateName());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    public final boolean isInitialized() {
        // Same rule as the message's isInitialized but without caching: an absent field counts as
        // initialized.
        if (hasPageTemplateName()) {
            if (!getPageTemplateName().isInitialized()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        // If parsing fails, the partly read message taken from the exception is still merged in
        // the finally block before the exception propagates, so fields read before the error stay
        // in this builder.
        PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule parsedMessage = null;
        try {
            parsedMessage = PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            parsedMessage = (PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    /**
     * Depends on the bit alone; when it is false the getter still returns a value, normally the
     * default instance.
     */
    public boolean hasPageTemplateName() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public PHPAgentProtobufs$StringMatchCondition getPageTemplateName() {
        if (pageTemplateNameBuilder_ == null) {
            return pageTemplateName_;
        } else {
            return pageTemplateNameBuilder_.getMessage();
        }
    }

    /**
     * Null is rejected explicitly only on the path without a field builder; the presence bit is
     * set on both paths.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder setPageTemplateName(PHPAgentProtobufs$StringMatchCondition value) {
        if (pageTemplateNameBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            pageTemplateName_ = value;
            onChanged();
            if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
                pageTemplateNameBuilder_.setMessage(value);
            }
        } else {
            pageTemplateNameBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        return this;
    }

    /**
     * The given builder is built right away, so later edits to builderForValue do not reach this
     * builder.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder setPageTemplateName(
            PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
        if (pageTemplateNameBuilder_ == null) {
            pageTemplateName_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
                pageTemplateNameBuilder_.setMessage(builderForValue.build());
            }
        } else {
            pageTemplateNameBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        return this;
    }

    /**
     * If a non-default value is already present, value is merged into it through a temporary
     * builder, so fields set in value override and others are kept; otherwise value simply
     * replaces it. Example: on a fresh builder the bit is 0, so pageTemplateName_ becomes value
     * itself.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder mergePageTemplateName(PHPAgentProtobufs$StringMatchCondition value) {
        boolean useFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;
        if (pageTemplateNameBuilder_ == null) {
            if (((bitField0_ & 0x00000001) == 0x00000001) &&
                    pageTemplateName_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
                pageTemplateName_ =
                        PHPAgentProtobufs$StringMatchCondition.newBuilder(pageTemplateName_).mergeFrom(value).buildPartial();
                if (useFieldBuilders) {
                    pageTemplateName_ = value;
                }
            } else {
                pageTemplateName_ = value;
            }
            onChanged();
            if (useFieldBuilders) {
                pageTemplateNameBuilder_.mergeFrom(value);
            }
        } else {
            pageTemplateNameBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
    }

    /**
     * Afterwards hasPageTemplateName is false and the getter returns the default
     * StringMatchCondition.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder clearPageTemplateName() {
        if (pageTemplateNameBuilder_ == null) {
            pageTemplateName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.alwaysUseFieldBuilders) {
                pageTemplateNameBuilder_.clear();
            }
        } else {
            pageTemplateNameBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
    }

    /**
     * Marks the field present before handing out the nested builder, so even an untouched, empty
     * condition will be included when the message is built.
     */
    public PHPAgentProtobufs$StringMatchCondition$Builder getPageTemplateNameBuilder() {
        bitField0_ |= 0x00000001;
        onChanged();
        return getPageTemplateNameFieldBuilder().getBuilder();
    }

    /**
     * Gives read access without forcing the field builder to be created.
     */
    public PHPAgentProtobufs$StringMatchConditionOrBuilder getPageTemplateNameOrBuilder() {
        if (pageTemplateNameBuilder_ != null) {
            return pageTemplateNameBuilder_.getMessageOrBuilder();
        } else {
            return pageTemplateName_;
        }
    }

    /**
     * Hands the current value, the parent for change notifications and the clean state to the new
     * field builder.
     */
    private SingleFieldBuilder<
            PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>
    getPageTemplateNameFieldBuilder() {
        if (pageTemplateNameBuilder_ == null) {
            pageTemplateNameBuilder_ = new SingleFieldBuilder<
                    PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>(
                    pageTemplateName_,
                    getParentForChildren(),
                    isClean());
            // From here on the field builder is the only source of the value, and the branches
            // that read pageTemplateName_ are no longer taken.
            pageTemplateName_ = null;
        }
        return pageTemplateNameBuilder_;
    }

    /**
     * Package-level entry point the message class uses for newBuilder, since the constructors are
     * private.
     */
    static PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder accessCreate() {
        return create();
    }

    /**
     * The second argument only selects this constructor; the message class passes null for it.
     */
    PHPAgentProtobufs$EntryPointMatchCondition$WordpressMatchRule$Builder(Object parent,
            PHPAgentProtobufs$1 o) {
        this(parent);
    }
}
