/*
 * Event record that adds a machine id to the fields held by AgentEventData and uses that id in
 * equality, hashing and the text form. One constructor takes a ready message string. The other
 * first turns an EventMessage into text through the shared EventErrorResolver and then hands it to
 * the first. The no-argument constructor and the setter let the object be built empty and have
 * machineID filled in later. toString reads label text that the static block builds once, at class
 * load, through decodeLabel.
 */
package com.fenvetra.ee.events;

import com.fenvetra.ee.controller.api.constants.EventType;
import com.fenvetra.ee.controller.api.constants.NotificationSeverity;
import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.ee.util.HashUtil;

import java.util.Map;

@ExportedType
public class MachineEventData extends AgentEventData implements SingularitySerializable
{

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private long machineID;

    public MachineEventData(long tsmu, NotificationSeverity ns, EventType et, Map<String, String> eventProperties,
                            String message, long machineID)
    {
        super(tsmu, ns, et, eventProperties, message);
        this.machineID = machineID;
    }

    public MachineEventData() {}

    /**
     * Resolves an EventMessage to the written message.
     *
     * @param tsmu the timestamp
     * @param ns the <code>NotificationSeverity</code> to be provided
     * @param et The <code>EventType</code> for this event
     * @param eventProps The event properties
     * @param msgSpec The message to resolve.
     * @param machineID the id of the machine
     */
    public MachineEventData(long tsmu, NotificationSeverity ns, EventType et, Map<String, String> eventProps,
                            EventMessage msgSpec, long machineID)
    {
        // The message is resolved before delegating, so the chained constructor only ever sees the
        // resulting string.
        this(tsmu, ns, et, eventProps, EventErrorResolver.getInstance().resolve(msgSpec), machineID);
    }


    public long getMachineID()
    {
        return machineID;
    }

    public void setMachineID(long machineID)
    {
        this.machineID = machineID;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        // Using getClass instead of instanceof means a subclass instance never equals a plain
        // MachineEventData, even when all fields match.
        if ((obj == null) || (getClass() != obj.getClass()))
        {
            return false;
        }
        // Inherited fields are compared first, so machineID only decides the result once those
        // match.
        if (!super.equals(obj)) return false;

        MachineEventData other = (MachineEventData)obj;

        return this.machineID == other.machineID;
    }

    @Override
    public int hashCode()
    {
        int hash = super.hashCode();

        // With a parent hash of 0 this gives 37 * (629 + 0) = 23273 plus the id's hash. Products
        // wrap on int overflow, which does no harm to a hash value.
        return 37 * (37 * 17 + hash) + HashUtil.hashLong(this.machineID);
    }


    @Override
    public String toString()
    {
        return labels[0]
               + machineID + labels[1] +
               super.toString();
    }

    private static final String[] labels;

    /**
     * Runs once when the class is initialized, before any instance exists, so toString can read
     * labels without a null check.
     */
    static
    {
        String[] strings = new String[2];
        strings[0] = decodeLabel("");
        strings[1] = decodeLabel("");
        labels = strings;
    }

    // Labels are stored XOR-encoded with a repeating five-value key
    private static String decodeLabel(String encoded)
    {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            // The key repeats every five characters, so index 7 uses 7 % 5 = 2 and gets the same
            // key as index 2.
            switch (i % 5)
            {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 91;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 37;
                    break;
            }
            // XOR is its own inverse, so applying the same key twice gives back the input
            // character.
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the JVM's canonical copy of the resulting text.
        return new String(chars).intern();
    }

}
