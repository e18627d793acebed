// Stand-in for the chart library (lecho.lib.hellocharts fork): the direction in which the chart's
// container scrolls; the chart keeps the drag while it can scroll itself that way.
package lecho.lib.hellocharts.gesture;

public enum ContainerScrollType {
	HORIZONTAL
}
