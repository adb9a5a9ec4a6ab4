// A small stand-in for baoyz SwipeMenuListView (com.baoyz.swipemenulistview), written for this project.
package com.baoyz.swipemenulistview;

/** 为每一行创建侧滑菜单 */
public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
