/*
 * Callbacks a ZSwipeItem sends while it is swiped: the start and end of opening and closing, each
 * offset update, and the release with its velocities.
 */
package com.zy.zlistview.listener;

import com.zy.zlistview.view.ZSwipeItem;

/**
 * 可以拉开的视图监听器
 * */
public interface SwipeListener {
	void onStartOpen(ZSwipeItem layout); // 开始打开
	void onOpen(ZSwipeItem layout);		//打开了

	void onStartClose(ZSwipeItem layout);	//开始关闭
	void onClose(ZSwipeItem layout);	//已经关闭了

	void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset);

	void onHandRelease(ZSwipeItem layout, float xvel, float yvel);
}
