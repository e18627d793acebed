// Stand-in for the chart library (lecho.lib.hellocharts fork): one point of a line, with the label
// the chart draws next to it when hasLabel is true.
package lecho.lib.hellocharts.model;

public class PointValue {
	private final float x;
	private final float y;
	private final String label;
	private final boolean hasLabel;

	public PointValue(float x, float y, String label, boolean hasLabel) {
		this.x = x;
		this.y = y;
		this.label = label;
		this.hasLabel = hasLabel;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public String getLabel() {
		return label;
	}

	public boolean hasLabel() {
		return hasLabel;
	}

	@Override
	public String toString() {
		return label != null ? label : x + ", " + y;
	}
}
