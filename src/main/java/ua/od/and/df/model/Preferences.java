/*
 * Lazily created single instance holding display settings shared across the app. It keeps the
 * decimal precision (2 by default), a test-mode flag, and a date pattern that starts as the
 * default pattern and can be replaced.
 */
package ua.od.and.df.model;

public class Preferences {
    private static Preferences instance = null;
    private final String defaultDateFormat = "dd/MM/yyyy HH:mm:ss";
    private int precision = 2;
    private boolean testMode = false;
    private String dateFormat = defaultDateFormat;

    private Preferences() {
    }

    public static Preferences getInstance() {
        // Built on the first call; later calls return that same object, so a setting changed
        // anywhere is seen everywhere.
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public void setPrecision(int paramInt) {
        this.precision = paramInt;
    }

    public void setDateFormat(String paramString) {
        this.dateFormat = paramString;
    }

    public void setTestMode(boolean testMode) {
        this.testMode = testMode;
    }

    /**
     * Always returns the fixed pattern literal, regardless of setDateFormat. getDateFormat returns
     * the current, possibly changed, pattern.
     */
    public String getDefaultDateFormat() {
        return "dd/MM/yyyy HH:mm:ss";
    }

    public int getPrecision() {
        return this.precision;
    }

    public boolean isTestMode() {
        return this.testMode;
    }

    public String getDateFormat() {
        return this.dateFormat;
    }
}
