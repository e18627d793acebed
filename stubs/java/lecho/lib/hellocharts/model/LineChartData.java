// Stand-in for the chart library (lecho.lib.hellocharts fork): the lines and axes a LineChartView
// shows.
package lecho.lib.hellocharts.model;

import java.util.List;

public class LineChartData {
	private final List<Line> lines;
	private Axis axisXBottom;
	private Axis axisYLeft;

	public LineChartData(List<Line> lines) {
		this.lines = lines;
	}

	public void setAxisXBottom(Axis axisXBottom) {
		this.axisXBottom = axisXBottom;
	}

	public void setAxisYLeft(Axis axisYLeft) {
		this.axisYLeft = axisYLeft;
	}

	public List<Line> getLines() {
		return lines;
	}

	public Axis getAxisXBottom() {
		return axisXBottom;
	}

	public Axis getAxisYLeft() {
		return axisYLeft;
	}
}
