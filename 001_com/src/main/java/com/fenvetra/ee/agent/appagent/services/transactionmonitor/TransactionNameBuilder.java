/*
 * Extends EndpointIdentifier to build an identifier string from the host, an optional port and a
 * label that IdentityLabelRegistry gives for the target object. resolveEndpoint runs the parent's
 * resolution, stores the label and marks the builder initialized; buildIdentifier calls it on
 * first use and then picks one of two forms. Without a label the result starts with labels[0]
 * followed by host and port; with one it starts with PREFIX, followed by host, port and label.
 * PREFIX, the labels and the logger name are produced once in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.EntryPoint;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.util.StringUtils;
import org.apache.log4j.Logger;

public class TransactionNameBuilder extends EndpointIdentifier {
    /**
     * Null until resolveEndpoint runs, and still null or empty afterwards if the registry has no
     * label for the object.
     */
    private String label = null;
    private static final Logger LOG;
    public static final String PREFIX;
    /**
     * Set last in resolveEndpoint, so isResolved becomes true only after the label lookup.
     */
    private boolean initialized = false;
   private static final String[] labels;
   
   static {
    	  String[] values1 = new String[2];
      	  // PREFIX and both labels pass through toXorChars and then decodeString; PREFIX is
      	  // public, so other classes read the built value.
      	  PREFIX = decodeString(toXorChars(""));
    	  values1[0] = decodeString(toXorChars(""));
    	  values1[1] = decodeString(toXorChars(""));
    	  labels = values1;
      	  
          LOG = Logger.getLogger(decodeString(toXorChars("")));
      }

    public TransactionNameBuilder(final AbstractExitCallInterceptor interceptorSupport) {
        super(interceptorSupport);
    }
    
    @Override
    public void resolveEndpoint(final Object toExecuteOn) {
        // The parent resolves host and port first; the label lookup then uses the same object.
        super.resolveEndpoint(toExecuteOn);
        this.label = IdentityLabelRegistry.getLabel(toExecuteOn);
        if (TransactionNameBuilder.LOG.isDebugEnabled()) {
            TransactionNameBuilder.LOG.debug(labels[1] + this.label);
        }
        this.initialized = true;
    }
    
    @Override
    public boolean isResolved() {
        return this.initialized;
    }
    
    @Override
    public String buildIdentifier(final Object toExecuteOn) {
        final boolean b = AbstractCollectingInterceptor.verbose;
        if (!this.initialized) {
            this.resolveEndpoint(toExecuteOn);
        }
        // A null label and an empty label both take this shorter form, which leaves the label out.
        if (this.label == null || StringUtils.isEmpty(this.label)) {
            // The capacity is the sum of the part lengths plus one char reserved for the separator
            // before the port. Example: labels[0] of 5 chars, host db.local (8) and port 5432 (4)
            // give 5 + 8 + 4 + 1 = 18.
            int l = labels[0].length() + this.getHost().length();
            if (this.getPort() != null) {
                l += this.getPort().length() + 1;
            }
            final StringBuilder hostBuf = new StringBuilder(l);
            hostBuf.append(labels[0]).append(this.getHost());
            if (this.getPort() != null) {
                hostBuf.append("").append(this.getPort());
            }
            return hostBuf.toString();
        }
        // Same layout with PREFIX in front and the label last, reserving one char for each
        // separator; getHost must not return null here, since its length is read.
        int k = TransactionNameBuilder.PREFIX.length() + this.getHost().length();
        if (this.getPort() != null) {
            k += 1 + this.getPort().length();
        }
        if (this.label != null) {
            k += 1 + this.label.length();
        }
        final StringBuilder buf = new StringBuilder(k);
        buf.append(TransactionNameBuilder.PREFIX).append(this.getHost());
        if (this.getPort() != null) {
            buf.append("").append(this.getPort());
        }
        if (this.label != null) {
            buf.append("").append(this.label);
        }
        final String rtval = buf.toString();
        if (b) {
            EntryPoint.guardFlag = !EntryPoint.guardFlag;
        }
        return rtval;
    }
    
    /**
     * Returns null before resolveEndpoint has run.
     */
    public String getLabel() {
        return this.label;
    }
    
    /**
     * Only a one-character input is altered, by XOR with '~'; longer input comes back as its
     * characters unchanged.
     */
    private static char[] toXorChars(final String encoded) {
        final char[] value = encoded.toCharArray();
        if (encoded.length() == 1) {
            final char[] xorArray = value;
            final int n = 0;
            xorArray[n] ^= '~';
        }
        return value;
    }
    
    /**
     * XORs each char in place with one of five keys chosen by position modulo 5 and interns the
     * result, so equal strings share one instance.
     */
    private static String decodeString(final char[] chars) {
        char[] cArray = chars;
        int offset = 0;
        for (int i = cArray.length; i > offset; ++offset) {
            char xorVal = 0;
            xorVal = cArray[offset];
        Label_0030:
            switch (offset % 5) {
                case 0: {
                    xorVal ^= 'T';
                    break Label_0030;
                }
                case 1: {
                    xorVal ^= 'U';
                    break Label_0030;
                }
                case 2: {
                    xorVal ^= 'd';
                    break Label_0030;
                }
                case 3: {
                    xorVal ^= '\r';
                    break Label_0030;
                }
                default:
                    xorVal ^= '~';
                    break;
            }
            cArray[offset] = xorVal;
        }
        return new String(cArray).intern();
    }
    

}
