/*
 * Holds one ship's identity and particulars: name, IMO number, five numeric values exposed as
 * light ship, summer deadweight, BM, LBP and keel thickness, plus build year and country. It also
 * holds two photo paths and a list of Dimension results. The constructor fills the particulars and
 * starts an empty result list. The id and photo paths are set later through setters and read 0 and
 * null until then. The id is what ShipsListFragment passes on to select, edit or delete a ship.
 */
package ua.od.and.df.model;

import java.util.ArrayList;

public class Ship {
    private long id;
    private String bigPhotoPath;
    private String smallPhotoPath;
    private String name;
    private long imo;
    /**
     * Never null, since the constructor creates it. addDimension appends in call order.
     */
    private ArrayList<Dimension> results;
    private double value1;
    private double value2;
    private double value3;
    private double value4;
    private double value5;
    /**
     * Kept as text exactly as given; no parsing is done.
     */
    private String year;
    private String country;

    public Ship(String name, long imo, double value1, double value2, double value3, double value4, double value5, String year, String country) {
        this.name = name;
        this.imo = imo;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.year = year;
        this.country = country;
        this.results = new ArrayList<>();
    }

    public String getBigPhotoPath() {
        return this.bigPhotoPath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBigPhotoPath(String bigPhotoPath) {
        this.bigPhotoPath = bigPhotoPath;
    }

    public void addDimension(Dimension result) {
        this.results.add(result);
    }

    public String getSmallPhotoPath() {
        return this.smallPhotoPath;
    }

    public void setSmallPhotoPath(String smallPhotoPath) {
        this.smallPhotoPath = smallPhotoPath;
    }

    public long getImo() {
        return this.imo;
    }

    public long getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public double getLightShip() {
        return this.value1;
    }

    public double getSummerDeadweight() {
        return this.value2;
    }

    public double getBm() {
        return this.value3;
    }

    public double getLbp() {
        return this.value4;
    }

    public double getThicknessOfKeel() {
        return this.value5;
    }

    /**
     * Returns the ship's own list, so changes a caller makes to it change this ship's results.
     */
    public ArrayList<Dimension> getDimensions() {
        return this.results;
    }

    public String getYear() {
        return this.year;
    }

    public String getCountry() {
        return this.country;
    }
}
