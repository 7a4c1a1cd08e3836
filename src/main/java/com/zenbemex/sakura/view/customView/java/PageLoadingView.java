/*
 * A FrameLayout built from layout_loading_view that switches between three states: an animated
 * loading view, a reload area whose clicks go to an OnReloadClickListener, and a no-content view
 * inflated from a ViewStub when first needed. showLoading and showEmpty set which child is visible
 * and also show or hide the container itself. release, which also runs on detach, calls a on the
 * animation view and drops the reload listener.
 */
package com.zenbemex.sakura.view.customView.java;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.zenbemex.sakura.R;

@SuppressLint("WrongConstant")
public class PageLoadingView extends FrameLayout {
    public LottieAnimationView loadingView;
    public View noContentView;
    public LinearLayout reloadLayout;
    public OnReloadClickListener reloadListener;

    public PageLoadingView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyle) {
        super(context, attrs, defStyle);
        // Inflating into this view lets the findViewById calls below find the children right away.
        LayoutInflater.from(context).inflate(R.layout.layout_loading_view, this);
        loadingView = findViewById(R.id.loading);
        reloadLayout = findViewById(R.id.reload_layout);
        // The listener is read on each click, so one set later still gets the clicks; with none
        // set a click does nothing.
        reloadLayout.setOnClickListener(view -> {
            if (reloadListener != null) {
                reloadListener.onReload();
            }
        });
    }

    /**
     * Both shorter constructors chain to the three-argument one, ending with defStyle 0.
     */
    public PageLoadingView(@NonNull Context context) {
        this(context, null);
    }

    public PageLoadingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public final void release() {
        if (loadingView != null) {
            loadingView.a();
            loadingView.clearAnimation();
        }

        // The click handler is cleared only when a reload listener had been set.
        if (reloadListener != null) {
            reloadLayout.setOnClickListener(null);
            reloadListener = null;
        }

    }

    public void showLoading() {
        // Hides the reload area and the no-content view, shows the loading view and the container,
        // then calls g on the animation view.
        if (reloadLayout.getVisibility() == View.VISIBLE) {
            reloadLayout.setVisibility(GONE);
        }
        if (loadingView.getVisibility() == GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
        if (noContentView != null) {
            noContentView.setVisibility(GONE);
        }
        setVisibility(View.VISIBLE);
        loadingView.g();
    }

    /**
     * Stops the animation and shows (or hides) the empty state, inflated on first use, with
     * [message] when it is not empty; imageRes -1 keeps the layout's look.
     */
    public void showEmpty(boolean show, int imageRes, String message) {
        loadingView.a();
        loadingView.setVisibility(GONE);
        reloadLayout.setVisibility(GONE);
        // A ViewStub can be inflated only once, so the inflated view is kept in noContentView and
        // reused.
        if (noContentView == null) {
            noContentView = ((ViewStub) findViewById(R.id.vs_no_content)).inflate();
        }
        // A null or empty message keeps the text already shown.
        if (message != null && !message.isEmpty()) {
            ((TextView) noContentView.findViewById(R.id.tvnohaveconment)).setText(message);
        }
        noContentView.setVisibility(show ? View.VISIBLE : GONE);
        setVisibility(show ? View.VISIBLE : GONE);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void setContentBackground(int color) {
        View view = findViewById(R.id.loadingBackgroundView);
        view.setBackgroundColor(color);
    }

    public void setContentTextColor(int color) {
        if (noContentView == null) {
            // Inflated early only to set the colour, and kept hidden until showEmpty shows it.
            noContentView = ((ViewStub) findViewById(R.id.vs_no_content)).inflate();
            noContentView.setVisibility(GONE);
        }
        TextView textView = noContentView.findViewById(R.id.tvnohaveconment);
        textView.setTextColor(color);
    }

    public void setNoContentViewBackground(int color) {
        // noContentView is null until showEmpty or setContentTextColor has inflated it, so one of
        // them must run first.
        noContentView.setBackgroundColor(color);
    }

    public void setOnReLoadClickListener(OnReloadClickListener reloadListener) {
        // Replaces any earlier listener; passing null makes reload clicks do nothing.
        this.reloadListener = reloadListener;
    }

    public interface OnReloadClickListener {
        void onReload();
    }
}
