/*
 * Builds TransactionConfig messages, each holding seven optional MatchPointConfig sub-messages:
 * http, mvc, drupal, wordpress, cli, webservice and nodejsWeb. Each sub-message lives either in a
 * plain field or in a SingleFieldBuilder. The SingleFieldBuilder is created lazily once a nested
 * builder is requested, and from then on it owns that value. bitField0_ records which sub-messages
 * are present, one bit each from 0x01 to 0x40. Values enter through the set, merge and
 * stream-parse methods and are read back through get and has. They leave through buildPartial,
 * which copies every sub-message plus the presence bits into a new TransactionConfig; build adds
 * an initialization check on top of it.
 */
package appdynamics.pb;

import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.Descriptors;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.Descriptors.Descriptor;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage.Builder;
import com.google.protobuf.GeneratedMessage.FieldAccessorTable;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.SingleFieldBuilder;

import java.io.IOException;

public final class PHPAgentProtobufs$TransactionConfig$Builder
        extends GeneratedMessage.Builder<PHPAgentProtobufs$TransactionConfig$Builder>
        implements PHPAgentProtobufs$TransactionConfigOrBuilder {
    /**
     * Static descriptor lookup that matches getDescriptorForType; both return the
     * TransactionConfig descriptor held by the outer PHPAgentProtobufs class, which the reflective
     * protobuf APIs use to enumerate this message's fields.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
        return PHPAgentProtobufs.getTransactionConfigDescriptor();
    }

    /**
     * Supplies the reflection table that GeneratedMessage.Builder uses for generic field access,
     * such as the fallback in the Message-typed mergeFrom. ensureFieldAccessorsInitialized binds
     * the table to this message class and builder class before it is returned.
     */
    protected GeneratedMessage.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return PHPAgentProtobufs.getTransactionConfigFieldAccessorTable()
                .ensureFieldAccessorsInitialized(
                        PHPAgentProtobufs$TransactionConfig.class, PHPAgentProtobufs$TransactionConfig$Builder.class);
    }

    /**
     * Parentless builder used by create, so a builder made by clone or the static factory reports
     * its changes to no enclosing builder.
     */
    private PHPAgentProtobufs$TransactionConfig$Builder() {
        maybeForceBuilderInitialization();
    }

    /**
     * Child builder: the parent object is turned into a builder parent by
     * PHPAgentProtobufs.ProtectedAccess.builderParent and passed to the superclass, so onChanged
     * calls on this builder reach the enclosing builder.
     */
    private PHPAgentProtobufs$TransactionConfig$Builder(Object parent) {
        super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
        maybeForceBuilderInitialization();
    }

    /**
     * When the message class asks for field builders to be used from the start, creates all seven
     * SingleFieldBuilders now. Each getter moves its field's current value into the builder and
     * nulls the plain field, so from then on every accessor for that field takes the builder
     * branch.
     */
    private void maybeForceBuilderInitialization() {
        if (PHPAgentProtobufs$TransactionConfig.alwaysUseFieldBuilders()) {
            getHttpFieldBuilder();
            getMvcFieldBuilder();
            getDrupalFieldBuilder();
            getWordpressFieldBuilder();
            getCliFieldBuilder();
            getWebserviceFieldBuilder();
            getNodejsWebFieldBuilder();
        }
    }
    /**
     * Factory for parentless builders; clone and _access$9800 both go through it.
     */
    private static PHPAgentProtobufs$TransactionConfig$Builder create() {
        return new PHPAgentProtobufs$TransactionConfig$Builder();
    }

    /**
     * Resets to an empty TransactionConfig. super.clear drops the unknown fields. Then each of the
     * seven sub-messages goes back to the default MatchPointConfig, or its builder is cleared if
     * one exists, and its presence bit is masked off. Afterwards the low seven bits of bitField0_
     * are 0, so every has method returns false.
     */
    @Override
    public PHPAgentProtobufs$TransactionConfig$Builder clear() {
        boolean flag = PHPAgentProtobufs.controlFlag;
        super.clear();
        if (httpBuilder_ == null) {
            http_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            if (flag) {
                httpBuilder_.clear();
            }
        } else {
            httpBuilder_.clear();
        }
        // ~0x00000001 keeps every bit except bit 0, so only http's presence is cleared here; the
        // later masks do the same for 0x02 through 0x40 in turn.
        bitField0_ = (bitField0_ & ~0x00000001);
        if (mvcBuilder_ == null) {
            mvc_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            if (flag) {
                mvcBuilder_.clear();
            }
        } else {
            mvcBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        if (drupalBuilder_ == null) {
            drupal_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            if (flag) {
                drupalBuilder_.clear();
            }
        } else {
            drupalBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        if (wordpressBuilder_ == null) {
            wordpress_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            if (flag) {
                wordpressBuilder_.clear();
            }
        } else {
            wordpressBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        if (cliBuilder_ == null) {
            cli_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            if (flag) {
                cliBuilder_.clear();
            }
        } else {
            cliBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000010);
        if (webserviceBuilder_ == null) {
            webservice_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            if (flag) {
                webserviceBuilder_.clear();
            }
        } else {
            webserviceBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000020);
        if (nodejsWebBuilder_ == null) {
            nodejsWeb_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            if (flag) {
                nodejsWebBuilder_.clear();
            }
        } else {
            nodejsWebBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000040);
        return this;
    }

    /**
     * Copies the builder by taking a partial snapshot of the current state and merging it into a
     * fresh parentless builder. The copy gets the same values and presence bits but holds plain
     * messages, not this builder's nested builders.
     */
    @Override
    public PHPAgentProtobufs$TransactionConfig$Builder clone() {
        return create().mergeFrom(buildPartial());
    }

    public Descriptors.Descriptor
    getDescriptorForType() {
        return PHPAgentProtobufs.getTransactionConfigDescriptor();
    }

    @Override
    public PHPAgentProtobufs$TransactionConfig getDefaultInstanceForType() {
        return PHPAgentProtobufs$TransactionConfig.getDefaultInstance();
    }

    /**
     * Same as buildPartial, but rejects the result when its isInitialized check fails, throwing
     * the exception made by newUninitializedMessageException instead of returning the message.
     */
    @Override
    public PHPAgentProtobufs$TransactionConfig build() {
        PHPAgentProtobufs$TransactionConfig result = buildPartial();
        if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
        }
        return result;
    }

    /**
     * Assembles a new TransactionConfig. Every sub-message is copied whether or not its bit is
     * set, so an unset one arrives as the default instance or whatever its builder holds. Presence
     * is carried separately through to_bitField0_. For example, after setHttp and setCli
     * bitField0_ is 0x11, the result gets 0x11, and only hasHttp and hasCli are true on it.
     * onBuilt is called once everything is in place.
     */
    @Override
    public PHPAgentProtobufs$TransactionConfig buildPartial() {
        boolean flag = PHPAgentProtobufs.controlFlag;
        PHPAgentProtobufs$TransactionConfig result = new PHPAgentProtobufs$TransactionConfig(this, null);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        // Bit 0x01 marks http; the same test-and-copy repeats below for 0x02 (mvc) through 0x40
        // (nodejsWeb).
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
        }
        // Without a field builder the value sits in http_; once httpBuilder_ exists, http_ is null
        // and the value has to come from httpBuilder_.build().
        if (httpBuilder_ == null) {
            PHPAgentProtobufs$TransactionConfig.setHttpField(result, http_);
            if (flag) {
                PHPAgentProtobufs$TransactionConfig.setHttpField(result, httpBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$TransactionConfig.setHttpField(result, httpBuilder_.build());
        }
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
        }
        if (mvcBuilder_ == null) {
            PHPAgentProtobufs$TransactionConfig.setMvcField(result, mvc_);
            if (flag) {
                PHPAgentProtobufs$TransactionConfig.setMvcField(result, mvcBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$TransactionConfig.setMvcField(result, mvcBuilder_.build());
        }
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
            to_bitField0_ |= 0x00000004;
        }
        if (drupalBuilder_ == null) {
            PHPAgentProtobufs$TransactionConfig.setDrupalField(result, drupal_);
            if (flag) {
                PHPAgentProtobufs$TransactionConfig.setDrupalField(result, drupalBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$TransactionConfig.setDrupalField(result, drupalBuilder_.build());
        }
        if (((from_bitField0_ & 0x00000008) == 0x00000008)) {
            to_bitField0_ |= 0x00000008;
        }
        if (wordpressBuilder_ == null) {
            PHPAgentProtobufs$TransactionConfig.setWordpressField(result, wordpress_);
            if (flag) {
                PHPAgentProtobufs$TransactionConfig.setWordpressField(result, wordpressBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$TransactionConfig.setWordpressField(result, wordpressBuilder_.build());
        }
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
            to_bitField0_ |= 0x00000010;
        }
        if (cliBuilder_ == null) {
            PHPAgentProtobufs$TransactionConfig.setCliField(result, cli_);
            if (flag) {
                PHPAgentProtobufs$TransactionConfig.setCliField(result, cliBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$TransactionConfig.setCliField(result, cliBuilder_.build());
        }
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
            to_bitField0_ |= 0x00000020;
        }
        if (webserviceBuilder_ == null) {
            PHPAgentProtobufs$TransactionConfig.setWebserviceField(result, webservice_);
            if (flag) {
                PHPAgentProtobufs$TransactionConfig.setWebserviceField(result, webserviceBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$TransactionConfig.setWebserviceField(result, webserviceBuilder_.build());
        }
        if (((from_bitField0_ & 0x00000040) == 0x00000040)) {
            to_bitField0_ |= 0x00000040;
        }
        if (nodejsWebBuilder_ == null) {
            PHPAgentProtobufs$TransactionConfig.setNodejsWebField(result, nodejsWeb_);
            if (flag) {
                PHPAgentProtobufs$TransactionConfig.setNodejsWebField(result, nodejsWebBuilder_.build());
            }
        } else {
            PHPAgentProtobufs$TransactionConfig.setNodejsWebField(result, nodejsWebBuilder_.build());
        }
        // Presence bits are written to the result only after all seven values are set, using the
        // copy of bitField0_ taken at the start.
        PHPAgentProtobufs$TransactionConfig.setBitField0(result, to_bitField0_);
        onBuilt();
        return result;
    }

    /**
     * Type dispatch: another TransactionConfig goes through the field-aware overload below, and
     * any other Message falls back to the superclass's generic merge, which works through the
     * descriptor and the field accessor table.
     */
    @Override
    public PHPAgentProtobufs$TransactionConfig$Builder mergeFrom(Message other) {
        if (other instanceof PHPAgentProtobufs$TransactionConfig) {
            return mergeFrom((PHPAgentProtobufs$TransactionConfig) other);
        } else {
            super.mergeFrom(other);
            return this;
        }
    }

    /**
     * Merges another TransactionConfig into this one. The default instance is skipped by identity,
     * since it has no fields set. Each sub-message present in other is merged through its mergeX
     * method; fields absent in other leave this builder's values and bits as they were. Unknown
     * fields of other are merged last.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder mergeFrom(PHPAgentProtobufs$TransactionConfig other) {
        if (other == PHPAgentProtobufs$TransactionConfig.getDefaultInstance()) return this;
        if (other.hasHttp()) {
            mergeHttp(other.getHttp());
        }
        if (other.hasMvc()) {
            mergeMvc(other.getMvc());
        }
        if (other.hasDrupal()) {
            mergeDrupal(other.getDrupal());
        }
        if (other.hasWordpress()) {
            mergeWordpress(other.getWordpress());
        }
        if (other.hasCli()) {
            mergeCli(other.getCli());
        }
        if (other.hasWebservice()) {
            mergeWebservice(other.getWebservice());
        }
        if (other.hasNodejsWeb()) {
            mergeNodejsWeb(other.getNodejsWeb());
        }
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
    }

    /**
     * Checks only sub-messages whose presence bit is set, each through its own isInitialized, and
     * returns false at the first one that fails. With no fields present the result is true, so an
     * empty builder always passes.
     */
    public final boolean isInitialized() {
        if (hasHttp()) {
            if (!getHttp().isInitialized()) {
                return false;
            }
        }
        if (hasMvc()) {
            if (!getMvc().isInitialized()) {
                return false;
            }
        }
        if (hasDrupal()) {
            if (!getDrupal().isInitialized()) {
                return false;
            }
        }
        if (hasWordpress()) {
            if (!getWordpress().isInitialized()) {
                return false;
            }
        }
        if (hasCli()) {
            if (!getCli().isInitialized()) {
                return false;
            }
        }
        if (hasWebservice()) {
            if (!getWebservice().isInitialized()) {
                return false;
            }
        }
        if (hasNodejsWeb()) {
            if (!getNodejsWeb().isInitialized()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Parses a TransactionConfig from the stream with PARSER.parsePartialFrom and merges it in. On
     * a parse error the partly read message is taken from the exception, and the finally block
     * still merges it before the exception is rethrown. Fields read before the error therefore
     * stay in this builder. If there is no unfinished message, parsedMessage stays null and
     * nothing is merged.
     */
    @Override
    public PHPAgentProtobufs$TransactionConfig$Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        PHPAgentProtobufs$TransactionConfig parsedMessage = null;
        try {
            parsedMessage = PHPAgentProtobufs$TransactionConfig.PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
            parsedMessage = (PHPAgentProtobufs$TransactionConfig) e.getUnfinishedMessage();
            throw e;
        } finally {
            if (parsedMessage != null) {
                mergeFrom(parsedMessage);
            }
        }
        return this;
    }
    /**
     * Presence bits for the seven sub-messages: 0x01 http, 0x02 mvc, 0x04 drupal, 0x08 wordpress,
     * 0x10 cli, 0x20 webservice, 0x40 nodejsWeb. The set, merge and getXBuilder methods set them,
     * clear and clearX reset them, and buildPartial copies them into the message.
     */
    private int bitField0_;

    /**
     * Plain store for http while httpBuilder_ is null. It starts as the default instance rather
     * than null, so getHttp returns a usable message even when http is absent. getHttpFieldBuilder
     * nulls it once the builder takes over.
     */
    private PHPAgentProtobufs$MatchPointConfig http_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
    /**
     * Lazily created holder for http; once non-null it owns the value and every http accessor
     * reads and writes through it.
     */
    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder> httpBuilder_;

    /**
     * Presence comes from bit 0x01 alone, not from comparing the value with the default instance,
     * so explicitly setting the default instance still counts as present.
     */
    public boolean hasHttp() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
    }

    /**
     * Returns http from whichever store is active; when http is absent and no builder exists, this
     * is the default MatchPointConfig.
     */
    public PHPAgentProtobufs$MatchPointConfig getHttp() {
        if (httpBuilder_ == null) {
            return http_;
        } else {
            return httpBuilder_.getMessage();
        }
    }

    /**
     * Replaces http and sets bit 0x01. In plain mode a null value throws NullPointerException
     * before http_ or the bit changes, and onChanged notifies any parent builder. In builder mode
     * the value is handed to httpBuilder_.setMessage.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder setHttp(PHPAgentProtobufs$MatchPointConfig value) {
        if (httpBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            http_ = value;
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                httpBuilder_.setMessage(value);
            }
        } else {
            httpBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000001;
        return this;
    }

    /**
     * Stores the message that builderForValue.build() returns at call time, so later edits to
     * builderForValue do not reach this builder. If that build throws, the exception leaves before
     * bit 0x01 is set.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder setHttp(
            PHPAgentProtobufs$MatchPointConfig$Builder builderForValue) {
        if (httpBuilder_ == null) {
            http_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                httpBuilder_.setMessage(builderForValue.build());
            }
        } else {
            httpBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000001;
        return this;
    }

    /**
     * In plain mode, when http is present and http_ is not the default instance by reference, the
     * two are combined field by field through a new MatchPointConfig builder and buildPartial,
     * which skips the required-field check. Otherwise value replaces http_; for example, the first
     * mergeHttp on a fresh builder stores value as it is. In builder mode httpBuilder_ does the
     * merge. Bit 0x01 is set on both paths.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder mergeHttp(PHPAgentProtobufs$MatchPointConfig value) {
        boolean flag = PHPAgentProtobufs.controlFlag;
        if (httpBuilder_ == null) {
            if (((bitField0_ & 0x00000001) == 0x00000001) &&
                    http_ != PHPAgentProtobufs$MatchPointConfig.getDefaultInstance()) {
                http_ =
                        PHPAgentProtobufs$MatchPointConfig.newBuilder(http_).mergeFrom(value).buildPartial();
                if (flag) {
                    http_ = value;
                }
            } else {
                http_ = value;
            }
            onChanged();
            if (flag) {
                httpBuilder_.mergeFrom(value);
            }
        } else {
            httpBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000001;
        return this;
    }

    /**
     * Resets http to the default instance, or clears httpBuilder_ when one exists, and drops bit
     * 0x01, so hasHttp turns false and buildPartial marks http absent.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder clearHttp() {
        if (httpBuilder_ == null) {
            http_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                httpBuilder_.clear();
            }
        } else {
            httpBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000001);
        return this;
    }

    /**
     * Hands out a mutable nested builder for http. Bit 0x01 is set and onChanged is called before
     * any edit, so merely calling this makes http present. It also moves http into builder mode,
     * and no shown method moves it back.
     */
    public PHPAgentProtobufs$MatchPointConfig$Builder getHttpBuilder() {
        bitField0_ |= 0x00000001;
        onChanged();
        return getHttpFieldBuilder().getBuilder();
    }

    /**
     * Read-only view that avoids a build: in builder mode the SingleFieldBuilder supplies its
     * message or live builder, otherwise the stored message is returned.
     */
    public PHPAgentProtobufs$MatchPointConfigOrBuilder getHttpOrBuilder() {
        if (httpBuilder_ != null) {
            return httpBuilder_.getMessageOrBuilder();
        } else {
            return http_;
        }
    }

    /**
     * Creates httpBuilder_ on first use, seeded with the current http_. It also gets this
     * builder's parent-for-children, so nested edits notify this builder, and isClean() as its
     * starting state. http_ is then nulled so the two stores cannot diverge: from here on every
     * http accessor takes the builder branch.
     */
    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>
    getHttpFieldBuilder() {
        if (httpBuilder_ == null) {
            httpBuilder_ = new SingleFieldBuilder<
                    PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>(
                    http_,
                    getParentForChildren(),
                    isClean());
            http_ = null;
        }
        return httpBuilder_;
    }

    /**
     * Plain store for mvc, following the same scheme as http_ with presence bit 0x02; it is nulled
     * once getMvcFieldBuilder creates mvcBuilder_.
     */
    private PHPAgentProtobufs$MatchPointConfig mvc_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder> mvcBuilder_;

    public boolean hasMvc() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
    }

    public PHPAgentProtobufs$MatchPointConfig getMvc() {
        if (mvcBuilder_ == null) {
            return mvc_;
        } else {
            return mvcBuilder_.getMessage();
        }
    }

    public PHPAgentProtobufs$TransactionConfig$Builder setMvc(PHPAgentProtobufs$MatchPointConfig value) {
        if (mvcBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            mvc_ = value;
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                mvcBuilder_.setMessage(value);
            }
        } else {
            mvcBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000002;
        return this;
    }

    public PHPAgentProtobufs$TransactionConfig$Builder setMvc(
            PHPAgentProtobufs$MatchPointConfig$Builder builderForValue) {
        if (mvcBuilder_ == null) {
            mvc_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                mvcBuilder_.setMessage(builderForValue.build());
            }
        } else {
            mvcBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000002;
        return this;
    }

    /**
     * Same merge rule as mergeHttp under bit 0x02: a present, non-default mvc_ is field-merged
     * with value, while an absent or default one is replaced. Merging into a fresh builder leaves
     * mvc_ equal to value and hasMvc true.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder mergeMvc(PHPAgentProtobufs$MatchPointConfig value) {
        boolean flag = PHPAgentProtobufs.controlFlag;
        if (mvcBuilder_ == null) {
            if (((bitField0_ & 0x00000002) == 0x00000002) &&
                    mvc_ != PHPAgentProtobufs$MatchPointConfig.getDefaultInstance()) {
                mvc_ =
                        PHPAgentProtobufs$MatchPointConfig.newBuilder(mvc_).mergeFrom(value).buildPartial();
                if (flag) {
                    mvc_ = value;
                }
            } else {
                mvc_ = value;
            }
            onChanged();
            if (flag) {
                mvcBuilder_.mergeFrom(value);
            }
        } else {
            mvcBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000002;
        return this;
    }

    public PHPAgentProtobufs$TransactionConfig$Builder clearMvc() {
        if (mvcBuilder_ == null) {
            mvc_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                mvcBuilder_.clear();
            }
        } else {
            mvcBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
    }

    /**
     * Sets bit 0x02 and moves mvc into builder mode even if the returned builder is never edited,
     * so mvc counts as present in the next buildPartial.
     */
    public PHPAgentProtobufs$MatchPointConfig$Builder getMvcBuilder() {
        bitField0_ |= 0x00000002;
        onChanged();
        return getMvcFieldBuilder().getBuilder();
    }

    public PHPAgentProtobufs$MatchPointConfigOrBuilder getMvcOrBuilder() {
        if (mvcBuilder_ != null) {
            return mvcBuilder_.getMessageOrBuilder();
        } else {
            return mvc_;
        }
    }

    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>
    getMvcFieldBuilder() {
        if (mvcBuilder_ == null) {
            mvcBuilder_ = new SingleFieldBuilder<
                    PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>(
                    mvc_,
                    getParentForChildren(),
                    isClean());
            mvc_ = null;
        }
        return mvcBuilder_;
    }

    /**
     * Plain store for drupal with presence bit 0x04; drupalBuilder_ replaces it once created.
     */
    private PHPAgentProtobufs$MatchPointConfig drupal_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder> drupalBuilder_;

    public boolean hasDrupal() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
    }

    public PHPAgentProtobufs$MatchPointConfig getDrupal() {
        if (drupalBuilder_ == null) {
            return drupal_;
        } else {
            return drupalBuilder_.getMessage();
        }
    }

    /**
     * In plain mode a null value throws NullPointerException before drupal_ or bit 0x04 changes;
     * otherwise the value goes to drupalBuilder_.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder setDrupal(PHPAgentProtobufs$MatchPointConfig value) {
        if (drupalBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            drupal_ = value;
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                drupalBuilder_.setMessage(value);
            }
        } else {
            drupalBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000004;
        return this;
    }

    public PHPAgentProtobufs$TransactionConfig$Builder setDrupal(
            PHPAgentProtobufs$MatchPointConfig$Builder builderForValue) {
        if (drupalBuilder_ == null) {
            drupal_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                drupalBuilder_.setMessage(builderForValue.build());
            }
        } else {
            drupalBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000004;
        return this;
    }

    /**
     * Merge rule for drupal under bit 0x04. The default-instance test uses reference identity, so
     * a drupal_ that equals the default in content but is a different object is field-merged
     * rather than replaced.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder mergeDrupal(PHPAgentProtobufs$MatchPointConfig value) {
        boolean flag = PHPAgentProtobufs.controlFlag;
        if (drupalBuilder_ == null) {
            if (((bitField0_ & 0x00000004) == 0x00000004) &&
                    drupal_ != PHPAgentProtobufs$MatchPointConfig.getDefaultInstance()) {
                drupal_ =
                        PHPAgentProtobufs$MatchPointConfig.newBuilder(drupal_).mergeFrom(value).buildPartial();
                if (flag) {
                    drupal_ = value;
                }
            } else {
                drupal_ = value;
            }
            onChanged();
            if (flag) {
                drupalBuilder_.mergeFrom(value);
            }
        } else {
            drupalBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000004;
        return this;
    }

    public PHPAgentProtobufs$TransactionConfig$Builder clearDrupal() {
        if (drupalBuilder_ == null) {
            drupal_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                drupalBuilder_.clear();
            }
        } else {
            drupalBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000004);
        return this;
    }

    public PHPAgentProtobufs$MatchPointConfig$Builder getDrupalBuilder() {
        bitField0_ |= 0x00000004;
        onChanged();
        return getDrupalFieldBuilder().getBuilder();
    }

    public PHPAgentProtobufs$MatchPointConfigOrBuilder getDrupalOrBuilder() {
        if (drupalBuilder_ != null) {
            return drupalBuilder_.getMessageOrBuilder();
        } else {
            return drupal_;
        }
    }

    /**
     * Moves drupal_ into drupalBuilder_ on first use and nulls drupal_. From then on getDrupal,
     * getDrupalOrBuilder and buildPartial read from the builder.
     */
    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>
    getDrupalFieldBuilder() {
        if (drupalBuilder_ == null) {
            drupalBuilder_ = new SingleFieldBuilder<
                    PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>(
                    drupal_,
                    getParentForChildren(),
                    isClean());
            drupal_ = null;
        }
        return drupalBuilder_;
    }

    /**
     * Plain store for wordpress with presence bit 0x08; the same plain-or-builder scheme applies.
     */
    private PHPAgentProtobufs$MatchPointConfig wordpress_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder> wordpressBuilder_;

    public boolean hasWordpress() {
        return ((bitField0_ & 0x00000008) == 0x00000008);
    }

    public PHPAgentProtobufs$MatchPointConfig getWordpress() {
        if (wordpressBuilder_ == null) {
            return wordpress_;
        } else {
            return wordpressBuilder_.getMessage();
        }
    }

    public PHPAgentProtobufs$TransactionConfig$Builder setWordpress(PHPAgentProtobufs$MatchPointConfig value) {
        if (wordpressBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            wordpress_ = value;
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                wordpressBuilder_.setMessage(value);
            }
        } else {
            wordpressBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000008;
        return this;
    }

    public PHPAgentProtobufs$TransactionConfig$Builder setWordpress(
            PHPAgentProtobufs$MatchPointConfig$Builder builderForValue) {
        if (wordpressBuilder_ == null) {
            wordpress_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                wordpressBuilder_.setMessage(builderForValue.build());
            }
        } else {
            wordpressBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000008;
        return this;
    }

    /**
     * Merge for wordpress. With bitField0_ at 0 the test 0 & 0x08 fails and value replaces
     * wordpress_; afterwards bitField0_ | 0x08 gives 0x08, so hasWordpress is true.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder mergeWordpress(PHPAgentProtobufs$MatchPointConfig value) {
        boolean flag = PHPAgentProtobufs.controlFlag;
        if (wordpressBuilder_ == null) {
            if (((bitField0_ & 0x00000008) == 0x00000008) &&
                    wordpress_ != PHPAgentProtobufs$MatchPointConfig.getDefaultInstance()) {
                wordpress_ =
                        PHPAgentProtobufs$MatchPointConfig.newBuilder(wordpress_).mergeFrom(value).buildPartial();
                if (flag) {
                    wordpress_ = value;
                }
            } else {
                wordpress_ = value;
            }
            onChanged();
            if (flag) {
                wordpressBuilder_.mergeFrom(value);
            }
        } else {
            wordpressBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000008;
        return this;
    }

    /**
     * Clears only bit 0x08 and the wordpress value; the other six sub-messages and their bits are
     * untouched.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder clearWordpress() {
        if (wordpressBuilder_ == null) {
            wordpress_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                wordpressBuilder_.clear();
            }
        } else {
            wordpressBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        return this;
    }

    public PHPAgentProtobufs$MatchPointConfig$Builder getWordpressBuilder() {
        bitField0_ |= 0x00000008;
        onChanged();
        return getWordpressFieldBuilder().getBuilder();
    }

    public PHPAgentProtobufs$MatchPointConfigOrBuilder getWordpressOrBuilder() {
        if (wordpressBuilder_ != null) {
            return wordpressBuilder_.getMessageOrBuilder();
        } else {
            return wordpress_;
        }
    }

    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>
    getWordpressFieldBuilder() {
        if (wordpressBuilder_ == null) {
            wordpressBuilder_ = new SingleFieldBuilder<
                    PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>(
                    wordpress_,
                    getParentForChildren(),
                    isClean());
            wordpress_ = null;
        }
        return wordpressBuilder_;
    }

    /**
     * Plain store for cli with presence bit 0x10 (decimal 16); cliBuilder_ takes over once
     * getCliFieldBuilder runs.
     */
    private PHPAgentProtobufs$MatchPointConfig cli_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder> cliBuilder_;

    public boolean hasCli() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
    }

    public PHPAgentProtobufs$MatchPointConfig getCli() {
        if (cliBuilder_ == null) {
            return cli_;
        } else {
            return cliBuilder_.getMessage();
        }
    }

    public PHPAgentProtobufs$TransactionConfig$Builder setCli(PHPAgentProtobufs$MatchPointConfig value) {
        if (cliBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            cli_ = value;
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                cliBuilder_.setMessage(value);
            }
        } else {
            cliBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000010;
        return this;
    }

    public PHPAgentProtobufs$TransactionConfig$Builder setCli(
            PHPAgentProtobufs$MatchPointConfig$Builder builderForValue) {
        if (cliBuilder_ == null) {
            cli_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                cliBuilder_.setMessage(builderForValue.build());
            }
        } else {
            cliBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000010;
        return this;
    }

    /**
     * Merge for cli under bit 0x10: a present non-default cli_ is field-merged through
     * buildPartial, while an absent or default one is replaced by value.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder mergeCli(PHPAgentProtobufs$MatchPointConfig value) {
        boolean flag = PHPAgentProtobufs.controlFlag;
        if (cliBuilder_ == null) {
            if (((bitField0_ & 0x00000010) == 0x00000010) &&
                    cli_ != PHPAgentProtobufs$MatchPointConfig.getDefaultInstance()) {
                cli_ =
                        PHPAgentProtobufs$MatchPointConfig.newBuilder(cli_).mergeFrom(value).buildPartial();
                if (flag) {
                    cli_ = value;
                }
            } else {
                cli_ = value;
            }
            onChanged();
            if (flag) {
                cliBuilder_.mergeFrom(value);
            }
        } else {
            cliBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000010;
        return this;
    }

    public PHPAgentProtobufs$TransactionConfig$Builder clearCli() {
        if (cliBuilder_ == null) {
            cli_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                cliBuilder_.clear();
            }
        } else {
            cliBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000010);
        return this;
    }

    public PHPAgentProtobufs$MatchPointConfig$Builder getCliBuilder() {
        bitField0_ |= 0x00000010;
        onChanged();
        return getCliFieldBuilder().getBuilder();
    }

    /**
     * Returns the builder's live view when cliBuilder_ exists, so reads do not force a build of
     * pending nested edits.
     */
    public PHPAgentProtobufs$MatchPointConfigOrBuilder getCliOrBuilder() {
        if (cliBuilder_ != null) {
            return cliBuilder_.getMessageOrBuilder();
        } else {
            return cli_;
        }
    }

    /**
     * Lazily creates cliBuilder_ from the current cli_, wires it to this builder's
     * parent-for-children, and nulls cli_.
     */
    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>
    getCliFieldBuilder() {
        if (cliBuilder_ == null) {
            cliBuilder_ = new SingleFieldBuilder<
                    PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>(
                    cli_,
                    getParentForChildren(),
                    isClean());
            cli_ = null;
        }
        return cliBuilder_;
    }

    /**
     * Plain store for webservice with presence bit 0x20.
     */
    private PHPAgentProtobufs$MatchPointConfig webservice_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder> webserviceBuilder_;

    public boolean hasWebservice() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
    }

    public PHPAgentProtobufs$MatchPointConfig getWebservice() {
        if (webserviceBuilder_ == null) {
            return webservice_;
        } else {
            return webserviceBuilder_.getMessage();
        }
    }

    public PHPAgentProtobufs$TransactionConfig$Builder setWebservice(PHPAgentProtobufs$MatchPointConfig value) {
        if (webserviceBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            webservice_ = value;
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                webserviceBuilder_.setMessage(value);
            }
        } else {
            webserviceBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000020;
        return this;
    }

    public PHPAgentProtobufs$TransactionConfig$Builder setWebservice(
            PHPAgentProtobufs$MatchPointConfig$Builder builderForValue) {
        if (webserviceBuilder_ == null) {
            webservice_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                webserviceBuilder_.setMessage(builderForValue.build());
            }
        } else {
            webserviceBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000020;
        return this;
    }

    /**
     * Merge for webservice under bit 0x20, following the same replace-or-field-merge choice as the
     * other sub-messages.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder mergeWebservice(PHPAgentProtobufs$MatchPointConfig value) {
        boolean flag = PHPAgentProtobufs.controlFlag;
        if (webserviceBuilder_ == null) {
            if (((bitField0_ & 0x00000020) == 0x00000020) &&
                    webservice_ != PHPAgentProtobufs$MatchPointConfig.getDefaultInstance()) {
                webservice_ =
                        PHPAgentProtobufs$MatchPointConfig.newBuilder(webservice_).mergeFrom(value).buildPartial();
                if (flag) {
                    webservice_ = value;
                }
            } else {
                webservice_ = value;
            }
            onChanged();
            if (flag) {
                webserviceBuilder_.mergeFrom(value);
            }
        } else {
            webserviceBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000020;
        return this;
    }

    public PHPAgentProtobufs$TransactionConfig$Builder clearWebservice() {
        if (webserviceBuilder_ == null) {
            webservice_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                webserviceBuilder_.clear();
            }
        } else {
            webserviceBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000020);
        return this;
    }

    /**
     * Sets bit 0x20 and calls onChanged before returning the nested builder, so edits made through
     * it are picked up by the next buildPartial.
     */
    public PHPAgentProtobufs$MatchPointConfig$Builder getWebserviceBuilder() {
        bitField0_ |= 0x00000020;
        onChanged();
        return getWebserviceFieldBuilder().getBuilder();
    }

    public PHPAgentProtobufs$MatchPointConfigOrBuilder getWebserviceOrBuilder() {
        if (webserviceBuilder_ != null) {
            return webserviceBuilder_.getMessageOrBuilder();
        } else {
            return webservice_;
        }
    }

    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>
    getWebserviceFieldBuilder() {
        if (webserviceBuilder_ == null) {
            webserviceBuilder_ = new SingleFieldBuilder<
                    PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>(
                    webservice_,
                    getParentForChildren(),
                    isClean());
            webservice_ = null;
        }
        return webserviceBuilder_;
    }

    /**
     * Plain store for nodejsWeb with presence bit 0x40, the highest of the seven; with all seven
     * present, bitField0_ is 0x7F.
     */
    private PHPAgentProtobufs$MatchPointConfig nodejsWeb_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder> nodejsWebBuilder_;

    public boolean hasNodejsWeb() {
        return ((bitField0_ & 0x00000040) == 0x00000040);
    }

    public PHPAgentProtobufs$MatchPointConfig getNodejsWeb() {
        if (nodejsWebBuilder_ == null) {
            return nodejsWeb_;
        } else {
            return nodejsWebBuilder_.getMessage();
        }
    }

    public PHPAgentProtobufs$TransactionConfig$Builder setNodejsWeb(PHPAgentProtobufs$MatchPointConfig value) {
        if (nodejsWebBuilder_ == null) {
            if (value == null) {
                throw new NullPointerException();
            }
            nodejsWeb_ = value;
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                nodejsWebBuilder_.setMessage(value);
            }
        } else {
            nodejsWebBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000040;
        return this;
    }

    public PHPAgentProtobufs$TransactionConfig$Builder setNodejsWeb(
            PHPAgentProtobufs$MatchPointConfig$Builder builderForValue) {
        if (nodejsWebBuilder_ == null) {
            nodejsWeb_ = builderForValue.build();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                nodejsWebBuilder_.setMessage(builderForValue.build());
            }
        } else {
            nodejsWebBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000040;
        return this;
    }

    /**
     * Merge for nodejsWeb under bit 0x40; in builder mode nodejsWebBuilder_ merges value into its
     * own state.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder mergeNodejsWeb(PHPAgentProtobufs$MatchPointConfig value) {
        boolean flag = PHPAgentProtobufs.controlFlag;
        if (nodejsWebBuilder_ == null) {
            if (((bitField0_ & 0x00000040) == 0x00000040) &&
                    nodejsWeb_ != PHPAgentProtobufs$MatchPointConfig.getDefaultInstance()) {
                nodejsWeb_ =
                        PHPAgentProtobufs$MatchPointConfig.newBuilder(nodejsWeb_).mergeFrom(value).buildPartial();
                if (flag) {
                    nodejsWeb_ = value;
                }
            } else {
                nodejsWeb_ = value;
            }
            onChanged();
            if (flag) {
                nodejsWebBuilder_.mergeFrom(value);
            }
        } else {
            nodejsWebBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000040;
        return this;
    }

    /**
     * Resets nodejsWeb and masks bit 0x40 with ~0x40; if bitField0_ was 0x7F it becomes 0x3F.
     */
    public PHPAgentProtobufs$TransactionConfig$Builder clearNodejsWeb() {
        if (nodejsWebBuilder_ == null) {
            nodejsWeb_ = PHPAgentProtobufs$MatchPointConfig.getDefaultInstance();
            onChanged();
            if (PHPAgentProtobufs.controlFlag) {
                nodejsWebBuilder_.clear();
            }
        } else {
            nodejsWebBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000040);
        return this;
    }

    public PHPAgentProtobufs$MatchPointConfig$Builder getNodejsWebBuilder() {
        bitField0_ |= 0x00000040;
        onChanged();
        return getNodejsWebFieldBuilder().getBuilder();
    }

    public PHPAgentProtobufs$MatchPointConfigOrBuilder getNodejsWebOrBuilder() {
        if (nodejsWebBuilder_ != null) {
            return nodejsWebBuilder_.getMessageOrBuilder();
        } else {
            return nodejsWeb_;
        }
    }

    /**
     * Lazily creates nodejsWebBuilder_ seeded with nodejsWeb_ and nulls nodejsWeb_, so later
     * accessors use the builder branch.
     */
    private SingleFieldBuilder<
            PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>
    getNodejsWebFieldBuilder() {
        if (nodejsWebBuilder_ == null) {
            nodejsWebBuilder_ = new SingleFieldBuilder<
                    PHPAgentProtobufs$MatchPointConfig, PHPAgentProtobufs$MatchPointConfig$Builder, PHPAgentProtobufs$MatchPointConfigOrBuilder>(
                    nodejsWeb_,
                    getParentForChildren(),
                    isClean());
            nodejsWeb_ = null;
        }
        return nodejsWebBuilder_;
    }

    // Entry points for PHPAgentProtobufs$TransactionConfig to reach the private factory and constructor
    static PHPAgentProtobufs$TransactionConfig$Builder _access$9800() {
        return create();
    }

    /**
     * Package-level route to the private child constructor for the outer message class; it
     * forwards only parent, and the second parameter serves only to make the signature distinct.
     */
    PHPAgentProtobufs$TransactionConfig$Builder(Object parent, PHPAgentProtobufs$1 unused) {
        this(parent);
    }
}
