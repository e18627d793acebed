/*
 * Screen whose onCreate only calls super; its rightEvent2 override opens AddHealthCardActivity,
 * and an inner listener toasts a chart point when it is selected.
 */
package com.android.ddweb.fits.activity.healthcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.android.ddweb.fits.activity.base.ThreadBaseActivity;
import com.android.ddweb.fits.adapter.HealthExpandableAdapter;

import java.util.List;

import lecho.lib.hellocharts.listener.LineChartOnValueSelectListener;
import lecho.lib.hellocharts.model.PointValue;

public class HealthCardActivity extends ThreadBaseActivity {
    private ExpandableListView expandableListView;
    private List<String[]> group_list;
    private List<String[]> child_list;
    private HealthExpandableAdapter healthExpandableAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void rightEvent2(View v) {
        // Passes isAddOrEdit as 1 to AddHealthCardActivity; that screen decides what the value
        // selects.
        Intent intent = new Intent();
        intent.putExtra("isAddOrEdit", 1);
        intent.setClass(HealthCardActivity.this, AddHealthCardActivity.class);
        startActivity(intent);
    }

    /**
     * Toasts the selected point's value; deselection does nothing.
     */
    private class LineChartValueTouchListener implements LineChartOnValueSelectListener {

        @Override
        public void onValueSelected(int lineIndex, int pointIndex, PointValue value) {
            Toast.makeText(HealthCardActivity.this, "Selected: " + value, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onValueDeselected() {
        }
    }
}
