// Stand-in for the swipe-menu part of a pull-to-refresh fork that no registry serves: builds the
// menu items of a list row.
package com.handmark.pulltorefresh.library.swipemenu;

public interface SwipeMenuCreator {

	void create(SwipeMenu menu);
}
