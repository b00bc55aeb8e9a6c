/*
 * Mutable builder for CLIMatchRule, whose one optional sub-message, scriptName, is held in one of
 * two forms. At first it sits directly in scriptName_; once getScriptNameFieldBuilder creates
 * scriptNameBuilder_, scriptName_ becomes null and each accessor goes through the field builder.
 * Bit 0 of bitField0_ records presence. buildPartial copies the value and the bit into a new rule
 * through its static setters, build adds an initialization check, and stream mergeFrom parses a
 * rule and merges it, even one that failed partway.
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

public final class PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder extends GeneratedMessage.Builder<PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder> implements PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRuleOrBuilder {
   /**
    * Bit 0 is set by setScriptName, mergeScriptName and getScriptNameBuilder, and cleared by clear
    * and clearScriptName.
    */
   private int bitField0_;
   /**
    * Holds the value only while scriptNameBuilder_ is null. It starts as the default
    * StringMatchCondition instance.
    */
   private PHPAgentProtobufs$StringMatchCondition scriptName_;
   /**
    * Created lazily; once non-null it owns the sub-message value.
    */
   private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> scriptNameBuilder_;

   public static final Descriptors.Descriptor getDescriptor() {
      return PHPAgentProtobufs.getCLIMatchRuleDescriptor();
   }

   protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable() {
      return PHPAgentProtobufs.getCLIMatchRuleFieldAccessorTable().ensureFieldAccessorsInitialized(PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.class, PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder.class);
   }

   /**
    * Starts with the default sub-message and may switch to field-builder form right away.
    */
   private PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder() {
      this.scriptName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      this.maybeForceBuilderInitialization();
   }

   /**
    * Passes the parent, converted through PHPAgentProtobufs.ProtectedAccess.builderParent, to the
    * base builder so that changes can be reported upward.
    */
   private PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder(Object parent) {
      super(PHPAgentProtobufs.ProtectedAccess.builderParent(parent));
      this.scriptName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
      this.maybeForceBuilderInitialization();
   }

   /**
    * When useFieldBuilders is true, the field builder is created eagerly, so scriptName_ is null
    * from the start.
    */
   private void maybeForceBuilderInitialization() {
      if(PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.useFieldBuilders()) {
         this.getScriptNameFieldBuilder();
      }

   }

   private static PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder create() {
      return new PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder();
   }

   /**
    * Resets whichever form currently holds the value, then clears the presence bit. -2 is all ones
    * except bit 0, so &= -2 clears only that bit.
    */
   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder clear() {
      super.clear();
      if(this.scriptNameBuilder_ == null) {
         this.scriptName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
         if(PHPAgentProtobufs.branchFlag) {
            this.scriptNameBuilder_.clear();
         }
      } else {
         this.scriptNameBuilder_.clear();
      }

      this.bitField0_ &= -2;
      return this;
   }

   /**
    * Copies through buildPartial and a merge into a new builder, so the copy skips the
    * initialization check.
    */
   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder clone() {
      return create().mergeFrom(this.buildPartial());
   }

   public Descriptors.Descriptor getDescriptorForType() {
      return PHPAgentProtobufs.getCLIMatchRuleDescriptor();
   }

   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule getDefaultInstanceForType() {
      return PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.getDefaultInstance();
   }

   /**
    * Throws the base builder's uninitialized-message exception when the built rule reports it is
    * not initialized. buildPartial does no such check.
    */
   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule build() {
      PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule rule = this.buildPartial();
      if(!rule.isInitialized()) {
         throw newUninitializedMessageException(rule);
      } else {
         return rule;
      }
   }

   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule buildPartial() {
      PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule rule = new PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule(this, (PHPAgentProtobufs$1)null);
      // Only bit 0 is carried over: bitField0_ of 1 gives toBits 1, and 0 gives 0.
      int fromBits = this.bitField0_;
      int toBits = 0;
      if((fromBits & 1) == 1) {
         toBits = 0 | 1;
      }

      // The value is copied whether or not the presence bit is set. When unset, it is the default
      // instance, and toBits marks it absent.
      if(this.scriptNameBuilder_ == null) {
         PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.setScriptNameField(rule, this.scriptName_);
         if(PHPAgentProtobufs.branchFlag) {
            PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.setScriptNameField(rule, (PHPAgentProtobufs$StringMatchCondition)this.scriptNameBuilder_.build());
         }
      } else {
         PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.setScriptNameField(rule, (PHPAgentProtobufs$StringMatchCondition)this.scriptNameBuilder_.build());
      }

      PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.setBitField(rule, toBits);
      // Tells the base builder that a message has been built from its current state.
      this.onBuilt();
      return rule;
   }

   /**
    * Same-type messages get the field-wise merge below. Any other message falls back to the base
    * class's descriptor-driven merge.
    */
   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder mergeFrom(Message message) {
      return message instanceof PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule?this.mergeFrom((PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule)message):(PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder)super.mergeFrom(message);
   }

   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder mergeFrom(PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule rule) {
      // Merging the default instance adds nothing, so it returns at once. The check compares
      // references.
      if(rule == PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.getDefaultInstance()) {
         return this;
      } else {
         // Only a set sub-message is merged, and it is combined with the current one rather than
         // replacing it.
         if(rule.hasScriptName()) {
            this.mergeScriptName(rule.getScriptName());
         }

         this.mergeUnknownFields(rule.getUnknownFields());
         return this;
      }
   }

   /**
    * True when scriptName is absent, or when it is present and itself initialized.
    */
   public final boolean isInitialized() {
      return !this.hasScriptName() || this.getScriptName().isInitialized();
   }

   /**
    * Parses a whole rule first. On a parse error, the unfinished message taken from the exception
    * is still merged in the finally block before the exception is rethrown, so fields read before
    * the failure are kept.
    */
   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder mergeFrom(CodedInputStream stream, ExtensionRegistryLite lite) throws IOException {
      PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule rule = null;

      try {
         rule = (PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule)PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule.PARSER.parsePartialFrom(stream, lite);
      } catch (InvalidProtocolBufferException e) {
         rule = (PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule)e.getUnfinishedMessage();
         throw e;
      } finally {
         if(rule != null) {
            this.mergeFrom(rule);
         }

      }

      return this;
   }

   public boolean hasScriptName() {
      return (this.bitField0_ & 1) == 1;
   }

   public PHPAgentProtobufs$StringMatchCondition getScriptName() {
      return this.scriptNameBuilder_ == null?this.scriptName_:(PHPAgentProtobufs$StringMatchCondition)this.scriptNameBuilder_.getMessage();
   }

   /**
    * In direct form a null argument is rejected. In either form the presence bit is then set.
    */
   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder setScriptName(PHPAgentProtobufs$StringMatchCondition scriptName) {
      if(this.scriptNameBuilder_ == null) {
         if(scriptName == null) {
            throw new NullPointerException();
         }

         this.scriptName_ = scriptName;
         this.onChanged();
         if(PHPAgentProtobufs.branchFlag) {
            this.scriptNameBuilder_.setMessage(scriptName);
         }
      } else {
         this.scriptNameBuilder_.setMessage(scriptName);
      }

      this.bitField0_ |= 1;
      return this;
   }

   /**
    * Builds the given builder immediately, so later edits to that builder do not reach this field.
    */
   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder setScriptName(PHPAgentProtobufs$StringMatchCondition$Builder builder) {
      if(this.scriptNameBuilder_ == null) {
         this.scriptName_ = builder.build();
         this.onChanged();
         if(PHPAgentProtobufs.branchFlag) {
            this.scriptNameBuilder_.setMessage(builder.build());
         }
      } else {
         this.scriptNameBuilder_.setMessage(builder.build());
      }

      this.bitField0_ |= 1;
      return this;
   }

   /**
    * If a non-default value is already present, the argument's fields are merged into a copy of
    * it. Otherwise the argument replaces it: when nothing is set yet, scriptName_ simply becomes
    * the argument object.
    */
   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder mergeScriptName(PHPAgentProtobufs$StringMatchCondition scriptName) {
      boolean branchFlag = PHPAgentProtobufs.branchFlag;
      if(this.scriptNameBuilder_ == null) {
         // The default-instance check compares references, so a set field equal to the default is
         // also replaced rather than merged.
         if((this.bitField0_ & 1) == 1 && this.scriptName_ != PHPAgentProtobufs$StringMatchCondition.getDefaultInstance()) {
            this.scriptName_ = PHPAgentProtobufs$StringMatchCondition.newBuilder(this.scriptName_).mergeFrom(scriptName).buildPartial();
            if(branchFlag) {
               this.scriptName_ = scriptName;
            }
         } else {
            this.scriptName_ = scriptName;
         }

         this.onChanged();
         if(branchFlag) {
            this.scriptNameBuilder_.mergeFrom(scriptName);
         }
      } else {
         this.scriptNameBuilder_.mergeFrom(scriptName);
      }

      this.bitField0_ |= 1;
      return this;
   }

   /**
    * Restores the default sub-message and clears bit 0, so hasScriptName returns false.
    */
   public PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder clearScriptName() {
      if(this.scriptNameBuilder_ == null) {
         this.scriptName_ = PHPAgentProtobufs$StringMatchCondition.getDefaultInstance();
         this.onChanged();
         if(PHPAgentProtobufs.branchFlag) {
            this.scriptNameBuilder_.clear();
         }
      } else {
         this.scriptNameBuilder_.clear();
      }

      this.bitField0_ &= -2;
      return this;
   }

   /**
    * Marks the field present even if the returned builder is never edited, and switches this
    * builder to field-builder form for good.
    */
   public PHPAgentProtobufs$StringMatchCondition$Builder getScriptNameBuilder() {
      this.bitField0_ |= 1;
      this.onChanged();
      return (PHPAgentProtobufs$StringMatchCondition$Builder)this.getScriptNameFieldBuilder().getBuilder();
   }

   public PHPAgentProtobufs$StringMatchConditionOrBuilder getScriptNameOrBuilder() {
      // Returns the field builder's view when one exists, otherwise the stored message.
      return this.scriptNameBuilder_ != null?(PHPAgentProtobufs$StringMatchConditionOrBuilder)this.scriptNameBuilder_.getMessageOrBuilder():this.scriptName_;
   }

   private SingleFieldBuilder<PHPAgentProtobufs$StringMatchCondition, PHPAgentProtobufs$StringMatchCondition$Builder, PHPAgentProtobufs$StringMatchConditionOrBuilder> getScriptNameFieldBuilder() {
      if(this.scriptNameBuilder_ == null) {
         // Hands the current value, the parent for children and the clean flag to a new
         // SingleFieldBuilder. scriptName_ is then nulled so the field builder is the only holder
         // of the value.
         this.scriptNameBuilder_ = new SingleFieldBuilder(this.scriptName_, this.getParentForChildren(), this.isClean());
         this.scriptName_ = null;
      }

      return this.scriptNameBuilder_;
   }

   /**
    * Package-level entry point to the private create factory.
    */
   static PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder createBuilder() {
      return create();
   }

   /**
    * Bridge to the private parent constructor; the second argument is never read.
    */
   PHPAgentProtobufs$EntryPointMatchCondition$CLIMatchRule$Builder(Object parent, PHPAgentProtobufs$1 unused) {
      this(parent);
   }
}
