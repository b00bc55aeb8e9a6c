/*
 * Mutable snapshot holding a label, a long timestamp, a KPIState and an int count, each read and
 * written through plain getters and setters. toString builds its text by interleaving those four
 * fields and the inherited Object.toString with seven string fragments. The static initializer
 * produces the fragments once, when the class is loaded. Each fragment is made the same way: a
 * character array is XOR-masked in place with a key that cycles every five positions, then turned
 * into an interned String.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.KPIState;

public class KpiSnapshot {
   private String label;
   private long timestamp;
   private KPIState state;
   private int count;

   public String getLabel() {
      return this.label;
   }

   public void setLabel(String label) {
      this.label = label;
   }

   public long getTimestamp() {
      return this.timestamp;
   }

   public void setTimestamp(long timestamp) {
      this.timestamp = timestamp;
   }

   public KPIState getState() {
      return this.state;
   }

   public void setState(KPIState state) {
      this.state = state;
   }

   public int getCount() {
      return this.count;
   }

   public void setCount(int count) {
      this.count = count;
   }

   @Override
   public String toString() {
      // Fragment order matters: index 5 leads, index 6 follows super.toString and each field
      // value, indexes 3, 2, 4 and 1 come before label, timestamp, state and count in that order,
      // and index 0 closes the text; a null label or state is appended as the text null by string
      // concatenation.
      return strings[5] + super.toString() + strings[6] + strings[3] + this.label + strings[6] + strings[2] + this.timestamp + strings[6] + strings[4] + this.state + strings[6] + strings[1] + this.count + strings[6] + strings[0];
   }

   /**
    * Filled only by the static initializer below and read only by toString; the array itself is
    * never handed out.
    */
   private static final String[] strings;

   // Decodes the XOR-masked text fragments used by toString.
   static {
      // Each of the seven blocks replaces chars before its own loop, so no block works on
      // characters left over from the previous one.
      String[] decoded = new String[7]; char[] chars = "".toCharArray(); for( int i = 0, chars_length = chars.length; i < chars_length; i++) {
      // i % 5 picks the key for each position: positions 0, 5 and 10 use the first case, positions
      // 1, 6 and 11 the second, and so on, with positions 4, 9 and 14 falling to default.
      switch (i % 5) {
         case 0:
            chars[i] ^=  116;
         break;
         case 1:
            chars[i] ^=  94;
         break;
         case 2:
            chars[i] ^=  80;
         break;
         case 3:
            chars[i] ^=  123;
         break;
            default:chars[i] ^=  73;
      }
      }
         // intern makes equal fragments share one pooled instance.
         decoded[0] = new String( chars ).intern();
      chars = "".toCharArray(); for( int i = 0, chars_length = chars.length; i < chars_length; i++) {
      switch (i % 5) {
         case 0:
            chars[i] ^=  116;
         break;
         case 1:
            chars[i] ^=  94;
         break;
         case 2:
            chars[i] ^=  80;
         break;
         case 3:
            chars[i] ^=  123;
         break;
            default:chars[i] ^=  73;
      }
      }
         decoded[1] = new String( chars ).intern();
      chars = "".toCharArray(); for( int i = 0, chars_length = chars.length; i < chars_length; i++) {
      switch (i % 5) {
         case 0:
            chars[i] ^=  116;
         break;
         case 1:
            chars[i] ^=  94;
         break;
         case 2:
            chars[i] ^=  80;
         break;
         case 3:
            chars[i] ^=  123;
         break;
            default:chars[i] ^=  73;
      }
      }
         decoded[2] = new String( chars ).intern();
      chars = "".toCharArray(); for( int i = 0, chars_length = chars.length; i < chars_length; i++) {
      switch (i % 5) {
         case 0:
            chars[i] ^=  116;
         break;
         case 1:
            chars[i] ^=  94;
         break;
         case 2:
            chars[i] ^=  80;
         break;
         case 3:
            chars[i] ^=  123;
         break;
            default:chars[i] ^=  73;
      }
      }
         decoded[3] = new String( chars ).intern();
      chars = "".toCharArray(); for( int i = 0, chars_length = chars.length; i < chars_length; i++) {
      switch (i % 5) {
         case 0:
            chars[i] ^=  116;
         break;
         case 1:
            chars[i] ^=  94;
         break;
         case 2:
            chars[i] ^=  80;
         break;
         case 3:
            chars[i] ^=  123;
         break;
            default:chars[i] ^=  73;
      }
      }
         decoded[4] = new String( chars ).intern();
      chars = "".toCharArray(); for( int i = 0, chars_length = chars.length; i < chars_length; i++) {
      switch (i % 5) {
         case 0:
            chars[i] ^=  116;
         break;
         case 1:
            chars[i] ^=  94;
         break;
         case 2:
            chars[i] ^=  80;
         break;
         case 3:
            chars[i] ^=  123;
         break;
            default:chars[i] ^=  73;
      }
      }
         decoded[5] = new String( chars ).intern();
      chars = "".toCharArray(); for( int i = 0, chars_length = chars.length; i < chars_length; i++) {
      switch (i % 5) {
         case 0:
            chars[i] ^=  116;
         break;
         case 1:
            chars[i] ^=  94;
         break;
         case 2:
            chars[i] ^=  80;
         break;
         case 3:
            chars[i] ^=  123;
         break;
            default:chars[i] ^=  73;
      }
      }
         decoded[6] = new String( chars ).intern();
      // Assigned last, so the final field is set only after all seven entries are filled.
      strings = decoded;
   }
}
