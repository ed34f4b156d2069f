/*
 * Opens the parameters form, DataEntryActivity, from each plot-type row of the main menu through
 * TestScreens.menuTap. It checks each row's toast, PLOTMODE extra, form title and per-type
 * defaults. It then checks Save: a full form is stored through SqliteHelper and opens
 * XYDataEntryActivity, while an empty field or a bad bin count shows a dialog and starts nothing.
 */
package com.renvovik.telegraphit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 and 5: a new plot of each type, and the parameters form. */
@RunWith(RobolectricTestRunner.class)
public class PlotFormTest {

    @Test
    public void eachTypeRowOpensItsFormWithTitleDefaultsAndToast() {
        // Plot codes by menu row: 1 histogram, 35 series, 41 bar, 11 X-Y line, 21 X-Y scatter.
        int[] modes = {1, 35, 41, 11, 21};
        String[] titles = {"Freq Plot", "Series Plot", "Bar Chart", "XY Line Plot",
                "XY Scatter Plot"};
        String[] toasts = {"Selected Frequency Plot", "Selected Regular Series Plot",
                "Selected Bar Chart", "Selected XY Line Plot", "Selected X-Y Scatter Plot"};
        for (int row = 0; row < modes.length; row++) {
            MainActivity main = TestScreens.menuTap(row);
            assertEquals(toasts[row], ShadowToast.getTextOfLatestToast());
            // peek leaves the intent queued, so TestScreens.next can still open the form from it.
            Intent intent = shadowOf(main).peekNextStartedActivity();
            assertEquals(modes[row], intent.getIntExtra("PLOTMODE", -1));
            DataEntryActivity form = TestScreens.next(main, DataEntryActivity.class);
            assertEquals(titles[row], TestScreens.text(form, R.id.dataEntry1));
        }

        DataEntryActivity freq = TestScreens.next(TestScreens.menuTap(0), DataEntryActivity.class);
        // For a histogram, the y-min field holds the number of bins and the y title is preset to
        // "Freq Plot".
        assertEquals("Number of Bins", TestScreens.text(freq, R.id.yAxisMinValueHint));
        assertEquals("Freq Plot", TestScreens.text(freq, R.id.yAxisTitle));

        DataEntryActivity series = TestScreens.next(TestScreens.menuTap(1), DataEntryActivity.class);
        // A series x axis starts at 1; its maximum is a disabled "TBD" that is filled in when the
        // plot is drawn.
        assertEquals("1", TestScreens.text(series, R.id.xAxisMinValue));
        assertEquals("TBD", TestScreens.text(series, R.id.xAxisMaxValue));
        assertFalse(series.findViewById(R.id.xAxisMaxValue).isEnabled());

        DataEntryActivity bar = TestScreens.next(TestScreens.menuTap(2), DataEntryActivity.class);
        // A bar chart's x axis has no numeric limit, so it shows "N/A".
        assertEquals("N/A", TestScreens.text(bar, R.id.xAxisMinValue));

        // The icon of a row opens the same form.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Row 4's icon starts the same scatter form as its text, with code 21.
        TestScreens.row(main.findViewById(R.id.listOptions), 4)
                .findViewById(R.id.item_image).performClick();
        assertEquals(21, shadowOf(main).getNextStartedActivity().getIntExtra("PLOTMODE", -1));
    }

    @Test
    public void saveStoresTheRowAndOpensDataEntry() {
        DataEntryActivity form = TestScreens.next(TestScreens.menuTap(4), DataEntryActivity.class);
        // Arguments after the form are title, x min, x max, y min and y max.
        TestScreens.fillForm(form, "Scatter", "-5", "25", "0", "50");
        form.findViewById(R.id.saveBtn).performClick();

        Intent intent = shadowOf(form).getNextStartedActivity();
        assertEquals(XYDataEntryActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(21, intent.getIntExtra("PLOTTYPE", -1));
        String rowId = intent.getStringExtra("ROWID");
        // Stored row: type code, title, secondary title, x title, y title, then the four limits.
        // As stored here, fillForm derives the three other titles from "Scatter".
        assertArrayEquals(new String[] {"21", "Scatter", "Second Scatter", "X Scatter",
                "Y Scatter", "-5", "25", "0", "50"}, new SqliteHelper(form).getPlotById(rowId));
    }

    @Test
    public void saveNamesTheFirstEmptyFieldAndStoresNothing() {
        DataEntryActivity form = TestScreens.next(TestScreens.menuTap(3), DataEntryActivity.class);
        // Null y limits leave both y fields empty.
        TestScreens.fillForm(form, "Line", "0", "10", null, null);
        TestScreens.type(form, R.id.secondaryTitle, "");
        form.findViewById(R.id.saveBtn).performClick();
        // The dialog's last line names the first empty field. The secondary title comes before y
        // min, so it is reported first, and y min only once the title is filled again.
        assertTrue(TestScreens.dialogMessage().endsWith("\nSecondary Plot Title"));

        TestScreens.type(form, R.id.secondaryTitle, "Second");
        form.findViewById(R.id.saveBtn).performClick();
        assertTrue(TestScreens.dialogMessage().endsWith("\nY Axis Minimum Value"));
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void histogramBinsMustBeAWholeNumberFromOneToHundred() {
        DataEntryActivity form = TestScreens.next(TestScreens.menuTap(0), DataEntryActivity.class);
        // Each pair is a bin count and the end of the message it gives: 0, 101 and 2.5 are all
        // rejected.
        String[][] bad = {{"0", "LT or EQ to zero"}, {"101", "GT 100"},
                {"2.5", "not a whole number"}};
        for (String[] bins : bad) {
            // Clears the previous round's dialog, so dialogMessage reads the new one.
            ShadowAlertDialog.reset();
            TestScreens.fillForm(form, "Hist", "0", "100", bins[0], "40");
            form.findViewById(R.id.saveBtn).performClick();
            assertTrue(TestScreens.dialogMessage(), TestScreens.dialogMessage().endsWith(bins[1]));
            assertNull(shadowOf(form).getNextStartedActivity());
        }
        // 100 is the largest bin count allowed, so this save goes ahead with plot type 1.
        TestScreens.type(form, R.id.yAxisMinValue, "100");
        form.findViewById(R.id.saveBtn).performClick();
        assertEquals(1, shadowOf(form).getNextStartedActivity().getIntExtra("PLOTTYPE", -1));
    }

    @Test
    public void backLeavesWithoutSaving() {
        DataEntryActivity form = TestScreens.next(TestScreens.menuTap(0), DataEntryActivity.class);
        TestScreens.fillForm(form, "Unsaved", "0", "100", "10", "40");
        form.findViewById(R.id.backBtn).performClick();
        assertTrue(form.isFinishing());
        // Back finishes the form without storing anything under the title.
        assertFalse(new SqliteHelper(form).doesPlotExist("Unsaved"));
    }
}
