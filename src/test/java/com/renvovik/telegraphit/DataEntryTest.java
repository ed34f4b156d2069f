/*
 * Drives XYDataEntryActivity by hand to check three things: which column each plot type fills, how
 * a row is edited and deleted, and how Save and Plot works. Each test builds a fresh entry screen
 * for a new plot with TestScreens.newPlotDataEntry and types pairs with TestScreens.enter. It then
 * reads the table back through rows, which flattens the list adapter into one string so a whole
 * table is compared at once. The save test checks both the intent aimed at PlotActivity and what
 * SqliteHelper stored under the screen's row id.
 */
package com.renvovik.telegraphit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: data entry by hand, and the Save and Plot step of job 7. */
@RunWith(RobolectricTestRunner.class)
public class DataEntryTest {

    /** Each row of the data list as "number x y". */
    static String rows(XYDataEntryActivity entry) {
        // Reads the adapter's items, not the row views, so every row counts even if it is not laid
        // out on screen.
        ListAdapter adapter = ((ListView) entry.findViewById(R.id.fileViewerList)).getAdapter();
        StringBuilder all = new StringBuilder();
        for (int j = 0; j < adapter.getCount(); j++) {
            DataObject row = (DataObject) adapter.getItem(j);
            // Rows are joined by "; " and fields by spaces, so two histogram rows read "1 12 N/A;
            // 2 30.5 N/A". The leading number is the row's item field, so any renumbering after a
            // delete shows here.
            all.append(j == 0 ? "" : "; ").append(row.item).append(' ').append(row.xdata)
                    .append(' ').append(row.ydata);
        }
        return all.toString();
    }

    @Test
    public void enterAddsNumberedRowsWithTheColumnsOfTheType() {
        // Menu row 0 is the histogram, which takes only x values and shows y as N/A. The second
        // enter holds only blanks and adds no row, so 30.5 becomes row 2, not row 3.
        XYDataEntryActivity hist = TestScreens.newPlotDataEntry(0, "Hist", "0", "100", "10", "40");
        assertEquals("Freq Plot", TestScreens.text(hist, R.id.pageTitleTV));
        TestScreens.enter(hist, "12", null);
        TestScreens.enter(hist, "  ", null);
        TestScreens.enter(hist, "30.5", null);
        assertEquals("1 12 N/A; 2 30.5 N/A", rows(hist));

        // Menu row 1 is the series type, which takes only y values, so its x limits are passed as
        // null.
        XYDataEntryActivity series = TestScreens.newPlotDataEntry(1, "Series", null, null, "0", "20");
        TestScreens.enter(series, null, "4");
        TestScreens.enter(series, null, "9");
        assertEquals("1 N/A 4; 2 N/A 9", rows(series));

        XYDataEntryActivity bar = TestScreens.newPlotDataEntry(2, "Bar", null, null, "0", "20");
        // A bar row needs a y value: "Jan" with a blank y adds nothing, so the next "Jan" with 5
        // becomes row 1.
        TestScreens.enter(bar, "Jan", "");
        TestScreens.enter(bar, "Jan", "5");
        TestScreens.enter(bar, "Feb", "7");
        assertEquals("1 Jan 5; 2 Feb 7", rows(bar));
    }

    @Test
    public void tappedRowIsChangedInPlaceAndDeleteRenumbers() {
        XYDataEntryActivity entry = TestScreens.newPlotDataEntry(3, "Line", "0", "10", "0", "10");
        TestScreens.enter(entry, "1", "2");
        TestScreens.enter(entry, "3", "4");
        TestScreens.enter(entry, "5", "6");
        TestScreens.enter(entry, "7", "8");
        ListView list = entry.findViewById(R.id.fileViewerList);

        // Tapping index 1 loads the second row into the entry fields. The next Enter then replaces
        // that row in place, keeping its number 2, instead of appending a fifth row.
        TestScreens.tapRow(list, 1);
        assertEquals("3", TestScreens.text(entry, R.id.xDataValue));
        assertEquals("4", TestScreens.text(entry, R.id.yDataValue));
        TestScreens.enter(entry, "33", "44");
        assertEquals("1 1 2; 2 33 44; 3 5 6; 4 7 8", rows(entry));

        // Delete with no row picked does nothing.
        entry.findViewById(R.id.deleteBtn).performClick();
        assertEquals(4, list.getAdapter().getCount());

        // Deleting the picked second row moves the later rows up and renumbers them 2 and 3, and
        // clears the x field.
        TestScreens.tapRow(list, 1);
        entry.findViewById(R.id.deleteBtn).performClick();
        assertEquals("1 1 2; 2 5 6; 3 7 8", rows(entry));
        assertEquals("", TestScreens.text(entry, R.id.xDataValue));

        // After a delete, Enter adds a new row again.
        TestScreens.enter(entry, "9", "9");
        assertEquals("1 1 2; 2 5 6; 3 7 8; 4 9 9", rows(entry));
    }

    @Test
    public void saveAndPlotStoresTheRowsAndOpensThePlot() {
        XYDataEntryActivity entry = TestScreens.newPlotDataEntry(2, "Bar", null, null, "0", "20");
        // The row id comes from the intent that opened the entry screen; the plot must be stored
        // and shown under this same id.
        String rowId = entry.getIntent().getStringExtra("ROWID");

        // With no rows nothing happens.
        entry.findViewById(R.id.saveAndPlotBtn).performClick();
        // An empty list must start no activity at all.
        assertNull(shadowOf(entry).getNextStartedActivity());

        TestScreens.enter(entry, "Jan", "5");
        TestScreens.enter(entry, "Feb", "7");
        entry.findViewById(R.id.saveAndPlotBtn).performClick();

        Intent plot = shadowOf(entry).getNextStartedActivity();
        assertEquals(PlotActivity.class.getName(), plot.getComponent().getClassName());
        assertEquals(rowId, plot.getStringExtra("ROWID"));
        // 41 is the bar chart code, the same PLOTMODE that menu row 2 sets in PlotFormTest.
        assertEquals(41, plot.getIntExtra("PLOTTYPE", -1));
        // The stored rows are read back from the database to show they were written in entry order
        // before the plot screen opened.
        DataItem stored = new SqliteHelper(entry).getPlotData(SqliteHelper.XYDATA, rowId);
        assertArrayEquals(new String[] {"Jan", "Feb"}, stored.xDataVals);
        assertArrayEquals(new String[] {"5", "7"}, stored.yDataVals);
        assertArrayEquals(stored.xDataVals, plot.getStringArrayExtra("XDATA"));
    }

    @Test
    public void backLeavesDataEntry() {
        XYDataEntryActivity entry = TestScreens.newPlotDataEntry(0, "Hist", "0", "100", "10", "40");
        // Back only finishes the entry screen.
        entry.findViewById(R.id.backBtn).performClick();
        assertTrue(entry.isFinishing());
    }
}
