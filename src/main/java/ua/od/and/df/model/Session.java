/*
 * Lazily created single instance that keeps the current working state between screens. It holds a
 * Dimension, a Deductible, a HydrostaticData snapshot, a date and a list of Ship readings. The
 * clear methods reset one reference each to null, so later getters return null and callers must
 * handle that.
 */
package ua.od.and.df.model;

import java.util.ArrayList;
import java.util.Date;

public class Session {
    private static Session instance = null;
    private Dimension calculation;
    private Deductible breakdown;
    private HydrostaticData snapshot;
    private Date date;
    /**
     * Created empty with the instance. addReading appends in call order and keeps duplicates, and
     * none of the clear methods empties it.
     */
    private ArrayList<Ship> readings = new ArrayList<>();

    private Session() {
    }

    public static Session getInstance() {
        if (instance == null) {
            instance = new Session();
        }
        return instance;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDeductible(Deductible breakdown) {
        this.breakdown = breakdown;
    }

    public void setDimension(Dimension calculation) {
        this.calculation = calculation;
    }

    /**
     * The same Ship object may be added more than once; each call adds one entry.
     */
    public void addReading(Ship reading) {
        this.readings.add(reading);
    }


    public Date getDate() {
        return this.date;
    }

    public Deductible getDeductible() {
        return this.breakdown;
    }

    public Dimension getDimension() {
        return this.calculation;
    }

    public void clearDimension() {
        this.calculation = null;
    }

    /**
     * Only the deductible is reset; the dimension, date and readings are kept.
     */
    public void clearDeductible() {
        this.breakdown = null;
    }

    public void clearSnapshot() {
        this.snapshot = null;
    }
}
