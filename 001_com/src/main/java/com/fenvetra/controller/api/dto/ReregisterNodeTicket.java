package com.fenvetra.controller.api.dto;

import java.util.HashMap;
import java.util.Map;

@ExportedType
public class ReregisterNodeTicket implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    /**
     * These key constants are final but get their values in the static block rather than at
     * declaration, so they hold values only once class initialization has run; both the map
     * constructor and toObjectStateMap read and write every field under them.
     */
    @DtoAnnotation
    private static final String NODE_ID;
    @DtoAnnotation
    private static final String IS_MOVE_NODE;
    @DtoAnnotation
    private static final String CURRENT_APP_NAME;
    @DtoAnnotation
    private static final String CURRENT_COMPONENT_NAME;
    @DtoAnnotation
    private static final String CURRENT_NODE_NAME;
    @DtoAnnotation
    private static final String NODE_UNIQUE_LOCAL_ID;
    @DtoAnnotation
    private static final String NEW_APP_NAME;
    @DtoAnnotation
    private static final String NEW_COMPONENT_NAME;
    @DtoAnnotation
    private static final String NEW_NODE_NAME;

    @FieldOrder(2)
    private long nodeId;

    @FieldOrder(3)
    private boolean moveNode;

    @FieldOrder(4)
    private String currentApplicationName;

    @FieldOrder(5)
    private String currentComponentName;

    @FieldOrder(6)
    private String currentNodeName;

    @FieldOrder(10)
    private String nodeUniqueLocalId;

    @FieldOrder(7)
    private String newApplicationName;

    @FieldOrder(8)
    private String newComponentName;

    @FieldOrder(9)
    private String newNodeName;

    static {
        NODE_ID = deobfuscate("");
        IS_MOVE_NODE = deobfuscate("");
        CURRENT_APP_NAME = deobfuscate("");
        CURRENT_COMPONENT_NAME = deobfuscate("");
        CURRENT_NODE_NAME = deobfuscate("");
        NODE_UNIQUE_LOCAL_ID = deobfuscate("");
        NEW_APP_NAME = deobfuscate("");
        NEW_COMPONENT_NAME = deobfuscate("");
        NEW_NODE_NAME = deobfuscate("");
    }

    // Decodes an obfuscated key string by XOR with a repeating five-value sequence.
    private static String deobfuscate(String encoded) {
        // The mask cycles with position mod 5, so index 7 gives 7 % 5 = 2 and mask 47, and index 9
        // falls to the default case with 122; applying the function twice returns the input, since
        // XOR with the same mask cancels.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 92;
                    break;
                case 1:
                    mask = 15;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 5;
                    break;
                default:
                    mask = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        // Interning returns the pooled instance for equal text, so equal results from separate
        // calls are the same String object.
        return new String(chars).intern();
    }

    public ReregisterNodeTicket() {
    }

    /**
     * The map must be non-null; a key that is absent leaves its field at the Java default of 0,
     * false or null.
     */
    public ReregisterNodeTicket(Map<String, String> map) {
        String nodeIdValue = map.get(NODE_ID);
        if (nodeIdValue != null) {
            // An unparsable id, such as "12a" or a value above Long.MAX_VALUE, throws
            // NumberFormatException, which is swallowed, so nodeId stays 0.
            try {
                this.nodeId = Long.parseLong(nodeIdValue);
            } catch (NumberFormatException exception) {
                // default to 0
            }
        }
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing key
        // (null) or a value like "yes" sets false.
        this.moveNode = Boolean.parseBoolean(map.get(IS_MOVE_NODE));
        String currentAppName = map.get(CURRENT_APP_NAME);
        if (currentAppName != null) {
            this.currentApplicationName = currentAppName;
        }
        String currentCompName = map.get(CURRENT_COMPONENT_NAME);
        if (currentCompName != null) {
            this.currentComponentName = currentCompName;
        }
        String currentNodeName = map.get(CURRENT_NODE_NAME);
        if (currentNodeName != null) {
            this.currentNodeName = currentNodeName;
        }
        String nodeUniqueIdValue = map.get(NODE_UNIQUE_LOCAL_ID);
        if (nodeUniqueIdValue != null) {
            this.nodeUniqueLocalId = nodeUniqueIdValue;
        }
        String newAppName = map.get(NEW_APP_NAME);
        if (newAppName != null) {
            this.newApplicationName = newAppName;
        }
        String newCompName = map.get(NEW_COMPONENT_NAME);
        if (newCompName != null) {
            this.newComponentName = newCompName;
        }
        String newNodeName = map.get(NEW_NODE_NAME);
        if (newNodeName != null) {
            this.newNodeName = newNodeName;
        }
    }

    /**
     * Builds a new HashMap on each call: nodeId and moveNode are always written as text (42
     * becomes "42", true becomes "true"), while each String field is written only when non-null,
     * so unset names show up as missing keys rather than null values.
     */
    public Map<String, String> toObjectStateMap() {
        Map<String, String> map = new HashMap<>();
        map.put(NODE_ID, String.valueOf(nodeId));
        map.put(IS_MOVE_NODE, String.valueOf(moveNode));
        if (currentApplicationName != null) {
            map.put(CURRENT_APP_NAME, currentApplicationName);
        }
        if (currentComponentName != null) {
            map.put(CURRENT_COMPONENT_NAME, currentComponentName);
        }
        if (currentNodeName != null) {
            map.put(CURRENT_NODE_NAME, currentNodeName);
        }
        if (nodeUniqueLocalId != null) {
            map.put(NODE_UNIQUE_LOCAL_ID, nodeUniqueLocalId);
        }
        if (newApplicationName != null) {
            map.put(NEW_APP_NAME, newApplicationName);
        }
        if (newComponentName != null) {
            map.put(NEW_COMPONENT_NAME, newComponentName);
        }
        if (newNodeName != null) {
            map.put(NEW_NODE_NAME, newNodeName);
        }
        return map;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public boolean isMoveNode() {
        return moveNode;
    }

    public void setMoveNode(boolean moveNode) {
        this.moveNode = moveNode;
    }

    public String getCurrentApplicationName() {
        return currentApplicationName;
    }

    public void setCurrentApplicationName(String currentApplicationName) {
        this.currentApplicationName = currentApplicationName;
    }

    public String getCurrentComponentName() {
        return currentComponentName;
    }

    public void setCurrentComponentName(String currentComponentName) {
        this.currentComponentName = currentComponentName;
    }

    public String getCurrentNodeName() {
        return currentNodeName;
    }

    public void setCurrentNodeName(String currentNodeName) {
        this.currentNodeName = currentNodeName;
    }

    public String getNewApplicationName() {
        return newApplicationName;
    }

    public void setNewApplicationName(String newApplicationName) {
        this.newApplicationName = newApplicationName;
    }

    public String getNewComponentName() {
        return newComponentName;
    }

    public void setNewComponentName(String newComponentName) {
        this.newComponentName = newComponentName;
    }

    public String getNewNodeName() {
        return newNodeName;
    }

    public void setNewNodeName(String newNodeName) {
        this.newNodeName = newNodeName;
    }

    public String getNodeUniqueLocalId() {
        return nodeUniqueLocalId;
    }

    public void setNodeUniqueLocalId(String nodeUniqueLocalId) {
        this.nodeUniqueLocalId = nodeUniqueLocalId;
    }
}
