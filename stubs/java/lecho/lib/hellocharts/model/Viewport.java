// Stand-in for the chart library (lecho.lib.hellocharts fork): a rectangle in chart values
// (y grows upwards, so top >= bottom).
package lecho.lib.hellocharts.model;

public class Viewport {
	public float left;
	public float top;
	public float right;
	public float bottom;

	public Viewport(float left, float top, float right, float bottom) {
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public float width() {
		return right - left;
	}

	public float height() {
		return top - bottom;
	}
}
