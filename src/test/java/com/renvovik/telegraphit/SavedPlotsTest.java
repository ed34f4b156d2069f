/*
 * Builds saved plots through the app's own screens, where savePlot enters data and presses Save
 * and Plot. It then opens Load Saved Plot from menu row 5 and works the buttons on each row.
 * tapSaved opens a fresh list screen each time, clicks one button on one row and returns the
 * screen that starts: PlotActivity to plot, DataEntryActivity to edit, or DeleteAPlotActivity to
 * delete. Results are compared with what SqliteHelper holds, read directly by row id.
 */
package com.renvovik.telegraphit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 10 to 13: the saved plots list, and plotting, editing and deleting a saved plot. */
@RunWith(RobolectricTestRunner.class)
public class SavedPlotsTest {

    /** Makes a plot through the app's screens and returns its row id. */
    static String savePlot(int menuRow, String title, String[] xs, String[] ys, String... values) {
        // values are the form's four numeric fields, passed on to the new plot's form.
        XYDataEntryActivity entry = TestScreens.newPlotDataEntry(menuRow, title, values);
        PlotActivityTest.plotFrom(entry, xs, ys);
        // The row id the form assigned travels in the entry screen's intent.
        return entry.getIntent().getStringExtra("ROWID");
    }

    static LoadSavedPlotActivity openSavedPlots() {
        return TestScreens.next(TestScreens.menuTap(5), LoadSavedPlotActivity.class);
    }

    /** Taps a button of a saved plot's row and opens the screen it starts. */
    static <T extends android.app.Activity> T tapSaved(int position, int button, Class<T> screen) {
        LoadSavedPlotActivity saved = openSavedPlots();
        // Rows appear in save order in these tests, so position 0 is the first plot saved.
        TestScreens.row(saved.findViewById(R.id.SavedPlotList), position).findViewById(button)
                .performClick();
        return TestScreens.next(saved, screen);
    }

    static String title(ListView list, int position) {
        return TestScreens.text(TestScreens.row(list, position), R.id.plotTitle);
    }

    @Test
    public void savedPlotsAreListedByTitleAndBackReturnsToMenu() {
        savePlot(0, "Heights", new String[] {"150", "170"}, null, "100", "200", "10", "60");
        savePlot(1, "Rain", null, new String[] {"3", "5"}, null, null, "0", "10");

        LoadSavedPlotActivity saved = openSavedPlots();
        ListView list = saved.findViewById(R.id.SavedPlotList);
        // One row for each saved plot: Heights, then Rain.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Heights", title(list, 0));
        assertEquals("Rain", title(list, 1));

        saved.findViewById(R.id.backBtn).performClick();
        // Back starts MainActivity instead of only finishing the list.
        assertEquals(MainActivity.class.getName(),
                shadowOf(saved).getNextStartedActivity().getComponent().getClassName());

        // The list's cursor is closed when the screen goes.
        ActivityController<LoadSavedPlotActivity> again =
                Robolectric.buildActivity(LoadSavedPlotActivity.class).setup();
        // The adapter field is read directly, so its cursor can still be checked after the screen
        // is destroyed.
        Cursor cursor = again.get().plotCursorAdapter.getCursor();
        again.destroy();
        assertTrue(cursor.isClosed());
    }

    @Test
    public void plotButtonDrawsTheStoredData() {
        savePlot(2, "Sales", new String[] {"Q1", "Q2", "Q3"}, new String[] {"4", "8", "6"},
                null, null, "0", "10");
        PlotActivity plot = tapSaved(0, R.id.plotNow, PlotActivity.class);
        Intent intent = plot.getIntent();
        // 41 is the bar code; the labels and values come back exactly as they were saved.
        assertEquals(41, intent.getIntExtra("PLOTTYPE", -1));
        assertArrayEquals(new String[] {"Q1", "Q2", "Q3"}, intent.getStringArrayExtra("XDATA"));
        assertArrayEquals(new String[] {"4", "8", "6"}, intent.getStringArrayExtra("YDATA"));
        PlotActivityTest.assertDrawn(plot);

        // A bar label "," is stored as a bare comma and comes back as no labels at all.
        savePlot(2, "Comma", new String[] {","}, new String[] {"4"}, null, null, "0", "10");
        // The second saved plot sits at position 1.
        PlotActivityTest.assertDrawn(tapSaved(1, R.id.plotNow, PlotActivity.class));
    }

    @Test
    public void editUpdatesTheStoredRowAndItsData() {
        String rowId = savePlot(3, "Growth", new String[] {"1", "2"}, new String[] {"5", "6"},
                "0", "10", "0", "10");
        SqliteHelper db = new SqliteHelper(org.robolectric.RuntimeEnvironment.getApplication());
        // The x data row id is kept to show that editing reuses the same data row.
        String xRow = db.getPlotData(SqliteHelper.XYDATA, rowId).xrowId;

        DataEntryActivity form = tapSaved(0, R.id.editNow, DataEntryActivity.class);
        // The edit form opens with the stored type title and values.
        assertEquals("XY Line Plot", TestScreens.text(form, R.id.dataEntry1));
        assertEquals("Growth", TestScreens.text(form, R.id.primaryTitle));
        assertEquals("10", TestScreens.text(form, R.id.xAxisMaxValue));

        TestScreens.type(form, R.id.primaryTitle, "Growth 2");
        form.findViewById(R.id.saveBtn).performClick();
        XYDataEntryActivity entry = TestScreens.next(form, XYDataEntryActivity.class);
        assertEquals(rowId, entry.getIntent().getStringExtra("ROWID"));
        // The edit keeps the row id and the X-Y line code 11, and the entry screen is preloaded
        // with the stored pairs.
        assertEquals(11, entry.getIntent().getIntExtra("PLOTTYPE", -1));
        assertEquals("1 1 5; 2 2 6", DataEntryTest.rows(entry));

        // One more pair is added and saved, updating the title and appending the point under the
        // same x row, while the list still holds a single plot.
        PlotActivityTest.plotFrom(entry, new String[] {"3"}, new String[] {"7"});
        assertEquals("Growth 2", db.getPlotById(rowId)[1]);
        assertFalse(db.doesPlotExist("Growth"));
        DataItem data = db.getPlotData(SqliteHelper.XYDATA, rowId);
        assertEquals(xRow, data.xrowId);
        assertArrayEquals(new String[] {"1", "2", "3"}, data.xDataVals);
        assertArrayEquals(new String[] {"5", "6", "7"}, data.yDataVals);
        assertEquals(1, openSavedPlots().<ListView>findViewById(R.id.SavedPlotList)
                .getAdapter().getCount());
    }

    @Test
    public void deleteConfirmsThenRemovesThePlotAndItsData() {
        String keep = savePlot(0, "Keep", new String[] {"10"}, null, "0", "100", "10", "50");
        String gone = savePlot(4, "Gone", new String[] {"1"}, new String[] {"2"},
                "0", "10", "0", "10");
        SqliteHelper db = new SqliteHelper(org.robolectric.RuntimeEnvironment.getApplication());

        // "Gone" was saved second, so it sits at position 1.
        DeleteAPlotActivity confirm = tapSaved(1, R.id.delNow, DeleteAPlotActivity.class);
        assertEquals("Gone", TestScreens.text(confirm, R.id.plotTitle));
        assertEquals("XY Scatter Plot", TestScreens.text(confirm, R.id.plotType));

        confirm.findViewById(R.id.cancelBtn).performClick();
        // Cancel returns to the list with both plots still there.
        LoadSavedPlotActivity list = TestScreens.next(confirm, LoadSavedPlotActivity.class);
        assertEquals(2, list.<ListView>findViewById(R.id.SavedPlotList).getAdapter().getCount());

        // OK on the same confirm screen deletes the plot and returns to the list.
        confirm.findViewById(R.id.okBtn).performClick();
        list = TestScreens.next(confirm, LoadSavedPlotActivity.class);
        assertEquals(1, list.<ListView>findViewById(R.id.SavedPlotList).getAdapter().getCount());
        assertFalse(db.doesPlotExist("Gone"));
        // Both data tables lose Gone's rows, so getPlotData returns null, while Keep's x data
        // stays.
        assertNull(db.getPlotData(SqliteHelper.XDATA, gone));
        assertNull(db.getPlotData(SqliteHelper.YDATA, gone));
        assertArrayEquals(new String[] {"10"}, db.getPlotData(SqliteHelper.XDATA, keep).xDataVals);

        // Deleting it a second time fails and says so.
        confirm.findViewById(R.id.okBtn).performClick();
        // The failure shows a "Database Error" toast, and the other plot is left in place.
        assertEquals("Database Error", ShadowToast.getTextOfLatestToast());
        assertTrue(db.doesPlotExist("Keep"));
    }
}
