/*
 * Checks PlotActivity for each plot type: plotFrom enters data on a new plot's entry screen and
 * presses Save and Plot, then the bitmap in the plot ImageView is inspected. assertDrawn compares
 * the bitmap size with expectedSize and looks for the background colour near the top. count
 * tallies pixels of one exact colour to show that bars (cyan) or curves and points (red) were
 * drawn. pointsX reads GenPlotXYZ's private xPoint array by reflection to show point order. texts
 * replays the view's drawing on a canvas that only records each drawText string. MotionEvents
 * built by event drive the drag and pinch gestures.
 */
package com.renvovik.telegraphit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 7's plot screen for each chart kind, and job 8's gestures. */
@RunWith(RobolectricTestRunner.class)
public class PlotActivityTest {

    static Bitmap plotBitmap(PlotActivity plot) {
        ImageView view = plot.findViewById(R.id.plot);
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /** The plot size that PlotActivity computes: 90% of the visible width, half as high. */
    static int[] expectedSize(PlotActivity plot) {
        Rect frame = new Rect();
        plot.findViewById(R.id.plot).getWindowVisibleDisplayFrame(frame);
        // Integer math: a 480 px wide frame gives 480 * 9 / 10 = 432 wide and 432 / 2 = 216 high.
        int wid = frame.width() * 9 / 10;
        return new int[] {wid, wid / 2};
    }

    /** Enters the x and y pairs (either may be null) and opens the plot screen. */
    static PlotActivity plotFrom(XYDataEntryActivity entry, String[] xs, String[] ys) {
        // At least one of xs and ys must be non-null; n is taken from whichever one is given.
        int n = xs != null ? xs.length : ys.length;
        for (int j = 0; j < n; j++) {
            TestScreens.enter(entry, xs == null ? null : xs[j], ys == null ? null : ys[j]);
        }
        entry.findViewById(R.id.saveAndPlotBtn).performClick();
        return TestScreens.next(entry, PlotActivity.class);
    }

    static void assertDrawn(PlotActivity plot) {
        Bitmap bitmap = plotBitmap(plot);
        int[] size = expectedSize(plot);
        assertTrue(size[0] > 0);
        assertEquals(size[0], bitmap.getWidth());
        assertEquals(size[1], bitmap.getHeight());
        // The pixel at mid-width, 3 px from the top, must be the background colour rgb(215, 255,
        // 255).
        assertEquals(Color.rgb(215, 255, 255), bitmap.getPixel(size[0] / 2, 3));
    }

    /** Counts the pixels of one colour in the plot area. */
    static int count(Bitmap bitmap, int color) {
        int n = 0;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Only exact ARGB matches count, so blended edge pixels of another shade are left
                // out.
                if (bitmap.getPixel(x, y) == color) {
                    n++;
                }
            }
        }
        return n;
    }

    @Test
    public void histogramIsDrawnWithItsStatistics() {
        // Four x values in a 0 to 100 range with 10 bins.
        PlotActivity plot = plotFrom(
                TestScreens.newPlotDataEntry(0, "Hist", "0", "100", "10", "60"),
                new String[] {"15", "25", "25", "35"}, null);
        assertDrawn(plot);
        // Bars are cyan and the normal curve red.
        assertTrue(count(plotBitmap(plot), Color.CYAN) > 0);
        assertTrue(count(plotBitmap(plot), Color.RED) > 0);
    }

    @Test
    public void seriesIsDrawnAndItsPointCountStoredAsXmax() {
        XYDataEntryActivity entry = TestScreens.newPlotDataEntry(1, "Series", null, null, "0", "20");
        String rowId = entry.getIntent().getStringExtra("ROWID");
        PlotActivity plot = plotFrom(entry, null, new String[] {"3", "12", "7"});
        assertDrawn(plot);
        assertTrue(count(plotBitmap(plot), Color.RED) > 0);
        // Index 6 of the stored row is x max, the field the form marks TBD for a series; after
        // plotting it holds the point count, 3.
        assertEquals("3", new SqliteHelper(plot).getPlotById(rowId)[6]);
    }

    @Test
    public void barChartIsDrawnWithItsBars() {
        PlotActivity plot = plotFrom(TestScreens.newPlotDataEntry(2, "Bar", null, null, "0", "20"),
                new String[] {"Jan", "Feb", "Mar"}, new String[] {"5", "15", "10"});
        assertDrawn(plot);
        assertTrue(count(plotBitmap(plot), Color.CYAN) > 0);
    }

    @Test
    public void xyLineIsDrawnFromPointsSortedByX() {
        XYDataEntryActivity entry = TestScreens.newPlotDataEntry(3, "Line", "0", "10", "0", "10");
        PlotActivity plot = plotFrom(entry, new String[] {"8", "2", "5"},
                new String[] {"1", "9", "4"});
        assertDrawn(plot);
        // plot.view is the chart view that PlotActivity drew; for the X-Y types it is a
        // GenPlotXYZ.
        GenPlotXYZ chart = (GenPlotXYZ) plot.view;
        // The line type sorts its points by x, so inputs 8, 2, 5 come out as 2, 5, 8.
        assertArrayEquals(new float[] {2, 5, 8}, pointsX(chart), 0f);
        assertTrue(count(plotBitmap(plot), Color.CYAN) > 0);
    }

    @Test
    public void xyScatterIsDrawnInInputOrder() {
        PlotActivity plot = plotFrom(TestScreens.newPlotDataEntry(4, "Scatter", "0", "10", "0", "10"),
                new String[] {"8", "2", "5"}, new String[] {"1", "9", "4"});
        assertDrawn(plot);
        // The scatter type keeps input order and draws no cyan line.
        assertArrayEquals(new float[] {8, 2, 5}, pointsX((GenPlotXYZ) plot.view), 0f);
        assertTrue(count(plotBitmap(plot), Color.RED) > 0);
        assertEquals(0, count(plotBitmap(plot), Color.CYAN));
    }

    static float[] pointsX(GenPlotXYZ chart) {
        try {
            // getDeclaredField with setAccessible reads the private field; if xPoint is renamed,
            // the reflection error becomes an AssertionError.
            java.lang.reflect.Field field = GenPlotXYZ.class.getDeclaredField("xPoint");
            field.setAccessible(true);
            return (float[]) field.get(chart);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The texts that the plot view draws, in order. */
    static List<String> texts(PlotActivity plot) {
        List<String> texts = new ArrayList<>();
        Bitmap bitmap = plotBitmap(plot);
        // Draws into a mutable copy, so the bitmap on screen is untouched; text calls are only
        // recorded, not painted.
        plot.view.draw(new Canvas(bitmap.copy(Bitmap.Config.ARGB_8888, true)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }
        });
        return texts;
    }

    @Test
    public void yTicLabelsAreScaledAsTheYTitleSays() {
        // A y span of 300 is titled "y axis value x 10", so its tics read 0.0, 3.0, ... 30.0.
        PlotActivity plot = plotFrom(TestScreens.newPlotDataEntry(4, "Tics", "0", "10", "0", "300"),
                new String[] {"2"}, new String[] {"150"});
        // Tics run 0.0, 3.0, ... 30.0, so 27.0 is present and the raw value 300.0 never appears.
        List<String> texts = texts(plot);
        assertTrue(texts.contains("27.0"));
        assertFalse(texts.contains("300.0"));
    }

    @Test
    public void equalYLimitsStillDrawThePlot() {
        // Y min equals y max, giving a zero y span; the plot must still come out at full size.
        PlotActivity plot = plotFrom(TestScreens.newPlotDataEntry(1, "Flat", null, null, "5", "5"),
                null, new String[] {"5", "5"});
        assertDrawn(plot);
    }

    static MotionEvent event(int action, float[][] points) {
        // One pointer is built per point, with ids 0, 1, ... in array order.
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[points.length];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[points.length];
        for (int j = 0; j < points.length; j++) {
            props[j] = new MotionEvent.PointerProperties();
            props[j].id = j;
            coords[j] = new MotionEvent.PointerCoords();
            coords[j].x = points[j][0];
            coords[j].y = points[j][1];
        }
        long now = SystemClock.uptimeMillis();
        // The down time and the event time are the same; meta state, buttons, device, edge flags,
        // source and flags are all 0, and both precisions are 1.
        return MotionEvent.obtain(now, now, action, points.length, props, coords, 0, 0, 1, 1, 0,
                0, 0, 0);
    }

    /** Two fingers start the given distance apart on a line, move to the end distance, lift. */
    static void pinch(ImageView view, int startApart, int endApart) {
        float[] a = {100, 100};
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[][] {a}));
        // (1 << 8) puts pointer index 1 into the action, so the second finger goes down here and
        // lifts at the matching POINTER_UP.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | (1 << 8),
                new float[][] {a, {100 + startApart, 100}}));
        float[][] end = {a, {100 + endApart, 100}};
        // A single move takes the fingers from the start spacing to the end spacing.
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, end));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP | (1 << 8), end));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new float[][] {a}));
    }

    @Test
    public void dragScrollsAndPinchResizesByTwentyOrFortyPercent() {
        PlotActivity plot = plotFrom(TestScreens.newPlotDataEntry(4, "Scatter", "0", "10", "0", "10"),
                new String[] {"8", "2"}, new String[] {"1", "9"});
        ImageView view = plot.findViewById(R.id.plot);

        // The finger moves 20 px left and 10 px up, so the view scrolls by (20, 10).
        view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, new float[][] {{100, 100}}));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, new float[][] {{80, 90}}));
        view.dispatchTouchEvent(event(MotionEvent.ACTION_UP, new float[][] {{80, 90}}));
        assertEquals(20, view.getScrollX());
        assertEquals(10, view.getScrollY());

        // Squared distances: 100 to 400 px apart gains 150000 (20%), 100 to 600 gains 350000
        // (40%), 400 to 100 loses 150000 (20%), 500 to 100 loses 240000 (40%), and 100 to 250
        // gains 52500, too little to change the size.
        int[][] pinches = {{100, 400}, {100, 600}, {400, 100}, {500, 100}, {100, 250}};
        float[] change = {0.2f, 0.4f, -0.2f, -0.4f, 0f};
        for (int j = 0; j < pinches.length; j++) {
            int wid = plotBitmap(plot).getWidth();
            int hgt = plotBitmap(plot).getHeight();
            pinch(view, pinches[j][0], pinches[j][1]);
            // Each pinch starts from the size the last one left. For example, 400 px growing by
            // 20% becomes 400 + 80 = 480, and the 52500 gain changes nothing.
            assertEquals(wid + (int) (wid * change[j]), plotBitmap(plot).getWidth());
            assertEquals(hgt + (int) (hgt * change[j]), plotBitmap(plot).getHeight());
        }
    }

    @Test
    public void backClosesThePlot() {
        PlotActivity plot = plotFrom(TestScreens.newPlotDataEntry(1, "Series", null, null, "0", "9"),
                null, new String[] {"3", "4"});
        // Back finishes the plot screen.
        plot.onBackPressed();
        assertTrue(plot.isFinishing());
    }
}
