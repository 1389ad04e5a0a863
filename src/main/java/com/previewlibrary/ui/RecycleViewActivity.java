/*
 * Shows a list of ThumbViewInfo items as a three-column image grid and opens a preview when one is
 * tapped. startRecycleView passes the list and title through Intent extras, and onCreate reads
 * them back and wires up the toolbar, grid and adapter. On a tap, the screen bounds of the visible
 * thumbnails are written into the shared list before that list is handed to GPreviewBuilder.
 */
package com.previewlibrary.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.previewlibrary.GPreviewBuilder;
import com.previewlibrary.R;
import com.previewlibrary.enitity.ThumbViewInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class RecycleViewActivity extends Activity {

    private RecyclerView mRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private Toolbar toolbar;
    private TextView tvTitle;
    /**
     * Backs both the adapter and the preview; init replaces it with the list taken from the
     * Intent.
     */
    private List<ThumbViewInfo> mThumbViewInfoList = new ArrayList<>();

    public static void startRecycleView(Activity activity, List<ThumbViewInfo> mThumbViewInfoList, String title) {
        Intent intent = new Intent(activity, RecycleViewActivity.class);
        // The list is cast to Serializable, so the caller must pass a serializable List such as an
        // ArrayList.
        intent.putExtra("list", (Serializable) mThumbViewInfoList);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycle);
        init();
    }

    private void init() {
        mThumbViewInfoList = (List<ThumbViewInfo>) getIntent().getSerializableExtra("list");
        // A missing extra falls back to an empty grid rather than a null adapter list.
        if (mThumbViewInfoList == null) {
            mThumbViewInfoList = new ArrayList<>();
        }
        String title = getIntent().getStringExtra("title");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvTitle = (TextView) findViewById(R.id.tvTitleName);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTitle.setText(title);

        mGridLayoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Leaves 15-pixel white gaps between cells and skips the bottom gap on the last row.
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(15, Color.WHITE));
        MyBaseQuickAdapter myBaseQuickAdapter = new MyBaseQuickAdapter(this);
        myBaseQuickAdapter.setNewData(mThumbViewInfoList);
        mRecyclerView.setAdapter(myBaseQuickAdapter);
        myBaseQuickAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The bounds are filled in first, so the list passed on below already carries the
                // thumbnail positions.
                computeBoundsBackward(mGridLayoutManager.findFirstVisibleItemPosition());
                GPreviewBuilder.from(RecycleViewActivity.this)
                        .setData(mThumbViewInfoList)
                        .setCurrentIndex(position)
                        .setSingleFling(true)
                        .setType(GPreviewBuilder.IndicatorType.Number)
                        .start();
            }
        });
    }

    /**
     * Walks from the given position to the end of the list and stores each item's on-screen
     * rectangle from getGlobalVisibleRect. Items with no attached view, such as rows scrolled off
     * below, get an empty Rect. Items before the start position keep whatever bounds they had.
     */
    private void computeBoundsBackward(int firstCompletelyVisiblePos) {
        for (int i = firstCompletelyVisiblePos; i < mThumbViewInfoList.size(); i++) {
            View itemView = mGridLayoutManager.findViewByPosition(i);
            Rect bounds = new Rect();
            if (itemView != null) {
                ImageView thumbView = (ImageView) itemView.findViewById(R.id.iv);
                thumbView.getGlobalVisibleRect(bounds);
            }
            mThumbViewInfoList.get(i).setBounds(bounds);
        }
    }

}
