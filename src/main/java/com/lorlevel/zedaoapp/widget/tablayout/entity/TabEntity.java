package com.lorlevel.zedaoapp.widget.tablayout.entity;

/**
 * 标签Entity接口
 * 
 */
public interface TabEntity {
	/**
	 * 获取标签标题
	 * @return 标签标题
	 */
	public String getTabTitle();

	/**
	 * 获取选中图片
	 * @return 选中图片ID
	 */
	public int getTabSelectedIcon();

	/**
	 * 获取未选中图片
	 * @return 未选中图片ID
	 */
	public int getTabUnselectedIcon();
}
