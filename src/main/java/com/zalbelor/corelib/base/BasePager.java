/*
 * Base for a page object whose constructor stores the context, creates an empty Subscription list
 * and an inflater, then builds rootView through createView and calls initData.
 */
package com.zalbelor.corelib.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

public abstract class BasePager {
	protected Context context;
	public View rootView;
	protected List<Subscription> subscriptions;
	protected LayoutInflater inflater;
	public BasePager(Context context) {
		this.context = context;
		subscriptions = new ArrayList<Subscription>();
		inflater = LayoutInflater.from(context);
		// This runs inside the base constructor, so a subclass's own field initializers have not
		// run yet when createView executes.
		rootView = createView();
		initData();
	}
	
	protected void initData() {

	}

	/**
	 * 初始化View对象, 相当于onCreateView
	 */
	public abstract View createView();

}
