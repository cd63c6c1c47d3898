package ua.od.and.df.model;

import java.util.ArrayList;

public class Ship {
    private long id;
    private String name;
    private String description;
    private String code;
    private long timestamp;
    private ArrayList<Dimension> results;
    private double value1;
    private double value2;
    private double value3;
    private double value4;
    private double value5;
    private String source;
    private String unit;

    public Ship(String code, long timestamp, double value1, double value2, double value3, double value4, double value5, String source, String unit) {
        this.code = code;
        this.timestamp = timestamp;
        this.value1 = value1;
        this.value2 = value2;
        this.value3 = value3;
        this.value4 = value4;
        this.value5 = value5;
        this.source = source;
        this.unit = unit;
        this.results = new ArrayList<>();
    }

    public String getName() {
        return this.name;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setBigPhotoPath(String name) {
        this.name = name;
    }

    public void addDimension(Dimension result) {
        this.results.add(result);
    }

    public String getDescription() {
        return this.description;
    }

    public void setSmallPhotoPath(String description) {
        this.description = description;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public long getId() {
        return this.id;
    }

    public String getCode() {
        return this.code;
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

    public ArrayList<Dimension> getDimensions() {
        return this.results;
    }

    public String getSource() {
        return this.source;
    }

    public String getUnit() {
        return this.unit;
    }
}
