/*
 * Asks the user to confirm deleting one saved plot, in a window without a title bar. onCreate
 * sizes the content area to the screen height and shows the plot's title and type from the
 * PLOTINFO extra. Ok deletes the plot through SqliteHelper and Cancel skips that step. Both then
 * start LoadSavedPlotActivity.
 */
package com.renvovik.telegraphit;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

//   Display a small window with the title for the plot to be deleted.

public class DeleteAPlotActivity extends AppCompatActivity {
    /**
     * PLOTINFO array: 0 is the row id passed to deletePlot, 1 is the plot type as an integer
     * string, and 2 is the title shown.
     */
    String[] plotInfo;

    SqliteHelper sqliteHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_delete_aplot);

        LinearLayout linlay1 = (LinearLayout) findViewById(R.id.deleteArea);

        ViewGroup.LayoutParams params = linlay1.getLayoutParams();

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The delete area gets 80% of screen height in landscape and 50% in portrait; for a 1000
        // px height that is 800 or 500. Any other orientation keeps the layout's own height.
        int height = size.y;

        int orientn = getResources().getConfiguration().orientation;
        if (orientn == Configuration.ORIENTATION_LANDSCAPE) {
            params.height = (height * 8) / 10;
            linlay1.setLayoutParams(params);
        } else if (orientn == Configuration.ORIENTATION_PORTRAIT) {
            params.height = (height * 5) / 10;
            linlay1.setLayoutParams(params);
        }

        plotInfo = getIntent().getStringArrayExtra("PLOTINFO");

        sqliteHelper = new SqliteHelper(this);

        TextView tv1 = (TextView) findViewById(R.id.plotTitle);
        TextView tv2 = (TextView) findViewById(R.id.plotType);

        tv1.setText(plotInfo[2]);
        // parseInt throws if plotInfo[1] is not a whole-number string.
        tv2.setText(MainActivity.convertPlotType(Integer.parseInt(plotInfo[1])));
    }

    public void onClickOkBtn(View view) {

          // A failed delete only shows a toast; the user is returned to the saved-plot list either
          // way.
          if (!sqliteHelper.deletePlot(plotInfo[0])) {
              Toast toast = Toast.makeText(this, "Database Error", Toast.LENGTH_SHORT);
              toast.show();
          }

        // Return to LoadSavedPlots.

        Intent intent = new Intent(this, LoadSavedPlotActivity.class);
        startActivity(intent);
    }

    public void onClickCancelBtn(View view) {

        Intent intent = new Intent(this, LoadSavedPlotActivity.class);
        startActivity(intent);
    }

}
