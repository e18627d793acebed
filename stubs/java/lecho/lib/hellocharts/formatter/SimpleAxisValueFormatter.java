// Stand-in for the chart library (lecho.lib.hellocharts fork): turns an axis mark into its text,
// the mark's label when it has one, otherwise its value (without a trailing ".0").
package lecho.lib.hellocharts.formatter;

import lecho.lib.hellocharts.model.AxisValue;

public class SimpleAxisValueFormatter {

	public String format(AxisValue axisValue) {
		if (axisValue.getLabel() != null) {
			return new String(axisValue.getLabel());
		}
		float v = axisValue.getValue();
		return v == (long) v ? String.valueOf((long) v) : String.valueOf(v);
	}
}
