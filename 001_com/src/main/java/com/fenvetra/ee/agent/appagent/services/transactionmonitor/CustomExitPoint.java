/*
 * Represents one user-defined exit call as a node in the call tree, built from a
 * CustomExitPointDefinition plus the target and index given at construction. The operation name is
 * set later and also serves as the exit point name, while a separate resolved flag is set by
 * callers. A node whose definition type matches the CACHE type name counts as cross-process;
 * otherwise the parent class decides. Its toString joins the definition, index, operation name and
 * target using labels built once in the static initializer.
 */
package com.fenvetra.ee.agent.appagent.services.transactionmonitor;

import com.fenvetra.ee.agent.appagent.services.bciengine.BciEngineState;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.AbstractExitCallInterceptor;
import com.fenvetra.ee.agent.appagent.services.transactionmonitor.common.CallNode;
import com.fenvetra.controller.api.dto.CustomExitPointDefinition;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionExitPointType;
import com.fenvetra.ee.util.EnumUtil;
import org.apache.log4j.Logger;

public class CustomExitPoint extends CallNode{

    private static final Logger LOG;
    private CustomExitPointDefinition definition;
    /**
     * Position given by the creator; stored unchanged and read back through getIndex and toString.
     */
    private int index;
    /**
     * Stays null until setOperationName is called, so getExitPointName and toString give or print
     * null before then.
     */
    private String operationName;
    private String target;
    private boolean resolved;
    public static boolean traceEnabled;
    private static final String[] labels;

    public CustomExitPoint(AbstractExitCallInterceptor exitCallInterceptor, CustomExitPointDefinition definition, String target, int index) {
        super(exitCallInterceptor);
        this.definition = definition;
        this.index = index;
        this.target = target;
    }

    public CustomExitPointDefinition getDefinition() {
        return this.definition;
    }

    @Override
    public String getExitPointName() {
        return this.getOperationName();
    }

    public int getIndex() {
        return this.index;
    }

    public void setOperationName(String operationName) {
        this.operationName = operationName;
    }

    public String getOperationName() {
        return this.operationName;
    }

    public String getTarget() {
        return this.target;
    }

    @Override
    public boolean isCrossProcess() {
        // A null definition skips the type check and defers to CallNode, so the CACHE rule applies
        // only when a definition exists.
        if (this.definition != null && this.definition.getType().equals(EnumUtil.nameOf(TransactionExitPointType.CACHE, TransactionExitPointType.CACHE))) {
            return true;
        }
        return super.isCrossProcess();
    }

    public String toString() {
        boolean bl;
        bl = traceEnabled;
        String string = labels[1] + this.definition.getName() + "" + this.definition.getType() + labels[3] + this.index + labels[0] + this.operationName + '\'' + labels[2] + this.target + '\'' + '}';
        // When BciEngineState.stateFlag is set, every call flips traceEnabled, based on the value
        // read before the string was built.
        if (BciEngineState.stateFlag) {
            traceEnabled = bl ? false : true;
        }
        return string;
    }

    public void setResolved(boolean resolved) {
        this.resolved = resolved;
    }

    public boolean isResolved() {
        return this.resolved;
    }

    // 字符串转字符数组，单字符时先做一次异或
    private static char[] toCharsXor(String s) {

        char[] cc = s.toCharArray();
        // Only a one-character string gets this extra XOR before decryptString runs.
        if (cc.length == 1) cc[0] ^= 0x4a;
        return cc;
    }

    // 字符异或解密
    private static String decryptString(char[] cc) {
        for (int t = 0, len = cc.length; len > t; t++) {
            // The key cycles every five positions, so index 7 uses the key for remainder 2, which
            // is 0x11.
            cc[t] ^= (t % 5 == 0) ? 0x76 : (t % 5 == 1) ? 0x4b : (t % 5 == 2) ? 0x11 : (t % 5 == 3) ? 0x21 : 0x4a;
        }
        // Interning makes equal results share one String instance.
        return new String(cc).intern();
    }

    static {
        traceEnabled = false;
        labels = new String[]{decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor("")), decryptString(toCharsXor(""))};
        LOG = Logger.getLogger(decryptString(toCharsXor("")));
    }
}
