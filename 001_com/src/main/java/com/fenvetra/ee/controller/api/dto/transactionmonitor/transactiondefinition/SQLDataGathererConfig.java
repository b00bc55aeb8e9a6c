package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.ee.controller.api.constants.SQLStatementType;
import com.fenvetra.controller.api.dto.Application;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.SingularitySerializable;

/**
 * A Data gatherer configuration for SQL strings, with a {@link StringMatch} and an optional
 * excluded SQL statement type.
 */
@ExportedType
public class SQLDataGathererConfig extends ADataGathererConfig implements SingularitySerializable {
    @DtoAnnotation
    private static final long serialVersionUID = 1L;

    @FieldOrder(2)
    private StringMatch match;

    @FieldOrder(3)
    private SQLStatementType excludeType;

    /**
     * {@inheritDoc}
     */
    @Override
    public ADataGathererConfig deepCopy(Application application) {
        SQLDataGathererConfig rval = new SQLDataGathererConfig();
        rval.setApplicationId(application.getId());
        rval.setName(this.getName());
        rval.setAttachToNewDiscoveredBTs(this.isAttachToNewDiscoveredBTs());
        rval.setExcludeType(this.getExcludeType());
        StringMatch match = this.getMatch();
        if (match != null) {
            rval.setMatch(match.deepCopy());
        }
        return rval;
    }

    /**
     * Get the string match.
     * @return the string matcher.
     */
    public StringMatch getMatch() {
        return match;
    }

    /**
     * Set the string match.
     * @param match the match.
     */
    public void setMatch(StringMatch match) {
        this.match = match;
    }

    /**
     * If a sql statement type needs to be excluded.
     * @return the exclude type if one is specified, null otherwise.
     */
    public SQLStatementType getExcludeType() {
        return excludeType;
    }

    /**
     * Set the sql statement exclude type.
     * @param excludeType the exclude type. May be null.
     */
    public void setExcludeType(SQLStatementType excludeType) {
        this.excludeType = excludeType;
    }
}
