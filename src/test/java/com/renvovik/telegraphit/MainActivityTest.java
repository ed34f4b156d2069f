/*
 * Starts MainActivity with Robolectric and checks the home screen: the sample plot drawn into
 * splashImage, the seven rows of the options list, and the dialogs opened from a row's info button
 * and from the General Information row. Rows are read through TestScreens.row and dialog text
 * through TestScreens.dialogMessage.
 */
package com.renvovik.telegraphit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSampleHistogramAndSevenMenuRows() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        ImageView splash = activity.findViewById(R.id.splashImage);
        Bitmap bitmap = ((BitmapDrawable) splash.getDrawable()).getBitmap();
        // The sample plot is 650 by 400 pixels.
        assertEquals(650, bitmap.getWidth());
        assertEquals(400, bitmap.getHeight());
        // The background colour of the plot is painted in.
        assertEquals(android.graphics.Color.rgb(215, 255, 255), bitmap.getPixel(5, 200));

        ListView list = activity.findViewById(R.id.listOptions);
        String[] names = {"Histogram Plot", "Series Plot", "Bar Chart", "X-Y Plot",
                "X-Y Scatter Plot", "Load Saved Plot", "General Information"};
        // The count is checked first, so an extra or missing row fails before any name is
        // compared.
        assertEquals(names.length, list.getAdapter().getCount());
        for (int j = 0; j < names.length; j++) {
            TextView name = TestScreens.row(list, j).findViewById(R.id.cmd_textview);
            assertEquals(names[j], name.getText().toString());
        }
        // Only row 5, Load Saved Plot, is checked for file_icon, using Robolectric's record of the
        // resource the drawable came from.
        ImageView icon = TestScreens.row(list, 5).findViewById(R.id.item_image);
        assertEquals(R.drawable.file_icon, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void infoButtonShowsThatRowsDescription() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listOptions);

        // The info button of row 1 shows the series description in a dialog whose positive button
        // reads Ok.
        TestScreens.row(list, 1).findViewById(R.id.infoBtn).performClick();
        assertTrue(TestScreens.dialogMessage().startsWith("The Series Plot takes a sequence"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ok", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void generalInformationRowShowsDataFormatHelp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listOptions);

        // The row's name text and its icon both show the data format help; the name gives the
        // XANDY part checked here.
        TestScreens.row(list, 6).findViewById(R.id.cmd_textview).performClick();
        assertTrue(TestScreens.dialogMessage().contains("XANDY"));
        // Clears the first dialog, so the next dialogMessage reads the one the icon opens.
        ShadowAlertDialog.reset();

        TestScreens.row(list, 6).findViewById(R.id.item_image).performClick();
        assertTrue(TestScreens.dialogMessage().contains("XORY"));
        // No screen is opened for it.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
