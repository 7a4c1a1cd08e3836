// Stand-in for html-textview's HtmlTextView, under the names the app calls (setHtml(html) and the
// obfuscated b(html, imageGetter) = setHtml(html, imageGetter)): a TextView that renders HTML
// with android.text.Html; links in it are clickable.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class HtmlTextView extends AppCompatTextView {
    public HtmlTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HtmlTextView(Context context) {
        super(context);
    }

    /** Renders [html]; images are left out (no image getter). */
    public void setHtml(@NonNull String html) {
        b(html, null);
    }

    /** Renders [html], asking [imageGetter] for the drawable of each img tag. */
    public void b(@NonNull String html, @Nullable Html.ImageGetter imageGetter) {
        Spanned spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        // Html adds newlines after block elements; trailing ones would leave blank lines below the text.
        int end = spanned.length();
        while (end > 0 && Character.isWhitespace(spanned.charAt(end - 1))) end--;
        CharSequence text = spanned.subSequence(0, end);
        setText(text);
        // Only text with links takes touches, so a list row around this view still gets its clicks.
        if (((Spanned) text).getSpans(0, text.length(), URLSpan.class).length > 0) {
            setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
