/*
 * Immutable protobuf message holding an optional string field 1 (type) and a repeated field 2 of
 * NameValuePair messages. Instances come from the stream-reading constructor, which PARSER uses,
 * or from a builder; the shared default instance has neither field set. type_ is stored as either
 * a String or a ByteString and is converted lazily in whichever direction a getter needs, with the
 * result cached in place. isInitialized and getSerializedSize memoize their results, which relies
 * on field contents not changing after construction. writeTo emits field 1, then each property,
 * then the unknown fields kept from parsing.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public  final class PHPAgentProtobufs$NamingScheme extends GeneratedMessage
        implements PHPAgentProtobufs$NamingSchemeOrBuilder
{

   /**
    * Keeps the builder's unknown fields; type_, properties_ and bitField0_ are not assigned here.
    */
   private PHPAgentProtobufs$NamingScheme( GeneratedMessage.Builder<?> builder )
   {
      super( builder );
      unknownFields = builder.getUnknownFields();
   }

   /**
    * Called only for the default instance in the static block. The flag is not read, so initFields
    * must follow to give the fields their empty values.
    */
   private PHPAgentProtobufs$NamingScheme( boolean noInit )
   {
      unknownFields = UnknownFieldSet.getDefaultInstance();
   }

   private static final PHPAgentProtobufs$NamingScheme defaultInstance;
   private final UnknownFieldSet unknownFields;

   public static PHPAgentProtobufs$NamingScheme getDefaultInstance()
   {
      return defaultInstance;
   }

   @Override
   public PHPAgentProtobufs$NamingScheme getDefaultInstanceForType()
   {
      return defaultInstance;
   }

   public final UnknownFieldSet getUnknownFields()
   {
      return unknownFields;
   }


   /**
    * Parses one message from the stream. Tags are read until tag 0 (end of input) or until
    * parseUnknownField refuses a tag, such as an end-group tag. Tag 10 is field 1 with wire type 2
    * (1 << 3 | 2 = 10) and tag 18 is field 2 with wire type 2 (2 << 3 | 2 = 18); any other tag is
    * kept in the unknown-field builder.
    */
   private PHPAgentProtobufs$NamingScheme( CodedInputStream codedinputstream ,
                                           ExtensionRegistryLite extensionregistrylite )
           throws InvalidProtocolBufferException
   {
      boolean earlyExit = PHPAgentProtobufs.earlyExit;
      // Runs first so that a message with neither field still has an empty type string and an
      // empty properties list.
      initFields();
      // Bit 2 of i records that properties_ has been replaced with a mutable ArrayList, because
      // the empty list from initFields rejects add.
      int i = 0;
      UnknownFieldSet.Builder builder = UnknownFieldSet.newBuilder();
      try
      {
         // Reads fields by tag until tag 0 or an unparsable unknown field ends the message
         boolean flag = false;
         do
         {
            if ( flag )
            {
               return;
            }
            int tag = codedinputstream.readTag();
            readProperty:
            {
               readType:
               {
                  switch ( tag )
                  {
                     case 0:
                        flag = true;
                        if ( earlyExit )
                        {
                           break;
                        }
                        continue;
                     case 10:
                        break readType;
                     case 18:
                        break readProperty;
                     default:
                        break;
                  }
                  if ( parseUnknownField( codedinputstream , builder , extensionregistrylite , tag ) )
                  {
                     continue;
                  }
                  flag = true;
                  if ( !earlyExit )
                  {
                     continue;
                  }
               }
               bitField0_ |= 1;
               // Stored as raw bytes with no UTF-8 check, and getType decodes them on first use. A
               // second field 1 overwrites the first, and bit 1 marks the field as present.
               type_ = codedinputstream.readBytes();
               if ( !earlyExit )
               {
                  continue;
               }
            }
            // The list is created only for the first property, so a message with no properties
            // keeps the shared empty list.
            if ( ( i & 2 ) != 2 )
            {
               properties_ = new ArrayList<PHPAgentProtobufs$NameValuePair>();
               i |= 2;
            }
            properties_.add( codedinputstream.readMessage( PHPAgentProtobufs$NameValuePair.PARSER , extensionregistrylite ) );
         }
         while ( !earlyExit );
      }
      catch ( InvalidProtocolBufferException invalidprotocolbufferexception )
      {
         // Attaches the partly built message so callers can see what was read before the error.
         throw invalidprotocolbufferexception.setUnfinishedMessage( this );
      }
      catch ( IOException ioexception )
      {
         // Other I/O failures are rethrown as protocol errors carrying the same partial message.
         throw new InvalidProtocolBufferException( ioexception.getMessage() ).setUnfinishedMessage( this );
      }
      finally
      {
         // Runs on both success and failure, so even the unfinished message handed out above has a
         // read-only properties list and its unknown fields.
         if ( ( i & 2 ) == 2 )
         {
            properties_ = Collections.unmodifiableList( properties_ );
         }
         unknownFields = builder.build();
         makeExtensionsImmutable();
      }
   }

   public static final com.google.protobuf.Descriptors.Descriptor getDescriptor()
   {
      return PHPAgentProtobufs._access$52100();
   }

   /**
    * Binds reflection accessors to this class and its builder; the table is initialized on first
    * use.
    */
   protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
   {
      return PHPAgentProtobufs._access$52200()
                                .ensureFieldAccessorsInitialized( PHPAgentProtobufs$NamingScheme.class ,
                                                                  PHPAgentProtobufs$NamingScheme$Builder.class );
   }

   public Parser<appdynamics.pb.PHPAgentProtobufs$NamingScheme> getParserForType()
   {
      return PARSER;
   }

   /**
    * Bit 1 is set only when field 1 was read or supplied, so an explicitly empty type still
    * reports true.
    */
   public boolean hasType()
   {
      return ( bitField0_ & 1 ) == 1;
   }

   /**
    * When type_ is a ByteString, it is decoded on each call until the bytes prove to be valid
    * UTF-8, and then the String replaces them. Invalid bytes are returned decoded with replacement
    * characters but are never cached, so getTypeBytes still yields the original bytes.
    */
   public String getType()
   {
      java.lang.Object obj = type_;
      if ( obj instanceof String )
      {
         return (String) obj;
      }
      else
      {
         ByteString bytestring = (ByteString) obj;
         String s = bytestring.toStringUtf8();
         if ( bytestring.isValidUtf8() )
         {
            type_ = s;
         }
         return s;
      }
   }

   /**
    * Mirror of getType: a String is encoded once and its ByteString is cached in type_, which
    * writeTo and getSerializedSize then reuse.
    */
   public ByteString getTypeBytes()
   {
      java.lang.Object obj = type_;
      if ( obj instanceof String )
      {
         ByteString bytestring = ByteString.copyFromUtf8( (String) obj );
         type_ = bytestring;
         return bytestring;
      }
      else
      {
         return (ByteString) obj;
      }
   }

   /**
    * Returns the list itself; after stream parsing it is either unmodifiable or the shared empty
    * list.
    */
   public List<appdynamics.pb.PHPAgentProtobufs$NameValuePair> getPropertiesList()
   {
      return properties_;
   }

   public List<? extends appdynamics.pb.PHPAgentProtobufs$NameValuePairOrBuilder> getPropertiesOrBuilderList()
   {
      return properties_;
   }

   public int getPropertiesCount()
   {
      return properties_.size();
   }

   /**
    * Throws IndexOutOfBoundsException for an index outside 0 to getPropertiesCount() - 1.
    */
   public appdynamics.pb.PHPAgentProtobufs$NameValuePair getProperties( int i )
   {
      return properties_.get( i );
   }

   public appdynamics.pb.PHPAgentProtobufs$NameValuePairOrBuilder getPropertiesOrBuilder( int i )
   {
      return properties_.get( i );
   }

   /**
    * Sets only the values; bitField0_ is untouched, so hasType stays false.
    */
   private void initFields()
   {
      type_ = "";
      properties_ = Collections.emptyList();
   }

   /**
    * -1 means not yet computed, 0 means false and 1 means true.
    */
   private byte memoizedIsInitialized = -1;
   /**
    * Bit 1 is set when type is present.
    */
   private int bitField0_;
   public static final int TYPE_FIELD_NUMBER = 1;
   /**
    * Holds either a String or a ByteString; see getType and getTypeBytes.
    */
   private java.lang.Object type_;
   public static final int PROPERTIES_FIELD_NUMBER = 2;
   private List<appdynamics.pb.PHPAgentProtobufs$NameValuePair> properties_;
   /**
    * Stays -1 until getSerializedSize first runs.
    */
   private int memoizedSerializedSize = -1;
   private static final long serialVersionUID = 0L;

   /**
    * Type is required, so without it the message is uninitialized. The properties are then checked
    * in order, and the first one that is not initialized makes the result false. The answer is
    * stored so that later calls return at once.
    */
   public final boolean isInitialized()
   {
      boolean earlyExit = PHPAgentProtobufs.earlyExit;
      byte memoized = memoizedIsInitialized;
      if ( memoized != -1 )
      {
         return memoized == 1;
      }
      if ( !hasType() )
      {
         memoizedIsInitialized = 0;
         return false;
      }
      else
      {
         for ( int i = 0; i < getPropertiesCount(); i++ )
         {
            if ( !getProperties( i ).isInitialized() )
            {
               memoizedIsInitialized = 0;
               return false;
            }
            if ( earlyExit )
            {
               break;
            }
         }

         memoizedIsInitialized = 1;
         return true;
      }
   }

   public void writeTo( CodedOutputStream codedoutputstream )
           throws IOException
   {
      boolean earlyExit = PHPAgentProtobufs.earlyExit;
      // Called first so that this message's size is memoized before anything is written.
      getSerializedSize();
      // Fields go out in field-number order: type as length-delimited field 1 if bit 1 is set,
      // then one field-2 entry per property.
      if ( ( bitField0_ & 1 ) == 1 )
      {
         codedoutputstream.writeBytes( 1 , getTypeBytes() );
      }
      for ( int i = 0; i < properties_.size(); i++ )
      {
         codedoutputstream.writeMessage( 2 , properties_.get( i ) );
         if ( earlyExit )
         {
            break;
         }
      }

      getUnknownFields().writeTo( codedoutputstream );
   }

   /**
    * Sums the same parts that writeTo emits and caches the total. For example, a type of "abc"
    * alone costs 1 tag byte, 1 length byte and 3 data bytes, 5 in all.
    */
   public int getSerializedSize()
   {
      boolean earlyExit = PHPAgentProtobufs.earlyExit;
      int j = memoizedSerializedSize;
      if ( j != -1 )
      {
         return j;
      }
      int i = 0;
      if ( ( bitField0_ & 1 ) == 1 )
      {
         i += CodedOutputStream.computeBytesSize( 1 , getTypeBytes() );
      }
      for ( int k = 0; k < properties_.size(); k++ )
      {
         i += CodedOutputStream.computeMessageSize( 2 , properties_.get( k ) );
         if ( earlyExit )
         {
            break;
         }
      }

      i += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = i;
      return i;
   }


   protected Object writeReplace() throws ObjectStreamException{
      // Delegates to the GeneratedMessage implementation for Java serialization.
      return super.writeReplace();
   }

   /**
    * Each parseFrom overload goes through PARSER, which builds the message with the stream
    * constructor and throws if the result is not initialized, for example when type is missing.
    */
   public static  PHPAgentProtobufs$NamingScheme parseFrom( ByteString bytestring )
           throws InvalidProtocolBufferException
   {
      return (PHPAgentProtobufs$NamingScheme) PARSER.parseFrom( bytestring );
   }

   public static  PHPAgentProtobufs$NamingScheme parseFrom( ByteString bytestring ,
                                  ExtensionRegistryLite extensionregistrylite )
           throws InvalidProtocolBufferException
   {
      return (PHPAgentProtobufs$NamingScheme) PARSER.parseFrom( bytestring ,
                                                                extensionregistrylite );
   }

   public static  PHPAgentProtobufs$NamingScheme parseFrom( byte bytes[] )
           throws InvalidProtocolBufferException
   {
      return (PHPAgentProtobufs$NamingScheme) PARSER.parseFrom( bytes );
   }

   public static PHPAgentProtobufs$NamingScheme parseFrom( byte bytes[] ,
                                  ExtensionRegistryLite extensionregistrylite )
           throws InvalidProtocolBufferException
   {
      return (PHPAgentProtobufs$NamingScheme) PARSER.parseFrom( bytes ,
                                                                extensionregistrylite );
   }

   public static  PHPAgentProtobufs$NamingScheme parseFrom( InputStream inputstream )
           throws IOException
   {
      return (PHPAgentProtobufs$NamingScheme) PARSER.parseFrom( inputstream );
   }

   public static  PHPAgentProtobufs$NamingScheme parseFrom( InputStream inputstream ,
                                  ExtensionRegistryLite extensionregistrylite )
           throws IOException
   {
      return (PHPAgentProtobufs$NamingScheme) PARSER.parseFrom( inputstream ,
                                                                extensionregistrylite );
   }

   /**
    * Reads a varint length prefix, then that many bytes, and returns null if the stream is already
    * at its end.
    */
   public static PHPAgentProtobufs$NamingScheme parseDelimitedFrom( InputStream inputstream )
           throws IOException
   {
      return (PHPAgentProtobufs$NamingScheme) PARSER.parseDelimitedFrom( inputstream );
   }

   public static  PHPAgentProtobufs$NamingScheme parseDelimitedFrom( InputStream inputstream ,
                                          ExtensionRegistryLite extensionregistrylite )
           throws IOException
   {
      return (PHPAgentProtobufs$NamingScheme) PARSER.parseDelimitedFrom( inputstream ,
                                                                         extensionregistrylite );
   }

   public static  PHPAgentProtobufs$NamingScheme parseFrom( CodedInputStream codedinputstream )
           throws IOException
   {
      return (PHPAgentProtobufs$NamingScheme) PARSER.parseFrom( codedinputstream );
   }

   public static  PHPAgentProtobufs$NamingScheme parseFrom( CodedInputStream codedinputstream ,
                                  ExtensionRegistryLite extensionregistrylite )
           throws IOException
   {
      return (PHPAgentProtobufs$NamingScheme) PARSER.parseFrom( codedinputstream ,
                                                                extensionregistrylite );
   }

   public static PHPAgentProtobufs$NamingScheme$Builder newBuilder()
   {
      return PHPAgentProtobufs$NamingScheme$Builder._access$52400();
   }

   public PHPAgentProtobufs$NamingScheme$Builder newBuilderForType()
   {
      return newBuilder();
   }

   /**
    * Starts a builder with the given message's fields merged in.
    */
   public static PHPAgentProtobufs$NamingScheme$Builder newBuilder( PHPAgentProtobufs$NamingScheme
                                                                            namingscheme )
   {
      return newBuilder().mergeFrom( namingscheme );
   }

   public PHPAgentProtobufs$NamingScheme$Builder toBuilder()
   {
      return newBuilder( this );
   }


   /**
    * Creates a builder attached to a parent builder, for use when this message is edited as a
    * nested field.
    */
   protected appdynamics.pb.PHPAgentProtobufs$NamingScheme$Builder newBuilderForType( com.google.protobuf.GeneratedMessage.BuilderParent builderparent )
   {
      return new appdynamics.pb.PHPAgentProtobufs$NamingScheme$Builder( builderparent,null );
   }

   /**
    * Package-visible route to the private stream-parsing constructor.
    */
   PHPAgentProtobufs$NamingScheme(CodedInputStream codedinputstream , ExtensionRegistryLite extensionregistrylite , appdynamics.pb.PHPAgentProtobufs$1 param)
           throws InvalidProtocolBufferException
   {
      this( codedinputstream , extensionregistrylite );
   }

   /**
    * Exposes GeneratedMessage.alwaysUseFieldBuilders to other classes in the package;
    * _access$53100 returns the same flag.
    */
   static boolean _access$52600()
   {
      return alwaysUseFieldBuilders;
   }

   PHPAgentProtobufs$NamingScheme(GeneratedMessage.Builder builder , appdynamics.pb.PHPAgentProtobufs$1 param){
      this( builder );
   }

   /**
    * Static setters let package code write the private type_, properties_ and bitField0_ of a
    * given message, and each returns the value it stored. They do not reset the memoized size or
    * initialization result, so they are only sound before those are first computed.
    */
   static Object _access$52802( PHPAgentProtobufs$NamingScheme namingscheme , Object type )
   {
      namingscheme.type_ = type;
      return type;
   }

   static List _access$52902( PHPAgentProtobufs$NamingScheme namingscheme , List properties )
   {
      namingscheme.properties_ = properties;
      return properties;
   }

   static int _access$53002( PHPAgentProtobufs$NamingScheme namingscheme , int bitField0 )
   {
      namingscheme.bitField0_ = bitField0;
      return bitField0;
   }

   /**
    * Returns type_ exactly as stored, which may be a String or a ByteString.
    */
   static Object _access$52800( PHPAgentProtobufs$NamingScheme namingscheme )
   {
      return namingscheme.type_;
   }

   static List _access$52900( PHPAgentProtobufs$NamingScheme namingscheme )
   {
      return namingscheme.properties_;
   }

   static boolean _access$53100()
   {
      return alwaysUseFieldBuilders;
   }

   /**
    * The parser used by every parseFrom and parseDelimitedFrom method here and by
    * getParserForType.
    */
   public static Parser<appdynamics.pb.PHPAgentProtobufs$NamingScheme> PARSER = new PHPAgentProtobufs$NamingScheme$1();

   /**
    * The noInit constructor leaves the fields unset, and initFields then gives the empty type and
    * list. bitField0_ stays 0, so hasType on the default instance reports false.
    */
   static
   {
      defaultInstance = new PHPAgentProtobufs$NamingScheme(true);
      defaultInstance.initFields();
   }
}
