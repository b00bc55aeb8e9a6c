/*
 * Holds an entry-point match rule whose one optional field, scriptName with number 1, is a nested
 * StringMatchCondition message. The stream constructor fills it, bit 0x1 of bitField0_ marks its
 * presence, and writeTo and getSerializedSize emit it only when that bit is set, followed by any
 * unknown fields. Until it is set, scriptName_ holds the StringMatchCondition default instance, so
 * the getters do not return null. The static setScriptNameField and setBitField write fields of an
 * existing message directly; because isInitialized and getSerializedSize cache their results,
 * those setters must run before either is called.
 */
package appdynamics.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;
import java.io.IOException;

/**
 * Message EntryPointMatchCondition.CLIMatchRule.
 */
public final class PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule extends GeneratedMessage implements PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRuleOrBuilder {
  private PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule(GeneratedMessage.Builder<?> builder) {
    super(builder);
    this.unknownFields = builder.getUnknownFields();
  }

  /**
   * Called by the static initializer; it leaves scriptName_ unset until initFields runs there.
   */
  private PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }

  PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule(GeneratedMessage.Builder<?> builder, PHPAgentProtobufs$1 o) {
    this(builder);
  }

  private static final PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule defaultInstance;
  public static PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule getDefaultInstance() {
    return defaultInstance;
  }

  public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule getDefaultInstanceForType() {
    return defaultInstance;
  }

  private final UnknownFieldSet unknownFields;
  @Override
  public final UnknownFieldSet getUnknownFields() {
    return this.unknownFields;
  }

  private PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException {
    // Sets scriptName_ to the default first so it is non-null even if field 1 never appears.
    initFields();
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag of 0 means end of input and parseUnknownField returning false means an end-group
        // tag; both stop the loop. Tags without their own case go into the unknown-field builder.
        int tag = input.readTag();
        switch (tag) {
          case 0:
            done = true;
            break;
          default: {
            if (!parseUnknownField(input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          // Tag 10 is field 1 with wire type 2, length-delimited: (1 << 3) | 2 = 10.
          case 10: {
            PHPAgentProtobufs$StringMatchCondition$Builder subBuilder = null;
            // If field 1 already appeared, the new copy is merged into the earlier one rather than
            // replacing it: the old value becomes a builder, the new one is read and merged on
            // top, and the result is rebuilt without the required-field check. A first occurrence
            // is stored as read.
            if (((bitField0_ & 0x00000001) == 0x00000001)) {
              subBuilder = scriptName_.toBuilder();
            }
            scriptName_ = input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, extensionRegistry);
            if (subBuilder != null) {
              subBuilder.mergeFrom(scriptName_);
              scriptName_ = subBuilder.buildPartial();
            }
            bitField0_ |= 0x00000001;
            break;
          }
        }
      }
    } catch (InvalidProtocolBufferException e) {
      // Hands this partly read message to the caller through the exception.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on both paths so a partial message still carries the unknown fields read so far.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }

  PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 o)
      throws InvalidProtocolBufferException {
    this(input, extensionRegistry);
  }

  public static final Descriptors.Descriptor getDescriptor() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_EntryPointMatchCondition_CLIMatchRule_descriptor;
  }

  protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
    return PHPAgentProtobufs.internal_static_appdynamics_pb_EntryPointMatchCondition_CLIMatchRule_fieldAccessorTable
        .ensureFieldAccessorsInitialized(PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.class, PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder.class);
  }

  public static Parser<PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule> PARSER = new PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$1();

  @Override
  public Parser<PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule> getParserForType() {
    return PARSER;
  }

  private int bitField0_;
  public static final int SCRIPTNAME_FIELD_NUMBER = 1;
  /**
   * Nested condition; holds the StringMatchCondition default instance when absent, so
   * hasScriptName is what tells an absent value from a default one.
   */
  private PHPAgentProtobufs$StringMatchCondition scriptName_;
  public boolean hasScriptName() {
    return ((bitField0_ & 0x00000001) == 0x00000001);
  }
  public PHPAgentProtobufs$StringMatchCondition getScriptName() {
    return scriptName_;
  }
  /**
   * The stored message serves as its own OrBuilder view; no nested builder is kept here.
   */
  public PHPAgentProtobufs$StringMatchConditionOrBuilder getScriptNameOrBuilder() {
    return scriptName_;
  }

  private void initFields() {
    scriptName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
  }

  private byte memoizedIsInitialized = -1;
  /**
   * Cache values are -1 for not computed, 0 false and 1 true. An absent scriptName counts as
   * initialized; a present one passes only if its own isInitialized holds, so a nested message
   * lacking required fields makes this false.
   */
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;

    if (hasScriptName() && !getScriptName().isInitialized()) {
      memoizedIsInitialized = 0;
      return false;
    }
    memoizedIsInitialized = 1;
    return true;
  }

  public void writeTo(CodedOutputStream output) throws IOException {
    // Fills the size cache first; writeMessage also writes the nested message's size as a length
    // prefix, which that message computes itself.
    getSerializedSize();
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      output.writeMessage(1, scriptName_);
    }
    getUnknownFields().writeTo(output);
  }

  private int memoizedSerializedSize = -1;
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Example: a nested message of 5 bytes costs 1 tag byte, 1 length byte and 5 data bytes, so 7
    // bytes before the unknown fields are added.
    if (((bitField0_ & 0x00000001) == 0x00000001)) {
      size += CodedOutputStream.computeMessageSize(1, scriptName_);
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSerializedSize = size;
    return size;
  }

  public static PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }

  /**
   * Returns a fresh builder from the builder class's factory; newBuilder(prototype) and toBuilder
   * start from it and merge a message in.
   */
  public static PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder newBuilder() {
    return PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder.createBuilder();
  }
  public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder newBuilderForType() {
    return newBuilder();
  }
  public static PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder newBuilder(PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule prototype) {
    return newBuilder().mergeFrom(prototype);
  }
  public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder toBuilder() {
    return newBuilder(this);
  }

  @Override
  protected PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
    return new PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder(parent, null);
  }

  static {
    // The noInit constructor leaves scriptName_ null, then initFields replaces it with the nested
    // default; bitField0_ stays 0, so hasScriptName is false on the default instance.
    defaultInstance = new PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule(true);
    defaultInstance.initFields();
  }

  /**
   * Reports the outer class's alwaysUseFieldBuilders flag.
   */
  static boolean useFieldBuilders() {
    return PHPAgentProtobufs.alwaysUseFieldBuilders;
  }

  /**
   * Stores the field without touching the presence bit; setBitField must also set bit 0x1 for
   * hasScriptName, writeTo and getSerializedSize to see the value.
   */
  static PHPAgentProtobufs$StringMatchCondition setScriptNameField(PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule message, PHPAgentProtobufs$StringMatchCondition value) {
    message.scriptName_ = value;
    return value;
  }

  /**
   * Replaces all presence bits at once; bit 0x1 is the only one read in this class.
   */
  static int setBitField(PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule message, int value) {
    message.bitField0_ = value;
    return value;
  }
}
