/*
 * Derives a chain of draft and displacement figures, all in the constructor, from three pairs of
 * side readings (fore, aft and middle). The steps run in order: average each pair, take the aft
 * minus fore difference as apparent trim, and correct each mean in proportion to its swing value.
 * The corrected means feed a weighted mean draft with the keel adjustment added. Two trim
 * corrections come from the HydrostaticData, followed by a density scaling, then the deductible
 * total and the loss are subtracted. The getters only return stored results. setDeductible and
 * setHydrostaticData replace the references without recomputing anything derived from them.
 */
package ua.od.and.df.model;

import java.util.Date;

public class Dimension {
    private long id;
    private double high;
    private double low;
    private double open;
    private double close;
    private double lastHigh;
    private double lastLow;
    private double swingA;
    private double swingB;
    private double swingC;
    private double spread;
    private double midpoint;
    private double levelA;
    private double pivotA;
    private double closeMid;
    private double levelB;
    private double pivotB;
    private double lastMid;
    private double levelC;
    private double pivotC;
    private double channel;
    private double adjustment;
    /**
     * Stored as given; not used in any calculation.
     */
    private Date date;
    private double weighted;
    private double rate;
    private HydrostaticData profile;
    private Deductible breakdown;
    private double diff;
    private double rangeCost;
    private double curveCost;
    private double totalCost;
    private double grossTotal;
    private double netTotal;
    private double finalTotal;

    public double getTrimCorrection2() {
        return this.curveCost;
    }

    public double getDisplCorrectedForTrim() {
        return this.totalCost;
    }

    public Deductible getDeductible() {
        return this.breakdown;
    }

    public double getWaterDensity() {
        return this.rate;
    }

    public double getDisplCorrectedForDensity() {
        return this.grossTotal;
    }

    public double getNetDisplacement() {
        return this.netTotal;
    }

    public double getConstantPlusCargo() {
        return this.finalTotal;
    }

    public Date getDate() {
        return this.date;
    }

    public double getForeMisplacement() {
        return this.swingA;
    }

    public void setDeductible(Deductible breakdown) {
        this.breakdown = breakdown;
    }

    public void setHydrostaticData(HydrostaticData profile) {
        this.profile = profile;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getAftMisplacement() {
        return this.swingB;
    }

    public double getMidMisplacement() {
        return this.swingC;
    }

    public long getId() {
        return this.id;
    }

    public double getForePs() {
        return this.high;
    }

    public double getForeSs() {
        return this.low;
    }

    public double getForeMean() {
        return this.midpoint;
    }

    public double getForeCorrection() {
        return this.levelA;
    }

    public double getForeCorrected() {
        return this.pivotA;
    }

    public double getAftPs() {
        return this.open;
    }

    public double getAftSs() {
        return this.close;
    }

    public double getAftMean() {
        return this.closeMid;
    }

    public double getAftCorrection() {
        return this.levelB;
    }

    public double getAftCorrected() {
        return this.pivotB;
    }

    public double getMidPs() {
        return this.lastHigh;
    }

    public double getMidSs() {
        return this.lastLow;
    }

    public double getMidMean() {
        return this.lastMid;
    }

    public double getMidCorrection() {
        return this.levelC;
    }

    public double getMidCorrected() {
        return this.pivotC;
    }

    public double getApparentTrim() {
        return this.diff;
    }

    public double getCorrectedTrim() {
        return this.channel;
    }

    public double getThicknessOfKeel() {
        return this.adjustment;
    }

    public double getLbd() {
        return this.spread;
    }

    public double getMeanAdjustedDraft() {
        return this.weighted;
    }

    public HydrostaticData getHydrostaticData() {
        return this.profile;
    }

    public double getTrimCorrection1() {
        return this.rangeCost;
    }

    public Dimension(double high, double low, double open, double close, double prevHigh, double prevLow, Date date, double range, double swingA, double swingB, double swingC, double adjust, HydrostaticData profile, Deductible deductible, double rate, double loss) {
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
        this.lastHigh = prevHigh;
        this.lastLow = prevLow;
        this.swingA = swingA;
        this.swingB = swingB;
        this.swingC = swingC;
        // Length between the outer marks, for example range 180, swingA 2, swingB -3 gives 180 - 2
        // - 3 = 175. Every correction below divides by it, so it must be nonzero for finite
        // results.
        this.spread = range - Math.abs(swingA) - Math.abs(swingB);
        this.profile = profile;
        this.breakdown = deductible;
        this.rate = rate;

        this.midpoint = ((high + low) / 2.0D);
        this.closeMid = ((open + close) / 2.0D);
        // Aft mean minus fore mean. For example, high 5.0 and low 5.2 give midpoint 5.1, open 6.0
        // and close 6.2 give closeMid 6.1, so diff is 1.0.
        this.diff = (this.closeMid - this.midpoint);
        // The ratio is taken as an absolute value, so each correction's sign comes from its own
        // swing value alone. With diff 1.0, spread 175 and swingA 2, levelA is about 0.0114 and
        // pivotA is about 5.1114.
        this.levelA = (Math.abs(this.diff / this.spread) * swingA);
        this.pivotA = (this.midpoint + this.levelA);
        this.levelB = (Math.abs(this.diff / this.spread) * swingB);
        this.pivotB = (this.closeMid + this.levelB);
        this.lastMid = ((prevHigh + prevLow) / 2.0D);
        this.levelC = (Math.abs(this.diff / this.spread) * swingC);
        this.pivotC = (this.lastMid + this.levelC);
        // Corrected trim, aft corrected minus fore corrected. Both trim corrections below are
        // built from it.
        this.channel = (this.pivotB - this.pivotA);
        this.adjustment = adjust;
        this.date = date;

        // Weights the middle corrected draft six times and fore and aft once each, then adds the
        // keel value. For example, pivotA 5.1, pivotB 6.1 and pivotC 5.6 give (33.6 + 5.1 + 6.1) /
        // 8 = 5.6, and adjust 0.02 makes 5.62.
        this.weighted = (this.pivotC * 6.0D + this.pivotA + this.pivotB) / 8.0D + adjust;

        // Uses the absolute trim, so the sign of this correction follows getLcf. profile must be
        // non-null here, or the call throws NullPointerException.
        this.rangeCost = (Math.abs(this.channel) * profile.getTpc() * profile.getLcf() * 100.0D / range);
        // The trim is squared, so the sign of this correction follows getDeltaMtc only.
        this.curveCost = (this.channel * this.channel * profile.getDeltaMtc() * 50.0D / range);

        this.totalCost = (profile.getDisplacement() + this.rangeCost + this.curveCost);
        // Scales by rate over the fixed divisor. A rate equal to that divisor leaves totalCost
        // unchanged, and a smaller rate lowers the result proportionally.
        this.grossTotal = (this.totalCost * rate / 1.024999976158142D);
        // deductible must be non-null; its total was fixed when it was built.
        this.netTotal = (this.grossTotal - deductible.getTotal());
        this.finalTotal = (this.netTotal - loss);
    }
}
