/*
 * Collects action-sheet options into a Serializable Config through chained setters and hands that
 * Config to ActionSheetDialog when the sheet is shown. Items are kept twice: as plain strings that
 * survive serialization, and as ActionSheetData rows for the adapter. readObject rebuilds the rows
 * from the strings after the Config is restored. The callback is transient, so it is null in any
 * Config restored from serialized form.
 */
package com.privezo.library.actionsheet;

import android.support.v4.app.FragmentActivity;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActionSheetBuilder {
	
	private Config config;
	
	public ActionSheetBuilder() {
		config = new Config();
	}
	
	public ActionSheetBuilder setTitle(String title) {
		config.title = title;
		return this;
	}
	
	public ActionSheetBuilder setCancel(String cancel) {
		config.cancel = cancel;
		return this;
	}
	
	public ActionSheetBuilder setMaxShowItem(int maxShowItem) {
		config.maxShowItem = maxShowItem;
		return this;
	}
	
	public ActionSheetBuilder setCallback(ActionSheetCallback actionSheetCallback) {
		config.actionSheetCallback = actionSheetCallback;
		return this;
	}
	
	public ActionSheetBuilder setItems(List<String> items) {
		// Both lists are cleared first so that repeated calls replace the options. They are then
		// filled together, so they keep the same length and order.
		config.list.clear();
		config.items.clear();
		for (String item : items) {
			config.items.add(item);
			config.list.add(new ActionSheetData(item));
		}
		return this;
	}
	
	public ActionSheetDialog show(FragmentActivity activity) {
		ActionSheetDialog fragment = ActionSheetDialog.newInstance(config);
		fragment.show(activity.getSupportFragmentManager(), "ActionSheetDialog");
		return fragment;
	}
	
	static class Config implements Serializable {
		
		transient List<ActionSheetData> list = new ArrayList<>(); // 数据项
		ArrayList<String> items = new ArrayList<>();
		int maxShowItem = 5; // 最大显示item的个数
		String title = ""; // 显示标题
		/**
		 * Default label for the cancel row; it is overwritten only by setCancel.
		 */
		String cancel = "取消"; // 显示取消字
		transient ActionSheetCallback actionSheetCallback = null;
		
		Config() {
		}
		
		/**
		 * Restores the serialized fields, then recreates the transient row list from items,
		 * because transient fields come back null after deserialization.
		 */
		private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
			in.defaultReadObject();
			list = new ArrayList<>();
			for (String item : items) {
				list.add(new ActionSheetData(item));
			}
		}
	}
}
