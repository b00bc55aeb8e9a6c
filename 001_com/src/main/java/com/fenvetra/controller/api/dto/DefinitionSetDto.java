/*
 * Carries twenty MetricSample slots, definitionC through definitionV, alongside the entity
 * definition and typed items inherited from EntityDtoBase. Each slot is read and written only
 * through its own getter and setter, and no method reads one slot to compute another. The class
 * closes the generic base on itself, so its items are DefinitionSetDto instances and a set can
 * hold nested sets. Its only logic is setItemsFromCollection, which turns a collection into the
 * array the base stores.
 */
package com.fenvetra.controller.api.dto;

import java.util.Collection;

import com.fenvetra.ee.controller.api.dto.transactionmonitor.transactiondefinition.MetricSample;

/**
 * Passing its own type as T binds getItems and setItemsFromCollection to DefinitionSetDto, so
 * callers get a typed array without a cast.
 */
public class DefinitionSetDto
        extends EntityDtoBase<com.fenvetra.controller.api.dto.DefinitionSetDto>
{

    /**
     * Each slot starts null and stays null until its setter runs. Nothing requires the slots to be
     * filled in order or at all, so readers must null-check every slot they use.
     */
    private MetricSample definitionC;
    private MetricSample definitionD;
    private MetricSample definitionE;
    private MetricSample definitionF;
    private MetricSample definitionG;
    private MetricSample definitionH;
    private MetricSample definitionI;
    private MetricSample definitionJ;
    private MetricSample definitionK;
    private MetricSample definitionL;
    private MetricSample definitionM;
    private MetricSample definitionN;
    private MetricSample definitionO;
    private MetricSample definitionP;
    private MetricSample definitionQ;
    private MetricSample definitionR;
    private MetricSample definitionS;
    private MetricSample definitionT;
    private MetricSample definitionU;
    private MetricSample definitionV;


    /**
     * The accessors are not in letter order. Each getter returns the stored reference and each
     * setter replaces it without copying, so a MetricSample that is changed after being set also
     * shows the change here.
     */
    public MetricSample getDefinitionG()
    {
        return definitionG;
    }

    public void setDefinitionG(MetricSample definitionG)
    {
        this.definitionG = definitionG;
    }

    public MetricSample getDefinitionC()
    {
        return definitionC;
    }

    public void setDefinitionC(MetricSample definitionC)
    {
        this.definitionC = definitionC;
    }


    public MetricSample getDefinitionD()
    {
        return definitionD;
    }

    public void setDefinitionD(MetricSample definitionD)
    {
        this.definitionD = definitionD;
    }


    public MetricSample getDefinitionE()
    {
        return definitionE;
    }

    public void setDefinitionE(MetricSample definitionE)
    {
        this.definitionE = definitionE;
    }


    public MetricSample getDefinitionF()
    {
        return definitionF;
    }

    public void setDefinitionF(MetricSample definitionF)
    {
        this.definitionF = definitionF;
    }


    public MetricSample getDefinitionH()
    {
        return definitionH;
    }

    public void setDefinitionH(MetricSample definitionH)
    {
        this.definitionH = definitionH;
    }


    public MetricSample getDefinitionI()
    {
        return definitionI;
    }

    public void setDefinitionI(MetricSample definitionI)
    {
        this.definitionI = definitionI;
    }


    public MetricSample getDefinitionJ()
    {
        return definitionJ;
    }

    public void setDefinitionJ(MetricSample definitionJ)
    {
        this.definitionJ = definitionJ;
    }


    public MetricSample getDefinitionK()
    {
        return definitionK;
    }

    public void setDefinitionK(MetricSample definitionK)
    {
        this.definitionK = definitionK;
    }


    public MetricSample getDefinitionL()
    {
        return definitionL;
    }

    public void setDefinitionL(MetricSample definitionL)
    {
        this.definitionL = definitionL;
    }


    public MetricSample getDefinitionM()
    {
        return definitionM;
    }

    public void setDefinitionM(MetricSample definitionM)
    {
        this.definitionM = definitionM;
    }


    public MetricSample getDefinitionO()
    {
        return definitionO;
    }

    public void setDefinitionO(MetricSample definitionO)
    {
        this.definitionO = definitionO;
    }


    public MetricSample getDefinitionP()
    {
        return definitionP;
    }

    public void setDefinitionP(MetricSample definitionP)
    {
        this.definitionP = definitionP;
    }


    public MetricSample getDefinitionQ()
    {
        return definitionQ;
    }

    public void setDefinitionQ(MetricSample definitionQ)
    {
        this.definitionQ = definitionQ;
    }


    public MetricSample getDefinitionR()
    {
        return definitionR;
    }

    public void setDefinitionR(MetricSample definitionR)
    {
        this.definitionR = definitionR;
    }


    public MetricSample getDefinitionS()
    {
        return definitionS;
    }

    public void setDefinitionS(MetricSample definitionS)
    {
        this.definitionS = definitionS;
    }


    public MetricSample getDefinitionT()
    {
        return definitionT;
    }

    public void setDefinitionT(MetricSample definitionT)
    {
        this.definitionT = definitionT;
    }


    public MetricSample getDefinitionU()
    {
        return definitionU;
    }

    public void setDefinitionU(MetricSample definitionU)
    {
        this.definitionU = definitionU;
    }


    public MetricSample getDefinitionV()
    {
        return definitionV;
    }

    public void setDefinitionV(MetricSample definitionV)
    {
        this.definitionV = definitionV;
    }


    public MetricSample getDefinitionN()
    {
        return definitionN;
    }

    public void setDefinitionN(MetricSample definitionN)
    {
        this.definitionN = definitionN;
    }

    /**
     * Builds the items array through the base toTypedArray with DefinitionSetDto.class, so the
     * array's runtime type is DefinitionSetDto[] rather than Object[]. A null collection yields an
     * empty array, not null. A list of three sets yields an array of length three in the list's
     * iteration order, which setItems then stores.
     */
    @Override
    public void setItemsFromCollection(Collection<DefinitionSetDto> items)
    {
        setItems(toTypedArray(items, DefinitionSetDto.class));
    }
}
