/*
 * Holds the service level agreement settings carried by a business transaction configuration, and
 * supplies a default SLA built from fixed response-time and error-rate thresholds.
 */
package com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition;

import com.fenvetra.controller.api.dto.AAppConfigObject;
import com.fenvetra.controller.api.dto.DtoAnnotation;
import com.fenvetra.controller.api.dto.ExportedType;
import com.fenvetra.controller.api.dto.FieldOrder;
import com.fenvetra.controller.api.dto.Threshold;

@ExportedType
public abstract class ABusinessTransactionObject extends AAppConfigObject
{

    @DtoAnnotation
    private static final long serialVersionUID = 1L;
    @FieldOrder(2)
    private SLA    sla;

    public SLA getSla()
    {
        return sla;
    }

    public void setSla(SLA sla)
    {
        this.sla = sla;
    }

    /**
     * Builds a new SLA and new Threshold objects on every call, so a caller can edit the result
     * without affecting later defaults. The average response time threshold takes the pair 15000,
     * 30000 and the errors-per-minute threshold takes 20, 100.
     */
    public static SLA getDefaultSLA()
    {
        SLA sla = new SLA();
        Threshold ars = new Threshold(15000, 30000);
        sla.setAverageResponseTimeThreshold(ars);

        Threshold errorsPerMin = new Threshold(20, 100);

        sla.setErrorsPerMinuteThreshold(errorsPerMin);
        return sla;
    }
}
