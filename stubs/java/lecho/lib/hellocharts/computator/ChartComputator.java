// Stand-in for the chart library (lecho.lib.hellocharts fork): keeps a line chart's maximum and
// current viewports and maps chart values to pixels of the drawing area. The current viewport stays
// inside the maximum one and is never narrower than the minimum width (the fork's setMinViewportWidth),
// unless the maximum viewport itself is narrower.
package lecho.lib.hellocharts.computator;

import android.graphics.Rect;

import lecho.lib.hellocharts.model.Viewport;

public class ChartComputator {
	private Viewport maxViewport = new Viewport(0, 0, 0, 0);
	private Viewport currentViewport = new Viewport(0, 0, 0, 0);
	private float minViewportWidth;
	private final Rect contentRect = new Rect();

	public void setMinViewportWidth(float minViewportWidth) {
		this.minViewportWidth = minViewportWidth;
		setCurrentViewport(currentViewport);
	}

	public void setMaxViewport(Viewport viewport) {
		maxViewport = new Viewport(viewport.left, viewport.top, viewport.right, viewport.bottom);
		setCurrentViewport(currentViewport);
	}

	public void setCurrentViewport(Viewport viewport) {
		float left = viewport.left;
		float right = viewport.right;
		float maxWidth = maxViewport.width();
		float width = Math.min(Math.max(right - left, minViewportWidth), maxWidth);
		left = Math.max(maxViewport.left, Math.min(left, maxViewport.right - width));
		right = left + width;
		float top = Math.min(viewport.top, maxViewport.top);
		float bottom = Math.max(viewport.bottom, maxViewport.bottom);
		if (top < bottom) {
			top = maxViewport.top;
			bottom = maxViewport.bottom;
		}
		currentViewport = new Viewport(left, top, right, bottom);
	}

	public Viewport getCurrentViewport() {
		return currentViewport;
	}

	public Rect getContentRect() {
		return contentRect;
	}

	public float computeRawX(float valueX) {
		float width = currentViewport.width() > 0 ? currentViewport.width() : 1;
		return contentRect.left + (valueX - currentViewport.left) * contentRect.width() / width;
	}

	public float computeRawY(float valueY) {
		float height = currentViewport.height() > 0 ? currentViewport.height() : 1;
		return contentRect.bottom - (valueY - currentViewport.bottom) * contentRect.height() / height;
	}

	public boolean isVisibleX(float valueX) {
		return valueX >= currentViewport.left && valueX <= currentViewport.right;
	}

	public boolean isVisibleY(float valueY) {
		return valueY >= currentViewport.bottom && valueY <= currentViewport.top;
	}
}
