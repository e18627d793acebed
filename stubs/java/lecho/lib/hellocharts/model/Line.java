// Stand-in for the chart library (lecho.lib.hellocharts fork): the points of one line, its colour
// and whether it is drawn as a smooth curve.
package lecho.lib.hellocharts.model;

import java.util.List;

import android.graphics.Color;

public class Line {
	private final List<PointValue> values;
	private int color = Color.DKGRAY;
	private boolean cubic;

	public Line(List<PointValue> values) {
		this.values = values;
	}

	public Line setColor(int color) {
		this.color = color;
		return this;
	}

	public Line setCubic(boolean cubic) {
		this.cubic = cubic;
		return this;
	}

	public List<PointValue> getValues() {
		return values;
	}

	public int getColor() {
		return color;
	}

	public boolean isCubic() {
		return cubic;
	}
}
