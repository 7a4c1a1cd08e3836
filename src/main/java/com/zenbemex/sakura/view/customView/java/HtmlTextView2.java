/*
 * An HtmlTextView subclass whose setHtml hands the markup, together with a fresh list for
 * DrawableHolder entries, to b through an ImageLoadCallback. A static helper measures how tall a
 * piece of HTML renders at the display width. DelegatingDrawable draws whatever drawable is later
 * set as its delegate, and DrawableHolder pairs a drawable with its source string and index.
 */
package com.zenbemex.sakura.view.customView.java;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import dc.ImageLoadCallback;
import dc.ImageSourceInfo;
import dc.DrawableSource;

import java.util.ArrayList;

import org.sufficientlysecure.htmltextview.HtmlTextView;

/**
 * A {@link android.widget.TextView} that allows HTML to be set as text.
 */
public final class HtmlTextView2 extends HtmlTextView {
    public static final int defaultFlags;

    static {
        defaultFlags = 0;
    }

    public HtmlTextView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HtmlTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView2(Context context) {
        super(context);
    }

    /**
     * 传入html用于计算高度
     */
    public static int measureHtmlHeight(@NonNull Context context, @NonNull String html) {
        // The width comes from the default display, so the result is the height for a view
        // spanning the full display width.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        @SuppressWarnings("deprecation")
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;

        // A plain HtmlTextView is measured, so the setHtml override below does not run here.
        HtmlTextView textView = new HtmlTextView(context);
        textView.setHtml(html);
        // AT_MOST lets lines wrap at the display width, while the unspecified height lets the text
        // take all the height it needs.
        textView.measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
        return textView.getMeasuredHeight();
    }

    @SuppressLint({"CheckResult", "ClickableViewAccessibility"})
    @Override
    public void setHtml(@NonNull final String html) {
        // A new list on each call, so holders from an earlier call are not shared with this one.
        ArrayList<DrawableHolder> drawables = new ArrayList<>();
        b(html, new ImageLoadCallback(this, drawables, html));

    }

    public static class DelegatingDrawable extends BitmapDrawable {
        public Drawable delegate;

        public DelegatingDrawable(DrawableSource source) {

        }

        @Override
        public void draw(Canvas canvas) {
            // Until a delegate is set, this drawable draws nothing.
            if (delegate != null) {
                delegate.draw(canvas);
            }
        }
    }

    public static class DrawableHolder {
        public final Drawable drawable;
        public final String source;
        public final int index;

        public DrawableHolder(Drawable drawable, String source, int index, ImageSourceInfo imageSourceInfo) {
            this.drawable = drawable;
            this.source = source;
            this.index = index;
        }

    }
}
