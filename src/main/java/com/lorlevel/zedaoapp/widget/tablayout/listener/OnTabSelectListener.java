package com.lorlevel.zedaoapp.widget.tablayout.listener;

/**
 * Tab选中事件监听
 *
 */
public interface OnTabSelectListener {
	/**
	 * Tab选中
	 * @param position 下标
     */
	void onTabSelect(int position);
	
	/**
	 * Tab重复选中
	 * @param position 下标
     */
	void onTabReselect(int position);
}
