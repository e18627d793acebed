// Stand-in for the chart library (lecho.lib.hellocharts fork): the slices a PieChartView shows and
// how their labels are drawn (background: off, the given colour, or the slice's own when auto).
package lecho.lib.hellocharts.model;

import java.util.List;

import android.graphics.Color;

public class PieChartData {
	private final List<SliceValue> values;
	private boolean hasLabels;
	private int valueLabelBackgroundColor = Color.DKGRAY;
	private boolean valueLabelBackgroundAuto = true;
	private boolean valueLabelBackgroundEnabled = true;

	public PieChartData(List<SliceValue> values) {
		this.values = values;
	}

	public void setHasLabels(boolean hasLabels) {
		this.hasLabels = hasLabels;
	}

	public void setValueLabelBackgroundColor(int valueLabelBackgroundColor) {
		this.valueLabelBackgroundColor = valueLabelBackgroundColor;
	}

	public void setValueLabelBackgroundAuto(boolean valueLabelBackgroundAuto) {
		this.valueLabelBackgroundAuto = valueLabelBackgroundAuto;
	}

	public void setValueLabelBackgroundEnabled(boolean valueLabelBackgroundEnabled) {
		this.valueLabelBackgroundEnabled = valueLabelBackgroundEnabled;
	}

	public List<SliceValue> getValues() {
		return values;
	}

	public boolean hasLabels() {
		return hasLabels;
	}

	public int getValueLabelBackgroundColor() {
		return valueLabelBackgroundColor;
	}

	public boolean isValueLabelBackgroundAuto() {
		return valueLabelBackgroundAuto;
	}

	public boolean isValueLabelBackgroundEnabled() {
		return valueLabelBackgroundEnabled;
	}
}
