/*
 * Lets the user browse external storage and pick a file for the XY data entry screen. It starts at
 * the storage root with a fixed list of standard public directory names. A tap opens a directory
 * through fillPathList, and the up button walks back toward the root. A long press sends the
 * chosen path to XYDataEntryActivity, along with the row ids and plot type it received. The
 * adapter and populateFileObject share the fileObject list, and the TextView holding the current
 * directory is the only record of where the user is.
 */
package com.renvovik.telegraphit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileActivity extends AppCompatActivity {
    FileCustomAdapter fileCustomAdapter = null;
    /**
     * The list the adapter wraps; adding to or clearing the adapter changes this same list, which
     * getView reads by position.
     */
    public List<FileObject> fileObject = new ArrayList<FileObject>();

    ArrayAdapter<FileObject> fileAdapter;
    TextView topDirTV;
    private String path = null;

    private View bckBtnView = null;
    /**
     * Root of external storage. upBtnClick never climbs above it, and reaching it restores the
     * fixed directory list.
     */
    String topDirectory = null;

    //return parameters.
    //
    //  ROWID is the row id for a save plot
    //
    //     Or
    // For a typed data set
    //      XROWID is the row id of the X plot data
    //      YROWID is the row id of the Y plot data
    //
    private String rowId = null;
    private String xRowId = null;
    private String yRowId = null;
    /**
     * Passed through unchanged; it defaults to FREQ_PLOT when the extra is absent.
     */
    private int plotType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file);

        // These extras are only stored here so that the long-press handler can forward them.
        rowId = getIntent().getStringExtra("ROWID");
        plotType = getIntent().getIntExtra("PLOTTYPE", MainActivity.FREQ_PLOT);
        if (getIntent().hasExtra("XROWID")) {
            xRowId = getIntent().getStringExtra("XROWID");
        }

        if (getIntent().hasExtra("YROWID")) {
            yRowId = getIntent().getStringExtra("YROWID");
        }

        bckBtnView = findViewById(R.id.backBtn);

        topDirTV = (TextView) findViewById(R.id.currentDirectory);
        topDirectory = Environment.getExternalStorageDirectory().toString();
        populateFileObject();
        fileAdapter = new FileCustomAdapter();
        ListView fileListView = (ListView) findViewById(R.id.fileViewerList);
        fileListView.setAdapter(fileAdapter);

        // A tap appends the entry name to the shown directory. fillPathList then opens it, or
        // shows a toast if it is a file or cannot be read.
        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> listView, View v, int position, long id) {

                TextView tv = (TextView)v.findViewById(R.id.file_textview);
                String path = tv.getText().toString();
                String fullPath = topDirTV.getText().toString();
                fullPath = fullPath + "/" + path;
                fillPathList(fullPath);
            }
        };

        // Returning true consumes the long press, so the tap listener does not also fire. The path
        // is sent as is, whether it names a file or a directory.
        AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> listView, View v, int position, long id) {
                TextView tv = (TextView)v.findViewById(R.id.file_textview);
                String path = tv.getText().toString();
                String fullPath = topDirTV.getText().toString();
                fullPath = fullPath + "/" + path;

                // Go to data entry with the selected file
                Intent intent = new Intent(FileActivity.this, XYDataEntryActivity.class);
                intent.putExtra("ROWID", rowId);
                intent.putExtra("PLOTTYPE", plotType);
                intent.putExtra("FULLPATH", fullPath);
                if (xRowId != null) {
                    intent.putExtra("XROWID", xRowId);
                }
                if (yRowId != null) {
                    intent.putExtra("YROWID", yRowId);
                }

                startActivity(intent);


                return true;
            }
        };

        fileListView.setOnItemClickListener(itemClickListener);
        fileListView.setOnItemLongClickListener(itemLongClickListener);

    }

    /**
     * Fills the root view with the ten standard public directory names, each with a folder icon,
     * rather than the real contents of storage. It appends, so the list must be empty first: it is
     * at onCreate, and upBtnClick clears it.
     */
    private void populateFileObject() {
        String[] dirName = { Environment.DIRECTORY_ALARMS,
                Environment.DIRECTORY_DCIM,
                Environment.DIRECTORY_DOCUMENTS,
                Environment.DIRECTORY_DOWNLOADS,
                Environment.DIRECTORY_MOVIES,
                Environment.DIRECTORY_MUSIC,
                Environment.DIRECTORY_NOTIFICATIONS,
                Environment.DIRECTORY_PICTURES,
                Environment.DIRECTORY_PODCASTS,
                Environment.DIRECTORY_RINGTONES };

        topDirTV.setText(topDirectory);
        for (int j=0; j<dirName.length; j++) {
            fileObject.add(new FileObject(dirName[j], R.drawable.file_icon));
        }

    }

     /**
      * Drops the last path segment. With root R, "R/Download/x" becomes "R/Download" and is
      * listed, while "R/Download" becomes R and the fixed list returns. At R itself nothing
      * happens.
      */
     public void upBtnClick(View view) {
        String fullPath = topDirTV.getText().toString();

        if (!topDirectory.equals(fullPath)) {
            int endLoc = fullPath.lastIndexOf('/');
            fullPath = fullPath.substring(0, endLoc);
            if (topDirectory.equals(fullPath)) {
                // The adapter wraps the fileObject list itself, so clear() empties that list
                // before populateFileObject refills it.
                fileAdapter.clear();
                populateFileObject();
                fileAdapter.notifyDataSetChanged();
            } else {
                fillPathList(fullPath);
            }
        }
    }

    public void onClickBackBtn (View view) {

        finish();
    }

    @Override
    public void onBackPressed() {
        this.onClickBackBtn(this.bckBtnView);
    }



    /**
     * Shows the contents of path, swapping in directory and document icons, and makes it the
     * current directory only if it can be opened.
     */
    private void fillPathList(String path) {
        File dir = new File(path);
        // An unreadable path, or a file, leaves the shown directory and list unchanged.
        if (!dir.canRead() || !dir.isDirectory()) {
            Toast toast = Toast.makeText(this, "Inaccessible Directory", Toast.LENGTH_SHORT);
            toast.show();
        } else {
            topDirTV.setText(path);
            fileAdapter.clear();
            // File.list() returns null on an I/O error; the list is then shown empty.
            String[] list = dir.list();
            if (list != null) {
                for (String file : list) {
                    // Each entry is checked with its own File object only to choose the icon.
                    File tmp = new File(path + "/" + file);
                    if (tmp.isDirectory()) {
                        fileAdapter.add(new FileObject(file, R.drawable.file_icon));
                    } else {
                        fileAdapter.add(new FileObject(file, R.drawable.document_icon));
                    }
                }
            }
            // Called after the adds so the ListView redraws from the refilled list.
            fileAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Finishing on stop takes this screen off the back stack, so returning from
     * XYDataEntryActivity does not come back here.
     */
    @Override
    protected void onStop() {
        super.onStop();
        finish();
    }

    //
    //   File name and icon for a list entry
    //
    private class FileObject {
        /**
         * Shown as the entry text and joined to the current directory when the entry is tapped.
         */
        public String fileName;
        /**
         * A drawable resource id, either the folder icon or the document icon.
         */
        public int fileIcon;

        public FileObject(String fname, int fimg) {
            this.fileName = fname;
            this.fileIcon = fimg;
        }
    }


    //
    //   Put file(s) in listview
    //
    public class FileCustomAdapter extends ArrayAdapter<FileObject> {

        /**
         * Passing fileObject to super makes the adapter hold that list itself, not a copy.
         */
        public FileCustomAdapter() {
            super(FileActivity.this, R.layout.cmd_item_view, fileObject);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused, so every field is set again below to avoid showing stale
            // names or icons.
            View view = convertView;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.file_item_view, parent, false);
            }

            FileObject fo = fileObject.get(position);
            //
            //   Set up the icon image.
            //
            ImageView imageView = (ImageView) view.findViewById(R.id.item_image);
            imageView.setImageResource(fo.fileIcon);

            TextView tv = (TextView) view.findViewById(R.id.file_textview);
            tv.setText(fo.fileName);

            return view;
        }
    }

}
