/*
 * Holds and edits the fields of an ErrorDetection message before it is built. There are three
 * optional fields: an error threshold enum and two booleans. Each setter stores a value and turns
 * on one presence bit in bitField0_ (0x1 threshold, 0x2 detect errors, 0x4 mark transaction), and
 * each clear method restores the default and turns that bit off. buildPartial copies the values
 * and the bits into a new message through the message's static assign helpers, and build adds the
 * initialization check. The merge methods copy only fields whose presence bit is on in the source,
 * so defaults in the source never overwrite values already set here.
 */
package appdynamics.pb;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;

import java.io.IOException;

public final class PHPAgentProtobufs$ErrorDetection$Builder
    extends GeneratedMessage.Builder<PHPAgentProtobufs$ErrorDetection$Builder>
    implements PHPAgentProtobufs$ErrorDetectionOrBuilder
{
    
    public static final Descriptors.Descriptor getDescriptor()
    {
        return PHPAgentProtobufs.getErrorDetectionDescriptor();
    }
    
    protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
    {
        // Binds the reflective accessor table from PHPAgentProtobufs to this message and builder
        // pair, so reflection-based field access can find the three fields.
        return PHPAgentProtobufs.getErrorDetectionFieldAccessorTable().ensureFieldAccessorsInitialized(PHPAgentProtobufs$ErrorDetection.class, PHPAgentProtobufs$ErrorDetection$Builder.class);
    }
    
    
    private PHPAgentProtobufs$ErrorDetection$Builder() {
        maybeForceBuilderInitialization();
    }
    
    
    private PHPAgentProtobufs$ErrorDetection$Builder(Object parent) {
        super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
        maybeForceBuilderInitialization();
    }

    
    private void maybeForceBuilderInitialization() {
        if (PHPAgentProtobufs$ErrorDetection.isAlwaysUseFieldBuilders()) {
        }
    }
    
    
    private static PHPAgentProtobufs$ErrorDetection$Builder create() {
        return new PHPAgentProtobufs$ErrorDetection$Builder();
    }

    
    @Override
    public PHPAgentProtobufs$ErrorDetection$Builder clear() {
        super.clear();
        // Each field goes back to its default and loses its presence bit: 0xFFFFFFFE clears 0x1,
        // 0xFFFFFFFD clears 0x2 and 0xFFFFFFFB clears 0x4, and every other bit is left alone.
        this.errorThreshold_ = PHPAgentProtobufs$ErrorThreshold.NOTICE;
        this.bitField0_ &= 0xFFFFFFFE;
        this.detectErrors_ = false;
        this.bitField0_ &= 0xFFFFFFFD;
        this.markTransactionAsError_ = false;
        this.bitField0_ &= 0xFFFFFFFB;
        return this;
    }

    
    @Override
    public PHPAgentProtobufs$ErrorDetection$Builder clone() {
        // Copies by building a snapshot and merging it into a fresh builder; because the merge
        // checks presence, fields never set here stay unset in the clone, and unknown fields come
        // along too.
        return create().mergeFrom(buildPartial());
    }

    
    public Descriptors.Descriptor getDescriptorForType() {
        return getDescriptor();
    }
    
    
    @Override
    public PHPAgentProtobufs$ErrorDetection getDefaultInstanceForType() {
        return PHPAgentProtobufs$ErrorDetection.getDefaultInstance();
    }

    
    @Override
    public PHPAgentProtobufs$ErrorDetection build() {
        PHPAgentProtobufs$ErrorDetection result = buildPartial();
        // ErrorDetection.isInitialized returns true on every path, so for this type the exception
        // is not thrown.
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    
    @Override
    public PHPAgentProtobufs$ErrorDetection buildPartial() {
        PHPAgentProtobufs$ErrorDetection result = new PHPAgentProtobufs$ErrorDetection(this, null);
        // Values are copied whether or not they are set, so an unset field carries its default
        // (NOTICE or false); only the copied bits decide what has* reports and what writeTo emits.
        // Example: after setDetectErrors(true) alone, from_bitField0_ is 0x2, so to_bitField0_ is
        // 0x2 and only field 2 is written.
        int from_bitField0_ = this.bitField0_;
        int to_bitField0_ = 0;
        if ((from_bitField0_ & 0x1) == 1) {
            to_bitField0_ |= 0x1;
        }
        PHPAgentProtobufs$ErrorDetection.assignErrorThreshold(result, this.errorThreshold_);
        if ((from_bitField0_ & 0x2) == 2) {
            to_bitField0_ |= 0x2;
        }
        PHPAgentProtobufs$ErrorDetection.assignDetectErrors(result, this.detectErrors_);
        if ((from_bitField0_ & 0x4) == 4) {
            to_bitField0_ |= 0x4;
        }
        PHPAgentProtobufs$ErrorDetection.assignMarkTransactionAsError(result, this.markTransactionAsError_);
        PHPAgentProtobufs$ErrorDetection.assignBitField0(result, to_bitField0_);
        onBuilt();
        return result;
    }

    
    @Override
    public PHPAgentProtobufs$ErrorDetection$Builder mergeFrom(Message other) {
        // A message of exactly this type takes the field-by-field path below; any other Message
        // goes to the superclass's reflective merge.
        if ((other instanceof PHPAgentProtobufs$ErrorDetection))
            return mergeFrom((PHPAgentProtobufs$ErrorDetection)other);
        
        super.mergeFrom(other);
        return this;
    }
    
    
    public PHPAgentProtobufs$ErrorDetection$Builder mergeFrom(PHPAgentProtobufs$ErrorDetection other) {
        // Identity check against the shared default instance, which has no presence bit set, so
        // merging it would change nothing.
        if (other == PHPAgentProtobufs$ErrorDetection.getDefaultInstance()) {
            return this;
        }
        if (other.hasErrorThreshold()) {
            setErrorThreshold(other.getErrorThreshold());
        }
        if (other.hasDetectErrors()) {
            setDetectErrors(other.getDetectErrors());
        }
        if (other.hasMarkTransactionAsError()) {
            setMarkTransactionAsError(other.getMarkTransactionAsError());
        }
        // Unknown fields from the source, including enum numbers the parser did not recognize, are
        // merged after the known fields.
        mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    
    
    public final boolean isInitialized() {
        return true;
    }

    
    
    @Override
    public PHPAgentProtobufs$ErrorDetection$Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException
    {
        PHPAgentProtobufs$ErrorDetection parsedMessage = null;
        try {
            parsedMessage = PHPAgentProtobufs$ErrorDetection.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            // The exception carries the partly read message; the finally block merges whatever was
            // decoded before the rethrow, so this builder keeps the fields read up to the error.
            parsedMessage = (PHPAgentProtobufs$ErrorDetection)e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }
    
    
    /**
     * Presence bits for the three fields; a field counts as set only when its bit is on, whatever
     * value it holds.
     */
    private int bitField0_;
    
    
    private PHPAgentProtobufs$ErrorThreshold errorThreshold_ = PHPAgentProtobufs$ErrorThreshold.NOTICE;
    
    
    public boolean hasErrorThreshold()
    {
        return (this.bitField0_ & 0x1) == 1;
    }

    
    public PHPAgentProtobufs$ErrorThreshold getErrorThreshold()
    {
        return this.errorThreshold_;
    }

    
    public PHPAgentProtobufs$ErrorDetection$Builder setErrorThreshold(PHPAgentProtobufs$ErrorThreshold value)
    {
        // Null is rejected here because serialization later calls getNumber() on the stored enum.
        if (value == null)
            throw new NullPointerException();
        this.bitField0_ |= 0x1;
        this.errorThreshold_ = value;
        onChanged();
        return this;
    }

    
    public PHPAgentProtobufs$ErrorDetection$Builder clearErrorThreshold()
    {
        this.bitField0_ &= 0xFFFFFFFE;
        this.errorThreshold_ = PHPAgentProtobufs$ErrorThreshold.NOTICE;
        onChanged();
        return this;
    }

    
    private boolean detectErrors_;
    
    
    public boolean hasDetectErrors()
    {
        return (this.bitField0_ & 0x2) == 2;
    }

    
    public boolean getDetectErrors()
    {
        return this.detectErrors_;
    }

    
    public PHPAgentProtobufs$ErrorDetection$Builder setDetectErrors(boolean value)
    {
        this.bitField0_ |= 0x2;
        this.detectErrors_ = value;
        onChanged();
        return this;
    }

    
    public PHPAgentProtobufs$ErrorDetection$Builder clearDetectErrors()
    {
        this.bitField0_ &= 0xFFFFFFFD;
        this.detectErrors_ = false;
        onChanged();
        return this;
    }

    
    private boolean markTransactionAsError_;
    
    
    public boolean hasMarkTransactionAsError()
    {
        return (this.bitField0_ & 0x4) == 4;
    }

    
    public boolean getMarkTransactionAsError()
    {
        return this.markTransactionAsError_;
    }

    
    public PHPAgentProtobufs$ErrorDetection$Builder setMarkTransactionAsError(boolean value)
    {
        this.bitField0_ |= 0x4;
        this.markTransactionAsError_ = value;
        onChanged();
        return this;
    }

    
    public PHPAgentProtobufs$ErrorDetection$Builder clearMarkTransactionAsError()
    {
        this.bitField0_ &= 0xFFFFFFFB;
        this.markTransactionAsError_ = false;
        onChanged();
        return this;
    }

    
    static PHPAgentProtobufs$ErrorDetection$Builder createBuilder()
    {
        return create();
    }

    
    /**
     * The second parameter is never read; it only gives this constructor a package-visible
     * signature apart from the private one, and ErrorDetection.newBuilderForType passes null for
     * it.
     */
    PHPAgentProtobufs$ErrorDetection$Builder(Object parent, PHPAgentProtobufs$1 unused)
    {
        this(parent);
    }
}
