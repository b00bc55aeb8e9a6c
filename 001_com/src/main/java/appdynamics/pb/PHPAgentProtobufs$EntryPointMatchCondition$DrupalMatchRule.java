/*
 * Immutable DrupalMatchRule message holding one optional nested StringMatchCondition as field 1,
 * with presence kept in bit 0 of bitField0_. Instances come from three places: the parsing
 * constructor used by PARSER, the builder constructor that Builder.buildPartial fills through the
 * static _access setters, and the shared default instance made in the static block. isInitialized
 * and getSerializedSize cache their answers in memo fields, which assumes fields do not change
 * once a message is handed out. Every static parse method delegates to PARSER, and newBuilder and
 * toBuilder hand off to the Builder.
 */
package appdynamics.pb;

import com.google.protobuf.Descriptors;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule
  extends GeneratedMessage
  implements PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRuleOrBuilder
{
  /**
   * Fields read from the input that this type does not know. writeTo writes them back and
   * getSerializedSize counts them, so they survive re-serialization.
   */
  private final UnknownFieldSet unknownFields;
  
  public final UnknownFieldSet getUnknownFields()
  {
    return this.unknownFields;
  }
  
  private PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
      throws InvalidProtocolBufferException
  {
    boolean useFieldBuilders = PHPAgentProtobufs.alwaysUseFieldBuilders;
    // The field starts at the default instance, so a message without field 1 still returns a
    // non-null value.
    initFields();
    int mutable_bitField0_ = 0;
    // Unknown tags are collected here and frozen into unknownFields in the finally block.
    UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
    
    try
    {
      boolean done = false;
      do {
        if (done) {
          return;
        }
        // readTag returns 0 at the end of input, which is the case that ends parsing.
        int tag = input.readTag();
        readField: {
          switch (tag)
          {
          case 0: 
            done = true;
            if (useFieldBuilders) break;
            continue;
          
          // tag 10: field 1 (pageCallbackName), length-delimited
          case 10: 
            break readField;
          
          default: 
            break;
          }
          // parseUnknownField stores an unrecognised field in unknownFields; a false result, as
          // for an end-group tag, ends parsing.
          if (parseUnknownField(input, unknownFields, extensionRegistry, tag))
            continue;
          done = true;
          if (!useFieldBuilders) continue;
        }
        PHPAgentProtobufs$StringMatchCondition$Builder subBuilder = null;
        // A repeated field 1 in the input is merged into the earlier value instead of replacing
        // it. For example, two occurrences that set different subfields yield one condition with
        // both set.
        if ((this.bitField0_ & 0x1) == 1) {
          subBuilder = this.pageCallbackName_.toBuilder();
        }
        this.pageCallbackName_ = ((PHPAgentProtobufs$StringMatchCondition)input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, extensionRegistry));
        if (subBuilder != null) {
          subBuilder.mergeFrom(this.pageCallbackName_);
          this.pageCallbackName_ = subBuilder.buildPartial();
        }
        this.bitField0_ |= 1;
      } while (!useFieldBuilders);
    }
    catch (InvalidProtocolBufferException e) {
      // The partly built message is attached to the exception, so Builder.mergeFrom can still
      // merge what was read.
      throw e.setUnfinishedMessage(this);
    } catch (IOException e) {
      // Plain I/O errors are rewrapped as InvalidProtocolBufferException with the same text, so
      // callers handle a single exception type.
      throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
    } finally {
      // Runs on success and failure alike, so the final unknownFields is assigned on every exit
      // from the parse.
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  
  public static final Descriptors.Descriptor
      getDescriptor()
  {
    return PHPAgentProtobufs._access$15500();
  }
  
  protected GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable()
  {
    return PHPAgentProtobufs._access$15600().ensureFieldAccessorsInitialized(PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule.class, PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder.class);
  }
  
  /**
   * Every static parseFrom and parseDelimitedFrom overload below delegates to this parser.
   */
  public static Parser<PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule> PARSER = new PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$1();
  
  private int bitField0_;
  /**
   * Wire field number of pageCallbackName; the same 1 is passed to writeMessage and
   * computeMessageSize.
   */
  public static final int PAGECALLBACKNAME_FIELD_NUMBER = 1;
  private PHPAgentProtobufs$StringMatchCondition pageCallbackName_;
  
  public Parser<PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule> getParserForType()
  {
    return PARSER;
  }
  
  public boolean hasPageCallbackName() {
    return (this.bitField0_ & 0x1) == 1;
  }
  
  public PHPAgentProtobufs$StringMatchCondition getPageCallbackName() {
    return this.pageCallbackName_;
  }
  
  public PHPAgentProtobufs$StringMatchConditionOrBuilder getPageCallbackNameOrBuilder()
  {
    // The stored message serves as its own read-only view.
    return this.pageCallbackName_;
  }
  
  private void initFields() {
    this.pageCallbackName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
  }
  /**
   * -1 means not yet computed, 0 means false, 1 means true.
   */
  private byte memoizedIsInitialized = -1;
  
  public final boolean isInitialized() {
    byte isInitialized = this.memoizedIsInitialized;
    if (isInitialized != -1) return isInitialized == 1;
    
    // Same rule as the builder: an absent field never makes the message uninitialized.
    if ((hasPageCallbackName()) && (!getPageCallbackName().isInitialized()))
    {
      this.memoizedIsInitialized = 0;
      return false;
    }
    this.memoizedIsInitialized = 1;
    return true;
  }
  
  public void writeTo(CodedOutputStream output)
      throws IOException
  {
    // Called first so the nested sizes are cached, because writeMessage needs the nested message's
    // size for its length prefix.
    getSerializedSize();
    if ((this.bitField0_ & 0x1) == 1) {
      output.writeMessage(1, this.pageCallbackName_);
    }
    // Unknown fields are written after the known field.
    getUnknownFields().writeTo(output);
  }
  
  /**
   * -1 marks the size as not yet computed; once computed it is reused on every later call.
   */
  private int memoizedSerializedSize = -1;
  
  public int getSerializedSize() {
    int size = this.memoizedSerializedSize;
    if (size != -1) return size;
    
    size = 0;
    if ((this.bitField0_ & 0x1) == 1) {
      // computeMessageSize covers the tag, the length prefix and the body of the nested message.
      size += CodedOutputStream.computeMessageSize(1, this.pageCallbackName_);
    }
    size += getUnknownFields().getSerializedSize();
    this.memoizedSerializedSize = size;
    return size;
  }
  
  @Override
  protected Object writeReplace()
      throws ObjectStreamException
  {
    // Delegates to GeneratedMessage, so Java serialization writes a protobuf-encoded replacement
    // instead of this object's fields.
    return super.writeReplace();
  }
  
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule parseFrom(ByteString data)
      throws InvalidProtocolBufferException
  {
    return (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)PARSER.parseFrom(data, extensionRegistry);
  }
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule parseFrom(byte[] data) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)PARSER.parseFrom(data);
  }
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
    return (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)PARSER.parseFrom(data, extensionRegistry);
  }
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule parseFrom(InputStream input) throws IOException {
    return (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)PARSER.parseFrom(input);
  }
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)PARSER.parseFrom(input, extensionRegistry);
  }
  /**
   * The delimited forms read a length prefix first, so several messages can follow one another on
   * one stream.
   */
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule parseDelimitedFrom(InputStream input) throws IOException {
    return (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)PARSER.parseDelimitedFrom(input);
  }
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)PARSER.parseDelimitedFrom(input, extensionRegistry);
  }
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule parseFrom(CodedInputStream input) throws IOException {
    return (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)PARSER.parseFrom(input);
  }
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
    return (PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule)PARSER.parseFrom(input, extensionRegistry);
  }
  
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder newBuilder() {
    return PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder._access$15800();
  }
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder newBuilderForType() { return newBuilder(); }
  
  /**
   * The copy goes through mergeFrom, so a prototype that is the default instance returns an empty
   * builder at once.
   */
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder newBuilder(PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule prototype) { return newBuilder().mergeFrom(prototype); }
  
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder toBuilder() { return newBuilder(this); }
  
  @Override
  protected PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
    // The parent lets the new builder report its changes to an enclosing builder.
    PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder builder = new PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule$Builder(parent, null);
    return builder;
  }
  
  private PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule(GeneratedMessage.Builder<?> builder)
  {
    super(builder);
    // Takes the builder's unknown fields. Builder.buildPartial then sets the known field and
    // presence bits through _access$16202 and _access$16302.
    this.unknownFields = builder.getUnknownFields();
  }
  /**
   * Used for the default instance: it parses nothing and has an empty unknown-field set. The flag
   * argument only selects this overload.
   */
  private PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
  
  private static final PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule defaultInstance;
  
  public static PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule getDefaultInstance()
  {
    return defaultInstance;
  }
  
  @Override
  public PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule getDefaultInstanceForType() {
    return defaultInstance;
  }
  
  private static final long serialVersionUID = 0L;
  
  static
  {
    // initFields gives the default instance StringMatchCondition's default value. Builders compare
    // against this exact object to skip merges.
    defaultInstance = new PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule(true);
    defaultInstance.initFields();
  }
  
  PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 ignored)
      throws InvalidProtocolBufferException
  {
    this(input, extensionRegistry);
  }
  
  static boolean _access$16000() {
    // Exposes the inherited alwaysUseFieldBuilders flag to the builder, which reads it to decide
    // whether to create the nested builder eagerly.
    return alwaysUseFieldBuilders;
  }
  
  PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 ignored) {
    this(builder);
  }
  
  /**
   * Setter for Builder.buildPartial. It writes into a message that has not yet been returned to
   * any caller.
   */
  static PHPAgentProtobufs$StringMatchCondition _access$16202(PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule rule, PHPAgentProtobufs$StringMatchCondition pageCallbackName_) {
    rule.pageCallbackName_ = pageCallbackName_;
    return pageCallbackName_;
  }
  
  /**
   * Stores presence bits for Builder.buildPartial; it is called after the value is set, on the
   * same unreturned message.
   */
  static int _access$16302(PHPAgentProtobufs$EntryPointMatchCondition$DrupalMatchRule rule, int bitField0_) {
    rule.bitField0_ = bitField0_;
    return bitField0_;
  }
}
