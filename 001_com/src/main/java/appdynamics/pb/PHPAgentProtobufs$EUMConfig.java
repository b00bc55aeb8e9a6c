/*
 * Protocol buffer message with one optional boolean field, number 1, whose presence is tracked in
 * bit 0 of bitField0_. Instances come from three places: the stream constructor used during
 * parsing, the builder constructor followed by setEnabledField and setBitField, and the static
 * default instance. Every static parseFrom and parseDelimitedFrom overload delegates to PARSER.
 * writeTo relies on the memoized size from getSerializedSize, and isInitialized caches whether the
 * field is present.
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

public final class PHPAgentProtobufs$EUMConfig extends GeneratedMessage implements PHPAgentProtobufs$EUMConfigOrBuilder {
   /**
    * Shared empty instance created in the static block. Both getDefaultInstance and
    * getDefaultInstanceForType return it, and its enabled value reads as false.
    */
   private static final PHPAgentProtobufs$EUMConfig defaultInstance;
   private final UnknownFieldSet unknownFields;
   /**
    * Every static parse method below delegates to this parser instance.
    */
   public static Parser<PHPAgentProtobufs$EUMConfig> PARSER = new PHPAgentProtobufs$EUMConfig$1();
   /**
    * Presence bits for the message. Bit 0 (value 1) set means enabled_ was read from input or
    * supplied by a builder; hasEnabled, writeTo and getSerializedSize all test it.
    */
   private int bitField0_;
   public static final int ENABLED_FIELD_NUMBER = 1;
   private boolean enabled_;
   /**
    * Three-state cache for isInitialized: -1 means not yet computed, 0 means false and 1 means
    * true.
    */
   private byte memoizedIsInitialized;
   /**
    * Cached encoded size, left at -1 until getSerializedSize first computes it.
    */
   private int memoizedSerializedSize;
   private static final long serialVersionUID = 0L;

   /**
    * Takes only the unknown fields from the builder. The field value and presence bits are left
    * for the caller to fill in through setEnabledField and setBitField.
    */
   private PHPAgentProtobufs$EUMConfig(GeneratedMessage.Builder builder) {
      super(builder);
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = builder.getUnknownFields();
   }

   /**
    * Creates the default instance with no unknown fields; the boolean argument is not read.
    */
   private PHPAgentProtobufs$EUMConfig(boolean noInit) {
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      this.unknownFields = UnknownFieldSet.getDefaultInstance();
   }

   public static PHPAgentProtobufs$EUMConfig getDefaultInstance() {
      return defaultInstance;
   }

   public PHPAgentProtobufs$EUMConfig getDefaultInstanceForType() {
      return defaultInstance;
   }

   public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
   }

   /**
    * Parsing constructor. It reads tags until tag 0 marks the end of input. Tag 8 reads the
    * boolean, and any other tag is kept as an unknown field. Unknown fields are stored in the
    * finally block, so a message that fails partway still carries everything read so far.
    */
   private PHPAgentProtobufs$EUMConfig(CodedInputStream stream, ExtensionRegistryLite lite) throws InvalidProtocolBufferException {
      super();
      boolean branchFlag = PHPAgentProtobufs.branchFlag;
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      // Starts enabled_ at false so that input without field 1 yields the default value.
      this.initFields();
      int mutableBitField = 0;
      UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();

      try {
         boolean done = false;

         do {
            if(done) {
               return;
            }

            int tag = stream.readTag();
            readField: {
               switch(tag) {
               // A tag of 0 is returned at end of input and ends the loop.
               case 0:
                  done = true;
                  if(branchFlag) {
                     break;
                  }
                  continue;
               // Tag 8 is field number 1 shifted left three bits with varint wire type 0, so (1 <<
               // 3) | 0 = 8. It skips the unknown-field handling and goes straight to reading the
               // boolean.
               case 8:
                  break readField;
               default:
                  break;
               }

               // Keeps unrecognized fields in the unknown-field builder. A false return ends
               // parsing.
               if(this.parseUnknownField(stream, builder, lite, tag)) {
                  continue;
               }

               done = true;
               if(!branchFlag) {
                  continue;
               }
            }

            // Marks the field present before reading it. If field 1 appears twice, the later value
            // overwrites the earlier one.
            this.bitField0_ |= 1;
            this.enabled_ = stream.readBool();
         } while(!branchFlag);
      } catch (InvalidProtocolBufferException e) {
         // Attaches the partly parsed message so that a caller can still merge what was read
         // before the error.
         throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
         // Plain I/O failures are rewrapped, so callers receive a single exception type that
         // carries the unfinished message.
         throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
      } finally {
         // Runs on both success and failure, so unknownFields is assigned even when an exception
         // propagates.
         this.unknownFields = builder.build();
         this.makeExtensionsImmutable();
      }
   }

   public static final Descriptors.Descriptor getDescriptor() {
      return PHPAgentProtobufs.getEUMConfigDescriptor();
   }

   protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return PHPAgentProtobufs.getEUMConfigFieldAccessorTable().ensureFieldAccessorsInitialized(PHPAgentProtobufs$EUMConfig.class, PHPAgentProtobufs$EUMConfig$Builder.class);
   }

   public Parser<PHPAgentProtobufs$EUMConfig> getParserForType() {
      return PARSER;
   }

   public boolean hasEnabled() {
      return (this.bitField0_ & 1) == 1;
   }

   public boolean getEnabled() {
      return this.enabled_;
   }

   private void initFields() {
      this.enabled_ = false;
   }

   /**
    * Treats field 1 as required: a message without enabled set reports false. The first answer is
    * cached in memoizedIsInitialized.
    */
   public final boolean isInitialized() {
      byte initialized = this.memoizedIsInitialized;
      if(initialized != -1) {
         return initialized == 1;
      } else {
         if(!this.hasEnabled()) {
            this.memoizedIsInitialized = 0;
            return false;
         } else {
            this.memoizedIsInitialized = 1;
            return true;
         }
      }
   }

   /**
    * Computes and caches the size first, then writes field 1 only when its presence bit is set,
    * followed by any unknown fields.
    */
   public void writeTo(CodedOutputStream stream) throws IOException {
      this.getSerializedSize();
      if((this.bitField0_ & 1) == 1) {
         stream.writeBool(1, this.enabled_);
      }

      this.getUnknownFields().writeTo(stream);
   }

   /**
    * When enabled is set, computeBoolSize(1, value) gives one tag byte plus one value byte, which
    * is 2. That is added to the unknown-field size and cached. A message with nothing set and no
    * unknown fields has size 0.
    */
   public int getSerializedSize() {
      int size = this.memoizedSerializedSize;
      if(size != -1) {
         return size;
      } else {
         size = 0;
         if((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeBoolSize(1, this.enabled_);
         }

         size += this.getUnknownFields().getSerializedSize();
         this.memoizedSerializedSize = size;
         return size;
      }
   }

   /**
    * Hands Java serialization over to the GeneratedMessage implementation.
    */
   protected Object writeReplace() throws ObjectStreamException {
      return super.writeReplace();
   }

   public static PHPAgentProtobufs$EUMConfig parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (PHPAgentProtobufs$EUMConfig)PARSER.parseFrom(data);
   }

   public static PHPAgentProtobufs$EUMConfig parseFrom(ByteString data, ExtensionRegistryLite lite) throws InvalidProtocolBufferException {
      return (PHPAgentProtobufs$EUMConfig)PARSER.parseFrom(data, lite);
   }

   public static PHPAgentProtobufs$EUMConfig parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (PHPAgentProtobufs$EUMConfig)PARSER.parseFrom(data);
   }

   public static PHPAgentProtobufs$EUMConfig parseFrom(byte[] data, ExtensionRegistryLite lite) throws InvalidProtocolBufferException {
      return (PHPAgentProtobufs$EUMConfig)PARSER.parseFrom(data, lite);
   }

   public static PHPAgentProtobufs$EUMConfig parseFrom(InputStream stream) throws IOException {
      return (PHPAgentProtobufs$EUMConfig)PARSER.parseFrom(stream);
   }

   public static PHPAgentProtobufs$EUMConfig parseFrom(InputStream stream, ExtensionRegistryLite lite) throws IOException {
      return (PHPAgentProtobufs$EUMConfig)PARSER.parseFrom(stream, lite);
   }

   /**
    * The delimited variant first reads a varint length prefix, then that many bytes of message.
    */
   public static PHPAgentProtobufs$EUMConfig parseDelimitedFrom(InputStream stream) throws IOException {
      return (PHPAgentProtobufs$EUMConfig)PARSER.parseDelimitedFrom(stream);
   }

   public static PHPAgentProtobufs$EUMConfig parseDelimitedFrom(InputStream stream, ExtensionRegistryLite lite) throws IOException {
      return (PHPAgentProtobufs$EUMConfig)PARSER.parseDelimitedFrom(stream, lite);
   }

   public static PHPAgentProtobufs$EUMConfig parseFrom(CodedInputStream stream) throws IOException {
      return (PHPAgentProtobufs$EUMConfig)PARSER.parseFrom(stream);
   }

   public static PHPAgentProtobufs$EUMConfig parseFrom(CodedInputStream stream, ExtensionRegistryLite lite) throws IOException {
      return (PHPAgentProtobufs$EUMConfig)PARSER.parseFrom(stream, lite);
   }

   public static PHPAgentProtobufs$EUMConfig$Builder newBuilder() {
      return PHPAgentProtobufs$EUMConfig$Builder.createBuilder();
   }

   public PHPAgentProtobufs$EUMConfig$Builder newBuilderForType() {
      return newBuilder();
   }

   /**
    * Returns a new builder with the set fields and unknown fields of config merged in.
    */
   public static PHPAgentProtobufs$EUMConfig$Builder newBuilder(PHPAgentProtobufs$EUMConfig config) {
      return newBuilder().mergeFrom(config);
   }

   public PHPAgentProtobufs$EUMConfig$Builder toBuilder() {
      return newBuilder(this);
   }

   /**
    * Creates a builder attached to a parent, so that its edits are reported to the enclosing
    * builder.
    */
   protected PHPAgentProtobufs$EUMConfig$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
      return new PHPAgentProtobufs$EUMConfig$Builder(parent, (PHPAgentProtobufs$1)null);
   }

   /**
    * Package-level bridge to the private parsing constructor. The third argument is never read and
    * only selects this signature.
    */
   PHPAgentProtobufs$EUMConfig(CodedInputStream stream, ExtensionRegistryLite lite, PHPAgentProtobufs$1 unused) throws InvalidProtocolBufferException {
      this(stream, lite);
   }

   /**
    * Exposes the GeneratedMessage flag alwaysUseFieldBuilders to builders in this package.
    */
   static boolean useFieldBuilders() {
      return alwaysUseFieldBuilders;
   }

   PHPAgentProtobufs$EUMConfig(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 unused) {
      this(builder);
   }

   /**
    * Static hooks through which a builder writes the private fields of a freshly built instance.
    * Each returns its argument.
    */
   static boolean setEnabledField(PHPAgentProtobufs$EUMConfig config, boolean enabled) {
      config.enabled_ = enabled;
      return enabled;
   }

   static int setBitField(PHPAgentProtobufs$EUMConfig config, int bitField) {
      config.bitField0_ = bitField;
      return bitField;
   }

   static {
      // Builds the shared default instance once, when the class loads.
      defaultInstance = new PHPAgentProtobufs$EUMConfig(true);
      defaultInstance.initFields();
   }
}
