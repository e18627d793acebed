// Stand-in for the chart library (lecho.lib.hellocharts fork): one slice of a pie, sized by its
// value, with a colour, an optional label and a gap (in pixels) that moves it out of the centre.
package lecho.lib.hellocharts.model;

public class SliceValue {
	private final float value;
	private final int color;
	private char[] label;
	private int sliceSpacing;

	public SliceValue(float value, int color) {
		this.value = value;
		this.color = color;
	}

	/**
	 * Returns nothing here; the library's setLabel returns the slice for chaining.
	 */
	public void setLabel(char[] label) {
		this.label = label;
	}

	public void setSliceSpacing(int sliceSpacing) {
		this.sliceSpacing = sliceSpacing;
	}

	public float getValue() {
		return value;
	}

	public int getColor() {
		return color;
	}

	public char[] getLabel() {
		return label;
	}

	public int getSliceSpacing() {
		return sliceSpacing;
	}
}
