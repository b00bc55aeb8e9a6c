/*
 * Supplies the fixed name, description, registry id and descriptor factory for an interceptor
 * built on BaseWebServiceInterceptor. The static block runs once, when the class loads. It decodes
 * the name and description through decodeXor, takes the id from the matching Id enum constant, and
 * creates the one factory object. All instances share these static values, and the getters only
 * read them.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor.webservices;

import com.fenvetra.ee.agent.appagent.entrypoint.bciengine.FastInterceptorClassRegistry.Id;

public class Axis2ServiceInterceptor extends BaseWebServiceInterceptor {

 /**
  * Created once in the static block, so every getDescriptorFactory call on every instance returns
  * this same object.
  */
 private static ObjectWrapperFactory tracker;

    private final static String name;
    private final static String description;

    private static final int interceptorId;

    @Override
    protected InterceptorFactory getDescriptorFactory() {
        return tracker;
    }

    public int getInterceptorId() {
        return interceptorId;
    }

    static {
        name = decodeXor(toXorChars(""));
        description = decodeXor(toXorChars(""));
     // The id is the constant's position in the Id enum, so reordering that enum changes the value
     // getInterceptorId reports.
     interceptorId = Id.Axis2ServiceInterceptor.ordinal();
        tracker = new ObjectWrapperFactory();
    }
       /**
        * Returns the string's characters unchanged; decodeXor then rewrites this same array in
        * place.
        */
       private static char[] toXorChars(String str){
        char[]ac=str.toCharArray();
        return ac;
    }

    // Reverses the rotating five-key XOR applied to the stored strings.
    private static String decodeXor(char[]ac){
        for(int t=0,len=ac.length;len>t;t++){
            final char st=ac[t];
            int key;
            switch(t%5){
                case 0:{
                    key=17;
                    break;
                }
                case 1:{
                    key=1;
                    break;
                }
                case 2:{
                    key=56;
                    break;
                }
                case 3:{
                    key=45;
                    break;
                }
                default:{
                    key=51;
                    break;
                }
            }
            ac[t]=(char)(st^key);
        }
        return new String(ac).intern();
    }

    @Override
    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

      public static int callCount;
}
