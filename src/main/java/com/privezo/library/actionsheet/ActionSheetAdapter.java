/*
 * Feeds a list of ActionSheetData into a RecyclerView, one text row per entry, and reports row
 * taps to a single listener that the dialog sets. The adapter keeps the list reference it is
 * given, so the row count and texts always come from that caller-owned list.
 */
package com.privezo.library.actionsheet;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privezo.library.R;

import java.util.List;

public class ActionSheetAdapter extends RecyclerView.Adapter<ActionSheetAdapter.ActionSheetHolder> {
	
	private LayoutInflater inflater;
	private List<ActionSheetData> data;
	private OnClickItemListener itemClickListener;
	
	public ActionSheetAdapter(Activity context, List<ActionSheetData> data) {
		this.inflater = context.getLayoutInflater();
		this.data = data;
	}
	
	public void setOnClickItemListener(OnClickItemListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	@Override
	public ActionSheetHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = inflater.inflate(R.layout.wd_dialog_item_action_sheet, parent, false);
		return new ActionSheetHolder(itemView);
	}
	
	@Override
	public void onBindViewHolder(ActionSheetHolder holder, int position) {
		ActionSheetData actionSheetData = data.get(holder.getAdapterPosition());
		holder.bind(actionSheetData);
	}
	
	@Override
	public int getItemCount() {
		return data.size();
	}
	
	class ActionSheetHolder extends RecyclerView.ViewHolder {
		
		TextView contentView;
		
		ActionSheetHolder(View itemView) {
			super(itemView);
			contentView = (TextView) itemView.findViewById(R.id.tv_content);
		}
		
		/**
		 * Each bind sets the text and a fresh click listener, so a recycled holder always reports
		 * the item it currently shows.
		 */
		void bind(final ActionSheetData data) {
			contentView.setText(data.getText());
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (itemClickListener != null) {
						// The position is read at click time, so it reflects the row's current
						// place in the adapter. The listener is checked for null because it may
						// never have been set.
						itemClickListener.clickItem(data, getAdapterPosition());
					}
				}
			});
		}
	}
	
	public interface OnClickItemListener {
		
		void clickItem(ActionSheetData data, int position);
		
	}
}
