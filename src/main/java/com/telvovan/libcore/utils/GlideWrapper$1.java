package com.telvovan.libcore.utils;

import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

final class  GlideWrapper$1 extends SimpleTarget{

	ImageView imageView;

	public GlideWrapper$1() {
		super();

	}

	@Override
	public void onResourceReady(Object obj, GlideAnimation animation) {
		// This is a raw target type, so obj must be a GlideDrawable or this cast throws.
		showDrawable((GlideDrawable) obj,animation);
	}

    public void showDrawable(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        // imageView must be set before the load finishes, or this line throws.
        ImageView imageView = this.imageView;
		imageView.setImageDrawable(resource);
		imageView.requestLayout();
	}
}
