/*
 * A horizontal LinearLayout of tab views that draws a colored bar under the selected tab and a
 * bottom border line across the strip. Its owner calls setSelectedIndicatorPosition with a tab
 * index and a fractional offset while scrolling. onDraw then interpolates the bar's edges and
 * color between that tab and the next. Colors come from a custom TabColorizer when one is set,
 * otherwise from the built-in colorizer, which cycles through an int array.
 */
package ua.od.and.df.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

class SlidingTabStrip extends LinearLayout {

    private int selectedPosition;
    private float positionOffset;
    private final int selectedIndicatorThickness;
    private final Paint selectedIndicatorPaint;
    private final Paint bottomBorderPaint;
    private final int bottomBorderThickness;
    private SlidingTabLayout.TabColorizer customTabColorizer;
    private final DefaultTabColorizer defaultTabColorizer;

    SlidingTabStrip(Context context) {
        this(context, null);
    }

    private SlidingTabStrip(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        // LinearLayout skips onDraw by default; without this call neither the bar nor the border
        // would be drawn.
        setWillNotDraw(false);
        // Screen density converts dp to pixels; for example, the bar's 3 dp becomes 6 px at
        // density 2.0.
        float f = getResources().getDisplayMetrics().density;
        TypedValue localTypedValue = new TypedValue();
        paramContext.getTheme().resolveAttribute(android.R.attr.colorForeground, localTypedValue, true);
        // The border uses the theme's foreground color with alpha 38 out of 255, so it renders
        // faint.
        int i = withAlpha(localTypedValue.data, (byte) 38);
        this.defaultTabColorizer = new DefaultTabColorizer();
        // With a single color, every tab index gets the same indicator color until
        // setSelectedIndicatorColors is called.
        this.defaultTabColorizer.setColors(new int[]{-13388315});
        this.bottomBorderThickness = ((int) (0.0F * f));
        this.bottomBorderPaint = new Paint();
        this.bottomBorderPaint.setColor(i);
        this.selectedIndicatorThickness = ((int) (3.0F * f));
        this.selectedIndicatorPaint = new Paint();
    }

    private static int withAlpha(int paramInt, byte paramByte) {
        return Color.argb(paramByte, Color.red(paramInt), Color.green(paramInt), Color.blue(paramInt));
    }

    /**
     * ratio weights the first color and 1 - ratio the second. For example, ratio 0.25 with reds
     * 200 and 100 gives 50 + 75 = 125. Alpha is dropped, so the result is opaque.
     */
    private static int blendColors(int paramInt1, int paramInt2, float paramFloat) {
        float f = 1.0F - paramFloat;
        int i = (int) (Color.red(paramInt1) * paramFloat + Color.red(paramInt2) * f);
        int j = (int) (Color.green(paramInt1) * paramFloat + Color.green(paramInt2) * f);
        int k = (int) (Color.blue(paramInt1) * paramFloat + Color.blue(paramInt2) * f);
        return Color.rgb(i, j, k);
    }

    /**
     * paramInt is the left tab's index and paramFloat the fraction from 0 to 1 toward the next
     * tab; invalidate schedules the redraw.
     */
    void setSelectedIndicatorPosition(int paramInt, float paramFloat) {
        this.selectedPosition = paramInt;
        this.positionOffset = paramFloat;
        invalidate();
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer paramTabColorizer) {
        this.customTabColorizer = paramTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... paramArrayOfInt) {
        // Dropping the custom colorizer is required, or onDraw would keep preferring it over these
        // colors.
        this.customTabColorizer = null;
        this.defaultTabColorizer.setColors(paramArrayOfInt);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        int i = getHeight();
        int j = getChildCount();
        SlidingTabLayout.TabColorizer localTabColorizer = this.customTabColorizer != null ? this.customTabColorizer : this.defaultTabColorizer;
        if (j > 0) {
            // selectedPosition must be a valid child index, because getChildAt returns null
            // outside the range.
            View localView1 = getChildAt(this.selectedPosition);
            int k = localView1.getLeft();
            int m = localView1.getRight();
            int n = localTabColorizer.getIndicatorColor(this.selectedPosition);
            // Interpolation happens only mid-scroll and only when a next tab exists, so on the
            // last tab the bar stays on that tab.
            if ((this.positionOffset > 0.0F) && (this.selectedPosition < getChildCount() - 1)) {
                int i1 = localTabColorizer.getIndicatorColor(this.selectedPosition + 1);
                if (n != i1) {
                    // The next tab's color is passed first and weighted by the offset: offset 0
                    // keeps the current color, and values near 1 approach the next one.
                    n = blendColors(i1, n, this.positionOffset);
                }
                View localView2 = getChildAt(this.selectedPosition + 1);
                // Linear interpolation of the edges. For example, a current left of 0, a next left
                // of 200 and an offset of 0.5 put the bar's left edge at 100.
                k = (int) (this.positionOffset * localView2.getLeft() + (1.0F - this.positionOffset) * k);
                m = (int) (this.positionOffset * localView2.getRight() + (1.0F - this.positionOffset) * m);
            }
            this.selectedIndicatorPaint.setColor(n);
            paramCanvas.drawRect(k, i - this.selectedIndicatorThickness, m, i, this.selectedIndicatorPaint);
        }
        // Drawn after the bar across the full width, so it paints over the bar where they overlap.
        paramCanvas.drawRect(0.0F, i - this.bottomBorderThickness, getWidth(), i, this.bottomBorderPaint);
    }

    private static class DefaultTabColorizer implements SlidingTabLayout.TabColorizer {
        /**
         * Holds the array passed to setColors itself.
         */
        private int[] colors;

        @Override
        public final int getIndicatorColor(int position) {
            // The modulo cycles through the colors; with three colors, tab index 4 uses colors[1].
            return this.colors[(position % this.colors.length)];
        }

        void setColors(int... colors) {
            this.colors = colors;
        }
    }
}
