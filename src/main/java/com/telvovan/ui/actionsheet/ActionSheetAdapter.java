/*
 * Renders a list of ActionSheetData as one clickable text row per item and forwards row clicks to
 * a single OnClickItemListener. RecyclerView's create and bind callbacks delegate to createHolder
 * and bindHolder. Each bind sets the row text and installs a click handler that reads the listener
 * field only when clicked, so a listener set after binding still receives clicks.
 */
package com.telvovan.ui.actionsheet;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvovan.library.R;

import java.util.List;

public class ActionSheetAdapter extends RecyclerView.Adapter {
    private LayoutInflater inflater;
    /**
     * The caller's own list is kept here, and getItemCount and binding read it live.
     */
    private List<ActionSheetData> items;
    private OnClickItemListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ActionSheetHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public ActionSheetAdapter(Activity activity, List<ActionSheetData> items) {
        this.inflater = activity.getLayoutInflater();
        this.items = items;
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        itemClickListener = listener;
    }

    public ActionSheetHolder createHolder(ViewGroup parent, int viewType) {
        return new ActionSheetHolder(inflater.inflate(R.layout.wd_ui_item_action_sheet, parent, false));
    }

    public void bindHolder(ActionSheetHolder holder, int position) {
        // Looks up the item by the holder's current adapter position rather than by the position
        // argument.
        holder.bind(items.get(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ActionSheetHolder extends RecyclerView.ViewHolder {
        TextView contentView;

        ActionSheetHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
        }

        void bind(final ActionSheetData data) {
            contentView.setText(data.getText());
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Passes the holder's position at click time, so the index is still
                        // correct if rows moved after this bind.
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
