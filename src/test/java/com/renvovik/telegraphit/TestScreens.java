package com.renvovik.telegraphit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Helpers shared by the screen tests: they tap through the app as a user does. */
final class TestScreens {
    private TestScreens() {
    }

    /** The row view that the list's own adapter makes for a position. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a list row, as the list itself reports it to the screen. */
    static void tapRow(ListView list, int position) {
        list.performItemClick(row(list, position), position, position);
    }

    /** The message of the last dialog shown. */
    static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog shown", dialog);
        return shadowOf(dialog).getMessage().toString();
    }

    /** Opens the screen that the given one started last, with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Starts the app and taps the name of a menu row. */
    static MainActivity menuTap(int position) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.listOptions);
        row(list, position).findViewById(R.id.cmd_textview).performClick();
        return main;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Fills the parameters form; values are x min, x max, y min, y max in that order. */
    static void fillForm(Activity form, String title, String... values) {
        type(form, R.id.primaryTitle, title);
        type(form, R.id.secondaryTitle, "Second " + title);
        type(form, R.id.xAxisTitle, "X " + title);
        type(form, R.id.yAxisTitle, "Y " + title);
        int[] ids = {R.id.xAxisMinValue, R.id.xAxisMaxValue, R.id.yAxisMinValue,
                R.id.yAxisMaxValue};
        for (int j = 0; j < values.length; j++) {
            if (values[j] != null) {
                type(form, ids[j], values[j]);
            }
        }
    }

    /** From the menu row of a type, through its form, to its data entry screen. */
    static XYDataEntryActivity newPlotDataEntry(int menuRow, String title, String... values) {
        DataEntryActivity form = next(menuTap(menuRow), DataEntryActivity.class);
        fillForm(form, title, values);
        form.findViewById(R.id.saveBtn).performClick();
        return next(form, XYDataEntryActivity.class);
    }

    /** Types values into data entry and taps Enter for each pair; y may be null. */
    static void enter(XYDataEntryActivity entry, String x, String y) {
        if (x != null) {
            type(entry, R.id.xDataValue, x);
        }
        if (y != null) {
            type(entry, R.id.yDataValue, y);
        }
        entry.findViewById(R.id.enterBtn).performClick();
    }
}
