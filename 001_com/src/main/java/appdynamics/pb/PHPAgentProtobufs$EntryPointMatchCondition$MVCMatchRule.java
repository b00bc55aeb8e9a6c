/*
 * Holds an immutable protobuf message with three optional embedded StringMatchCondition fields,
 * controller, action and module (field numbers 1 to 3), and converts it to and from the wire
 * format. Reading goes from the parseFrom methods through PARSER into the stream constructor,
 * which loops over tags, merges repeated copies of a field and keeps unrecognised fields. Writing
 * goes through getSerializedSize and then writeTo. One bit in bitField0_ records whether each
 * field is present, and isInitialized and getSerializedSize cache their answers in fields that
 * start at -1. The static access methods at the end let other code in the package write the three
 * fields and the presence bits directly.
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

public final class PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule extends GeneratedMessage
		implements PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRuleOrBuilder {
	/**
	 * Shared empty message built in the static block; its three fields hold StringMatchCondition
	 * defaults and no presence bit is set.
	 */
	private static final PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule defaultInstance;
	private final UnknownFieldSet unknownFields;
	/**
	 * Public, static and not final; the static block assigns it before the default instance is
	 * created.
	 */
	public static Parser<PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule> PARSER;
	/**
	 * Presence bits: 0x1 controller, 0x2 action, 0x4 module.
	 */
	private int bitField0_;
	public static final int CONTROLLER_FIELD_NUMBER = 1;
	private PHPAgentProtobufs$StringMatchCondition controller_;
	public static final int ACTION_FIELD_NUMBER = 2;
	private PHPAgentProtobufs$StringMatchCondition action_;
	public static final int MODULE_FIELD_NUMBER = 3;
	private PHPAgentProtobufs$StringMatchCondition module_;
	/**
	 * Cache for isInitialized: -1 not yet computed, 0 false, 1 true.
	 */
	private byte memoizedIsInitialized;
	/**
	 * Cache for getSerializedSize; -1 means not yet computed.
	 */
	private int memoizedSerializedSize;
	private static final long serialVersionUID = 0L;

	/**
	 * Takes only the unknown fields from the builder and resets both caches; the field values and
	 * presence bits are not copied here.
	 */
	private PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule(
			GeneratedMessage.Builder<?> builder) {
		super(builder);
		this.memoizedIsInitialized = -1;
		this.memoizedSerializedSize = -1;
		this.unknownFields = builder.getUnknownFields();
	}

	/**
	 * Called only from the static block to make the default instance; the three fields stay null
	 * until initFields runs there.
	 */
	private PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule(
			boolean noInit) {
		this.memoizedIsInitialized = -1;
		this.memoizedSerializedSize = -1;
		this.unknownFields = UnknownFieldSet.getDefaultInstance();
	}

	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule getDefaultInstance() {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.defaultInstance;
	}

	@Override
	public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule getDefaultInstanceForType() {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.defaultInstance;
	}

	public final UnknownFieldSet getUnknownFields() {
		return this.unknownFields;
	}

	/**
	 * Reads one message from the stream tag by tag until end of input; on failure the partly read
	 * message travels with the exception.
	 */
	private PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule(
			final CodedInputStream input,
			final ExtensionRegistryLite extensionRegistry)
			throws InvalidProtocolBufferException {
		super();
		// Copied once from PHPAgentProtobufs; when it is false every branch below ends in
		// continue, so the loop keeps reading tags until done is set.
		boolean flowFlag = PHPAgentProtobufs.flowFlag;
		this.memoizedIsInitialized = -1;
		this.memoizedSerializedSize = -1;
		// Starts every field at its default, so a field missing from the input reads back as the
		// default instance, not null.
		this.initFields();
		boolean done = false;
		final UnknownFieldSet.Builder newBuilder = UnknownFieldSet.newBuilder();
		try {
			do {
				if (done) {
					return;
				}
				// readTag returns 0 at end of input, which the case 0 branch turns into done.
				final int tag = input.readTag();
				moduleField: {
					actionField: {
						controllerField: {
							// A tag is the field number shifted left three bits plus wire type 2
							// (length-delimited): 10 = 1<<3|2 for controller, 18 for action, 26
							// for module.
							switch (tag) {
								case 0:
									done = true;
									if (flowFlag) {
										break;
									}
									continue;
								case 10:
									break controllerField;
								case 18:
									break actionField;
								case 26:
									break moduleField;
								default:
									break;
							}
							// Any other tag is stored in newBuilder; a false return, as for an
							// end-group tag, ends parsing.
							if (this.parseUnknownField(input, newBuilder, extensionRegistry, tag)) {
								continue;
							}
							done = true;
							if (!flowFlag) {
								continue;
							}
						}
						PHPAgentProtobufs$StringMatchCondition$Builder toBuilder = null;
						// If controller was already read, the new copy is merged over the old one,
						// so two controller entries in the input combine field by field instead of
						// the second replacing the first.
						if ((this.bitField0_ & 0x1) == 0x1) {
							toBuilder = this.controller_.toBuilder();
						}
						this.controller_ = input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER,
								extensionRegistry);
						if (toBuilder != null) {
							toBuilder.mergeFrom(this.controller_);
							this.controller_ = toBuilder.buildPartial();
						}
						this.bitField0_ |= 0x1;
						if (!flowFlag) {
							continue;
						}
					}
					// Same merge rule for action, tracked by bit 0x2.
					PHPAgentProtobufs$StringMatchCondition$Builder toBuilder = null;
					if ((this.bitField0_ & 0x2) == 0x2) {
						toBuilder = this.action_.toBuilder();
					}
					this.action_ = input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER,
							extensionRegistry);
					if (toBuilder != null) {
						toBuilder.mergeFrom(this.action_);
						this.action_ = toBuilder.buildPartial();
					}
					this.bitField0_ |= 0x2;
					if (!flowFlag) {
						continue;
					}
				}
				// Same merge rule for module, tracked by bit 0x4.
				PHPAgentProtobufs$StringMatchCondition$Builder toBuilder = null;
				if ((this.bitField0_ & 0x4) == 0x4) {
					toBuilder = this.module_.toBuilder();
				}
				this.module_ = input.readMessage(PHPAgentProtobufs$StringMatchCondition.PARSER,
						extensionRegistry);
				if (toBuilder != null) {
					toBuilder.mergeFrom(this.module_);
					this.module_ = toBuilder.buildPartial();
				}
				this.bitField0_ |= 0x4;
			} while (!flowFlag);
		} catch (InvalidProtocolBufferException ex) {
			// Attaches the partly read message so callers can see what was parsed before the
			// error.
			throw ex.setUnfinishedMessage(this);
		} catch (IOException ex2) {
			// Any other I/O error is wrapped as a protobuf parse error carrying the same partial
			// message.
			throw new InvalidProtocolBufferException(ex2.getMessage()).setUnfinishedMessage(this);
		} finally {
			// Runs on both success and failure, so unknown fields read so far are kept.
			this.unknownFields = newBuilder.build();
			this.makeExtensionsImmutable();
		}
	}

	public static final Descriptors.Descriptor getDescriptor() {
		return PHPAgentProtobufs._access$14400();
	}

	/**
	 * Reflection table tying this class and its Builder to the descriptor; it is set up on first
	 * use.
	 */
	protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
		return PHPAgentProtobufs._access$14500().ensureFieldAccessorsInitialized(PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.class,
				PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder.class);
	}

	public Parser<PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule> getParserForType() {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER;
	}

	public boolean hasController() {
		return (this.bitField0_ & 0x1) == 0x1;
	}

	/**
	 * For a parsed message or the default instance this is never null, because initFields sets a
	 * default; it returns that default when hasController is false.
	 */
	public PHPAgentProtobufs$StringMatchCondition getController() {
		return this.controller_;
	}

	public PHPAgentProtobufs$StringMatchConditionOrBuilder getControllerOrBuilder() {
		return this.controller_;
	}

	public boolean hasAction() {
		return (this.bitField0_ & 0x2) == 0x2;
	}

	public PHPAgentProtobufs$StringMatchCondition getAction() {
		return this.action_;
	}

	public PHPAgentProtobufs$StringMatchConditionOrBuilder getActionOrBuilder() {
		return this.action_;
	}

	public boolean hasModule() {
		return (this.bitField0_ & 0x4) == 0x4;
	}

	public PHPAgentProtobufs$StringMatchCondition getModule() {
		return this.module_;
	}

	public PHPAgentProtobufs$StringMatchConditionOrBuilder getModuleOrBuilder() {
		return this.module_;
	}

	private void initFields() {
		this.controller_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
		this.action_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
		this.module_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
	}

	/**
	 * Checks only fields that are present, each by its own isInitialized; the first failure stores
	 * 0, success stores 1, and later calls just read the cache.
	 */
	public final boolean isInitialized() {
		final byte memoizedIsInitialized = this.memoizedIsInitialized;
		if (memoizedIsInitialized != -1) {
			return memoizedIsInitialized == 1;
		}
		if (this.hasController() && !this.getController().isInitialized()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (this.hasAction() && !this.getAction().isInitialized()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		if (this.hasModule() && !this.getModule().isInitialized()) {
			this.memoizedIsInitialized = 0;
			return false;
		}
		this.memoizedIsInitialized = 1;
		return true;
	}

	public void writeTo(final CodedOutputStream codedOutputStream) throws IOException {
		// Called for its side effect of filling the size caches before the length-prefixed writes
		// below.
		this.getSerializedSize();
		// Writes only present fields, in field-number order, then the unknown fields unchanged.
		if ((this.bitField0_ & 0x1) == 0x1) {
			codedOutputStream.writeMessage(1, this.controller_);
		}
		if ((this.bitField0_ & 0x2) == 0x2) {
			codedOutputStream.writeMessage(2, this.action_);
		}
		if ((this.bitField0_ & 0x4) == 0x4) {
			codedOutputStream.writeMessage(3, this.module_);
		}
		this.getUnknownFields().writeTo(codedOutputStream);
	}

	/**
	 * Example: with only controller set and its nested message 5 bytes long, size is 1 tag byte +
	 * 1 length byte + 5 = 7, plus the unknown fields' size.
	 */
	public int getSerializedSize() {
		int memoizedSerializedSize = this.memoizedSerializedSize;
		if (memoizedSerializedSize != -1) {
			return memoizedSerializedSize;
		}
		int size = 0;
		if ((this.bitField0_ & 0x1) == 0x1) {
			size += CodedOutputStream.computeMessageSize(1, this.controller_);
		}
		if ((this.bitField0_ & 0x2) == 0x2) {
			size += CodedOutputStream.computeMessageSize(2, this.action_);
		}
		if ((this.bitField0_ & 0x4) == 0x4) {
			size += CodedOutputStream.computeMessageSize(3, this.module_);
		}
		final int serializedSize = size + this.getUnknownFields().getSerializedSize();
		this.memoizedSerializedSize = serializedSize;
		return serializedSize;
	}

	@Override
	protected Object writeReplace() throws ObjectStreamException {
		return super.writeReplace();
	}

	/**
	 * Every parseFrom and parseDelimitedFrom overload delegates to PARSER; the delimited forms
	 * first read a varint length prefix, so several messages can share one stream.
	 */
	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule parseFrom(
			final ByteString byteString) throws InvalidProtocolBufferException {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER.parseFrom(byteString);
	}

	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule parseFrom(
			final ByteString byteString,
			final ExtensionRegistryLite extensionRegistryLite)
			throws InvalidProtocolBufferException {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER.parseFrom(byteString,
				extensionRegistryLite);
	}

	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule parseFrom(
			final byte[] array) throws InvalidProtocolBufferException {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER.parseFrom(array);
	}

	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule parseFrom(
			final byte[] array,
			final ExtensionRegistryLite extensionRegistryLite)
			throws InvalidProtocolBufferException {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER.parseFrom(array,
				extensionRegistryLite);
	}

	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule parseFrom(
			final InputStream inputStream) throws IOException {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER.parseFrom(inputStream);
	}

	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule parseFrom(
			final InputStream inputStream,
			final ExtensionRegistryLite extensionRegistryLite) throws IOException {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER.parseFrom(inputStream,
				extensionRegistryLite);
	}

	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule parseDelimitedFrom(
			final InputStream inputStream) throws IOException {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER
				.parseDelimitedFrom(inputStream);
	}

	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule parseDelimitedFrom(
			final InputStream inputStream,
			final ExtensionRegistryLite extensionRegistryLite) throws IOException {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER.parseDelimitedFrom(
				inputStream, extensionRegistryLite);
	}

	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule parseFrom(
			final CodedInputStream codedInputStream) throws IOException {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER.parseFrom(codedInputStream);
	}

	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule parseFrom(
			final CodedInputStream codedInputStream,
			final ExtensionRegistryLite extensionRegistryLite) throws IOException {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule.PARSER.parseFrom(codedInputStream,
				extensionRegistryLite);
	}

	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder newBuilder() {
		return PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder._access$14700();
	}

	@Override
	public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder newBuilderForType() {
		return newBuilder();
	}

	/**
	 * Starts a new builder and merges the given message into it; toBuilder uses this, so the
	 * builder begins with this message's fields.
	 */
	public static PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder newBuilder(
			final PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule entryPointMatchCondition$MVCMatchRule) {
		return newBuilder().mergeFrom(entryPointMatchCondition$MVCMatchRule);
	}

	@Override
	public PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder toBuilder() {
		return newBuilder(this);
	}

	/**
	 * Creates a builder attached to a parent builder, for when this message is edited as a nested
	 * field.
	 */
	@Override
	protected PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder newBuilderForType(
			final GeneratedMessage.BuilderParent builderParent) {
		return new PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$Builder(builderParent, null);
	}

	/**
	 * Package-level entry to the stream constructor for the parser class; the third argument is
	 * ignored and only makes the signature distinct.
	 */
	PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule(
			final CodedInputStream input,
			final ExtensionRegistryLite extensionRegistry,
			final PHPAgentProtobufs$1 unused) throws InvalidProtocolBufferException {
		this(input, extensionRegistry);
	}

	/**
	 * Exposes GeneratedMessage's alwaysUseFieldBuilders flag to other classes in the package.
	 */
	static boolean access$14900() {
		return alwaysUseFieldBuilders;
	}

	/**
	 * Package-level entry to the builder constructor; the second argument is ignored.
	 */
	PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule(
			final GeneratedMessage.Builder builder,
			final PHPAgentProtobufs$1 unused) {
		this(builder);
	}

	/**
	 * Sets controller_ on an already built message and returns the value. The has-bit is set
	 * separately through access$15402.
	 */
	static PHPAgentProtobufs$StringMatchCondition access$15102(
			final PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule message,
			final PHPAgentProtobufs$StringMatchCondition value) {
		message.controller_ = value;
		return value;
	}

	/**
	 * Sets action_ on the message the same way access$15102 sets controller_.
	 */
	static PHPAgentProtobufs$StringMatchCondition access$15202(
			final PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule message,
			final PHPAgentProtobufs$StringMatchCondition value) {
		message.action_ = value;
		return value;
	}

	/**
	 * Sets module_ on the message the same way access$15102 sets controller_.
	 */
	static PHPAgentProtobufs$StringMatchCondition access$15302(
			final PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule message,
			final PHPAgentProtobufs$StringMatchCondition value) {
		message.module_ = value;
		return value;
	}

	/**
	 * Replaces the whole presence mask instead of OR-ing into it, so the caller passes every bit
	 * it wants: 0x5 marks controller and module present and action absent.
	 */
	static int access$15402(
			final PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule message,
			final int value) {
		message.bitField0_ = value;
		return value;
	}

	static {
		// PARSER is assigned before the default instance; calling initFields on the default
		// instance gives its three fields default values rather than null.
		PARSER = new PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule$1();
		(defaultInstance = new PHPAgentProtobufs$EntryPointMatchCondition$MVCMatchRule(true)).initFields();
	}
}
