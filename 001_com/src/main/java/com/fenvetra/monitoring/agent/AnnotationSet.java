/*
 * Keeps an ordered list of directives of five accepted kinds and answers which kinds are present
 * and how many of each. addItem rejects null, any other Directive subtype, and any directive whose
 * isUniform() differs from the value set by the first item added. captureFields is separate from
 * addItem: it fills one of five slots (label, class ref, field ref, type ref, parameters) from a
 * valid directive, and each slot is kept once filled. The has* methods for those slots only test
 * for null.
 */
package com.fenvetra.monitoring.agent;

import java.util.ArrayList;
import java.util.List;

public class AnnotationSet {
   /**
    * Package-private and in insertion order. Duplicates are allowed, since addItem never checks
    * whether an item is already present.
    */
   final List<Directive> items = new ArrayList<>();
   private String label;
   private ClassRef classRef;
   private AgentIdentity fieldRef;
   private AgentInfo typeRef;
   private String[] parameters;
   /**
    * Taken from the first item added. It is only compared against later items while the list is
    * non-empty.
    */
   private boolean uniform;
   /**
    * Messages for the three addItem exceptions: index 0 for a null item, 1 for a rejected kind, 2
    * for a uniform mismatch.
    */
   private static final String[] stringTable;
   
   // Decodes the message table with a repeating five-character XOR key.
   static
   {
      String[] table = new String[3];
      char[] chars = "".toCharArray();
      int len = chars.length;
      // The key character is picked by i % 5. For example, i = 7 gives 2, so the character is
      // XORed with 'd'.
      for (int i = 0; ((len = len)) > i; i++) {
         switch (i % 5)
         {
           case 0: 
             chars[i] = (char)(chars[i] ^ 'M');
             break;
           case 1: 
             chars[i] = (char)(chars[i] ^ 'G');
             break;
           case 2: 
             chars[i] = (char)(chars[i] ^ 'd');
             break;
           case 3: 
             chars[i] = (char)(chars[i] ^ '\n');
             break;
           default: 
             chars[i] = (char)(chars[i] ^ 0x25);
         }
      }
      table[0] = new String(chars).intern();
      chars = "".toCharArray();
      len = chars.length;
      for (int i = 0; ((len = len)) > i; i++) {
         switch (i % 5)
         {
           case 0: 
             chars[i] = (char)(chars[i] ^ 'M');
             break;
           case 1: 
             chars[i] = (char)(chars[i] ^ 'G');
             break;
           case 2: 
             chars[i] = (char)(chars[i] ^ 'd');
             break;
           case 3: 
             chars[i] = (char)(chars[i] ^ '\n');
             break;
           default: 
             chars[i] = (char)(chars[i] ^ 0x25);
         }
      }
      table[1] = new String(chars).intern();
      chars = "".toCharArray();
      len = chars.length;
      for (int i = 0; ((len = len)) > i; i++) {
         switch (i % 5)
         {
           case 0: 
             chars[i] = (char)(chars[i] ^ 'M');
             break;
           case 1: 
             chars[i] = (char)(chars[i] ^ 'G');
             break;
           case 2: 
             chars[i] = (char)(chars[i] ^ 'd');
             break;
           case 3: 
             chars[i] = (char)(chars[i] ^ '\n');
             break;
           default: 
             chars[i] = (char)(chars[i] ^ 0x25);
         }
      }
      table[2] = new String(chars).intern();
      
      stringTable = table;
   }
   
   /**
    * The checks run in a fixed order: null, then uniform, then kind. A rejected kind on an empty
    * set has already set uniform but adds nothing, so the next add on the still-empty list sets it
    * again.
    */
   public void addItem(Directive item) {
      int flag = AgentBase.controlFlag;
      if (item == null) {
         throw new NullPointerException(stringTable[0]);
      }
      
      // All directives in the set must agree on isUniform().
      uniformCheck: {
         // With AgentBase.controlFlag at zero, the first item defines uniform and the break skips
         // the comparison below.
         if (this.items.isEmpty()) {
            this.uniform = item.isUniform();
            if (flag == 0) {
               break uniformCheck;
            }
         }
         // For example, if the first item reported true and this one reports false, an
         // IllegalStateException is thrown and the item is not added.
         if (this.uniform != item.isUniform())
         {
            throw new IllegalStateException(stringTable[2]);
         }
      }
      // Only these five subtypes are stored. Any other Directive ends at the
      // IllegalArgumentException below.
      if (((item instanceof ClassDirective)) || ((item instanceof StringDirective)) || ((item instanceof ArrayDirective)) || ((item instanceof FieldDirective)) || ((item instanceof TypeDirective)))
      {
         this.items.add(item);
         if (flag == 0) {
            return;
         }
      }
      throw new IllegalArgumentException(stringTable[1]);
    }
    
   public boolean hasStringDirective() {
      int flag = AgentBase.controlFlag;
      // Returns true at the first StringDirective found. An empty list gives false.
      for (Directive item : this.items) {
         if ((item instanceof StringDirective))
           return true;
         if (flag != 0) {
            break;
         }
      }
      return false;
   }
   
   public boolean hasLabel() {
      return label != null;
    }
    
   public String getLabel() {
      return label;
   }
   
   public boolean hasClassDirective() {
      int flag = AgentBase.controlFlag;
      // Same scan as hasStringDirective, matching ClassDirective instead.
      for (Directive item : this.items) {
         if ((item instanceof ClassDirective))
           return true;
         if (flag != 0) {
            break;
         }
      }
      return false;
   }
   
   public boolean hasClassRef() {
      return classRef != null;
   }
   
   public ClassRef getClassRef() {
      return classRef;
    }
    
   public boolean hasTypeDirective() {
      int flag = AgentBase.controlFlag;
      // Same scan as hasStringDirective, matching TypeDirective instead.
      for (Directive item : this.items) {
         if ((item instanceof TypeDirective))
           return true;
         if (flag != 0) {
            break;
         }
      }
      return false;
   }
   
   public boolean hasTypeRef() {
      return this.typeRef != null;
    }
    
   public AgentInfo getTypeRef() {
      return this.typeRef;
    }
    
   public boolean hasFieldDirective() {
      int flag = AgentBase.controlFlag;
      // Same scan as hasStringDirective, matching FieldDirective instead.
      for (Directive item : this.items) {
         if ((item instanceof FieldDirective))
           return true;
         if (flag != 0) {
            break;
         }
      }
      return false;
   }
   
   public boolean hasFieldRef() {
      return this.fieldRef != null;
   }
   
   public AgentIdentity getFieldRef() {
      return this.fieldRef;
    }
    
   public boolean hasArrayDirective() {
      int flag = AgentBase.controlFlag;
      // Same scan as hasStringDirective, matching ArrayDirective instead.
      for (Directive item : this.items) {
         if ((item instanceof ArrayDirective))
           return true;
         if (flag != 0) {
            break;
         }
      }
      return false;
   }
   
   public boolean hasParameters() {
      return this.parameters != null;
    }
    
   public String[] getParameters() {
      // Returns the stored array reference, or null if captureFields has not yet filled it.
      return this.parameters;
   }
   
   int countClassDirectives() {
      int flag = AgentBase.controlFlag;
      int counter = 0;
      // With controlFlag at zero, every item is visited. For example, the sequence Class, String,
      // Class counts 2. A nonzero flag stops the loop after the first element, so the count is
      // then at most 1.
      for (Directive item : this.items) {
         if ((item instanceof ClassDirective)) {
           counter++;
         }
         if (flag != 0) {
            break;
         }
      }
      return counter;
   }
   
   int countTypeDirectives() {
      int flag = AgentBase.controlFlag;
      int counter = 0;
      // Counts TypeDirective items the same way as countClassDirectives.
      for (Directive item : this.items) {
         if ((item instanceof TypeDirective)) {
           counter++;
         }
         if (flag != 0) {
            break;
         }
      }
      return counter;
   }
   
   int countFieldDirectives() {
      int flag = AgentBase.controlFlag;
      int counter = 0;
      // Counts FieldDirective items the same way as countClassDirectives.
      for (Directive item : this.items) {
         if ((item instanceof FieldDirective)) {
           counter++;
         }
         if (flag != 0) {
            break;
         }
      }
      return counter;
   }
   
   int countStringDirectives() {
      int flag = AgentBase.controlFlag;
      int counter = 0;
      // Counts StringDirective items the same way as countClassDirectives.
      for (Directive item : this.items) {
         if ((item instanceof StringDirective)) {
           counter++;
         }
         if (flag != 0) {
            break;
         }
      }
      return counter;
   }
   
   int countArrayDirectives() {
      int flag = AgentBase.controlFlag;
      int counter = 0;
      // Counts ArrayDirective items the same way as countClassDirectives.
      for (Directive item : this.items) {
         if ((item instanceof ArrayDirective)) {
           counter++;
         }
         if (flag != 0) {
            break;
         }
      }
      return counter;
   }
   
   /**
    * Each branch fills its slot only when the slot is still null and item.isValid() is true. So
    * the first valid directive of each kind wins, and later or invalid ones change nothing. A null
    * item matches no instanceof test and is ignored. The item is not added to items.
    */
   void captureFields(Directive item) {
      if ((item instanceof ClassDirective)) {
         if ((!hasClassRef()) && (item.isValid()))
           this.classRef = ((ClassDirective)item).getClassRef();
      }
      if ((item instanceof TypeDirective)) {
         if ((!hasTypeRef()) && (item.isValid()))
           this.typeRef = ((TypeDirective)item).getTypeRef();
      }
      if ((item instanceof FieldDirective)) {
         if ((!hasFieldRef()) && (item.isValid()))
           this.fieldRef = ((FieldDirective)item).getFieldRef();
      }
      // The label comes from the StringDirective's getValue().
      if ((item instanceof StringDirective)) {
         if ((!hasLabel()) && (item.isValid()))
           this.label = ((StringDirective)item).getValue();
      }
      // The parameters slot holds whatever getParameters() returns, and getParameters on this
      // class hands it back unchanged.
      if ((item instanceof ArrayDirective))
         if ((!hasParameters()) && (item.isValid()))
            this.parameters = ((ArrayDirective)item).getParameters();
   }
}
