/*
 * Stores one set of five measured values together with a difference derived from two of them.
 * Every value except the id is fixed at construction, and the getters only read stored fields.
 */
package ua.od.and.df.model;

public class HydrostaticData {
    /**
     * Stays 0 until setId is called, and it is the only field that can change after construction.
     */
    private long id;
    private final double displacement;
    private final double lcf;
    private final double tpc;
    private final double mtcMinus05;
    private final double mtcPlus05;
    private final double deltaMtc;

    public HydrostaticData(double displacement, double lcf, double tpc, double mtcMinus05, double mtcPlus05) {
        this.displacement = displacement;
        this.lcf = lcf;
        this.tpc = tpc;
        this.mtcMinus05 = mtcMinus05;
        this.mtcPlus05 = mtcPlus05;
        // Worked out once here so the getter does no arithmetic. For example, mtcMinus05 118.0 and
        // mtcPlus05 120.0 give 2.0, and a smaller plus value gives a negative result.
        this.deltaMtc = mtcPlus05 - mtcMinus05;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getDisplacement() {
        return this.displacement;
    }

    public double getLcf() {
        return this.lcf;
    }

    public double getTpc() {
        return this.tpc;
    }

    public double getMtcMinus05() {
        return this.mtcMinus05;
    }

    public double getMtcPlus05() {
        return this.mtcPlus05;
    }

    public double getDeltaMtc() {
        return this.deltaMtc;
    }
}
