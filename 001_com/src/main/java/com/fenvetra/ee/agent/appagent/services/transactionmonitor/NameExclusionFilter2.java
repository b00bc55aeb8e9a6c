/*
 * A ClassPathFilter that rejects two specific class names and passes every other class to the
 * superclass's matches. The two names are decoded into names in the static block. All instances
 * are equal and share one hash code, so a set or map keeps at most one of them, whatever outer or
 * name they were built with.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

class NameExclusionFilter2 extends com.fenvetra.ee.agent.appagent.services.bciengine.ClassPathFilter {
    final PojoTransactionDefinition outer;
    private static final String[] names;

    public NameExclusionFilter2(PojoTransactionDefinition outer, String name) {
        super(name);
        this.outer = outer;
    }

    @Override
    public boolean matches(com.fenvetra.ee.agent.appagent.services.bciengine.ClassRef classRef, com.fenvetra.ee.agent.appagent.services.bciengine.ClassHolder classHolder, com.fenvetra.ee.agent.appagent.services.bciengine.ExitCallResult exitCallResult) {
        // Uses exact, case-sensitive String.equals on classRef.getName(). A hit on either name
        // returns false without consulting the superclass.
        boolean bl = classRef.getName().equals(names[1]) || classRef.getName().equals(names[0]);
        if (!bl) {
            boolean bl2 = super.matches(classRef, classHolder, exitCallResult);
            return bl2;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Hashing the Class object gives every instance the same value, which matches equals.
        return NameExclusionFilter2.class.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // instanceof also accepts subclasses and gives false for null.
        return obj instanceof NameExclusionFilter2;
    }

    static {
        // Decode the two excluded names (position-keyed XOR).
        String text = "";
        char[] chars = text.toCharArray();
        int len = chars.length;
        char[] cs = chars;
        // In-place XOR with a key that cycles by i % 5; the second loop repeats it for the other
        // name.
        for (int i = 0; len > i; ++i) {
            char[] chCast = cs;
            int index = i;
            char ch = cs[i];
            switch (i % 5) {
                case 0:
                    ch = (char) (ch ^ 41);
                    break;
                case 1:
                    ch = (char) (ch ^ 4);
                    break;
                case 2:
                    ch = (char) (ch ^ 69);
                    break;
                case 3:
                    ch = (char) (ch ^ 51);
                    break;
                default:
                    ch = (char) (ch ^ 84);
                    break;
            }
            chCast[index] = ch;
        }
        String string = new String(cs).intern();
        int n = len;
        String string2 = string;

        text = "";
        chars = text.toCharArray();
        len = chars.length;
        cs = chars;
        for (int i = 0; len > i; ++i) {
            char[] chCast = cs;
            int index = i;
            char ch = cs[i];
            switch (i % 5) {
                case 0:
                    ch = (char) (ch ^ 41);
                    break;
                case 1:
                    ch = (char) (ch ^ 4);
                    break;
                case 2:
                    ch = (char) (ch ^ 69);
                    break;
                case 3:
                    ch = (char) (ch ^ 51);
                    break;
                default:
                    ch = (char) (ch ^ 84);
                    break;
            }
            chCast[index] = ch;
        }
        string = new String(cs).intern();
        int n2 = len;
        // names[0] holds the first decoded text and names[1] the second. matches tests both, so
        // their order does not change its result.
        names = new String[]{string2, string};
    }
}
