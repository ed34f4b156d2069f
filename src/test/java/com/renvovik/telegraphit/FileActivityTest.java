/*
 * Writes sample text files into the emulated Download folder before each test, then opens
 * FileActivity from a new plot's File button and works its folder list. The names and position
 * helpers read file names from the list rows, so tests can tap an entry by name. pick long-presses
 * a file, which opens a data entry screen that the tests read with DataEntryTest.rows. A file
 * headed XORY gives one value per row and one headed XANDY gives x,y pairs. notes.txt, whose first
 * line is something else, and gap.txt, which has a line that is not a pair, each give an error
 * dialog.
 */
package com.renvovik.telegraphit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/** Job 9: data from a file, picked in FileActivity from data entry's File button. */
@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {

    /**
     * Download folder of the emulated external storage, set again in writeFiles before every test.
     */
    private File download;

    @Before
    public void writeFiles() throws IOException {
        download = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        // "old" stays empty, so Download lists five entries: the four files written below plus
        // this folder.
        new File(download, "old").mkdirs();
        // The data lines hold one, two and three values; all six are read in file order.
        write("values.txt", "XORY\n4,8\n15\n16,23,42\n");
        write("pairs.txt", "XANDY\n1,10\n2,20\n3,15\n");
        write("notes.txt", "Shopping\nmilk\n");
        // The last line has a single value where a pair is needed.
        write("gap.txt", "XANDY\n1,10\n5\n");
    }

    private void write(String name, String text) throws IOException {
        // try-with-resources closes the writer, so the text is flushed before any screen reads the
        // file.
        try (FileWriter out = new FileWriter(new File(download, name))) {
            out.write(text);
        }
    }

    static String names(ListView list) {
        ListAdapter adapter = list.getAdapter();
        StringBuilder all = new StringBuilder();
        for (int j = 0; j < adapter.getCount(); j++) {
            // Names are joined by single spaces, so position can split them again only because no
            // name here has a space.
            all.append(j == 0 ? "" : " ").append(
                    TestScreens.text(TestScreens.row(list, j), R.id.file_textview));
        }
        return all.toString();
    }

    static int position(ListView list, String name) {
        // Gives the list index of a name, or -1 when it is not shown.
        return java.util.Arrays.asList(names(list).split(" ")).indexOf(name);
    }

    /** Opens the file screen from a new plot's data entry. */
    static FileActivity openFiles(int menuRow, String... values) {
        // values are the form's four numeric fields in order, as in newPlotDataEntry elsewhere.
        XYDataEntryActivity entry = TestScreens.newPlotDataEntry(menuRow, "From file", values);
        entry.findViewById(R.id.fileBtn).performClick();
        return TestScreens.next(entry, FileActivity.class);
    }

    /** Long-presses a file of the current folder and opens data entry from it. */
    static XYDataEntryActivity pick(FileActivity files, String name) {
        ListView list = files.findViewById(R.id.fileViewerList);
        int at = position(list, name);
        // Calls the long-click listener directly, with the row view and the position passed as
        // both position and id.
        list.getOnItemLongClickListener().onItemLongClick(list, TestScreens.row(list, at), at, at);
        return TestScreens.next(files, XYDataEntryActivity.class);
    }

    @Test
    public void browseFoldersAndFillDataEntryFromAValuesFile() {
        FileActivity files = openFiles(0, "0", "50", "10", "40");
        ListView list = files.findViewById(R.id.fileViewerList);
        String root = Environment.getExternalStorageDirectory().toString();
        // The screen starts at the external storage root.
        assertEquals(root, TestScreens.text(files, R.id.currentDirectory));
        assertEquals("Alarms DCIM Documents Download Movies Music Notifications Pictures"
                + " Podcasts Ringtones", names(list));

        // Tapping Alarms shows a toast and leaves the current folder as it was.
        TestScreens.tapRow(list, position(list, "Alarms"));
        assertEquals("Inaccessible Directory", ShadowToast.getTextOfLatestToast());
        assertEquals(root, TestScreens.text(files, R.id.currentDirectory));

        TestScreens.tapRow(list, position(list, "Download"));
        assertEquals(download.toString(), TestScreens.text(files, R.id.currentDirectory));
        // Four written files plus the empty "old" folder.
        assertEquals(5, list.getAdapter().getCount());
        TestScreens.tapRow(list, position(list, "old"));
        assertEquals(0, list.getAdapter().getCount());

        // Each Up click goes one level higher: old to Download, then Download to the root, where
        // the ten folders show again.
        files.findViewById(R.id.upBtn).performClick();
        assertEquals(download.toString(), TestScreens.text(files, R.id.currentDirectory));
        files.findViewById(R.id.upBtn).performClick();
        assertEquals(root, TestScreens.text(files, R.id.currentDirectory));
        assertEquals(10, list.getAdapter().getCount());

        TestScreens.tapRow(list, position(list, "Download"));
        XYDataEntryActivity entry = pick(files, "values.txt");
        // The lines "4,8", "15" and "16,23,42" become six x-only rows numbered in file order.
        assertEquals("1 4 N/A; 2 8 N/A; 3 15 N/A; 4 16 N/A; 5 23 N/A; 6 42 N/A",
                DataEntryTest.rows(entry));
    }

    @Test
    public void pairsFileFillsEachXyTypeAndSeriesTakesItsYColumn() {
        // Menu rows 2, 3 and 4 are the bar, X-Y line and X-Y scatter types, which all take both
        // columns.
        int[] xyRows = {2, 3, 4};
        for (int row : xyRows) {
            FileActivity files = openFiles(row, "0", "10", "0", "30");
            // Index 3 of the root list is Download (Alarms, DCIM, Documents, Download).
            TestScreens.tapRow(files.findViewById(R.id.fileViewerList), 3);
            XYDataEntryActivity entry = pick(files, "pairs.txt");
            assertEquals("1 1 10; 2 2 20; 3 3 15", DataEntryTest.rows(entry));
            entry.findViewById(R.id.saveAndPlotBtn).performClick();
            // Each filled screen must still save and lead to a drawn plot.
            PlotActivityTest.assertDrawn(TestScreens.next(entry, PlotActivity.class));
        }

        // The series type keeps only the y column of a pairs file and shows x as N/A.
        FileActivity files = openFiles(1, null, null, "0", "30");
        TestScreens.tapRow(files.findViewById(R.id.fileViewerList), 3);
        assertEquals("1 N/A 10; 2 N/A 20; 3 N/A 15", DataEntryTest.rows(pick(files, "pairs.txt")));
    }

    @Test
    public void fileWithAnotherFirstLineGivesAnErrorDialog() {
        FileActivity files = openFiles(1, null, null, "0", "30");
        TestScreens.tapRow(files.findViewById(R.id.fileViewerList), 3);
        XYDataEntryActivity entry = pick(files, "notes.txt");
        assertEquals("Error: incorrect file format!", TestScreens.dialogMessage());
        // The bad file adds no rows, and the error dialog stays open.
        assertEquals("", DataEntryTest.rows(entry));
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // So does a pairs file with a line that is not a pair.
        files = openFiles(3, "0", "10", "0", "30");
        TestScreens.tapRow(files.findViewById(R.id.fileViewerList), 3);
        pick(files, "gap.txt");
        assertEquals("Error: incorrect file format!", TestScreens.dialogMessage());
    }
}
