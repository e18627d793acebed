// Stand-in for the chart library (lecho.lib.hellocharts fork): one axis mark at a value, with an
// optional label (the value itself is shown when there is none).
package lecho.lib.hellocharts.model;

public class AxisValue {
	private final float value;
	private final char[] label;

	public AxisValue(float value, char[] label) {
		this.value = value;
		this.label = label;
	}

	public float getValue() {
		return value;
	}

	public char[] getLabel() {
		return label;
	}
}
