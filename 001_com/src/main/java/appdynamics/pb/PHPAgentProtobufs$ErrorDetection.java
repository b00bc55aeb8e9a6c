/*
 * Immutable ErrorDetection message with an error threshold enum (field 1) and two booleans (fields
 * 2 and 3), each guarded by a presence bit in bitField0_. Instances come from the shared default
 * instance, from the builder through buildPartial and the static assign helpers, or from the
 * stream-parsing constructor. Serialization writes only present fields, in field-number order,
 * then the unknown fields, and it caches the byte size. Every parseFrom and parseDelimitedFrom
 * overload delegates to PARSER.
 */
package appdynamics.pb;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

public final class PHPAgentProtobufs$ErrorDetection
    extends GeneratedMessage
    implements PHPAgentProtobufs$ErrorDetectionOrBuilder
{
    
    /**
     * The shared parser behind every static parse method and the builder's stream merge.
     */
    public static Parser<PHPAgentProtobufs$ErrorDetection> PARSER = new PHPAgentProtobufs$ErrorDetection$1();
    
    
    /**
     * Holds fields with unrecognized tags, and enum numbers the enum does not define, so that
     * writeTo can emit them again.
     */
    private final UnknownFieldSet unknownFields;
    
    
    private PHPAgentProtobufs$ErrorDetection(GeneratedMessage.Builder<?> builder)
    {
        super(builder);
        this.unknownFields = builder.getUnknownFields();
    }
    
    
    /**
     * Used only for the default instance: no builder is involved, so unknown fields start empty
     * and the static initializer sets the field defaults later.
     */
    private PHPAgentProtobufs$ErrorDetection(boolean noInit)
    {
        this.unknownFields = UnknownFieldSet.getDefaultInstance();
    }

    
    private static final PHPAgentProtobufs$ErrorDetection defaultInstance = new PHPAgentProtobufs$ErrorDetection(true);
    
    
    public static PHPAgentProtobufs$ErrorDetection getDefaultInstance()
    {
        return defaultInstance;
    }

    
    @Override
    public PHPAgentProtobufs$ErrorDetection getDefaultInstanceForType() {
        return defaultInstance;
    }

    
    public final UnknownFieldSet getUnknownFields()
    {
        return this.unknownFields;
    }
    
    
    private PHPAgentProtobufs$ErrorDetection(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException
    {
        // when the flag is set, the field readers below fall through into each other and the loop runs once
        boolean controlFlag = PHPAgentProtobufs.controlFlag;
        
        // Defaults are set first so that any field missing from the input reads as NOTICE or
        // false.
        initFields();
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
        try
        {
            boolean done = false;
            do
            {
                if (done) {
                    break;
                }
                // readTag returns 0 at end of input; any other tag packs (field << 3) | wire type,
                // so 8, 16 and 24 are fields 1, 2 and 3 in varint encoding.
                int tag = input.readTag();
                readMarkTransactionAsError: {
                    readDetectErrors: {
                        readErrorThreshold: {
                            switch (tag)
                            {
                                case 0: 
                                    done = true;
                                    if (controlFlag) {
                                        break;
                                    }
                                    continue;
                                case 8: 
                                    break readErrorThreshold;
                                case 16: 
                                    break readDetectErrors;
                                case 24: 
                                    break readMarkTransactionAsError;
                                default:
                                    break;
                            }
                            // Any other tag is stored in the unknown-field set; parseUnknownField
                            // returns false on an end-group tag, and that ends the loop.
                            if (parseUnknownField(input, unknownFields, 
                                extensionRegistry, tag)) {
                                continue;
                            }
                            done = true;
                            if (!controlFlag) {
                                continue;
                            }
                        }
                        int rawValue = input.readEnum();
                        // valueOf gives null for a number the enum does not define; that number is
                        // kept as unknown field 1 and the presence bit stays off, so a round trip
                        // still writes the original number.
                        PHPAgentProtobufs$ErrorThreshold value = PHPAgentProtobufs$ErrorThreshold.valueOf(rawValue);
                        if (value == null) {
                            unknownFields.mergeVarintField(1, rawValue);
                            if (!controlFlag) {
                                continue;
                            }
                        }
                        this.bitField0_ |= 0x1;
                        this.errorThreshold_ = value;
                        if (!controlFlag) {
                            continue;
                        }
                    }
                    this.bitField0_ |= 0x2;
                    this.detectErrors_ = input.readBool();
                    if (!controlFlag) {
                        continue;
                    }
                }
                this.bitField0_ |= 0x4;
                this.markTransactionAsError_ = input.readBool();
            } while (!controlFlag);
            
        } catch (InvalidProtocolBufferException e) {
            // The partly filled message travels on the exception so callers such as the builder's
            // stream merge can keep what was read.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped so that callers see only
            // InvalidProtocolBufferException.
            throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure, so even an unfinished message gets its unknown
            // fields built.
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    
    public static final Descriptors.Descriptor getDescriptor()
    {
        return PHPAgentProtobufs.getErrorDetectionDescriptor();
    }
    
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
    {
        return PHPAgentProtobufs.getErrorDetectionFieldAccessorTable().ensureFieldAccessorsInitialized(PHPAgentProtobufs$ErrorDetection.class, PHPAgentProtobufs$ErrorDetection$Builder.class);
    }
    
    
    
    public Parser<PHPAgentProtobufs$ErrorDetection> getParserForType()
    {
        return PARSER;
    }
    
    /**
     * Bits 0x1, 0x2 and 0x4 mark fields 1, 2 and 3 as present; the parser sets them, or the
     * builder copies them in through assignBitField0.
     */
    private int bitField0_;
    
    public static final int ERRORTHRESHOLD_FIELD_NUMBER = 1;
    private PHPAgentProtobufs$ErrorThreshold errorThreshold_;
    public static final int DETECTERRORS_FIELD_NUMBER = 2;
    private boolean detectErrors_;
    public static final int MARKTRANSACTIONASERROR_FIELD_NUMBER = 3;
    private boolean markTransactionAsError_;
    
    public boolean hasErrorThreshold()
    {
        return (this.bitField0_ & 0x1) == 1;
    }
    
    public PHPAgentProtobufs$ErrorThreshold getErrorThreshold()
    {
        return this.errorThreshold_;
    }

    public boolean hasDetectErrors()
    {
        return (this.bitField0_ & 0x2) == 2;
    }
    
    public boolean getDetectErrors()
    {
        return this.detectErrors_;
    }

    public boolean hasMarkTransactionAsError()
    {
        return (this.bitField0_ & 0x4) == 4;
    }
    
    public boolean getMarkTransactionAsError()
    {
        return this.markTransactionAsError_;
    }
    
    private void initFields()
    {
        this.errorThreshold_ = PHPAgentProtobufs$ErrorThreshold.NOTICE;
        this.detectErrors_ = false;
        this.markTransactionAsError_ = false;
    }

    /**
     * -1 means not yet computed and 1 means initialized; the check below only ever stores 1.
     */
    private byte memoizedIsInitialized = -1;

    public final boolean isInitialized() {
        byte isInitialized = this.memoizedIsInitialized;
        if (isInitialized != -1) {
            return isInitialized == 1;
        }
        this.memoizedIsInitialized = 1;
        return true;
    }

    public void writeTo(CodedOutputStream output)
        throws IOException
    {
        // Called for its side effect of filling memoizedSerializedSize before any bytes are
        // written.
        getSerializedSize();
        // A field is written only when its presence bit is on, so a field set to its default value
        // is still emitted while an unset field is not.
        if ((this.bitField0_ & 0x1) == 1) {
            output.writeEnum(1, this.errorThreshold_
                .getNumber());
        }
        if ((this.bitField0_ & 0x2) == 2) {
            output.writeBool(2, this.detectErrors_);
        }
        if ((this.bitField0_ & 0x4) == 4) {
            output.writeBool(3, this.markTransactionAsError_);
        }
        
        getUnknownFields().writeTo(output);
    }

    /**
     * Cached byte length; -1 means not yet computed.
     */
    private int memoizedSerializedSize = -1;

    public int getSerializedSize() {
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        size = 0;
        // Worked example: with only detectErrors set, the bool costs one tag byte plus one value
        // byte, so the size is 2 plus the unknown fields; an enum number below 128 also adds 2.
        if ((this.bitField0_ & 0x1) == 1) {
            size += CodedOutputStream.computeEnumSize(1, this.errorThreshold_.getNumber());
        }
        if ((this.bitField0_ & 0x2) == 2) {
            size += CodedOutputStream.computeBoolSize(2, this.detectErrors_);
        }
        if ((this.bitField0_ & 0x4) == 4) {
            size += CodedOutputStream.computeBoolSize(3, this.markTransactionAsError_);
        }
        
        size += getUnknownFields().getSerializedSize();
        this.memoizedSerializedSize = size;
        return size;
    }

    private static final long serialVersionUID = 0L;


    @Override
    protected Object writeReplace() throws ObjectStreamException
    {
        return super.writeReplace();
    }



    public static PHPAgentProtobufs$ErrorDetection parseFrom(ByteString data)
        throws InvalidProtocolBufferException
    {
        return (PHPAgentProtobufs$ErrorDetection)PARSER.parseFrom(data);
    }

    public static PHPAgentProtobufs$ErrorDetection parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException
    {
        return (PHPAgentProtobufs$ErrorDetection)PARSER.parseFrom(data, extensionRegistry);
    }
    
    public static PHPAgentProtobufs$ErrorDetection parseFrom(byte[] data)
        throws InvalidProtocolBufferException
    {
        return (PHPAgentProtobufs$ErrorDetection)PARSER.parseFrom(data);
    }
    
    public static PHPAgentProtobufs$ErrorDetection parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException
    {
        return (PHPAgentProtobufs$ErrorDetection)PARSER.parseFrom(data, extensionRegistry);
    }
    
    public static PHPAgentProtobufs$ErrorDetection parseFrom(InputStream input)
        throws IOException
    {
        return (PHPAgentProtobufs$ErrorDetection)PARSER.parseFrom(input);
    }
    
    public static PHPAgentProtobufs$ErrorDetection parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException
    {
        return (PHPAgentProtobufs$ErrorDetection)PARSER.parseFrom(input, extensionRegistry);
    }
    
    /**
     * Reads a varint length prefix and then exactly that many bytes, so several messages can share
     * one stream.
     */
    public static PHPAgentProtobufs$ErrorDetection parseDelimitedFrom(InputStream input)
        throws IOException
    {
        return (PHPAgentProtobufs$ErrorDetection)PARSER.parseDelimitedFrom(input);
    }
    
    public static PHPAgentProtobufs$ErrorDetection parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException
    {
        return (PHPAgentProtobufs$ErrorDetection)PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    
    public static PHPAgentProtobufs$ErrorDetection parseFrom(CodedInputStream input)
        throws IOException
    {
        return (PHPAgentProtobufs$ErrorDetection)PARSER.parseFrom(input);
    }
    
    public static PHPAgentProtobufs$ErrorDetection parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
        throws IOException
    {
        return (PHPAgentProtobufs$ErrorDetection)PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * Returns a builder with nothing present; newBuilder(prototype) and toBuilder fill it by
     * merging, which copies only present fields and unknown fields.
     */
    public static PHPAgentProtobufs$ErrorDetection$Builder newBuilder() { return PHPAgentProtobufs$ErrorDetection$Builder.createBuilder(); }
    
    @Override
    public PHPAgentProtobufs$ErrorDetection$Builder newBuilderForType() { return newBuilder(); }
    
    public static PHPAgentProtobufs$ErrorDetection$Builder newBuilder(PHPAgentProtobufs$ErrorDetection prototype) {
        return newBuilder().mergeFrom(prototype); }
    
    @Override
    public PHPAgentProtobufs$ErrorDetection$Builder toBuilder() { return newBuilder(this); }


    
    @Override
    protected PHPAgentProtobufs$ErrorDetection$Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
    {
        // Builder attached to the given parent; the second argument is the unread disambiguator
        // and is passed as null.
        PHPAgentProtobufs$ErrorDetection$Builder builder = new PHPAgentProtobufs$ErrorDetection$Builder(parent, null);
        return builder;
    }

    
    /**
     * Package-visible route to the private stream constructor; the last parameter is never read.
     */
    PHPAgentProtobufs$ErrorDetection(CodedInputStream input, ExtensionRegistryLite extensionRegistry, PHPAgentProtobufs$1 unused)
        throws InvalidProtocolBufferException
    {
        this(input, extensionRegistry);
    }

    
    /**
     * Passes GeneratedMessage's alwaysUseFieldBuilders flag to the builder's
     * maybeForceBuilderInitialization.
     */
    static boolean isAlwaysUseFieldBuilders()
    {
        return alwaysUseFieldBuilders;
    }

    
    PHPAgentProtobufs$ErrorDetection(GeneratedMessage.Builder<?> builder, PHPAgentProtobufs$1 unused)
    {
        this(builder);
    }

    
    /**
     * These assign helpers let the builder's buildPartial write private fields on a newly
     * constructed message; each returns the value it stored.
     */
    static PHPAgentProtobufs$ErrorThreshold assignErrorThreshold(PHPAgentProtobufs$ErrorDetection detection,
        PHPAgentProtobufs$ErrorThreshold errorThreshold_)
    {
        detection.errorThreshold_ = errorThreshold_;
        return errorThreshold_;
    }

    
    static boolean assignDetectErrors(PHPAgentProtobufs$ErrorDetection detection, boolean detectErrors_)
    {
        detection.detectErrors_ = detectErrors_;
        return detectErrors_;
    }

    
    static boolean assignMarkTransactionAsError(PHPAgentProtobufs$ErrorDetection detection, boolean markTransactionAsError_)
    {
        detection.markTransactionAsError_ = markTransactionAsError_;
        return markTransactionAsError_;
    }

    
    static int assignBitField0(PHPAgentProtobufs$ErrorDetection detection, int bitField0_)
    {
        detection.bitField0_ = bitField0_;
        return bitField0_;
    }

    
    /**
     * Static initializers run in source order, so this runs after the no-init constructor has
     * created defaultInstance and gives it NOTICE and false.
     */
    static
    {
        defaultInstance.initFields();
    }
}
