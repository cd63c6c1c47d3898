package ua.od.and.df.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import ua.od.and.df.model.Preferences;

public class DateUtils {

    /**
     * Resizes bitmap
     *
     * @param bitmap Bitmap to resize
     * @param newWidth New bitmap width
     * @param newHeight New bitmap height
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleWidth = (float) newWidth / width;
        float scaleHeight = (float) newHeight / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resized = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        // Bitmap.createBitmap may return the source unchanged, so the source is recycled only when
        // a new bitmap was made. Callers must not use the passed bitmap afterwards.
        if (resized != bitmap) bitmap.recycle();
        return resized;
    }

    /**
     * Rounds a double to specified precision and returns the result padded with zero
     *
     * @param precision Double precision
     * @param d Value to round
     * @return Rounded double as String
     */
    public static String formatValue(int precision, double d) {
        // Built from the decimal string, not the binary double. So 2.675 rounds to 2.68 at
        // precision 2, not 2.67. NaN or infinity throws NumberFormatException.
        BigDecimal number = new BigDecimal("" + d);
        return String.valueOf(number.setScale(precision, BigDecimal.ROUND_HALF_UP));
    }

    /**
     * Formats Date object using Preferences dateFormat
     *
     * @param date Date object
     * @return Date as a String
     */
    public static String formatDate(java.util.Date date) {
        // Uses the user-chosen format. Strings produced here need not match what parseDate
        // accepts.
        java.text.SimpleDateFormat dateFormat = new java.text.SimpleDateFormat(Preferences.getInstance().getDateFormat());
        return dateFormat.format(date);
    }

    public static Date parseDate(String date) {
        // Always parses with the default format, whatever setDateFormat chose.
        SimpleDateFormat dateFormat = new SimpleDateFormat(Preferences.getInstance().getDefaultDateFormat());
        Date dateObj = new Date();
        try {
            dateObj = dateFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // When parsing fails, this is the current time, not null.
        return dateObj;
    }
}
