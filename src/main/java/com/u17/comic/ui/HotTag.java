package com.u17.comic.ui;

/**
 * Data for one tag in HotTagCloud. TagClickListener reads text from a clicked view's tag.
 */
final class HotTag{
	public int size;//大小
	public String text;//文字
	public float weight;
	public int left;//左
    public int top;//上
    public int color;//颜色
	final HotTagCloud cloud;
	
	HotTag(HotTagCloud cloud){
		this.cloud = cloud;
	}
}
