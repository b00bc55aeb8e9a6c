/*
 * Name and suffix pair used as a lookup key: equals and hashCode both compare the two fields and
 * tolerate nulls, while composeKey joins them with a delimiter from the message table.
 * ExceptionReporter builds one from a logger name and an exception class name and hands it to the
 * event filter. release clears both fields only when the released flag is already true, so
 * setReleased(true) must be called before release() for it to do anything.
 */
package com.fenvetra.ee.agent.appagent.services;

class ServiceIdentity extends ApiExposed implements MetricFactory
{
    private String name;
    private String suffix;
    private boolean released;
    /**
     * Entries 0 to 3 are label fragments used by toString, and entry 4 is the delimiter used by
     * composeKey.
     */
    private static final String[] decodedStrings;
	
	// XOR-decodes an obfuscated string literal with a five-character key
	private static String decodeString(final char[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            final char[] array2 = array;
            final int n = i;
            // The key char comes from i % 5, so index 6 uses 6 % 5 = 1, the 'K' slot.
            array2[n] ^= (char) (switch (i % 5) {
                case 0 -> 'Y';
                case 1 -> 'K';
                case 2 -> '*';
                case 3 -> '3';
                default -> 'H';
            });
        }
        return new String(array).intern();
    }
    
    static {
        // Each literal goes straight into decodeString, with no single-character pre-mask step
        // before it.
        decodedStrings = new String[] { decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()), decodeString("".toCharArray()) };
    }
		
    /**
     * Leaves both fields null, which equals and hashCode accept.
     */
    private ServiceIdentity() {
    }
    
    public ServiceIdentity(final String name, final String suffix) {
        this.name = name;
        this.suffix = suffix;
    }
    
    public String getName() {
        return this.name;
    }
    
    /**
     * Does nothing unless released is true. After clearing, the object equals any other null/null
     * identity and hashes to 0.
     */
    public void release() {
        if (this.released) {
            this.clearFields();
        }
    }
    
    private void clearFields() {
        this.name = null;
        this.suffix = null;
    }
    
    public void setReleased(final boolean released) {
        this.released = released;
    }
    
    public boolean isReleased() {
        return this.released;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ServiceIdentity)) {
            return false;
        }
        final ServiceIdentity serviceIdentity = (ServiceIdentity)o;
        if (this.name != null) {
            if (!this.name.equals(serviceIdentity.name)) {
                return false;
            }
        }
        else if (serviceIdentity.name != null) {
            return false;
        }
        if (this.suffix != null) {
            if (!this.suffix.equals(serviceIdentity.suffix)) {
                return false;
            }
        }
        else if (serviceIdentity.suffix != null) {
            return false;
        }
        return true;
    }
    
    @Override
    public int hashCode() {
        // Combines both hashes with a multiplier of 31, treating null as 0; a name hash of 1 and a
        // suffix hash of 2 give 31 * 1 + 2 = 33.
        return 31 * ((this.name != null) ? this.name.hashCode() : 0) + ((this.suffix != null) ? this.suffix.hashCode() : 0);
    }
    
    @Override
    public String toString() {
        // Appends the name wrapped in single quotes, drawing labels from entries 1, 3, 0 and 2 in
        // that order.
        final StringBuilder sb = new StringBuilder();
        sb.append(ServiceIdentity.decodedStrings[1]);
        sb.append(ServiceIdentity.decodedStrings[3]).append(this.name).append('\'');
        sb.append(ServiceIdentity.decodedStrings[0]).append(this.suffix);
        sb.append(ServiceIdentity.decodedStrings[2]).append(this.released);
        sb.append('}');
        return sb.toString();
    }
    
    /**
     * StringBuilder appends a null field as the text "null", so a released identity gives "null",
     * then the delimiter, then "null".
     */
    public String composeKey() {
        final String delimiter = ServiceIdentity.decodedStrings[4];
        
        final StringBuilder sb = new StringBuilder();
        sb.append(this.name);
        sb.append(ServiceIdentity.decodedStrings[4]);
        sb.append(this.suffix);
        return sb.toString();
    }
}
