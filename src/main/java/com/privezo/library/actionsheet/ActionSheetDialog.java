/*
 * Shows an action sheet as a dialog fragment: an optional title, a scrolling list of options and a
 * cancel row. The Config built by ActionSheetBuilder travels in the fragment arguments. It is read
 * in createContentView, before onActivityCreated fills the views and builds the adapter from its
 * row list. Tapping a row dismisses the sheet and then passes the row's text and position to the
 * callback; tapping cancel only dismisses the sheet.
 */
package com.privezo.library.actionsheet;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvovan.ui.dialog.BaseDialogFragment;
import com.privezo.library.R;
import com.telvovan.ui.utils.SizeUtils;

public class ActionSheetDialog extends BaseDialogFragment {
	
	private TextView titleView;
	private TextView cancelView;
	private RecyclerView recyclerView;
	
	private ActionSheetBuilder.Config config;
	private ActionSheetAdapter adapter;
	
	public static ActionSheetDialog newInstance(ActionSheetBuilder.Config config) {
		Bundle args = new Bundle();
		args.putSerializable("key_config", config);
		
		ActionSheetDialog fragment = new ActionSheetDialog();
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.wd_dialog_layout_action_sheet, container, false);
		
		titleView = (TextView) view.findViewById(R.id.tv_title);
		cancelView = (TextView) view.findViewById(R.id.tv_cancel);
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
		
		// Config is read here, so it is already set when onActivityCreated uses it.
		config = (ActionSheetBuilder.Config) getArguments().getSerializable("key_config");
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The fragment itself receives this click, through the onClick override below.
		cancelView.setOnClickListener(this);
		
		titleView.setText(config.title);
		cancelView.setText(config.cancel);
		if (TextUtils.isEmpty(config.title)) {
			titleView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
		}
		
		setupAdapter();
	}
	
	private void setupAdapter() {
		adapter = new ActionSheetAdapter(getActivity(), config.list);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
		
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);
		// Each row gets a one-pixel bottom offset, which leaves a thin gap between rows.
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
			@Override
			public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
				super.getItemOffsets(outRect, view, parent, state);
				outRect.bottom = 1;
			}
		});
		adapter.setOnClickItemListener(new ActionSheetAdapter.OnClickItemListener() {
			@Override
			public void clickItem(ActionSheetData data, int position) {
				// The sheet is dismissed before the callback runs. The callback is null whenever
				// the Config was restored from serialized form, because that field is transient.
				dismiss();
				if (config.actionSheetCallback != null) {
					config.actionSheetCallback.callback(data.getText(), position);
				}
			}
		});
		setupHeight();
	}
	
	/**
	 * 高度自适应，最大不超过最大Item的个数
	 */
	private void setupHeight() {
		ViewGroup.LayoutParams layoutParams = recyclerView.getLayoutParams();
		LinearLayout.LayoutParams linearLayoutParams = (LinearLayout.LayoutParams) layoutParams;
		// With the default maxShowItem of 5, the cap is 250dp in pixels plus 4: one extra pixel
		// for each gap between the five visible rows.
		int height = SizeUtils.dp2px(getActivity(), 50 * config.maxShowItem) + (config.maxShowItem - 1);
		// The cap applies only when there are more items than maxShowItem. Shorter lists keep the
		// height from the layout, so the list scrolls only past the limit.
		if (adapter.getItemCount() > config.maxShowItem) {
			linearLayoutParams.height = height;
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.tv_cancel) {
			dismiss();
		}
	}
}
