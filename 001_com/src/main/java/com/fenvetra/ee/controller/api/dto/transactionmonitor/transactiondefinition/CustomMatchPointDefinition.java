/*
 * Holds a user-defined rule that names a business transaction: a name, a match-point rule, an
 * entry point type, an attached entity and an agent type, plus deprecated flags and a deprecated
 * rule string. The name doubles as the object's generic name through getName and setName, and
 * equality looks only at that name. An id of -1 marks a definition as local to an agent. deepCopy
 * pushes fields into a caller-supplied instance after the superclass copy, and toString joins the
 * fields with label constants built once in the static initializer.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.controller.api.constants.AgentType;
import com.fenvetra.controller.api.dto.AAppComponentConfigObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.EntityDefinition;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.TransactionEntryPointType;

@ExportedType
public class CustomMatchPointDefinition extends AAppComponentConfigObject
    implements SingularitySerializable
{
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private String businessTransactionName;

    @DtoAnnotation
    private IMatchPointRule matchPointRule;

    @FieldOrder(4)
    private TransactionEntryPointType entryPointType;

    @Deprecated
    @FieldOrder(5)
    private boolean background;

    @Deprecated
    @FieldOrder(6)
    private boolean enabled;

    @DtoAnnotation
    private EntityDefinition attachedEntity;

    @DtoAnnotation
    private AgentType agentType;

    /**
     * Marked transient, so Java serialization skips it and a deserialized instance holds null
     * here.
     */
    @DtoAnnotation
    @Deprecated
    private transient String matchRuleString;

    /**
     * Filled once by the static initializer and read only by toString, which indexes it in the
     * order 7, 5, 2, 3, 4, 6, 1, 0.
     */
    private static final String[] decryptedStrings;

    // Decodes the XOR-masked string constants used by toString()
    static
    {
        // Eight slots, one per label that toString needs; each is decoded character by character
        // into the same index of the result array.
        String[] encoded = { "", "", "", "", "", "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                // The key depends only on the character position modulo 5, so positions 0, 5 and
                // 10 share one key, positions 1, 6 and 11 the next, and so on.
                switch (i % 5) {
                case 0:
                    key = 97;
                    break;
                case 1:
                    key = 54;
                    break;
                case 2:
                    key = 12;
                    break;
                case 3:
                    key = 101;
                    break;
                default:
                    key = 95;
                    break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            // Interning lets equal constants share a single String instance.
            decoded[index] = new String(chars).intern();
        }
        decryptedStrings = decoded;
    }

    @Deprecated
    public boolean isEnabled()
    {
        return this.enabled;
    }

    @Deprecated
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public CustomMatchPointDefinition()
    {
    }

    public CustomMatchPointDefinition(String businessTransactionName)
    {
        this.businessTransactionName = businessTransactionName;
    }

    public CustomMatchPointDefinition(String businessTransactionName, IMatchPointRule matchPointRule)
    {
        this.businessTransactionName = businessTransactionName;
        this.matchPointRule = matchPointRule;
    }

    public TransactionEntryPointType getEntryPointType()
    {
        return this.entryPointType;
    }

    public void setEntryPointType(TransactionEntryPointType entryPointType) {
        this.entryPointType = entryPointType;
    }

    /**
     * Only the business transaction names are compared, so two definitions with different rules
     * but the same name are equal; the argument's name must be non-null or the call throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object o) {
        if ((o instanceof CustomMatchPointDefinition)) {
            return ((CustomMatchPointDefinition)o).getName().equals(getName());
        }
        return false;
    }

    /**
     * Reads the same field as getEntryPointType, so both getters always agree.
     */
    public TransactionEntryPointType getTransactionEntryPointType()
    {
        return this.entryPointType;
    }

    /**
     * An id of -1 is the marker for a definition that lives only on the agent; setLocalToAgent
     * writes that marker and replaces any id assigned earlier.
     */
    public boolean isLocalToAgent() {
        return getId() == -1L;
    }

    public void setLocalToAgent() {
        setId(-1L);
    }

    /**
     * The copy must be non-null; the superclass copies its own state first, then this class's
     * fields are set through the copy's setters.
     */
    public void deepCopy(CustomMatchPointDefinition copy) {
        super.deepCopy(copy);
        setApplicationComponentId(0L);
        copy.setEntryPointType(this.entryPointType);
        copy.setMatchRuleString(this.matchRuleString);
        copy.setBusinessTransactionName(this.businessTransactionName);
        copy.setBackground(this.background);
        copy.setEnabled(this.enabled);
        // The match point rule is passed by reference, so the source and the copy share one rule
        // object afterward.
        copy.setMatchPointRule(this.matchPointRule);
    }

    @Deprecated
    public String getMatchRuleAsString()
    {
        return this.matchRuleString;
    }

    @Deprecated
    public void setMatchRuleString(String matchRuleString)
    {
        this.matchRuleString = matchRuleString;
    }

    public String getBusinessTransactionName()
    {
        return this.businessTransactionName;
    }

    public void setBusinessTransactionName(String businessTransactionName)
    {
        this.businessTransactionName = businessTransactionName;
    }

    /**
     * Writes the business transaction name field, so setName and setBusinessTransactionName are
     * interchangeable and the two names can never differ.
     */
    @Override
    public void setName(String name) {
        this.businessTransactionName = name;
    }

    @Override
    public String getName() {
        return this.businessTransactionName;
    }

    public IMatchPointRule getMatchPointRule() {
        return this.matchPointRule;
    }

    public void setMatchPointRule(IMatchPointRule matchPointRule)
    {
        this.matchPointRule = matchPointRule;
    }

    @Deprecated
    public boolean isBackground()
    {
        return this.background;
    }

    @Deprecated
    public void setBackground(boolean background)
    {
        this.background = background;
    }

    public EntityDefinition getAttachedEntity()
    {
        return this.attachedEntity;
    }

    public void setAttachedEntity(EntityDefinition attachedEntity)
    {
        this.attachedEntity = attachedEntity;
    }

    public AgentType getAgentType()
    {
        return this.agentType;
    }

    public void setAgentType(AgentType agentType)
    {
        this.agentType = agentType;
    }

    @Override
    public String toString()
    {
        // String concatenation renders null fields as "null"; the name and the rule string are
        // each followed by a single quote, and a closing brace ends the text.
        return decryptedStrings[7] + this.businessTransactionName + '\'' + decryptedStrings[5] + this.matchPointRule + decryptedStrings[2] + this.entryPointType + decryptedStrings[3] + this.background + decryptedStrings[4] + this.enabled + decryptedStrings[6] + this.attachedEntity + decryptedStrings[1] + this.agentType + decryptedStrings[0] + this.matchRuleString + '\'' + '}';
    }
}
