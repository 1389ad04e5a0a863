/*
 * Hosts an action sheet as a dialog fragment with an optional title, a list of text items and a
 * cancel row, all filled from an ActionSheetConfig. The config may arrive before or after the
 * views exist. If the fragment is already added, setConfig applies it at once; otherwise
 * onActivityCreated applies it after the views are inflated. Clicking an item dismisses the dialog
 * and then reports the item's text and position to the config's callback, while the cancel row
 * only dismisses.
 */
package com.telvovan.ui.actionsheet;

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

import com.telvovan.library.R;
import com.telvovan.ui.dialog.BaseDialogFragment;
import com.telvovan.ui.utils.SizeUtils;

public class ActionSheetDialog extends BaseDialogFragment {
    private TextView titleView;
    private TextView cancelView;
    private RecyclerView recyclerView;
    private ActionSheetAdapter adapter;
    private ActionSheetConfig config;

    public static ActionSheetDialog newInstance() {
        Bundle args = new Bundle();
        ActionSheetDialog fragment = new ActionSheetDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.wd_ui_layout_action_sheet, container, false);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cancelView.setOnClickListener(this);

        // Without a config, the layout's own texts stay and the list gets no adapter.
        if (config != null) {
            updateViews();
        }
    }

    private void updateViews() {
        titleView.setText(config.title);
        cancelView.setText(config.cancelText);
        // A null or empty title hides the title row instead of leaving a blank line.
        if (TextUtils.isEmpty(config.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
        }
        setupRecycler();
    }

    private void setupRecycler() {
        adapter = new ActionSheetAdapter(getActivity(), config.data);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(final Rect outRect, View view, RecyclerView parent, final RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // 1px gap below each item acts as a divider
                outRect.bottom = 1;
            }
        });
        adapter.setOnClickItemListener(new ActionSheetAdapter.OnClickItemListener() {
            @Override
            public void clickItem(ActionSheetData data, int position) {
                // The sheet is dismissed before reporting, so it also closes when no callback is
                // set.
                dismiss();
                if (config.callback != null) {
                    config.callback.callback(data.getText(), position);
                }
            }
        });
        adjustListHeight();
    }

    private void adjustListHeight() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        // Caps the list at visibleItemCount rows of 50dp each, plus one pixel for each gap between
        // rows to match the 1px bottom offset. With 5 visible rows the height is dp2px(250) + 4
        // px.
        int height = config.visibleItemCount * 50;
        height = SizeUtils.dp2px(getActivity(), height) + (config.visibleItemCount - 1);

        // Only a list longer than visibleItemCount gets the fixed height; a shorter list keeps the
        // height from the layout.
        if (adapter.getItemCount() > config.visibleItemCount) {
            params.height = height;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        }
    }

    public void setConfig(ActionSheetConfig config) {
        this.config = config;
        if (isAdded()) {
            updateViews();
        }
    }
}
