/*
 * Offers static helpers for persistent-object DTO arrays and collections: a size lookup, a method
 * that always throws for unsupported operations, and an element-by-element array copy.
 */
package com.fenvetra.controller.api.dto;

import java.lang.reflect.Array;
import java.util.Collection;

@Exempt(enabled=true)
public class DtoArrayUtils {
   private static final String UNSUPPORTED_MESSAGE = decode("");

   /**
    * Throws NullPointerException when the collection is null.
    */
   static <T> int sizeOf(Collection<T> collection) {
      return collection.size();
   }

   /**
    * Always throws. The generic return type lets callers write return unsupported(); in any method
    * returning a persistent-object subtype.
    */
   static <T extends APersistentObject> T unsupported() {
      throw new UnsupportedOperationException(UNSUPPORTED_MESSAGE);
   }

   // Returns a new array of the given component type holding a copy of each element.
   static <T extends APersistentObject> T[] copyArray(Class<T> klass, T[] original) {
      int flowGuard = APersistentObject.flowGuard;
      // A null input gives a zero-length array of klass, not null.
      if(original == null) {
         return (T[]) Array.newInstance(klass, 0);
      } else {
         // Creating the array from klass gives it the runtime type T[], so callers can assign the
         // result to a T[] variable without a ClassCastException.
         APersistentObject[] copies = (APersistentObject[])Array.newInstance(klass, original.length);
         int i = 0;
         APersistentObject[] source = original;
         int length = original.length;

         int index = 0;

         while(index < length) {
            APersistentObject object = source[index];
            // A null element makes copy() throw NullPointerException.
            copies[i++] = object.copy();
            ++index;
            if(flowGuard != 0) {
               break;
            }
         }

         return (T[]) copies;
      }
   }

   /**
    * Uses the same XOR scheme as the other decode helpers, with a different five-key cycle.
    */
   private static String decode(String encoded) {
      char[] chars;
      int length = (chars = encoded.toCharArray()).length;

      for(int index = 0; length > index; ++index) {
         int key;
         switch (index % 5) {
            case 0:
               key = 20;
               break;
            case 1:
               key = 61;
               break;
            case 2:
               key = 96;
               break;
            case 3:
               key = 119;
               break;
            default:
               key = 39;
               break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }

      return (new String(chars)).intern();
   }

}
