// Stand-in for the swipe-menu part of a pull-to-refresh fork that no registry serves: the items
// that a SwipeMenuCreator put in one row's menu, in order (their index is the click index).
package com.handmark.pulltorefresh.library.swipemenu;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {

	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	SwipeMenu() {
	}

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
