/*
 * Holds six cost amounts fixed at construction and exposes them as ballast water, fresh water,
 * fuel oil, diesel oil, lubrication oil and others, together with their sum.
 */
package ua.od.and.df.model;

public class Deductible {
    /**
     * Stays 0 until setId is called.
     */
    private long id;
    private double cost1;
    private double cost2;
    private double cost3;
    private double cost4;
    private double cost5;
    private double cost6;
    /**
     * Computed once in the constructor. The six costs have no setters, so it always equals their
     * sum; for example 10 + 5 + 20 + 3 + 1 + 0 gives 39.
     */
    private final double total;

    public Deductible(double cost1, double cost2, double cost3, double cost4, double cost5, double cost6) {
        this.cost1 = cost1;
        this.cost2 = cost2;
        this.cost3 = cost3;
        this.cost4 = cost4;
        this.cost5 = cost5;
        this.cost6 = cost6;
        this.total = cost1 + cost2 + cost3 + cost4 + cost5 + cost6;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getBallastWater() {
        return this.cost1;
    }

    public double getFreshWater() {
        return this.cost2;
    }

    public double getFuelOil() {
        return this.cost3;
    }

    public double getDieselOil() {
        return this.cost4;
    }

    public double getLubricationOil() {
        return this.cost5;
    }

    public double getOthers() {
        return this.cost6;
    }

    public double getTotal() {
        return this.total;
    }
}
