/*
 * Mutable builder for the web-service match rule message, which holds two optional
 * StringMatchCondition sub-messages: a service name and an operation name. Each sub-field is
 * stored either as a plain immutable message in a field or, once a nested builder has been
 * requested, inside a lazily created SingleFieldBuilder, and every accessor checks which form is
 * active. Presence is tracked separately in bitField0_, with bit 0x1 for the service name and bit
 * 0x2 for the operation name, and buildPartial copies those bits into the new message. Callers
 * set, merge or parse into the builder, then call build, which rejects a result whose set
 * sub-messages are not initialized.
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

/**
 * Instances come only from the constructors below, reached through create, clone and the
 * package-level entry points at the end of the class.
 */
public final class PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder extends
      GeneratedMessage.Builder<PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder>
     implements PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRuleOrBuilder {
    /**
     * Returns the same descriptor as getDescriptorForType, taken from the outer PHPAgentProtobufs
     * class.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return PHPAgentProtobufs._access$20200();
    }

    /**
     * Binds reflective field access to this message class and this builder class;
     * ensureFieldAccessorsInitialized fills the table on first use.
     */
    protected GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return PHPAgentProtobufs._access$20300()
          .ensureFieldAccessorsInitialized(
              PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule.class,
              PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder.class);
    }

    private PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder() {
      maybeForceBuilderInitialization();
    }

    /**
     * Used when this builder is nested inside a parent builder; the converted parent goes to the
     * superclass, which uses it to report changes upward.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder(Object parent) {
      super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
      maybeForceBuilderInitialization();
    }
    /**
     * When the message class's flag is set, both nested field builders are created up front, which
     * moves serviceName_ and operationName_ into them and leaves those plain fields null.
     */
    private void maybeForceBuilderInitialization() {
      if (PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule._access$20700()) {
        getServiceNameFieldBuilder();
        getOperationNameFieldBuilder();
      }
    }
    private static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder create() {
      return new PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder();
    }

    /**
     * Resets each sub-field to the StringMatchCondition default instance, or clears its nested
     * builder if one exists, and drops both presence bits, so hasServiceName and hasOperationName
     * return false afterwards.
     */
    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder clear() {
      boolean branchFlag = PHPAgentProtobufs.branchFlag;
      super.clear();
      if (serviceNameBuilder_ == null) {
        serviceName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
        if (branchFlag) {
          serviceNameBuilder_.clear();
        }
      } else {
        serviceNameBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000001);
      if (operationNameBuilder_ == null) {
        operationName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
        if (branchFlag) {
          operationNameBuilder_.clear();
        }
      } else {
        operationNameBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }

    /**
     * Copies by building a partial message from the current state and merging it into a fresh
     * builder, so the copy shares only immutable messages with this builder.
     */
    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder clone() {
      return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor
        getDescriptorForType() {
      return PHPAgentProtobufs._access$20200();
    }

    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule getDefaultInstanceForType() {
      return PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule.getDefaultInstance();
    }

    /**
     * Unlike buildPartial, this throws the library's UninitializedMessageException when the
     * result's isInitialized check fails because a set sub-message is incomplete.
     */
    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule build() {
      PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    /**
     * Builds without the initialization check. Presence bits are copied one at a time from
     * bitField0_ into to_bitField0_, so a builder with only the operation name set (bitField0_ =
     * 0x2) yields a message with bits 0x2 whose service name is still the default instance.
     */
    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule buildPartial() {
      boolean branchFlag = PHPAgentProtobufs.branchFlag;
      PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule result =
          new PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule(this, null);
      int from_bitField0_ = bitField0_;
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
        to_bitField0_ |= 0x00000001;
      }
      // The value comes from the plain field unless a nested builder exists, in which case that
      // builder's build() supplies it.
      if (serviceNameBuilder_ == null) {
        PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule._access$20902(result, serviceName_);
        if (branchFlag) {
          PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule._access$20902(result, serviceNameBuilder_.build());
        }
      } else {
        PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule._access$20902(result, serviceNameBuilder_.build());
      }
      if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
        to_bitField0_ |= 0x00000002;
      }
      if (operationNameBuilder_ == null) {
        PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule._access$21002(result, operationName_);
        if (branchFlag) {
          PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule._access$21002(result, operationNameBuilder_.build());
        }
      } else {
        PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule._access$21002(result, operationNameBuilder_.build());
      }
      // Bits are stored only after both sub-fields are assigned; onBuilt then lets the library
      // mark this builder clean so that later edits notify the parent again.
      PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule._access$21102(result, to_bitField0_);
      onBuilt();
      return result;
    }

    /**
     * Same-type messages take the field-by-field path below; any other Message goes to the
     * library's reflective merge, which matches fields by descriptor.
     */
    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder mergeFrom(Message other) {
      if (other instanceof PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule) {
        return mergeFrom((PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Merging the shared default instance changes nothing. Only sub-fields the other message has
     * set are merged, so an unset field in other never overwrites a value here; unknown fields are
     * merged last.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder mergeFrom(PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule other) {
      if (other == PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule.getDefaultInstance()) return this;
      if (other.hasServiceName()) {
        mergeServiceName(other.getServiceName());
      }
      if (other.hasOperationName()) {
        mergeOperationName(other.getOperationName());
      }
      this.mergeUnknownFields(other.getUnknownFields());
      return this;
    }

    /**
     * Unset sub-fields are skipped, so an empty builder counts as initialized; a set sub-field
     * makes the answer depend on that sub-message's own isInitialized.
     */
    public final boolean isInitialized() {
      if (hasServiceName()) {
        if (!getServiceName().isInitialized()) {
          return false;
        }
      }
      if (hasOperationName()) {
        if (!getOperationName().isInitialized()) {
          return false;
        }
      }
      return true;
    }

    /**
     * Parses a whole message from the stream and merges it. On a parse error, the finally block
     * still merges the partial message carried by the exception before the exception propagates,
     * so fields read before the error stay in this builder; if the exception carries no partial
     * message, nothing is merged.
     */
    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder mergeFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule parsedMessage = null;
      try {
        parsedMessage = PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule.PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (InvalidProtocolBufferException e) {
        parsedMessage = (PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule) e.getUnfinishedMessage();
        throw e;
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Presence bits: 0x1 means the service name was set and 0x2 means the operation name was set;
     * no other bits are used here.
     */
    private int bitField0_;

    /**
     * Holds the service name while no nested builder exists; after getServiceNameFieldBuilder
     * runs, this field is null and serviceNameBuilder_ owns the value.
     */
    private PHPAgentProtobufs$StringMatchCondition serviceName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    private SingleFieldBuilder<
        PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> serviceNameBuilder_;

    /**
     * Reads only the presence bit, so a field explicitly set to the default instance still counts
     * as present.
     */
    public boolean hasServiceName() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * Reads from whichever of the two storage forms is active.
     */
    public PHPAgentProtobufs$StringMatchCondition getServiceName() {
      if (serviceNameBuilder_ == null) {
        return serviceName_;
      } else {
        return serviceNameBuilder_.getMessage();
      }
    }
    /**
     * Null is rejected explicitly only on the plain-field path; with a nested builder, the value
     * is handed to SingleFieldBuilder.setMessage. Either way the presence bit is set afterwards.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder setServiceName(PHPAgentProtobufs$StringMatchCondition value) {
      if (serviceNameBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        serviceName_ = value;
        onChanged();
        if (PHPAgentProtobufs.branchFlag) {
          serviceNameBuilder_.setMessage(value);
        }
      } else {
        serviceNameBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000001;
      return this;
    }
    /**
     * Builds the given builder once and stores the result, so later edits to builderForValue do
     * not reach this field.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder setServiceName(
        PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
      if (serviceNameBuilder_ == null) {
        serviceName_ = builderForValue.build();
        onChanged();
        if (PHPAgentProtobufs.branchFlag) {
          serviceNameBuilder_.setMessage(builderForValue.build());
        }
      } else {
        serviceNameBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000001;
      return this;
    }
    /**
     * When the field is already present and not the default instance, the stored value and value
     * are merged field by field into a new message, so a stored condition with one field set,
     * merged with a value that sets another field, keeps both. Otherwise value replaces the stored
     * one outright.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder mergeServiceName(PHPAgentProtobufs$StringMatchCondition value) {
      boolean branchFlag = PHPAgentProtobufs.branchFlag;
      if (serviceNameBuilder_ == null) {
        if (((bitField0_ & 0x00000001) == 0x00000001) &&
            serviceName_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
          serviceName_ =
            PHPAgentProtobufs$StringMatchCondition.newBuilder(serviceName_).mergeFrom(value).buildPartial();
          if (branchFlag) {
            serviceName_ = value;
          }
        } else {
          serviceName_ = value;
        }
        onChanged();
        if (branchFlag) {
          serviceNameBuilder_.mergeFrom(value);
        }
      } else {
        serviceNameBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000001;
      return this;
    }
    /**
     * Returns the field to the default instance and clears bit 0x1, so hasServiceName becomes
     * false.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder clearServiceName() {
      if (serviceNameBuilder_ == null) {
        serviceName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
        onChanged();
        if (PHPAgentProtobufs.branchFlag) {
          serviceNameBuilder_.clear();
        }
      } else {
        serviceNameBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000001);
      return this;
    }
    /**
     * Marks the field present and switches it to the nested-builder form, so edits through the
     * returned builder flow into this message; calling this on an unset field makes it count as
     * set even if no edits follow.
     */
    public PHPAgentProtobufs$StringMatchCondition$Builder getServiceNameBuilder() {
      bitField0_ |= 0x00000001;
      onChanged();
      return getServiceNameFieldBuilder().getBuilder();
    }
    /**
     * Gives a read view without forcing the nested builder into existence, unlike
     * getServiceNameBuilder.
     */
    public PHPAgentProtobufs$StringMatchConditionOrBuilder getServiceNameOrBuilder() {
      if (serviceNameBuilder_ != null) {
        return serviceNameBuilder_.getMessageOrBuilder();
      } else {
        return serviceName_;
      }
    }
    /**
     * Creates the nested builder lazily, seeding it with the current value and this builder as its
     * parent; isClean tells it whether change notifications are currently needed. The plain field
     * is then nulled so that only one copy of the value exists.
     */
    private SingleFieldBuilder<
        PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>
        getServiceNameFieldBuilder() {
      if (serviceNameBuilder_ == null) {
        serviceNameBuilder_ = new SingleFieldBuilder<
            PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>(
                serviceName_,
                getParentForChildren(),
                isClean());
        serviceName_ = null;
      }
      return serviceNameBuilder_;
    }

    /**
     * Operation-name storage, handled exactly like serviceName_ and serviceNameBuilder_ but with
     * presence bit 0x2.
     */
    private PHPAgentProtobufs$StringMatchCondition operationName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
    private SingleFieldBuilder<
        PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> operationNameBuilder_;

    /**
     * Reads only bit 0x2, so an operation name explicitly set to the default instance still counts
     * as present.
     */
    public boolean hasOperationName() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    public PHPAgentProtobufs$StringMatchCondition getOperationName() {
      if (operationNameBuilder_ == null) {
        return operationName_;
      } else {
        return operationNameBuilder_.getMessage();
      }
    }
    /**
     * As with setServiceName, null is rejected explicitly only while no nested builder exists.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder setOperationName(PHPAgentProtobufs$StringMatchCondition value) {
      if (operationNameBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        operationName_ = value;
        onChanged();
        if (PHPAgentProtobufs.branchFlag) {
          operationNameBuilder_.setMessage(value);
        }
      } else {
        operationNameBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000002;
      return this;
    }
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder setOperationName(
        PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
      if (operationNameBuilder_ == null) {
        operationName_ = builderForValue.build();
        onChanged();
        if (PHPAgentProtobufs.branchFlag) {
          operationNameBuilder_.setMessage(builderForValue.build());
        }
      } else {
        operationNameBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000002;
      return this;
    }
    /**
     * Same merge rule as mergeServiceName: a present, non-default operation name is combined field
     * by field with value; otherwise value replaces it.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder mergeOperationName(PHPAgentProtobufs$StringMatchCondition value) {
      boolean branchFlag = PHPAgentProtobufs.branchFlag;
      if (operationNameBuilder_ == null) {
        if (((bitField0_ & 0x00000002) == 0x00000002) &&
            operationName_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
          operationName_ =
            PHPAgentProtobufs$StringMatchCondition.newBuilder(operationName_).mergeFrom(value).buildPartial();
          if (branchFlag) {
            operationName_ = value;
          }
        } else {
          operationName_ = value;
        }
        onChanged();
        if (branchFlag) {
          operationNameBuilder_.mergeFrom(value);
        }
      } else {
        operationNameBuilder_.mergeFrom(value);
      }
      bitField0_ |= 0x00000002;
      return this;
    }
    /**
     * Returns the operation name to the default instance and clears bit 0x2 without touching the
     * service name.
     */
    public PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder clearOperationName() {
      if (operationNameBuilder_ == null) {
        operationName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
        onChanged();
        if (PHPAgentProtobufs.branchFlag) {
          operationNameBuilder_.clear();
        }
      } else {
        operationNameBuilder_.clear();
      }
      bitField0_ = (bitField0_ & ~0x00000002);
      return this;
    }
    /**
     * Marks the operation name present even if the returned builder is never edited.
     */
    public PHPAgentProtobufs$StringMatchCondition$Builder getOperationNameBuilder() {
      bitField0_ |= 0x00000002;
      onChanged();
      return getOperationNameFieldBuilder().getBuilder();
    }
    public PHPAgentProtobufs$StringMatchConditionOrBuilder getOperationNameOrBuilder() {
      if (operationNameBuilder_ != null) {
        return operationNameBuilder_.getMessageOrBuilder();
      } else {
        return operationName_;
      }
    }
    /**
     * Same lazy creation as getServiceNameFieldBuilder; afterwards operationName_ is null and all
     * reads go through operationNameBuilder_.
     */
    private SingleFieldBuilder<
        PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>
        getOperationNameFieldBuilder() {
      if (operationNameBuilder_ == null) {
        operationNameBuilder_ = new SingleFieldBuilder<
            PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder>(
                operationName_,
                getParentForChildren(),
                isClean());
        operationName_ = null;
      }
      return operationNameBuilder_;
    }

    /**
     * Package-level factory that returns a new empty builder through create.
     */
    static PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder _access$20500() {
      return create();
    }

    /**
     * Package-level constructor taking a parent; the second parameter is never read, and only the
     * parent is passed on.
     */
    PHPAgentProtobufs$EntryPointMatchCondition$WebServiceMatchRule$Builder(Object parent,
        PHPAgentProtobufs$1 ignored) {
      this(parent);
    }
}
