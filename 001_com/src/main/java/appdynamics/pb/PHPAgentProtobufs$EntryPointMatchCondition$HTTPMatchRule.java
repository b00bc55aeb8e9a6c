/*
 * Holds one HTTP match rule as an immutable protocol buffer message: an optional request method,
 * optional URI, host and port string conditions, and repeated parameter, cookie and header
 * key-value matches plus name-value properties. A rule is filled either by the stream constructor
 * or through the static setters near the end of the class. The stream constructor reads tagged
 * fields into the private fields, then freezes the lists and stores the unknown fields. bitField0_
 * records which of the four singular fields were present, and both getSerializedSize and writeTo
 * consult it, so absent fields are neither counted nor written. The serialized size and the
 * initialized check are memoized per instance, which holds only while the fields stay unchanged
 * after construction.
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
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule extends GeneratedMessage implements PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRuleOrBuilder {
    /**
     * Shared empty rule built in the static initializer; getDefaultInstance and
     * getDefaultInstanceForType both return this one object.
     */
    private static final PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule defaultInstance;
    private final UnknownFieldSet unknownFields;
    /**
     * Reads a rule from wire bytes; every static parseFrom and parseDelimitedFrom overload in this
     * class delegates to it.
     */
    public static Parser<PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule> PARSER = new PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$1();
    /**
     * Presence bits for the singular fields: 1 method, 2 uri, 4 host, 8 port. The four repeated
     * lists have no bit; an empty list is how they read when absent.
     */
    private int bitField0_;
    /**
     * Field numbers 1 through 8 form the wire tags as number shifted left by three, OR-ed with the
     * wire type: method is a varint, so its tag is 1<<3|0 = 8, while uri is length-delimited, so
     * 2<<3|2 = 18, and so on up to 66 for properties.
     */
    public static final int METHOD_FIELD_NUMBER = 1;
    private PHPAgentProtobufs$HTTPMethod method_;
    public static final int URI_FIELD_NUMBER = 2;
    private PHPAgentProtobufs$StringMatchCondition uri_;
    public static final int HOST_FIELD_NUMBER = 3;
    private PHPAgentProtobufs$StringMatchCondition host_;
    public static final int PORT_FIELD_NUMBER = 4;
    private PHPAgentProtobufs$StringMatchCondition port_;
    public static final int PARAMS_FIELD_NUMBER = 5;
    private List<PHPAgentProtobufs$KeyValueMatch> params_;
    public static final int COOKIES_FIELD_NUMBER = 6;
    private List<PHPAgentProtobufs$KeyValueMatch> cookies_;
    public static final int HEADERS_FIELD_NUMBER = 7;
    private List<PHPAgentProtobufs$KeyValueMatch> headers_;
    public static final int PROPERTIES_FIELD_NUMBER = 8;
    private List<PHPAgentProtobufs$NameValuePair> properties_;
    /**
     * Memo for isInitialized: -1 means not yet computed, 0 means false, 1 means true.
     */
    private byte memoizedIsInitialized;
    /**
     * Cached byte count from getSerializedSize; -1 until the first computation.
     */
    private int memoizedSerializedSize;
    private static final long serialVersionUID = 0L;
    @Override
    public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule getDefaultInstanceForType() {
        return PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.defaultInstance;
    }
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Field values are not copied here; this constructor only takes the builder's unknown fields
     * and resets both memos to -1.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule(final GeneratedMessage.Builder<?> builder) {
        super((GeneratedMessage.Builder<?>)builder);
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used by the static initializer for the default instance; the boolean is ignored and the
     * fields get their defaults from initFields afterwards.
     */
    private PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule(final boolean b) {
        this.memoizedIsInitialized = -1;
        this.memoizedSerializedSize = -1;
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule getDefaultInstance() {
      return PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.defaultInstance;
   }

   public Parser<PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule> getParserForType() {
      return PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.PARSER;
   }

   /**
    * Parses one rule until readTag returns 0 or parseUnknownField rejects a tag. Calling
    * initFields first means any field absent from the input reads back as GET, an empty condition
    * or an empty list.
    */
   private PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule(CodedInputStream stream, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      super();
      this.memoizedIsInitialized = -1;
      this.memoizedSerializedSize = -1;
      boolean earlyExit = PHPAgentProtobufs.earlyExit;
      this.initFields();
      // Local bits 16, 32, 64 and 128 note that params, cookies, headers and properties were given
      // a fresh ArrayList during this parse, so the finally block knows which lists to wrap.
      int mutableBits = 0;
      // Collects tags this class does not handle, plus unrecognized method numbers, for storing in
      // unknownFields.
      UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

      try {
         int done = 0;
         do {
            if (done != 0) {
               return;
            }
            int tag = stream.readTag();
            // Cases fall through into the following handler when the flag is set
            switch(tag) {
            case 0:
               done = 1;
               if (!earlyExit) {
                  continue;
               }
            default:
               // Unhandled tags are kept in unknownFieldsBuilder so writeTo can emit them again; a
               // false return from parseUnknownField stops the parse.
               if (this.parseUnknownField(stream, unknownFieldsBuilder, registry, tag)) {
                  continue;
               }
               done = 1;
               if (!earlyExit) {
                  continue;
               }
            case 8: {
               // Tag 8 carries the method as an enum varint. A number that valueOf does not
               // recognize is stored in the unknown fields under field 1 and leaves method_ and
               // its bit unchanged, so the value still survives a round trip.
               int rawValue = stream.readEnum();
               PHPAgentProtobufs$HTTPMethod method = PHPAgentProtobufs$HTTPMethod.valueOf(rawValue);
               if (method == null) {
                  unknownFieldsBuilder.mergeVarintField(1, rawValue);
                  if (!earlyExit) {
                     continue;
                  }
               }

               this.bitField0_ |= 1;
               this.method_ = method;
               if (!earlyExit) {
                  continue;
               }
            }
            case 18: {
               // Tag 18 carries a length-prefixed uri condition. If uri already appeared earlier
               // in the same input, the new message is merged into the old one through a builder,
               // so repeated occurrences combine instead of the last one replacing the rest.
               PHPAgentProtobufs$StringMatchCondition$Builder subBuilder = null;
               if ((this.bitField0_ & 2) == 2) {
                  subBuilder = this.uri_.toBuilder();
               }

               this.uri_ = (PHPAgentProtobufs$StringMatchCondition)stream.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, registry);
               if (subBuilder != null) {
                  subBuilder.mergeFrom(this.uri_);
                  this.uri_ = subBuilder.buildPartial();
               }

               this.bitField0_ |= 2;
               if (!earlyExit) {
                  continue;
               }
            }
            case 26: {
               // Tag 26 handles host the same way as uri, merging with an earlier host when bit 4
               // is already set.
               PHPAgentProtobufs$StringMatchCondition$Builder subBuilder = null;
               if ((this.bitField0_ & 4) == 4) {
                  subBuilder = this.host_.toBuilder();
               }

               this.host_ = (PHPAgentProtobufs$StringMatchCondition)stream.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, registry);
               if (subBuilder != null) {
                  subBuilder.mergeFrom(this.host_);
                  this.host_ = subBuilder.buildPartial();
               }

               this.bitField0_ |= 4;
               if (!earlyExit) {
                  continue;
               }
            }
            case 34: {
               // Tag 34 handles port the same way, merging with an earlier port when bit 8 is
               // already set.
               PHPAgentProtobufs$StringMatchCondition$Builder subBuilder = null;
               if ((this.bitField0_ & 8) == 8) {
                  subBuilder = this.port_.toBuilder();
               }

               this.port_ = (PHPAgentProtobufs$StringMatchCondition)stream.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER, registry);
               if (subBuilder != null) {
                  subBuilder.mergeFrom(this.port_);
                  this.port_ = subBuilder.buildPartial();
               }

               this.bitField0_ |= 8;
               if (!earlyExit) {
                  continue;
               }
            }
            case 42:
               // Tag 42 appends one params entry per occurrence. The first occurrence swaps the
               // empty list set by initFields for an ArrayList, because Collections.emptyList
               // rejects add.
               if ((mutableBits & 16) != 16) {
                  this.params_ = new ArrayList<>();
                  mutableBits |= 16;
               }

               this.params_.add(stream.readMessage(PHPAgentProtobufs$KeyValueMatch.PARSER, registry));
               if (!earlyExit) {
                  continue;
               }
            case 50:
               // Tag 50 appends one cookies entry, creating the ArrayList on first use as for
               // params.
               if ((mutableBits & 32) != 32) {
                  this.cookies_ = new ArrayList<>();
                  mutableBits |= 32;
               }

               this.cookies_.add(stream.readMessage(PHPAgentProtobufs$KeyValueMatch.PARSER, registry));
               if (!earlyExit) {
                  continue;
               }
            case 58:
               // Tag 58 appends one headers entry, creating the ArrayList on first use.
               if ((mutableBits & 64) != 64) {
                  this.headers_ = new ArrayList<>();
                  mutableBits |= 64;
               }

               this.headers_.add(stream.readMessage(PHPAgentProtobufs$KeyValueMatch.PARSER, registry));
               if (!earlyExit) {
                  continue;
               }
            case 66:
               // Tag 66 appends one properties entry, parsed as a NameValuePair rather than a
               // KeyValueMatch.
               if ((mutableBits & 128) != 128) {
                  this.properties_ = new ArrayList<>();
                  mutableBits |= 128;
               }

               this.properties_.add(stream.readMessage(PHPAgentProtobufs$NameValuePair.PARSER, registry));
            }
         } while (!earlyExit);
      } catch (InvalidProtocolBufferException e) {
         // Attaches the partly filled rule to the exception so a caller can inspect what was read
         // before the failure.
         throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
         // Any other I/O failure is rewrapped as a protocol buffer exception carrying the same
         // message and the partial rule.
         throw (new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this);
      } finally {
         // Runs on success and on failure alike, so every list this parse created is wrapped
         // read-only and the unknown fields are stored in both cases.
         if ((mutableBits & 16) == 16) {
            this.params_ = Collections.unmodifiableList(this.params_);
         }

         if ((mutableBits & 32) == 32) {
            this.cookies_ = Collections.unmodifiableList(this.cookies_);
         }

         if ((mutableBits & 64) == 64) {
            this.headers_ = Collections.unmodifiableList(this.headers_);
         }

         if ((mutableBits & 128) == 128) {
            this.properties_ = Collections.unmodifiableList(this.properties_);
         }

         this.unknownFields = unknownFieldsBuilder.build();
         this.makeExtensionsImmutable();
      }

   }

   public static final Descriptors.Descriptor getDescriptor() {
      // The descriptor is held by the outer PHPAgentProtobufs class and fetched through its static
      // accessor.
      return PHPAgentProtobufs._access$12400();
   }

   protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      // Binds reflective field access to this class and its Builder;
      // ensureFieldAccessorsInitialized performs that setup and returns the table.
      return PHPAgentProtobufs._access$12500().ensureFieldAccessorsInitialized(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule.class, PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder.class);
   }

   /**
    * Presence tests read bitField0_. The getters return the initFields default when a bit is
    * clear, so use the has methods to tell an explicit value from an absent field.
    */
   public boolean hasMethod() {
      return (this.bitField0_ & 1) == 1;
   }

   /**
    * Returns GET when the method was not set, because initFields sets that default.
    */
   public PHPAgentProtobufs$HTTPMethod getMethod() {
      return this.method_;
   }

   public boolean hasUri() {
      return (this.bitField0_ & 2) == 2;
   }

   /**
    * Returns the shared empty condition when uri is absent.
    */
   public PHPAgentProtobufs$StringMatchCondition getUri() {
      return this.uri_;
   }

   /**
    * The message serves as its own read-only view, so the same object is returned as from getUri.
    */
   public PHPAgentProtobufs$StringMatchConditionOrBuilder getUriOrBuilder() {
      return this.uri_;
   }

   public boolean hasHost() {
      return (this.bitField0_ & 4) == 4;
   }

   public PHPAgentProtobufs$StringMatchCondition getHost() {
      return this.host_;
   }

   public PHPAgentProtobufs$StringMatchConditionOrBuilder getHostOrBuilder() {
      return this.host_;
   }

   public boolean hasPort() {
      return (this.bitField0_ & 8) == 8;
   }

   public PHPAgentProtobufs$StringMatchCondition getPort() {
      return this.port_;
   }

   public PHPAgentProtobufs$StringMatchConditionOrBuilder getPortOrBuilder() {
      return this.port_;
   }

   /**
    * After parsing, the list is either Collections.emptyList or an unmodifiable wrapper, so
    * callers cannot add to it.
    */
   public List<PHPAgentProtobufs$KeyValueMatch> getParamsList() {
      return this.params_;
   }

   public List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getParamsOrBuilderList() {
      return this.params_;
   }

   public int getParamsCount() {
      return this.params_.size();
   }

   /**
    * Throws IndexOutOfBoundsException unless index is between 0 and getParamsCount() minus one.
    */
   public PHPAgentProtobufs$KeyValueMatch getParams(int index) {
      return this.params_.get(index);
   }

   public PHPAgentProtobufs$KeyValueMatchOrBuilder getParamsOrBuilder(int index) {
      return this.params_.get(index);
   }

   public List<PHPAgentProtobufs$KeyValueMatch> getCookiesList() {
      return this.cookies_;
   }

   public List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getCookiesOrBuilderList() {
      return this.cookies_;
   }

   public int getCookiesCount() {
      return this.cookies_.size();
   }

   public PHPAgentProtobufs$KeyValueMatch getCookies(int index) {
      return this.cookies_.get(index);
   }

   public PHPAgentProtobufs$KeyValueMatchOrBuilder getCookiesOrBuilder(int index) {
      return this.cookies_.get(index);
   }

   public List<PHPAgentProtobufs$KeyValueMatch> getHeadersList() {
      return this.headers_;
   }

   public List<? extends PHPAgentProtobufs$KeyValueMatchOrBuilder> getHeadersOrBuilderList() {
      return this.headers_;
   }

   public int getHeadersCount() {
      return this.headers_.size();
   }

   public PHPAgentProtobufs$KeyValueMatch getHeaders(int index) {
      return this.headers_.get(index);
   }

   public PHPAgentProtobufs$KeyValueMatchOrBuilder getHeadersOrBuilder(int index) {
      return this.headers_.get(index);
   }

   public List<PHPAgentProtobufs$NameValuePair> getPropertiesList() {
      return this.properties_;
   }

   public List<? extends PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList() {
      return this.properties_;
   }

   public int getPropertiesCount() {
      return this.properties_.size();
   }

   public PHPAgentProtobufs$NameValuePair getProperties(int index) {
      return this.properties_.get(index);
   }

   public PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder(int index) {
      return this.properties_.get(index);
   }

   /**
    * Sets the defaults: GET, the shared empty StringMatchCondition for each condition, and
    * immutable empty lists. Called before parsing and when the default instance is built.
    */
   private void initFields() {
      this.method_ = PHPAgentProtobufs$HTTPMethod.GET;
      this.uri_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      this.host_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      this.port_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      this.params_ = Collections.emptyList();
      this.cookies_ = Collections.emptyList();
      this.headers_ = Collections.emptyList();
      this.properties_ = Collections.emptyList();
   }

   /**
    * Only nested messages are checked: a present uri, host or port that is itself incomplete gives
    * false, as does an incomplete list entry. The result is stored in memoizedIsInitialized, so
    * later calls return it directly.
    */
   public final boolean isInitialized() {
      boolean earlyExit = PHPAgentProtobufs.earlyExit;
      byte memoized = this.memoizedIsInitialized;
      if (memoized != -1) {
         return memoized == 1;
      } else if (this.hasUri() && !this.getUri().isInitialized()) {
         this.memoizedIsInitialized = 0;
         return false;
      } else if (this.hasHost() && !this.getHost().isInitialized()) {
         this.memoizedIsInitialized = 0;
         return false;
      } else if (this.hasPort() && !this.getPort().isInitialized()) {
         this.memoizedIsInitialized = 0;
         return false;
      } else {
         int i;
         for(i = 0; i < this.getParamsCount(); ++i) {
            if (!this.getParams(i).isInitialized()) {
               this.memoizedIsInitialized = 0;
               return false;
            }

            if (earlyExit) {
               break;
            }
         }

         for(i = 0; i < this.getCookiesCount(); ++i) {
            if (!this.getCookies(i).isInitialized()) {
               this.memoizedIsInitialized = 0;
               return false;
            }

            if (earlyExit) {
               break;
            }
         }

         for(i = 0; i < this.getHeadersCount(); ++i) {
            if (!this.getHeaders(i).isInitialized()) {
               this.memoizedIsInitialized = 0;
               return false;
            }

            if (earlyExit) {
               break;
            }
         }

         for(i = 0; i < this.getPropertiesCount(); ++i) {
            if (!this.getProperties(i).isInitialized()) {
               this.memoizedIsInitialized = 0;
               return false;
            }

            if (earlyExit) {
               break;
            }
         }

         // Cached so later calls skip the nested checks.
         this.memoizedIsInitialized = 1;
         return true;
      }
   }

   /**
    * Writes fields in field-number order, followed by the unknown fields. getSerializedSize runs
    * first so this rule and, through computeMessageSize, each nested message already have their
    * sizes memoized when writeMessage emits the length prefixes.
    */
   public void writeTo(CodedOutputStream output) throws IOException {
      boolean earlyExit = PHPAgentProtobufs.earlyExit;
      this.getSerializedSize();
      // Only fields whose presence bit is set are written, so an unset method is omitted rather
      // than written as GET.
      if ((this.bitField0_ & 1) == 1) {
         output.writeEnum(1, this.method_.getNumber());
      }

      if ((this.bitField0_ & 2) == 2) {
         output.writeMessage(2, this.uri_);
      }

      if ((this.bitField0_ & 4) == 4) {
         output.writeMessage(3, this.host_);
      }

      if ((this.bitField0_ & 8) == 8) {
         output.writeMessage(4, this.port_);
      }

      int i;
      for(i = 0; i < this.params_.size(); ++i) {
         output.writeMessage(5, this.params_.get(i));
         if (earlyExit) {
            break;
         }
      }

      for(i = 0; i < this.cookies_.size(); ++i) {
         output.writeMessage(6, this.cookies_.get(i));
         if (earlyExit) {
            break;
         }
      }

      for(i = 0; i < this.headers_.size(); ++i) {
         output.writeMessage(7, this.headers_.get(i));
         if (earlyExit) {
            break;
         }
      }

      for(i = 0; i < this.properties_.size(); ++i) {
         output.writeMessage(8, this.properties_.get(i));
         if (earlyExit) {
            break;
         }
      }

      // Unknown fields from parsing, including unrecognized method numbers kept under field 1, are
      // written last.
      this.getUnknownFields().writeTo(output);
   }

   /**
    * Sums, for each present field, its tag, length prefix and body, then adds the unknown fields.
    * For example, a rule holding only a method whose number is 1 costs two bytes: one for tag 8
    * and one for the varint 1.
    */
   public int getSerializedSize() {
      boolean earlyExit = PHPAgentProtobufs.earlyExit;
      int size = this.memoizedSerializedSize;
      if (size != -1) {
         return size;
      } else {
         size = 0;
         if ((this.bitField0_ & 1) == 1) {
            size += CodedOutputStream.computeEnumSize(1, this.method_.getNumber());
         }

         if ((this.bitField0_ & 2) == 2) {
            size += CodedOutputStream.computeMessageSize(2, this.uri_);
         }

         if ((this.bitField0_ & 4) == 4) {
            size += CodedOutputStream.computeMessageSize(3, this.host_);
         }

         if ((this.bitField0_ & 8) == 8) {
            size += CodedOutputStream.computeMessageSize(4, this.port_);
         }

         int i;
         for(i = 0; i < this.params_.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(5, this.params_.get(i));
            if (earlyExit) {
               break;
            }
         }

         for(i = 0; i < this.cookies_.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(6, this.cookies_.get(i));
            if (earlyExit) {
               break;
            }
         }

         for(i = 0; i < this.headers_.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(7, this.headers_.get(i));
            if (earlyExit) {
               break;
            }
         }

         for(i = 0; i < this.properties_.size(); ++i) {
            size += CodedOutputStream.computeMessageSize(8, this.properties_.get(i));
            if (earlyExit) {
               break;
            }
         }

         size += this.getUnknownFields().getSerializedSize();
         // Cached; once set it is returned without recomputation, so it reflects the fields as
         // they were at this call.
         this.memoizedSerializedSize = size;
         return size;
      }
   }

   @Override
   protected Object writeReplace() throws ObjectStreamException {
      // Java serialization uses the replacement object supplied by GeneratedMessage.
      return super.writeReplace();
   }

   /**
    * Each static parse method hands its input to PARSER and casts the result. The ByteString and
    * byte array forms throw InvalidProtocolBufferException on malformed data; the stream forms can
    * also throw IOException.
    */
   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule parseFrom(ByteString data) throws InvalidProtocolBufferException {
      return (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule)PARSER.parseFrom(data);
   }

   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule parseFrom(ByteString data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule)PARSER.parseFrom(data, registry);
   }

   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule parseFrom(byte[] data) throws InvalidProtocolBufferException {
      return (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule)PARSER.parseFrom(data);
   }

   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule parseFrom(byte[] data, ExtensionRegistryLite registry) throws InvalidProtocolBufferException {
      return (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule)PARSER.parseFrom(data, registry);
   }

   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule parseFrom(InputStream input) throws IOException {
      return (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule)PARSER.parseFrom(input);
   }

   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule parseFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
      return (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule)PARSER.parseFrom(input, registry);
   }

   /**
    * Reads a varint length prefix and then exactly that many bytes, so several rules can follow
    * one another on the same stream.
    */
   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule parseDelimitedFrom(InputStream input) throws IOException {
      return (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule)PARSER.parseDelimitedFrom(input);
   }

   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule parseDelimitedFrom(InputStream input, ExtensionRegistryLite registry) throws IOException {
      return (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule)PARSER.parseDelimitedFrom(input, registry);
   }

   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule parseFrom(CodedInputStream input) throws IOException {
      return (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule)PARSER.parseFrom(input);
   }

   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule parseFrom(CodedInputStream input, ExtensionRegistryLite registry) throws IOException {
      return (PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule)PARSER.parseFrom(input, registry);
   }

   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder newBuilder() {
      // Starts from an empty builder obtained through the Builder's static accessor.
      return PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder._access$12700();
   }

   @Override
   public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder newBuilderForType() {
      return newBuilder();
   }

   public static PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder newBuilder(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule prototype) {
      // Merges the prototype's fields into a fresh builder; toBuilder uses this to edit a copy
      // while this rule stays unchanged.
      return newBuilder().mergeFrom(prototype);
   }

   @Override
   public PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder toBuilder() {
      return newBuilder(this);
   }

   @Override
   protected PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder newBuilderForType(GeneratedMessage.BuilderParent parent) {
      // Creates a builder attached to a parent, for use when this rule is edited as a nested field
      // of another message.
      return new PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule$Builder(parent, null);
   }

   /**
    * Package-visible bridge to the private stream constructor; the third argument is ignored.
    */
   PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule(CodedInputStream stream, ExtensionRegistryLite registry, PHPAgentProtobufs$1 unused) throws InvalidProtocolBufferException {
      this(stream, registry);
   }

   /**
    * Exposes GeneratedMessage's alwaysUseFieldBuilders flag to package code; each single-return
    * boolean accessor below does the same.
    */
   static boolean _access$12900() {
      return alwaysUseFieldBuilders;
   }

   /**
    * Package-visible bridge to the private builder constructor; the second argument is ignored.
    */
   PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule(GeneratedMessage.Builder builder, PHPAgentProtobufs$1 unused) {
      this(builder);
   }

   /**
    * Static setters each assign one private field of the given rule and return the assigned value,
    * letting package code fill a rule whose fields are private.
    */
   static PHPAgentProtobufs$HTTPMethod _access$13102(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule, PHPAgentProtobufs$HTTPMethod method_) {
      rule.method_ = method_;
      return method_;
   }

   static PHPAgentProtobufs$StringMatchCondition _access$13202(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule, PHPAgentProtobufs$StringMatchCondition uri_) {
      rule.uri_ = uri_;
      return uri_;
   }

   static PHPAgentProtobufs$StringMatchCondition _access$13302(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule, PHPAgentProtobufs$StringMatchCondition host_) {
      rule.host_ = host_;
      return host_;
   }

   static PHPAgentProtobufs$StringMatchCondition _access$13402(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule, PHPAgentProtobufs$StringMatchCondition port_) {
      rule.port_ = port_;
      return port_;
   }

   static List _access$13502(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule, List params_) {
      rule.params_ = params_;
      return params_;
   }

   static List _access$13602(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule, List cookies_) {
      rule.cookies_ = cookies_;
      return cookies_;
   }

   static List _access$13702(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule, List headers_) {
      rule.headers_ = headers_;
      return headers_;
   }

   static List _access$13802(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule, List properties_) {
      rule.properties_ = properties_;
      return properties_;
   }

   /**
    * Replaces all presence bits at once rather than OR-ing them in, so the caller must pass the
    * full mask, e.g. 6 for a rule that has uri and host.
    */
   static int _access$13902(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule, int bitField0_) {
      rule.bitField0_ = bitField0_;
      return bitField0_;
   }

   /**
    * List getters return the same list object the rule holds, with no copy made.
    */
   static List _access$13500(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule) {
      return rule.params_;
   }

   static boolean _access$14000() {
      return alwaysUseFieldBuilders;
   }

   static List _access$13600(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule) {
      return rule.cookies_;
   }

   static boolean _access$14100() {
      return alwaysUseFieldBuilders;
   }

   static List _access$13700(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule) {
      return rule.headers_;
   }

   static boolean _access$14200() {
      return alwaysUseFieldBuilders;
   }

   static List _access$13800(PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule rule) {
      return rule.properties_;
   }

   static boolean _access$14300() {
      return alwaysUseFieldBuilders;
   }

   static {
      // Built with the boolean constructor and then given its defaults by initFields; this runs
      // once when the class loads.
      defaultInstance = new PHPAgentProtobufs$EntryPointMatchCondition$HTTPMatchRule(true);
      defaultInstance.initFields();
   }
}
