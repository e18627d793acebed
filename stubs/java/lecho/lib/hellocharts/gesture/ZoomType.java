// Stand-in for the chart library (lecho.lib.hellocharts fork): the zoom direction the callers set.
package lecho.lib.hellocharts.gesture;

public enum ZoomType {
	HORIZONTAL
}
