/*
 * Records where a call came from, taken from one stack frame: the constructor copies the frame's
 * class name, method name and line number, and the call type is attached afterwards through
 * setCallType. equals and hashCode treat two records as the same caller when call type, class name
 * and method name match. This lets instances serve as keys in hash-based collections. toString
 * joins those values with fixed text held in stringConstants.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.common;

import com.fenvetra.ee.controller.api.constants.CallType;

public class CallerInfo {
   private CallType callType;
   private String className;
   private String methodName;
   private int lineNumber;
   /**
    * Filled once in the static block at class load; toString reads indexes 0, 1 and 2.
    */
   private static final String[] stringConstants = new String[3];

   /**
    * Only the frame's own values are kept, so the frame object itself is not retained; callType
    * stays null until setCallType is called.
    */
   public CallerInfo(StackTraceElement element) {
      this.className = element.getClassName();
      this.methodName = element.getMethodName();
      this.lineNumber = element.getLineNumber();
   }

   public CallType getCallType() {
      return this.callType;
   }

   public String getClassName() {
      return this.className;
   }

   public String getMethodName() {
      return this.methodName;
   }

   public int getLineNumber() {
      return this.lineNumber;
   }

   public void setCallType(CallType callType) {
      this.callType = callType;
   }

   /**
    * Two records taken from different lines of the same method are equal when their call types
    * match, because lineNumber is not compared. Both a null call type and null names count as
    * matching only another null.
    */
   public boolean equals(Object other) {
      if(this == other) {
         return true;
      } else if(other != null && this.getClass() == other.getClass()) {
         CallerInfo that = (CallerInfo)other;
         // Compared by reference, so call type values are expected to be shared constants such as
         // enum members.
         if(this.callType != that.callType) {
            return false;
         } else {
            if(this.className != null) {
               if(!this.className.equals(that.className)) {
                  return false;
               }
            } else if(that.className != null) {
               return false;
            }

            if(this.methodName != null) {
               if(!this.methodName.equals(that.methodName)) {
                  return false;
               }
            } else if(that.methodName != null) {
               return false;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Uses the same three fields as equals, so equal records always hash alike; a record with all
    * three fields null hashes to 0, and lineNumber never affects the result.
    */
   public int hashCode() {
      int result = this.callType != null?this.callType.hashCode():0;
      result = 31 * result + (this.className != null?this.className.hashCode():0);
      result = 31 * result + (this.methodName != null?this.methodName.hashCode():0);
      return result;
   }

   public String toString() {
      return stringConstants[1] + this.callType + stringConstants[2] + this.className + '\'' + stringConstants[0] + this.methodName + '\'' + '}';
   }

   // Decodes the XOR-obfuscated string constants
   static {
      char[] chars = "".toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 5;
            break;
         case 1:
            key = 11;
            break;
         case 2:
            key = 30;
            break;
         case 3:
            key = 52;
            break;
         default:
            key = 79;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      stringConstants[0] = new String(chars).intern();

      chars = "".toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 5;
            break;
         case 1:
            key = 11;
            break;
         case 2:
            key = 30;
            break;
         case 3:
            key = 52;
            break;
         default:
            key = 79;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      stringConstants[1] = new String(chars).intern();

      chars = "".toCharArray();
      for(int index = 0; index < chars.length; ++index) {
         int key;
         switch(index % 5) {
         case 0:
            key = 5;
            break;
         case 1:
            key = 11;
            break;
         case 2:
            key = 30;
            break;
         case 3:
            key = 52;
            break;
         default:
            key = 79;
            break;
         }
         chars[index] = (char)(chars[index] ^ key);
      }
      stringConstants[2] = new String(chars).intern();
   }
}
