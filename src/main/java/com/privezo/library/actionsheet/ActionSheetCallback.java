package com.privezo.library.actionsheet;

/**
 * ActionSheetCallback: 回调类
 */
public interface ActionSheetCallback {
	
	/**
	 * 回调
	 *
	 * @param text   选中的字符
	 * @param index  字符对应的索引
	 */
	void callback(String text, int index);
	
}
