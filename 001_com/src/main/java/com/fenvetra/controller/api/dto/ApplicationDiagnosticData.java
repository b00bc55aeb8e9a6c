/*
 * Carries one diagnostic record for an application component: a name, summary, key, diagnostic
 * type, metadata pairs, configuration entities and a raw details payload, plus flags and ids for
 * where it came from. Java serialization is custom: writeObject and readObject exchange a fixed
 * sequence of objects. An ERROR type sends only the name, summary, type and key, and every other
 * type adds a version marker, the metadata, the entities and the details. Of this class's own
 * fields, excluded, the node id, the component flag, createdOn, detailsId and entityDefinition are
 * not in that sequence and come back as false, 0 or null after reading. toString assembles a
 * labelled summary from the core fields.
 */
package com.fenvetra.controller.api.dto;

import com.fenvetra.ee.controller.api.constants.ApplicationDiagnosticDataType;
import com.fenvetra.ee.util.collections.CollectionUtils2;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

@ExportedType
public class ApplicationDiagnosticData extends AAppComponentConfigObject implements SingularitySerializable {

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    /**
     * Written right after the key for every non-ERROR type and compared with equals on read;
     * configEntities and details are read back only when the stream's marker equals this constant.
     */
    @DtoAnnotation
    private static final String VERSION = "";

    @DtoAnnotation
    public static final int MAX_KEY_LENGTH = 760;

    @FieldOrder(2)
    private String summary;

    @FieldOrder(3)
    private NameValuePair[] metaInfo;

    @FieldOrder(4)
    private String key;

    @FieldOrder(5)
    private boolean excluded;

    @FieldOrder(6)
    private long applicationComponentNodeId;

    @FieldOrder(7)
    private boolean applicationComponentDiagnosticData;

    @FieldOrder(8)
    private Date createdOn;

    @FieldOrder(9)
    private ApplicationDiagnosticDataType diagnosticType;

    @FieldOrder(10)
    private EntityDefinition[] configEntities;

    /**
     * Marked transient so default serialization skips it, yet writeObject sends it explicitly for
     * non-ERROR types, so the bytes do travel in that case.
     */
    @FieldOrder(11)
    private transient byte[] details;

    @DtoAnnotation
    public static final String HTTP_ERROR_CODE = decode("");


    @DtoAnnotation
    private long detailsId;

    @DtoAnnotation
    private EntityDefinition entityDefinition;

    /**
     * Label fragments for toString, appended in the order 2, 4, 5, 3, 1, 0; entry 6 is printed in
     * place of the array when configEntities is null.
     */
    private static final String[] LABELS = {
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode(""),
            decode("")
    };

    // Decodes a string masked with a repeating five-character XOR key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            // The mask depends only on the position modulo 5, so index 7 uses case 2 and mask 55,
            // and index 10 wraps back to mask 15.
            switch (i % 5) {
                case 0:
                    mask = 15;
                    break;
                case 1:
                    mask = 122;
                    break;
                case 2:
                    mask = 55;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 103;
                    break;
            }
            // XOR with the same mask is its own inverse, so passing the result through this method
            // again restores the input.
            chars[i] = (char) (chars[i] ^ mask);
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }

    public ApplicationDiagnosticDataType getDiagnosticType() {
        return diagnosticType;
    }

    public void setDiagnosticType(ApplicationDiagnosticDataType diagnosticType) {
        this.diagnosticType = diagnosticType;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    /**
     * Same effect as setKey; readObject restores the key through this method.
     */
    public void setUniqueKey(String key) {
        this.key = key;
    }

    public NameValuePair[] getMetaInfo() {
        return metaInfo;
    }

    /**
     * Varargs: calling with no arguments stores an empty array rather than null.
     */
    public void setMetaInfo(NameValuePair... metaInfo) {
        this.metaInfo = metaInfo;
    }

    public boolean isExcluded() {
        return excluded;
    }

    public void setExcluded(boolean excluded) {
        this.excluded = excluded;
    }

    public long getApplicationComponentNodeId() {
        return applicationComponentNodeId;
    }

    public void setApplicationComponentNodeId(long applicationComponentNodeId) {
        this.applicationComponentNodeId = applicationComponentNodeId;
    }

    public boolean isApplicationComponentDiagnosticData() {
        return applicationComponentDiagnosticData;
    }

    public void setApplicationComponentDiagnosticData(boolean applicationComponentDiagnosticData) {
        this.applicationComponentDiagnosticData = applicationComponentDiagnosticData;
    }

    public long getDetailsId() {
        return detailsId;
    }

    public void setDetailsId(long detailsId) {
        this.detailsId = detailsId;
    }

    /**
     * Writes name, summary, type and key in that order for every record, and readObject must
     * consume them in the same order; no defaultWriteObject call is made, so fields not written
     * here are absent from the stream.
     */
    private void writeObject(ObjectOutputStream stream) throws IOException {
        stream.writeObject(getName());
        stream.writeObject(getSummary());
        stream.writeObject(getDiagnosticType());
        stream.writeObject(key);

        // A null type also differs from ERROR, so it takes this branch and writes the extended
        // block.
        if (diagnosticType != ApplicationDiagnosticDataType.ERROR) {
            stream.writeObject(VERSION);
            stream.writeObject(metaInfo);
            stream.writeObject(configEntities);
            stream.writeObject(details);
        }
    }

    /**
     * Mirrors writeObject: four objects always, then the version marker and metaInfo for non-ERROR
     * types.
     */
    private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
        setName((String) stream.readObject());
        setSummary((String) stream.readObject());
        setDiagnosticType((ApplicationDiagnosticDataType) stream.readObject());
        setUniqueKey((String) stream.readObject());

        // Stays null for ERROR records, which makes the check below skip reading the entities and
        // details.
        String version = null;
        if (getDiagnosticType() != ApplicationDiagnosticDataType.ERROR) {
            version = (String) stream.readObject();
            setMetaInfo((NameValuePair[]) stream.readObject());
        }

        // When the stream carries a different marker, configEntities and details are left unread
        // and stay null.
        if (version != null && version.equals(VERSION)) {
            configEntities = (EntityDefinition[]) stream.readObject();
            details = (byte[]) stream.readObject();
        }
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public EntityDefinition[] getConfigEntities() {
        return configEntities;
    }

    /**
     * Calling with no arguments stores an empty array, which toString formats through
     * arrayToString instead of printing LABELS[6].
     */
    public void setConfigEntities(EntityDefinition... configEntities) {
        this.configEntities = configEntities;
    }

    public byte[] getDetails() {
        return details;
    }

    public void setDetails(byte[] details) {
        this.details = details;
    }

    @Override
    public String toString() {
        // Key and summary are each followed by a single quote, the type is printed through its own
        // toString, and a closing brace ends the text.
        StringBuilder sb = new StringBuilder();
        sb.append(LABELS[2]);
        sb.append(LABELS[4]).append(key).append('\'');
        sb.append(LABELS[5]).append(getName());
        sb.append(LABELS[3]).append(diagnosticType);
        sb.append(LABELS[1]).append(configEntities==null?LABELS[6]:CollectionUtils2.arrayToString(configEntities));
        sb.append(LABELS[0]).append(summary).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public EntityDefinition getEntityDefinition() {
        return entityDefinition;
    }

    public void setEntityDefinition(EntityDefinition entityDefinition) {
        this.entityDefinition = entityDefinition;
    }
}
