/*
 * Renders a read-only report of one stored dimension as a two-column table of captions and values.
 * onCreateView reads the "SHIP_INDEX" and "DIMENSION_INDEX" arguments. When both are present,
 * loadDimension fetches the record and caches its hydrostatic data, its deductibles and the
 * precision preference in fields. populateTable then appends one row per value in a fixed order.
 * Numbers are formatted with DateUtils.formatValue at that precision, and the date uses the
 * preferred date format. Rows largely alternate between two background colours, and a third colour
 * marks section headings. The inflater and tableLayout fields must both be set before
 * populateTable runs, because addRow uses them.
 */
package ua.od.and.df.fragment;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import ua.od.and.df.database.ShipDatabaseHelper;
import ua.od.and.df.model.Deductible;
import ua.od.and.df.model.Dimension;
import ua.od.and.df.model.HydrostaticData;
import ua.od.and.df.model.Preferences;
import ua.od.and.df.utils.DateUtils;

public class DimensionReportFragment extends Fragment {

    /**
     * Kept from onCreateView so addRow can inflate row layouts after the view has been created.
     */
    private LayoutInflater inflater;
    /**
     * Set by loadDimension together with hydrostatic, tankLevels and precision; they stay at their
     * defaults when loadDimension is not called.
     */
    private Dimension dimension;
    private HydrostaticData hydrostatic;
    private Deductible tankLevels;
    private int precision;
    /**
     * Container that addRow appends to; it is assigned in onCreateView just before the table is
     * populated.
     */
    private TableLayout tableLayout;

    /**
     * Reads the record by id and takes the hydrostatic and deductible objects from it, then closes
     * the database. The precision preference is read at the same moment, so the whole report is
     * formatted with a single value.
     */
    private void loadDimension(long dimension_idx) {
        ShipDatabaseHelper shipDatabaseHelper = new ShipDatabaseHelper(getContext());
        SQLiteDatabase sqLiteDatabase = shipDatabaseHelper.getWritableDatabase();
        dimension = shipDatabaseHelper.getDimensions(sqLiteDatabase, dimension_idx);
        hydrostatic = dimension.getHydrostaticData();
        tankLevels = dimension.getDeductible();
        precision = Preferences.getInstance().getPrecision();
        sqLiteDatabase.close();
    }

    private void addRow(final String caption, final String value, int color) {
        // Inflated without a parent so the row is not attached yet; the addView call at the end
        // attaches it. The row layout must have TextViews at child 0 (caption) and child 1
        // (value), or the casts fail.
        final TableRow row = (TableRow) inflater.inflate(and.od.ua.df.R.layout.report_table_row2, null);
        final TextView screen_component = (TextView) row.getChildAt(0);
        screen_component.setBackgroundColor(color);
        // Both texts pass through Html.fromHtml, so HTML tags in string resources or values are
        // rendered as markup instead of literal text.
        screen_component.setText(Html.fromHtml(caption));
        final TextView value_component = (TextView) row.getChildAt(1);
        value_component.setBackgroundColor(color);
        value_component.setText(Html.fromHtml(value));
        tableLayout.addView(row);
    }

    /**
     * The order of the addRow calls is the order of the rows on screen. The data comes from the
     * parameters, not from the fields directly.
     */
    private void populateTable(final Dimension dimension, final HydrostaticData hydrostatic, final Deductible tank_levels,
                               final int precision) {
        // Colours are resolved once and reused for every row.
        final int reportColor1 = ContextCompat.getColor(getContext(), and.od.ua.df.R.color.reportColor1);
        final int reportColor2 = ContextCompat.getColor(getContext(), and.od.ua.df.R.color.reportColor2);
        final int reportColor3 = ContextCompat.getColor(getContext(), and.od.ua.df.R.color.reportColor3);

        addRow(getResources().getString(and.od.ua.df.R.string.dimension_id), String.valueOf(dimension.getId()), reportColor1);
        // Date
        SimpleDateFormat sdf = new SimpleDateFormat(Preferences.getInstance().getDateFormat());
        // Unlike the other captions, this one is a literal string rather than a string resource,
        // so it is not translated.
        addRow("Date of dimension: ", String.valueOf(sdf.format(dimension.getDate())), reportColor3);
        // Fore
        addRow(getResources().getString(and.od.ua.df.R.string.fore_ps_m), DateUtils.formatValue(precision, dimension.getForePs()), reportColor1); // PS
        addRow(getResources().getString(and.od.ua.df.R.string.fore_ss_m), DateUtils.formatValue(precision, dimension.getForeSs()), reportColor3); // SS
        addRow(getResources().getString(and.od.ua.df.R.string.fore_mean), DateUtils.formatValue(precision, dimension.getForeMean()), reportColor1); // Mean
        addRow(getResources().getString(and.od.ua.df.R.string.fore_correction), DateUtils.formatValue(precision, dimension.getForeCorrection()), reportColor3); // Correction
        addRow(getResources().getString(and.od.ua.df.R.string.fore_corrected), DateUtils.formatValue(precision, dimension.getForeCorrected()), reportColor1); // Corrected
        // Midships
        addRow(getResources().getString(and.od.ua.df.R.string.mid_ps_m), DateUtils.formatValue(precision, dimension.getMidPs()), reportColor3); // PS
        addRow(getResources().getString(and.od.ua.df.R.string.mid_ss_m), DateUtils.formatValue(precision, dimension.getMidSs()), reportColor1); // SS
        addRow(getResources().getString(and.od.ua.df.R.string.mid_mean), DateUtils.formatValue(precision, dimension.getMidMean()), reportColor3); // Mean
        addRow(getResources().getString(and.od.ua.df.R.string.mid_correction), DateUtils.formatValue(precision, dimension.getMidCorrection()), reportColor1); // Correction
        addRow(getResources().getString(and.od.ua.df.R.string.mid_corrected), DateUtils.formatValue(precision, dimension.getMidCorrected()), reportColor3); // Corrected
        // Aft
        addRow(getResources().getString(and.od.ua.df.R.string.aft_ps_m), DateUtils.formatValue(precision, dimension.getAftPs()), reportColor1); // PS
        addRow(getResources().getString(and.od.ua.df.R.string.aft_ss_m), DateUtils.formatValue(precision, dimension.getAftSs()), reportColor3); // SS
        addRow(getResources().getString(and.od.ua.df.R.string.aft_mean), DateUtils.formatValue(precision, dimension.getAftMean()), reportColor1); // Mean
        addRow(getResources().getString(and.od.ua.df.R.string.aft_correction), DateUtils.formatValue(precision, dimension.getAftCorrection()), reportColor3); // Correction
        addRow(getResources().getString(and.od.ua.df.R.string.aft_corrected), DateUtils.formatValue(precision, dimension.getAftCorrected()), reportColor1); // Corrected
        //Other values
        addRow(getResources().getString(and.od.ua.df.R.string.apparent_trim), DateUtils.formatValue(precision, dimension.getApparentTrim()), reportColor3); // Apparent Trim
        addRow(getResources().getString(and.od.ua.df.R.string.corrected_trim), DateUtils.formatValue(precision, dimension.getCorrectedTrim()), reportColor1); // Corrected Trim
        addRow(getResources().getString(and.od.ua.df.R.string.thickness_of_keel), DateUtils.formatValue(precision, dimension.getThicknessOfKeel()), reportColor3); // Keel thickness
        addRow(getResources().getString(and.od.ua.df.R.string.lbd), DateUtils.formatValue(precision, dimension.getLbd()), reportColor1); // LBD
        // Fore and aft misplacement both use reportColor3, so these two adjacent rows share a
        // background. The midships row then resumes with reportColor1.
        addRow(getResources().getString(and.od.ua.df.R.string.fore_misplacement_m), DateUtils.formatValue(precision, dimension.getForeMisplacement()), reportColor3); // ForeMispl
        addRow(getResources().getString(and.od.ua.df.R.string.aft_misplacement_m), DateUtils.formatValue(precision, dimension.getAftMisplacement()), reportColor3); // AftMispl
        addRow(getResources().getString(and.od.ua.df.R.string.mid_misplacement_m), DateUtils.formatValue(precision, dimension.getMidMisplacement()), reportColor1); // MidshipsMispl
        addRow(getResources().getString(and.od.ua.df.R.string.mean_adjusted_draft), DateUtils.formatValue(precision, dimension.getMeanAdjustedDraft()), reportColor3); // Draft corrected
        addRow(getResources().getString(and.od.ua.df.R.string.trim_correction_1), DateUtils.formatValue(precision, dimension.getTrimCorrection1()), reportColor1); // Trim1
        addRow(getResources().getString(and.od.ua.df.R.string.trim_correction_2), DateUtils.formatValue(precision, dimension.getTrimCorrection2()), reportColor3); // Trim2
        addRow(getResources().getString(and.od.ua.df.R.string.displacement_corrected_for_trim), DateUtils.formatValue(precision, dimension.getDisplCorrectedForTrim()), reportColor1); // DISPL_trimCorr
        addRow(getResources().getString(and.od.ua.df.R.string.water_density_mt_cub_m), DateUtils.formatValue(precision, dimension.getWaterDensity()), reportColor3); // DENSITY
        addRow(getResources().getString(and.od.ua.df.R.string.displ_corrected_for_density), DateUtils.formatValue(precision, dimension.getDisplCorrectedForDensity()), reportColor1); // DISPL_densityCorr
        addRow(getResources().getString(and.od.ua.df.R.string.net_displacement), DateUtils.formatValue(precision, dimension.getNetDisplacement()), reportColor3); // DISPL_netDispl
        addRow(getResources().getString(and.od.ua.df.R.string.constant_plus_cargo), DateUtils.formatValue(precision, dimension.getConstantPlusCargo()), reportColor1); // cargo+const

        // Section heading row: it uses reportColor2 and a blank value, and skips number
        // formatting.
        addRow(getResources().getString(and.od.ua.df.R.string.hydrostatic_info), " ", reportColor2); // Hydrostatic data:
        // Hydrostatic values come from the object that loadDimension took from the same dimension
        // record.
        addRow(getResources().getString(and.od.ua.df.R.string.displacement_m), DateUtils.formatValue(precision, hydrostatic.getDisplacement()), reportColor3); // m_DISPL
        addRow(getResources().getString(and.od.ua.df.R.string.lcf_m), DateUtils.formatValue(precision, hydrostatic.getLcf()), reportColor1); // m_LCF
        addRow(getResources().getString(and.od.ua.df.R.string.tpc_m), DateUtils.formatValue(precision, hydrostatic.getTpc()), reportColor3); // m_TPC
        addRow(getResources().getString(and.od.ua.df.R.string.mtc_minus_0_5_m), DateUtils.formatValue(precision, hydrostatic.getMtcMinus05()), reportColor1); // m_MTC1
        addRow(getResources().getString(and.od.ua.df.R.string.mtc_0_5_m), DateUtils.formatValue(precision, hydrostatic.getMtcPlus05()), reportColor3); // m_MTC2
        addRow(getResources().getString(and.od.ua.df.R.string.deltamtc), DateUtils.formatValue(precision, hydrostatic.getDeltaMtc()), reportColor1); // m_DeltaMTC

        // Second heading row; its value is an empty string instead of the single space used above,
        // and both show as blank.
        addRow(getResources().getString(and.od.ua.df.R.string.deductibles), "", reportColor2); // Deductibles:
        addRow(getResources().getString(and.od.ua.df.R.string.ballast_water_mt), DateUtils.formatValue(precision, tank_levels.getBallastWater()), reportColor3);  // d_bw
        addRow(getResources().getString(and.od.ua.df.R.string.fresh_water_mt), DateUtils.formatValue(precision, tank_levels.getFreshWater()), reportColor1); // d_fw
        addRow(getResources().getString(and.od.ua.df.R.string.fuel_oil_mt), DateUtils.formatValue(precision, tank_levels.getFuelOil()), reportColor3); // d_fo
        addRow(getResources().getString(and.od.ua.df.R.string.diesel_oil_mt), DateUtils.formatValue(precision, tank_levels.getDieselOil()), reportColor1); // d_do
        addRow(getResources().getString(and.od.ua.df.R.string.lubrication_oil_mt), DateUtils.formatValue(precision, tank_levels.getLubricationOil()), reportColor3); // d_lubr
        addRow(getResources().getString(and.od.ua.df.R.string.others_mt), DateUtils.formatValue(precision, tank_levels.getOthers()), reportColor1); // d_other
        // The total is read from the Deductible object rather than summed from the rows above.
        addRow(getResources().getString(and.od.ua.df.R.string.total), DateUtils.formatValue(precision, tank_levels.getTotal()), reportColor3); // TOTAL
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        final View view = inflater.inflate(and.od.ua.df.R.layout.fragment_dimention, container, false);

        this.inflater = inflater;

        // -1 marks an id that was not supplied. The ship id is used only in the check below.
        long ship_idx = -1;
        long dimension_idx = -1;

        final Bundle extras = getArguments();
        if (extras != null) {
            ship_idx = extras.getLong("SHIP_INDEX", -1);
            dimension_idx = extras.getLong("DIMENSION_INDEX", -1);
        }

        // The record is read only when both ids are present; otherwise dimension, hydrostatic and
        // tankLevels keep their field defaults.
        if (ship_idx != -1 && dimension_idx != -1) {
            loadDimension(dimension_idx);
        }

        // Get a handle to the main layout.
        tableLayout = (TableLayout) view.findViewById(and.od.ua.df.R.id.dimentionTable);
        populateTable(dimension, hydrostatic, tankLevels, precision);
        return view;
    }
}
