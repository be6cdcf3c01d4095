package com.drarivan.application;

/**
 * 
 * 点击返回键回调
 *
 */

public interface lgBackPressedInterFace {

	/**
	 * 
	 * 点击返回键回调
	 * 
	 */
	public boolean onBackPressed(); // 按下back键时回调

}
