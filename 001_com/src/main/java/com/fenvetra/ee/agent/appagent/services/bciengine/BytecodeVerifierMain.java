/*
 * Instruments one class under a match-all interceptor rule and checks the result, printing a
 * bytecode listing before and after. main reads the class file bytes through the class's own
 * loader and passes them through CaptureOptions into a ClassWriter. CheckClassAdapter then
 * verifies the new bytes and any errors are printed. dumpClass prints each listing, and readAll
 * turns the resource stream into bytes.
 */
package com.fenvetra.ee.agent.appagent.services.bciengine;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassWriter;
import org.objectweb.asm.Type;
import org.objectweb.asm.util.CheckClassAdapter;
import org.objectweb.asm.util.TraceClassVisitor;

import com.fenvetra.ee.agent.util.RotatingLogWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

public final class BytecodeVerifierMain {

    public static void main(String[] args) throws Exception {
        // Exactly one argument is accepted: the binary class name given to Class.forName. Any
        // other count prints a message to stderr and stops.
        if (args.length != 1) {
            System.err.println(strings[5]);
            return;
        }

        Class targetClass = Class.forName(args[0]);
        RotatingLogWriter logWriter = new RotatingLogWriter(strings[3], strings[6]);
        // The writer is opened before it is handed to the AgentContext built below.
        logWriter.open();

        AgentContext monitor = new AgentContext(null, logWriter);
        // The filters and policy match everything, so each class and method qualifies, with
        // NoOpInterceptor as the bound interceptor class.
        InterceptorBinding2 classRule = new InterceptorBinding2(
                new RuleMatcher(new MatchAllFilter(), new MatchAllFilter2()
            , new MatchAllPolicy(), new InsnRuleFactory()), NoOpInterceptor.class);
        // The same binding is registered on the context and also passed in the array to
        // CaptureOptions below.
        monitor.addInterceptor(classRule);
        // The internal name uses slashes (java.util.List becomes java/util/List) and is joined
        // with strings[2] to form the resource name.
        String className = Type.getType(targetClass).getInternalName()+strings[2];

        // The target must not come from the bootstrap loader, because getClassLoader() returns
        // null for such classes.
        byte[] bytecode = readAll(targetClass.getClassLoader().getResourceAsStream(className));

        System.out.println(strings[4]);
        dumpClass(bytecode);
        ClassReader reader = new ClassReader(bytecode);
        // COMPUTE_MAXS recomputes max stack and locals after instrumentation; frames are not
        // computed, and SKIP_FRAMES on the read side means no old frames are copied.
        ClassWriter writer= new ClassWriter(ClassWriter.COMPUTE_MAXS);
        reader.accept(new CaptureOptions(writer, monitor, new ClassRef(targetClass.getClassLoader(),
             Type.getType(targetClass).getInternalName()), null, new InterceptorBinding2[]{classRule}, new InterceptorBinding[0],
                false, false, null), ClassReader.SKIP_FRAMES);
        byte[] targetBytes = writer.toByteArray();
        System.out.println(strings[1]);
        dumpClass(targetBytes);
        StringWriter errors = new StringWriter();
        PrintWriter errWriter = new PrintWriter(errors);
        // With dump set to false, verify writes only problems to errWriter, so empty output means
        // the class passed.
        CheckClassAdapter.verify(new ClassReader(targetBytes), false, errWriter);
        if (errors.toString().length() == 0) {
            System.out.println(strings[8]);

            // When Flags.enabled is set, control falls through and also prints strings[7] followed
            // by the empty error text.
            if (!Flags.enabled) {
                return;
            }
        }
        System.out.println(strings[7]+errors.toString());
    }

    /**
     * The listing comes from TraceClassVisitor writing to System.out, framed by three strings[0]
     * lines on each side.
     */
    private static void dumpClass(byte[] bytes) {
        System.out.println(strings[0]);
        System.out.println(strings[0]);
        System.out.println(strings[0]);
        
        new ClassReader(bytes).accept(new TraceClassVisitor(new PrintWriter(System.out)),
                ClassReader.SKIP_FRAMES);
        System.out.println(strings[0]);
        System.out.println(strings[0]);
        System.out.println(strings[0]);        
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns 0 or -1; the stream is left open.
     */
    private static byte[] readAll(InputStream stream) throws IOException {
        boolean flag = Flags.enabled;
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        byte[] buffer = new byte[1024];
        int read;
        read = stream.read(buffer);
        while (read > 0) {
            out.write(buffer, 0, read);
            read = stream.read(buffer);
            if (flag) {
                break;
            }
        }
        return out.toByteArray();
    }
    /**
     * Filled once by the static block below and indexed directly by the printing code.
     */
    private static final String[] strings;
    private static int[] xorKey = new int[]{
                61,
                115,
                125,
                108,
                31
        };
    static {
        String[] data = new String[9];
        // strings
        data[0] = custom_decrypt("".toCharArray()).intern();
        data[1] = custom_decrypt("".toCharArray()).intern();
        data[2] = custom_decrypt("".toCharArray()).intern();
        data[3] = custom_decrypt("".toCharArray()).intern();
        data[4] = custom_decrypt("".toCharArray()).intern();
        data[5] = custom_decrypt("".toCharArray()).intern();
        data[6] = custom_decrypt("".toCharArray()).intern();
        data[7] = custom_decrypt("".toCharArray()).intern();
        data[8] = custom_decrypt("".toCharArray()).intern();
        strings = data;
    }
    /**
     * XORs each char in place with xorKey[index % 5], so index 7 uses xorKey[2]; the passed array
     * itself is modified.
     */
    private static String custom_decrypt(char[] data) {
        for (int index = 0; index < data.length; index++) {
            data[index] ^= xorKey[index % 5];
        }
        return new String(data);
    }
}
