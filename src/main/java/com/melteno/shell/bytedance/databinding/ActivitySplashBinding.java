/*
 * Holds the root FrameLayout inflated from activity_splash and exposes it through
 * ViewBinding.getRoot. The constructor is private, so the static inflate is the only way to get an
 * instance.
 */
package com.melteno.shell.bytedance.databinding;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.melteno.shell.bytedance.R;

/**
 * View binding of res/layout/activity_splash.xml, in the shape the view binding generator gives.
 */
public final class ActivitySplashBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    private ActivitySplashBinding(@NonNull FrameLayout rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent and left unattached, so the caller must pass getRoot() to
        // setContentView. The cast requires the layout's root to be a FrameLayout.
        return new ActivitySplashBinding((FrameLayout) inflater.inflate(R.layout.activity_splash, null, false));
    }
}
