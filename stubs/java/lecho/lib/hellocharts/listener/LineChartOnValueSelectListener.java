// Stand-in for the chart library (lecho.lib.hellocharts fork): told which point of a LineChartView
// was touched.
package lecho.lib.hellocharts.listener;

import lecho.lib.hellocharts.model.PointValue;

public interface LineChartOnValueSelectListener {

	void onValueSelected(int lineIndex, int pointIndex, PointValue value);

	void onValueDeselected();
}
