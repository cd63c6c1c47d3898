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

    public double getCurveCost() {
        return this.curveCost;
    }

    public double getTotalCost() {
        return this.totalCost;
    }

    public Deductible getBreakdown() {
        return this.breakdown;
    }

    public double getRate() {
        return this.rate;
    }

    public double getGrossTotal() {
        return this.grossTotal;
    }

    public double getNetTotal() {
        return this.netTotal;
    }

    public double getFinalTotal() {
        return this.finalTotal;
    }

    public Date getDate() {
        return this.date;
    }

    public double getSwingA() {
        return this.swingA;
    }

    public void setBreakdown(Deductible breakdown) {
        this.breakdown = breakdown;
    }

    public void setProfile(HydrostaticData profile) {
        this.profile = profile;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getSwingB() {
        return this.swingB;
    }

    public double getSwingC() {
        return this.swingC;
    }

    public long getId() {
        return this.id;
    }

    public double getHigh() {
        return this.high;
    }

    public double getLow() {
        return this.low;
    }

    public double getMidpoint() {
        return this.midpoint;
    }

    public double getLevelA() {
        return this.levelA;
    }

    public double getPivotA() {
        return this.pivotA;
    }

    public double getOpen() {
        return this.open;
    }

    public double getClose() {
        return this.close;
    }

    public double getCloseMid() {
        return this.closeMid;
    }

    public double getLevelB() {
        return this.levelB;
    }

    public double getPivotB() {
        return this.pivotB;
    }

    public double getLastHigh() {
        return this.lastHigh;
    }

    public double getLastLow() {
        return this.lastLow;
    }

    public double getLastMid() {
        return this.lastMid;
    }

    public double getLevelC() {
        return this.levelC;
    }

    public double getPivotC() {
        return this.pivotC;
    }

    public double getDiff() {
        return this.diff;
    }

    public double getChannel() {
        return this.channel;
    }

    public double getAdjustment() {
        return this.adjustment;
    }

    public double getSpread() {
        return this.spread;
    }

    public double getWeighted() {
        return this.weighted;
    }

    public HydrostaticData getProfile() {
        return this.profile;
    }

    public double getRangeCost() {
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
        this.spread = range - Math.abs(swingA) - Math.abs(swingB);
        this.profile = profile;
        this.breakdown = deductible;
        this.rate = rate;

        this.midpoint = ((high + low) / 2.0D);
        this.closeMid = ((open + close) / 2.0D);
        this.diff = (this.closeMid - this.midpoint);
        this.levelA = (Math.abs(this.diff / this.spread) * swingA);
        this.pivotA = (this.midpoint + this.levelA);
        this.levelB = (Math.abs(this.diff / this.spread) * swingB);
        this.pivotB = (this.closeMid + this.levelB);
        this.lastMid = ((prevHigh + prevLow) / 2.0D);
        this.levelC = (Math.abs(this.diff / this.spread) * swingC);
        this.pivotC = (this.lastMid + this.levelC);
        this.channel = (this.pivotB - this.pivotA);
        this.adjustment = adjust;
        this.date = date;

        this.weighted = (this.pivotC * 6.0D + this.pivotA + this.pivotB) / 8.0D + adjust;

        this.rangeCost = (Math.abs(this.channel) * profile.getTpc() * profile.getLcf() * 100.0D / range);
        this.curveCost = (this.channel * this.channel * profile.getMtcDifference() * 50.0D / range);

        this.totalCost = (profile.getDisplacement() + this.rangeCost + this.curveCost);
        this.grossTotal = (this.totalCost * rate / 1.024999976158142D);
        this.netTotal = (this.grossTotal - deductible.getTotal());
        this.finalTotal = (this.netTotal - loss);
    }
}
