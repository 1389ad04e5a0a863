// Stand-in for the preview screen of the ZoomPreviewPicture preview library (not on Maven Central):
// the images one per page, loaded by the registered IZoomMediaLoader, with an "n/total" indicator.
package com.previewlibrary;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.previewlibrary.enitity.ThumbViewInfo;
import com.previewlibrary.loader.MySimpleTarget;

import java.util.List;

public class GPreviewActivity extends FragmentActivity {
    static final String KEY_IMAGES = "imagePaths";
    static final String KEY_POSITION = "position";
    static final String KEY_SINGLE_FLING = "isSingleFling";
    static final String KEY_TYPE = "type";

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final List<ThumbViewInfo> images = (List<ThumbViewInfo>) getIntent().getSerializableExtra(KEY_IMAGES);
        final boolean singleFling = getIntent().getBooleanExtra(KEY_SINGLE_FLING, false);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ViewPager pager = new ViewPager(this);
        pager.setId(View.generateViewId());
        root.addView(pager);
        final TextView indicator = new TextView(this);
        indicator.setTextColor(Color.WHITE);
        indicator.setPadding(0, 48, 0, 0);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
        // Only the Number type shows the text indicator; the Dot type, which ZoomPreviewPicture
        // draws as a row of dots, shows no indicator here.
        indicator.setVisibility(getIntent().getSerializableExtra(KEY_TYPE) == GPreviewBuilder.IndicatorType.Number ? View.VISIBLE : View.GONE);
        setContentView(root);
        pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Bundle args = new Bundle();
                args.putString("url", images.get(position).getUrl());
                args.putBoolean(KEY_SINGLE_FLING, singleFling);
                PhotoFragment fragment = new PhotoFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                return images.size();
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                indicator.setText((position + 1) + "/" + images.size());
            }
        });
        int position = getIntent().getIntExtra(KEY_POSITION, 0);
        pager.setCurrentItem(position);
        indicator.setText((position + 1) + "/" + images.size());
    }

    public static class PhotoFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // A plain ImageView with no pinch zoom or drag-down to close, unlike the zoomable view
            // each page of ZoomPreviewPicture shows.
            final ImageView imageView = new ImageView(getContext());
            if (getArguments().getBoolean(KEY_SINGLE_FLING)) {
                imageView.setOnClickListener(v -> getActivity().finish());
            }
            ZoomMediaLoader.getInstance().getLoader().displayImage(this, getArguments().getString("url"), new MySimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource) {
                    imageView.setImageBitmap(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    imageView.setImageDrawable(errorDrawable);
                }
            });
            return imageView;
        }

        @Override
        public void onStop() {
            super.onStop();
            ZoomMediaLoader.getInstance().getLoader().onStop(this);
        }
    }
}
