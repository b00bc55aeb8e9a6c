/*
 * Builds instances of the MVCMatchRule protobuf message, which has three optional
 * StringMatchCondition sub-messages: controller, action and module. Each field lives in one of two
 * holders. It starts as a plain immutable value, and once a nested builder is requested it moves
 * into a SingleFieldBuilder. Every getter, setter, merge and clear branches on which holder is
 * live. Presence of all three fields is tracked in the single bitmask bitField0_: setters and
 * merges raise a bit, clears drop it, and buildPartial copies it into the new message. Data
 * arrives by setters, by mergeFrom of another message, or by parsing a CodedInputStream, and
 * leaves through build or buildPartial.
 */
package appdynamics.pb;

import com.google.protobuf.GeneratedMessage.FieldAccessorTable;

public final class PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder extends
    com.google.protobuf.GeneratedMessage.Builder<PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder>
   implements appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRuleOrBuilder {
  /**
   * Returns the schema descriptor for this message type, fetched from the outer class;
   * getDescriptorForType returns the same object for an instance.
   */
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return appdynamics.pb.PHPAgentProtobufs._access$14400();
  }

  /**
   * Supplies the reflection table the base builder uses to read and write fields by descriptor;
   * ensureFieldAccessorsInitialized binds it to the message and builder classes the first time it
   * is needed.
   */
  protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    return appdynamics.pb.PHPAgentProtobufs._access$14500()
        .ensureFieldAccessorsInitialized(
            appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.class, appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder.class);
  }

  /**
   * Constructor for a standalone builder with no enclosing builder to notify.
   */
  private PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder() {
    maybeForceBuilderInitialization();
  }

  /**
   * Constructor for a builder nested inside another. The parent, converted by the outer class
   * helper, goes to the base builder so onChanged calls here can mark the enclosing builder dirty.
   */
  private PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder(Object parent) {
    super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
    maybeForceBuilderInitialization();
  }
  /**
   * When the flag read from the message class is true, creates all three field builders up front
   * instead of waiting for the first getXBuilder call.
   */
  private void maybeForceBuilderInitialization() {
    if (appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.access$14900()) {
      getControllerFieldBuilder();
      getActionFieldBuilder();
      getModuleFieldBuilder();
    }
  }
  /**
   * Shared factory behind clone and the package-level _access$14700 entry point.
   */
  private static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder create() {
    return new PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder();
  }

  /**
   * Resets every field to the StringMatchCondition default and drops all presence bits, whichever
   * holder is live. super.clear() runs first so the base builder also discards unknown fields.
   * Starting from bitField0_ = 0b111, the three masks leave 0.
   */
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder clear() {
    // Reads the static flag once so all three fields in this call see the same value.
    boolean forceFieldBuilders = appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders;
    super.clear();
    if (controllerBuilder_ == null) {
      controller_ = appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      if (forceFieldBuilders) {
        controllerBuilder_.clear();
      }
    } else {
      controllerBuilder_.clear();
    }
    // The mask ~0x1 keeps every bit except controller's, so 0b111 becomes 0b110.
    bitField0_ = (bitField0_ & ~0x00000001);
    if (actionBuilder_ == null) {
      action_ = appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      if (forceFieldBuilders) {
        actionBuilder_.clear();
      }
    } else {
      actionBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000002);
    if (moduleBuilder_ == null) {
      module_ = appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      if (forceFieldBuilders) {
        moduleBuilder_.clear();
      }
    } else {
      moduleBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000004);
    return this;
  }

  /**
   * Copies the current state through buildPartial, so missing required sub-fields do not throw,
   * then merges that snapshot into a fresh builder; the copy holds values, not this builder's
   * field builders.
   */
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder clone() {
    return create().mergeFrom(buildPartial());
  }

  public com.google.protobuf.Descriptors.Descriptor
      getDescriptorForType() {
    return appdynamics.pb.PHPAgentProtobufs._access$14400();
  }

  @Override
  public appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule getDefaultInstanceForType() {
    return appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.getDefaultInstance();
  }

  /**
   * Same as buildPartial, but rejects a result whose isInitialized check fails by throwing the
   * exception from newUninitializedMessageException.
   */
  @Override
  public appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule build() {
    appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule result = buildPartial();
    if (!result.isInitialized()) {
      throw newUninitializedMessageException(result);
    }
    return result;
  }

  /**
   * Assembles the message without validation. Each value comes from its field builder when one
   * exists and from the plain field otherwise. Each presence bit is copied only if set, so a
   * builder with bitField0_ = 0b010 yields a message where only hasAction is true.
   */
  @Override
  public appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule buildPartial() {
    boolean forceFieldBuilders = appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders;
    // The new message takes this builder as its source; the second argument is passed as null.
    appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule result = new appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule(this, null);
    // Snapshot of the presence bits, so the copying below reads one consistent value.
    int from_bitField0_ = bitField0_;
    int to_bitField0_ = 0;
    // A field whose bit is clear is still stored below, but without its bit the message reports it
    // as absent.
    if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
      to_bitField0_ |= 0x00000001;
    }
    if (controllerBuilder_ == null) {
      appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.access$15102(result, controller_);
      if (forceFieldBuilders) {
        appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.access$15102(result, controllerBuilder_.build());
      }
    } else {
      appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.access$15102(result, controllerBuilder_.build());
    }
    if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
      to_bitField0_ |= 0x00000002;
    }
    if (actionBuilder_ == null) {
      appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.access$15202(result, action_);
      if (forceFieldBuilders) {
        appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.access$15202(result, actionBuilder_.build());
      }
    } else {
      appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.access$15202(result, actionBuilder_.build());
    }
    if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
      to_bitField0_ |= 0x00000004;
    }
    if (moduleBuilder_ == null) {
      appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.access$15302(result, module_);
      if (forceFieldBuilders) {
        appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.access$15302(result, moduleBuilder_.build());
      }
    } else {
      appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.access$15302(result, moduleBuilder_.build());
    }
    // The collected presence bits are written after all three values are stored.
    appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.access$15402(result, to_bitField0_);
    // Marks this builder clean in the base class, so a later change notifies the parent again.
    onBuilt();
    return result;
  }

  /**
   * Dispatches on runtime type: a same-type message takes the typed field-by-field path, and any
   * other message goes to the base class's descriptor-driven merge.
   */
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder mergeFrom(com.google.protobuf.Message other) {
    if (other instanceof appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule) {
      return mergeFrom((appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule)other);
    } else {
      super.mergeFrom(other);
      return this;
    }
  }

  /**
   * Merges only the fields present in other, each through mergeX, so sub-messages are combined
   * rather than replaced. The shared default instance is detected by identity and returns at once,
   * because it carries nothing to merge.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder mergeFrom(appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule other) {
    if (other == appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.getDefaultInstance()) return this;
    if (other.hasController()) {
      mergeController(other.getController());
    }
    if (other.hasAction()) {
      mergeAction(other.getAction());
    }
    if (other.hasModule()) {
      mergeModule(other.getModule());
    }
    // Unknown fields from other are appended after the known fields are merged.
    this.mergeUnknownFields(other.getUnknownFields());
    return this;
  }

  /**
   * Checks only present fields, so an absent field never makes the builder uninitialized, and an
   * empty builder returns true. Each present sub-message must pass its own isInitialized.
   */
  public final boolean isInitialized() {
    if (hasController()) {
      if (!getController().isInitialized()) {
        
        return false;
      }
    }
    if (hasAction()) {
      if (!getAction().isInitialized()) {
        
        return false;
      }
    }
    if (hasModule()) {
      if (!getModule().isInitialized()) {
        
        return false;
      }
    }
    return true;
  }

  /**
   * Parses a whole message, then merges it in. If parsing fails, the finally block still merges
   * the partly read message taken from the exception before the exception propagates. Fields
   * decoded before the error are therefore kept in this builder.
   */
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder mergeFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule parsedMessage = null;
    try {
      parsedMessage = (appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule) appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER.parsePartialFrom(input, extensionRegistry);
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      // Recovers whatever was decoded before the failure; if this yields null, the finally block
      // merges nothing.
      parsedMessage = (appdynamics.pb.PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule) e.getUnfinishedMessage();
      throw e;
    } finally {
      if (parsedMessage != null) {
        mergeFrom(parsedMessage);
      }
    }
    return this;
  }
  /**
   * Presence bits: 0x1 controller, 0x2 action, 0x4 module. A set bit makes hasX true even when the
   * stored value equals the default instance.
   */
  private int bitField0_;

  /**
   * Plain holder for controller. It is used until getControllerFieldBuilder runs, after which it
   * is null and controllerBuilder_ owns the value.
   */
  private appdynamics.pb.PHPAgentProtobufs$StringMatchCondition controller_ = appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
  /**
   * Stays null until a nested builder is requested or eager creation is forced.
   */
  private com.google.protobuf.SingleFieldBuilder<
      appdynamics.pb.PHPAgentProtobufs$StringMatchCondition, appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder, appdynamics.pb.PHPAgentProtobufs$StringMatchConditionOrBuilder> controllerBuilder_;
  public boolean hasController() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  /**
   * Reads from whichever holder is live. With no bit set, this returns the default instance, not
   * null.
   */
  public appdynamics.pb.PHPAgentProtobufs$StringMatchCondition getController() {
    if (controllerBuilder_ == null) {
      return controller_;
    } else {
      return controllerBuilder_.getMessage();
    }
  }
  /**
   * Replaces controller outright and sets its presence bit. On the plain path it rejects null, and
   * onChanged tells any parent builder that this one changed.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder setController(appdynamics.pb.PHPAgentProtobufs$StringMatchCondition value) {
    if (controllerBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      controller_ = value;
      onChanged();
      if (appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders) {
        controllerBuilder_.setMessage(value);
      }
    } else {
      controllerBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000001;
    return this;
  }
  /**
   * Builds builderForValue immediately and stores the result, so later edits to that builder do
   * not reach this field.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder setController(
      appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
    if (controllerBuilder_ == null) {
      controller_ = builderForValue.build();
      onChanged();
      if (appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders) {
        controllerBuilder_.setMessage(builderForValue.build());
      }
    } else {
      controllerBuilder_.setMessage(builderForValue.build());
    }
    bitField0_ |= 0x00000001;
    return this;
  }
  /**
   * If controller is already present and not the default instance, combines the old and new values
   * in a fresh StringMatchCondition builder. Fields set in value overwrite, and the others
   * survive. Otherwise, for example when controller was never set, value is stored as is. The
   * presence bit is set in every case.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder mergeController(appdynamics.pb.PHPAgentProtobufs$StringMatchCondition value) {
    boolean forceFieldBuilders = appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders;
    if (controllerBuilder_ == null) {
      if (((bitField0_ & 0x00000001) == 0x00000001) &&
          controller_ != appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
        controller_ =
          appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.newBuilder(controller_).mergeFrom(value).buildPartial();
        if (forceFieldBuilders) {
          controller_ = value;
        }
      } else {
        controller_ = value;
      }
      onChanged();
      if (forceFieldBuilders) {
        controllerBuilder_.mergeFrom(value);
      }
    } else {
      controllerBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000001;
    return this;
  }
  /**
   * Restores the default controller and clears only bit 0x1: with bitField0_ = 0b101 the result is
   * 0b100, and module stays present.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder clearController() {
    if (controllerBuilder_ == null) {
      controller_ = appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      onChanged();
      if (appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders) {
        controllerBuilder_.clear();
      }
    } else {
      controllerBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000001);
    return this;
  }
  /**
   * Marks controller present before handing out the mutable builder, because edits made through it
   * bypass the setters that would otherwise set the bit. Calling this alone makes hasController
   * true.
   */
  public appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder getControllerBuilder() {
    bitField0_ |= 0x00000001;
    onChanged();
    return getControllerFieldBuilder().getBuilder();
  }
  /**
   * Gives a read-only view without creating a field builder, unlike getControllerBuilder.
   */
  public appdynamics.pb.PHPAgentProtobufs$StringMatchConditionOrBuilder getControllerOrBuilder() {
    if (controllerBuilder_ != null) {
      return controllerBuilder_.getMessageOrBuilder();
    } else {
      return controller_;
    }
  }
  // Lazily switches the controller field from a plain message to a nested field builder.
  private com.google.protobuf.SingleFieldBuilder<
      appdynamics.pb.PHPAgentProtobufs$StringMatchCondition, appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder, appdynamics.pb.PHPAgentProtobufs$StringMatchConditionOrBuilder> 
      getControllerFieldBuilder() {
    // Created once. The current plain value seeds it, and isClean tells it whether this builder
    // has changes the parent has not yet seen.
    if (controllerBuilder_ == null) {
      controllerBuilder_ = new com.google.protobuf.SingleFieldBuilder<
          appdynamics.pb.PHPAgentProtobufs$StringMatchCondition, appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder, appdynamics.pb.PHPAgentProtobufs$StringMatchConditionOrBuilder>(
              controller_,
              getParentForChildren(),
              isClean());
      // After this, the field builder is the only owner. Every accessor branches on
      // controllerBuilder_, so the nulled plain field is not read again.
      controller_ = null;
    }
    return controllerBuilder_;
  }

  /**
   * Plain holder for action, following the same handoff to actionBuilder_ as controller.
   */
  private appdynamics.pb.PHPAgentProtobufs$StringMatchCondition action_ = appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
  private com.google.protobuf.SingleFieldBuilder<
      appdynamics.pb.PHPAgentProtobufs$StringMatchCondition, appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder, appdynamics.pb.PHPAgentProtobufs$StringMatchConditionOrBuilder> actionBuilder_;
  /**
   * Tests bit 0x2, so bitField0_ = 0b011 reports action present.
   */
  public boolean hasAction() {
    return ((bitField0_ & 0x00000002) == 0x00000002);
  }
  public appdynamics.pb.PHPAgentProtobufs$StringMatchCondition getAction() {
    if (actionBuilder_ == null) {
      return action_;
    } else {
      return actionBuilder_.getMessage();
    }
  }
  /**
   * Replaces action and sets bit 0x2. On the plain path it rejects null before storing.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder setAction(appdynamics.pb.PHPAgentProtobufs$StringMatchCondition value) {
    if (actionBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      action_ = value;
      onChanged();
      if (appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders) {
        actionBuilder_.setMessage(value);
      }
    } else {
      actionBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000002;
    return this;
  }
  /**
   * The builder's current state is built now, so its later edits are not seen here.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder setAction(
      appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
    if (actionBuilder_ == null) {
      action_ = builderForValue.build();
      onChanged();
      if (appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders) {
        actionBuilder_.setMessage(builderForValue.build());
      }
    } else {
      actionBuilder_.setMessage(builderForValue.build());
    }
    bitField0_ |= 0x00000002;
    return this;
  }
  /**
   * Combines into an existing non-default action; otherwise it stores value directly. Merging into
   * an absent action therefore acts like setAction.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder mergeAction(appdynamics.pb.PHPAgentProtobufs$StringMatchCondition value) {
    boolean forceFieldBuilders = appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders;
    if (actionBuilder_ == null) {
      if (((bitField0_ & 0x00000002) == 0x00000002) &&
          action_ != appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
        action_ =
          appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.newBuilder(action_).mergeFrom(value).buildPartial();
        if (forceFieldBuilders) {
          action_ = value;
        }
      } else {
        action_ = value;
      }
      onChanged();
      if (forceFieldBuilders) {
        actionBuilder_.mergeFrom(value);
      }
    } else {
      actionBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000002;
    return this;
  }
  /**
   * Resets action to the default and clears bit 0x2, leaving controller and module untouched.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder clearAction() {
    if (actionBuilder_ == null) {
      action_ = appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      onChanged();
      if (appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders) {
        actionBuilder_.clear();
      }
    } else {
      actionBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000002);
    return this;
  }
  /**
   * Sets bit 0x2 first, so handing out the mutable builder alone makes action present.
   */
  public appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder getActionBuilder() {
    bitField0_ |= 0x00000002;
    onChanged();
    return getActionFieldBuilder().getBuilder();
  }
  /**
   * Read-only view that leaves the current holder in place.
   */
  public appdynamics.pb.PHPAgentProtobufs$StringMatchConditionOrBuilder getActionOrBuilder() {
    if (actionBuilder_ != null) {
      return actionBuilder_.getMessageOrBuilder();
    } else {
      return action_;
    }
  }
  // Lazily switches the action field from a plain message to a nested field builder.
  private com.google.protobuf.SingleFieldBuilder<
      appdynamics.pb.PHPAgentProtobufs$StringMatchCondition, appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder, appdynamics.pb.PHPAgentProtobufs$StringMatchConditionOrBuilder> 
      getActionFieldBuilder() {
    // Seeds the field builder from the current plain action value, once.
    if (actionBuilder_ == null) {
      actionBuilder_ = new com.google.protobuf.SingleFieldBuilder<
          appdynamics.pb.PHPAgentProtobufs$StringMatchCondition, appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder, appdynamics.pb.PHPAgentProtobufs$StringMatchConditionOrBuilder>(
              action_,
              getParentForChildren(),
              isClean());
      // Clearing the plain field makes actionBuilder_ the only source for getAction, buildPartial
      // and merges.
      action_ = null;
    }
    return actionBuilder_;
  }

  /**
   * Plain holder for module, following the same handoff to moduleBuilder_ as the other two fields.
   */
  private appdynamics.pb.PHPAgentProtobufs$StringMatchCondition module_ = appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
  private com.google.protobuf.SingleFieldBuilder<
      appdynamics.pb.PHPAgentProtobufs$StringMatchCondition, appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder, appdynamics.pb.PHPAgentProtobufs$StringMatchConditionOrBuilder> moduleBuilder_;
  /**
   * Tests bit 0x4; with bitField0_ = 0b100, only module is present.
   */
  public boolean hasModule() {
    return ((bitField0_ & 0x00000004) == 0x00000004);
  }
  public appdynamics.pb.PHPAgentProtobufs$StringMatchCondition getModule() {
    if (moduleBuilder_ == null) {
      return module_;
    } else {
      return moduleBuilder_.getMessage();
    }
  }
  /**
   * Replaces module and sets bit 0x4. On the plain path it rejects null before storing.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder setModule(appdynamics.pb.PHPAgentProtobufs$StringMatchCondition value) {
    if (moduleBuilder_ == null) {
      if (value == null) {
        throw new NullPointerException();
      }
      module_ = value;
      onChanged();
      if (appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders) {
        moduleBuilder_.setMessage(value);
      }
    } else {
      moduleBuilder_.setMessage(value);
    }
    bitField0_ |= 0x00000004;
    return this;
  }
  /**
   * Snapshots builderForValue by building it at call time.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder setModule(
      appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder builderForValue) {
    if (moduleBuilder_ == null) {
      module_ = builderForValue.build();
      onChanged();
      if (appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders) {
        moduleBuilder_.setMessage(builderForValue.build());
      }
    } else {
      moduleBuilder_.setMessage(builderForValue.build());
    }
    bitField0_ |= 0x00000004;
    return this;
  }
  /**
   * Combines with a present non-default module; otherwise it stores value as is. Sets bit 0x4
   * either way.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder mergeModule(appdynamics.pb.PHPAgentProtobufs$StringMatchCondition value) {
    boolean forceFieldBuilders = appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders;
    if (moduleBuilder_ == null) {
      if (((bitField0_ & 0x00000004) == 0x00000004) &&
          module_ != appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
        module_ =
          appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.newBuilder(module_).mergeFrom(value).buildPartial();
        if (forceFieldBuilders) {
          module_ = value;
        }
      } else {
        module_ = value;
      }
      onChanged();
      if (forceFieldBuilders) {
        moduleBuilder_.mergeFrom(value);
      }
    } else {
      moduleBuilder_.mergeFrom(value);
    }
    bitField0_ |= 0x00000004;
    return this;
  }
  /**
   * Restores the default module and clears bit 0x4; 0b111 becomes 0b011.
   */
  public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder clearModule() {
    if (moduleBuilder_ == null) {
      module_ = appdynamics.pb.PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      onChanged();
      if (appdynamics.pb.PHPAgentProtobufs.forceFieldBuilders) {
        moduleBuilder_.clear();
      }
    } else {
      moduleBuilder_.clear();
    }
    bitField0_ = (bitField0_ & ~0x00000004);
    return this;
  }
  /**
   * Sets bit 0x4 before returning the mutable builder, so module counts as present even if the
   * caller never edits it.
   */
  public appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder getModuleBuilder() {
    bitField0_ |= 0x00000004;
    onChanged();
    return getModuleFieldBuilder().getBuilder();
  }
  /**
   * Read-only view that does not force creation of moduleBuilder_.
   */
  public appdynamics.pb.PHPAgentProtobufs$StringMatchConditionOrBuilder getModuleOrBuilder() {
    if (moduleBuilder_ != null) {
      return moduleBuilder_.getMessageOrBuilder();
    } else {
      return module_;
    }
  }
  // Lazily switches the module field from a plain message to a nested field builder.
  private com.google.protobuf.SingleFieldBuilder<
      appdynamics.pb.PHPAgentProtobufs$StringMatchCondition, appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder, appdynamics.pb.PHPAgentProtobufs$StringMatchConditionOrBuilder> 
      getModuleFieldBuilder() {
    // Built once from the current plain module value and this builder's parent link.
    if (moduleBuilder_ == null) {
      moduleBuilder_ = new com.google.protobuf.SingleFieldBuilder<
          appdynamics.pb.PHPAgentProtobufs$StringMatchCondition, appdynamics.pb.PHPAgentProtobufs$StringMatchCondition$Builder, appdynamics.pb.PHPAgentProtobufs$StringMatchConditionOrBuilder>(
              module_,
              getParentForChildren(),
              isClean());
      // From here on, moduleBuilder_ holds the value, and the plain field stays null until the
      // builder is discarded.
      module_ = null;
    }
    return moduleBuilder_;
  }

  /**
   * Package-level entry through which the message class obtains a fresh standalone builder via
   * create.
   */
  static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder _access$14700() {
    return create();
  }

  // Lets the message class reach the private parent constructor.
  PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder(Object parent,
      PHPAgentProtobufs$1 accessMarker) {
    // Forwards to the private parent constructor; the accessMarker argument is never read and only
    // gives this constructor a distinct signature.
    this(parent);
  }
}
