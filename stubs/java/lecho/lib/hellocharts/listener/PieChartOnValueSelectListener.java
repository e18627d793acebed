// Stand-in for the chart library (lecho.lib.hellocharts fork): told which slice of a PieChartView
// was touched.
package lecho.lib.hellocharts.listener;

import lecho.lib.hellocharts.model.SliceValue;

public interface PieChartOnValueSelectListener {

	void onValueSelected(int arcIndex, SliceValue value);

	void onValueDeselected();
}
