/*
 * Bundle that carries data gatherer configurations of three kinds, HTTP request, POJO and SQL,
 * together with one timestamp for the whole set. The FieldOrder numbers 2 to 5 place the timestamp
 * first, followed by the three lists. Every field starts at its default: timestamp is 0 and each
 * list is null until set, so readers must handle null lists. Getters and setters pass list
 * references straight through, so the object shares its lists with whoever set them or read them.
 */
package com.fenvetra.ee.events;

import com.fenvetra.controller.api.dto.SingularitySerializable;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.HTTPRequestDataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.POJODataGathererConfig;
import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.SQLDataGathererConfig;
import com.fenvetra.controller.api.dto.FieldOrder;

import java.util.List;

@ExportedType
public class ProtocolBufferDataGathererConfigs implements SingularitySerializable
{

    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    /**
     * One value covers all three lists and stays 0 if it is never set.
     */
    @FieldOrder(2)
    private long timestamp;

    @FieldOrder(3)
    private List<HTTPRequestDataGathererConfig> httpDataGathererConfigs;

    @FieldOrder(4)
    private List<POJODataGathererConfig> pojoDataGathererConfigs;

    @FieldOrder(5)
    private List<SQLDataGathererConfig> sqlDataGathererConfigs;

    public long getTimestamp()
    {
        return timestamp;
    }

    public void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    /**
     * May return null, because no empty list is put in place here, unlike in
     * ResponsePiggyBackObject.
     */
    public List<HTTPRequestDataGathererConfig> getHttpDataGathererConfigs()
    {
        return httpDataGathererConfigs;
    }

    public void setHttpDataGathererConfigs(List<HTTPRequestDataGathererConfig> httpDataGathererConfigs)
    {
        this.httpDataGathererConfigs = httpDataGathererConfigs;
    }

    public List<POJODataGathererConfig> getPojoDataGathererConfigs()
    {
        return pojoDataGathererConfigs;
    }

    public void setPojoDataGathererConfigs(List<POJODataGathererConfig> pojoDataGathererConfigs)
    {
        this.pojoDataGathererConfigs = pojoDataGathererConfigs;
    }

    public List<SQLDataGathererConfig> getSqlDataGathererConfigs()
    {
        return sqlDataGathererConfigs;
    }

    public void setSqlDataGathererConfigs(List<SQLDataGathererConfig> sqlDataGathererConfigs)
    {
        this.sqlDataGathererConfigs = sqlDataGathererConfigs;
    }
}
