/*
 * Builds ProcessSnapshot messages from four required fields: a long request ID, a long timestamp,
 * a nested ProcessCallGraph and an int process ID. Presence of each field is tracked by one bit in
 * bitField0_. Setters set that bit and call onChanged, and clearers reset both the bit and the
 * value. The call graph is held either as an immutable message in processCallGraph_ or, once
 * getProcessCallGraphFieldBuilder has run, inside a SingleFieldBuilder. buildPartial copies the
 * values and bits into a new message, and build also rejects a result that fails its isInitialized
 * check.
 */
package appdynamics.pb;

public final class PHPAgentProtobufs$ProcessSnapshot$Builder extends
        com.google.protobuf.GeneratedMessage.Builder<PHPAgentProtobufs$ProcessSnapshot$Builder>
        implements appdynamics.pb.PHPAgentProtobufs$ProcessSnapshotOrBuilder {
    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        return appdynamics.pb.PHPAgentProtobufs._access$59200();
    }

    /**
     * The accessor table is initialized on first use with the message and builder classes, and the
     * superclass uses it for its reflective field operations.
     */
    protected com.google.protobuf.GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return appdynamics.pb.PHPAgentProtobufs._access$59300()
                .ensureFieldAccessorsInitialized(
                        appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot.class, appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot$Builder.class);
    }

    private PHPAgentProtobufs$ProcessSnapshot$Builder() {
        maybeForceBuilderInitialization();
    }

    private PHPAgentProtobufs$ProcessSnapshot$Builder(Object parent) {
        super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
        maybeForceBuilderInitialization();
    }

    /**
     * When _access$59700() is true, the call graph field builder is created at once, so
     * processCallGraph_ becomes null and every later call graph access goes through
     * processCallGraphBuilder_.
     */
    private void maybeForceBuilderInitialization() {
        if (appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot._access$59700()) {
            getProcessCallGraphFieldBuilder();
        }
    }

    private static PHPAgentProtobufs$ProcessSnapshot$Builder create() {
        return new PHPAgentProtobufs$ProcessSnapshot$Builder();
    }

    /**
     * Each field is returned to its default (0, 0L or the default call graph) and its presence bit
     * is removed, so every has-method returns false afterwards.
     */
    @Override
    public PHPAgentProtobufs$ProcessSnapshot$Builder clear() {
        super.clear();
        snapshotRequestID_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000001);
        timestamp_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000002);
        if (processCallGraphBuilder_ == null) {
            processCallGraph_ = appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph.getDefaultInstance();
            if (appdynamics.pb.PHPAgentProtobufs.controlFlag) {
                processCallGraphBuilder_.clear();
            }
        } else {
            // Once a field builder exists it is kept and reset in place rather than dropped, so
            // storage stays in the builder path.
            processCallGraphBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        processID_ = 0;
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
    }

    @Override
    public PHPAgentProtobufs$ProcessSnapshot$Builder clone() {
        // Round-trips through buildPartial, and mergeFrom then copies only fields whose bit is
        // set, so presence survives. For example, a builder with only timestamp 5 set gives a
        // clone where hasTimestamp is true and the other has-methods are false.
        return create().mergeFrom(buildPartial());
    }

    public com.google.protobuf.Descriptors.Descriptor
    getDescriptorForType() {
        return appdynamics.pb.PHPAgentProtobufs._access$59200();
    }

    @Override
    public appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot getDefaultInstanceForType() {
        return appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot.getDefaultInstance();
    }

    /**
     * With only request ID and timestamp set, the result fails its isInitialized check and
     * newUninitializedMessageException is thrown instead of returning.
     */
    @Override
    public appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot build() {
        appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    @Override
    public appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot buildPartial() {
        appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot result = new appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot(this, null);
        // Presence bits map one to one: bitField0_ 0b1011 gives to_bitField0_ 0b1011. Values are
        // copied even when their bit is clear, so unset fields carry 0 or the default instance.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot._access$59902(result, snapshotRequestID_);
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
        }
        appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot._access$60002(result, timestamp_);
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
            to_bitField0_ |= 0x00000004;
        }
        // The call graph is read from whichever storage is live; with a field builder, its build()
        // result is stored.
        if (processCallGraphBuilder_ == null) {
            appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot._access$60102(result, processCallGraph_);
            if (appdynamics.pb.PHPAgentProtobufs.controlFlag) {
                appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot._access$60102(result, processCallGraphBuilder_.build());
            }
        } else {
            appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot._access$60102(result, processCallGraphBuilder_.build());
        }
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
            to_bitField0_ |= 0x00000008;
        }
        appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot._access$60202(result, processID_);
        appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot._access$60302(result, to_bitField0_);
        onBuilt();
        return result;
    }

    /**
     * Messages of any other type fall back to the superclass's descriptor-driven merge.
     */
    @Override
    public PHPAgentProtobufs$ProcessSnapshot$Builder mergeFrom(com.google.protobuf.Message other) {
        if (other instanceof appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot) {
            return mergeFrom((appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot) other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    public PHPAgentProtobufs$ProcessSnapshot$Builder mergeFrom(appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot other) {
        // The identity check against the default instance skips the work when the source carries
        // nothing.
        if (other == appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot.getDefaultInstance()) {
            return this;
        }
        // Only fields present in other are applied: scalars overwrite the current value, while the
        // call graph is merged field by field through mergeProcessCallGraph.
        if (other.hasSnapshotRequestID()) {
            setSnapshotRequestID(other.getSnapshotRequestID());
        }
        if (other.hasTimestamp()) {
            setTimestamp(other.getTimestamp());
        }
        if (other.hasProcessCallGraph()) {
            mergeProcessCallGraph(other.getProcessCallGraph());
        }
        if (other.hasProcessID()) {
            setProcessID(other.getProcessID());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    /**
     * Each of the four required fields must be present and the nested call graph must itself be
     * initialized. The first failing check returns false.
     */
    public final boolean isInitialized() {
        if (!hasSnapshotRequestID()) {

            return false;
        }
        if (!hasTimestamp()) {

            return false;
        }
        if (!hasProcessCallGraph()) {

            return false;
        }
        if (!hasProcessID()) {

            return false;
        }
        // This is reached only after the presence check, so it tests the stored call graph rather
        // than a default instance.
        if (!getProcessCallGraph().isInitialized()) {

            return false;
        }
        return true;
    }

    /**
     * If parsing fails, the partly parsed message is still merged in the finally block before the
     * exception propagates, so the builder may keep fields read before the error. On any other
     * IOException parsedMessage stays null and nothing is merged.
     */
    @Override
    public PHPAgentProtobufs$ProcessSnapshot$Builder mergeFrom(
            com.google.protobuf.CodedInputStream input,
            com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot parsedMessage = null;
        try {
            parsedMessage = appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            parsedMessage = (appdynamics.pb.PHPAgentProtobufs$ProcessSnapshot) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }

    /**
     * Bit layout: 0x1 request ID, 0x2 timestamp, 0x4 call graph, 0x8 process ID.
     */
    private int bitField0_;

    private long snapshotRequestID_;

    public boolean hasSnapshotRequestID() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    public long getSnapshotRequestID() {
        return snapshotRequestID_;
    }

    /**
     * Any long is accepted, including 0, which still marks the field present and so differs from
     * clearSnapshotRequestID.
     */
    public PHPAgentProtobufs$ProcessSnapshot$Builder setSnapshotRequestID(long value) {
        bitField0_ |= 0x00000001;
        snapshotRequestID_ = value;
        onChanged();
        return this;
    }

    public PHPAgentProtobufs$ProcessSnapshot$Builder clearSnapshotRequestID() {
        bitField0_ = (bitField0_ & ~0x00000001);
        snapshotRequestID_ = 0L;
        onChanged();
        return this;
    }

    private long timestamp_;

    public boolean hasTimestamp() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public long getTimestamp() {
        return timestamp_;
    }

    /**
     * As with the request ID, no range check is made, and a value of 0 still counts as set.
     */
    public PHPAgentProtobufs$ProcessSnapshot$Builder setTimestamp(long value) {
        bitField0_ |= 0x00000002;
        timestamp_ = value;
        onChanged();
        return this;
    }

    public PHPAgentProtobufs$ProcessSnapshot$Builder clearTimestamp() {
        bitField0_ = (bitField0_ & ~0x00000002);
        timestamp_ = 0L;
        onChanged();
        return this;
    }

    /**
     * Starts as the default instance and is set to null once the field builder takes over.
     */
    private appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph processCallGraph_ = appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph.getDefaultInstance();
    /**
     * Null until getProcessCallGraphFieldBuilder is first called; after that it alone holds the
     * call graph value.
     */
    private com.google.protobuf.SingleFieldBuilder<
            appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph, appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph$Builder, appdynamics.pb.PHPAgentProtobufs$ProcessCallGraphOrBuilder> processCallGraphBuilder_;

    public boolean hasProcessCallGraph() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    /**
     * Never returns null; when the field is unset the default instance comes back.
     */
    public appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph getProcessCallGraph() {
        if (processCallGraphBuilder_ == null) {
            return processCallGraph_;
        } else {
            return processCallGraphBuilder_.getMessage();
        }
    }

    /**
     * Null is rejected here only on the message-storage path; on the field-builder path the check
     * is left to setMessage.
     */
    public PHPAgentProtobufs$ProcessSnapshot$Builder setProcessCallGraph(appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph value) {
        if (processCallGraphBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            processCallGraph_ = value;
            onChanged();
            if (appdynamics.pb.PHPAgentProtobufs.controlFlag) {
                processCallGraphBuilder_.setMessage(value);
            }
        } else {
            processCallGraphBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000004;
        return this;
    }

    /**
     * builderForValue is built once, at call time, so later edits to it are not seen by this
     * builder.
     */
    public PHPAgentProtobufs$ProcessSnapshot$Builder setProcessCallGraph(
            appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph$Builder builderForValue) {
        if (processCallGraphBuilder_ == null) {
            processCallGraph_ = builderForValue.build();
            onChanged();
            if (appdynamics.pb.PHPAgentProtobufs.controlFlag) {
                processCallGraphBuilder_.setMessage(builderForValue.build());
            }
        } else {
            processCallGraphBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
    }

    /**
     * When a non-default call graph is already present, value's fields are layered onto a copy of
     * it with buildPartial, so missing nested required fields do not throw. Otherwise value simply
     * replaces the stored graph. Either way the presence bit ends up set.
     */
    public PHPAgentProtobufs$ProcessSnapshot$Builder mergeProcessCallGraph(appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph value) {
        boolean controlFlag = appdynamics.pb.PHPAgentProtobufs.controlFlag;
        if (processCallGraphBuilder_ == null) {
            if (((bitField0_ & 0x00000004) == 0x00000004) &&
                    processCallGraph_ != appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph.getDefaultInstance()) {
                processCallGraph_ =
                        appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph.newBuilder(processCallGraph_).mergeFrom(value).buildPartial();
                if (controlFlag) {
                    processCallGraph_ = value;
                }
            } else {
                processCallGraph_ = value;
            }
            onChanged();
            if (controlFlag) {
                processCallGraphBuilder_.mergeFrom(value);
            }
        } else {
            processCallGraphBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000004;
        return this;
    }

    public PHPAgentProtobufs$ProcessSnapshot$Builder clearProcessCallGraph() {
        if (processCallGraphBuilder_ == null) {
            processCallGraph_ = appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph.getDefaultInstance();
            onChanged();
            if (appdynamics.pb.PHPAgentProtobufs.controlFlag) {
                processCallGraphBuilder_.clear();
            }
        } else {
            processCallGraphBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
    }

    /**
     * Marks the field present even if the caller never edits the returned builder, and switches
     * storage to the field builder for good. After that, build applies the nested isInitialized
     * check even to default contents.
     */
    public appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph$Builder getProcessCallGraphBuilder() {
        bitField0_ |= 0x00000004;
        onChanged();
        return getProcessCallGraphFieldBuilder().getBuilder();
    }

    /**
     * Gives a read-only view without forcing creation of the field builder.
     */
    public appdynamics.pb.PHPAgentProtobufs$ProcessCallGraphOrBuilder getProcessCallGraphOrBuilder() {
        if (processCallGraphBuilder_ != null) {
            return processCallGraphBuilder_.getMessageOrBuilder();
        } else {
            return processCallGraph_;
        }
    }

    /**
     * Created lazily from the current message and linked through getParentForChildren, so edits
     * made via the nested builder reach this builder's change tracking. Nulling processCallGraph_
     * keeps only one storage live.
     */
    private com.google.protobuf.SingleFieldBuilder<
            appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph, appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph$Builder, appdynamics.pb.PHPAgentProtobufs$ProcessCallGraphOrBuilder>
    getProcessCallGraphFieldBuilder() {
        if (processCallGraphBuilder_ == null) {
            processCallGraphBuilder_ = new com.google.protobuf.SingleFieldBuilder<
                    appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph, appdynamics.pb.PHPAgentProtobufs$ProcessCallGraph$Builder, appdynamics.pb.PHPAgentProtobufs$ProcessCallGraphOrBuilder>(
                    processCallGraph_,
                    getParentForChildren(),
                    isClean());
            processCallGraph_ = null;
        }
        return processCallGraphBuilder_;
    }

    private int processID_;

    public boolean hasProcessID() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public int getProcessID() {
        return processID_;
    }

    /**
     * Any int is stored without validation, and zero still sets the presence bit.
     */
    public PHPAgentProtobufs$ProcessSnapshot$Builder setProcessID(int value) {
        bitField0_ |= 0x00000008;
        processID_ = value;
        onChanged();
        return this;
    }

    public PHPAgentProtobufs$ProcessSnapshot$Builder clearProcessID() {
        bitField0_ = (bitField0_ & ~0x00000008);
        processID_ = 0;
        onChanged();
        return this;
    }

    /**
     * Static package-visible route to create() for the enclosing message class.
     */
    static PHPAgentProtobufs$ProcessSnapshot$Builder _access$59500() {
        return create();
    }

    /**
     * Package-visible route to the private parent-taking constructor; only parent is passed on.
     */
    PHPAgentProtobufs$ProcessSnapshot$Builder(Object parent, PHPAgentProtobufs$1 o) {
        this(parent);
    }
}
