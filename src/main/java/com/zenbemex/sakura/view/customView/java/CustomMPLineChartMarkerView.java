/*
 * Chart marker for MPAndroidChart that shows the highlighted entry's value in an orange rounded
 * box with a triangular pointer, plus a bitmap centred on the touched point. refreshContent sets
 * the label text before the library measures the view, and draw then paints the bitmap, the box
 * and the pointer itself before drawing the inflated layout on top. The box is placed above the
 * point when there is room and below it otherwise, spaced from the point by arrowGap, arrowOffset
 * and half the bitmap height.
 */
package com.zenbemex.sakura.view.customView.java;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.TypedValue;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.zenbemex.sakura.R;

/****
 * 自定义mpandroidchart的markerview
 */
public class CustomMPLineChartMarkerView extends MarkerView {

    public Bitmap bitmap;
    public int bitmapWidth;
    public int bitmapHeight;
    public final int arrowGap;
    public final int arrowWidth;
    public final float arrowOffset;
    public final float cornerRadius;
    public final TextView contentView;

    public CustomMPLineChartMarkerView(Context context) {
        super(context, R.layout.marker_view_new);
        ///填充自定义的图片
        bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.actual_share_blue_bg);
        // The bitmap size is read once here and used in draw both to centre the bitmap and to
        // space the box away from it.
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        // Converted once at construction, so all spacing in draw is in pixels for the current
        // screen density.
        arrowGap = dpToPx(5);
        arrowWidth = dpToPx(10);
        arrowOffset = dpToPx(2);
        cornerRadius = dpToPx(2);
        contentView = findViewById(R.id.contentView);
    }

    // every time the MarkerView is redrawn, this method is called
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        //textView显示内容
        if (e instanceof CandleEntry){
            CandleEntry ce = (CandleEntry) e;
            // Candle entries show ce.a() and every other entry shows e.a(), formatted with zero
            // decimals and thousands separators.
            contentView.setText(Utils.formatNumber(ce.a(), 0, true));
        }else {
            contentView.setText(Utils.formatNumber(e.a(), 0, true));
        }
        // The super call comes after setText so the marker is measured and laid out with the new
        // text.
        super.refreshContent(e, highlight);
    }

    @Override
    public void draw(Canvas canvas, float posX, float posY) {
        // With no chart view there is nothing to place against, so the library's default marker
        // drawing is used instead.
        if (getChartView() == null) {
            super.draw(canvas, posX, posY);
            return;
        }
        // Both paints are built on each draw call with the same colour, so the triangle and the
        // rounded box read as one shape.
        Paint mPaintBorder = new Paint();
        mPaintBorder.setStyle(Paint.Style.FILL);
        mPaintBorder.setAntiAlias(true);
        mPaintBorder.setColor(Color.parseColor("#FD9138"));

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#FD9138"));
        float width = getWidth();
        float height = getHeight();
        // Saving the count lets restoreToCount undo the translations below in one step, whichever
        // branch ran.
        int total = canvas.save();

        // 平移canvas 到点击处 点击范围！！
        canvas.translate(posX, posY);
        // After moving the origin to the touched point, drawing at minus half the bitmap size
        // centres the bitmap on that point.
        canvas.drawBitmap(bitmap, -bitmapWidth/2f, -bitmapHeight/2f, null);

        Path path = new Path();
        // not enough room above the point: draw the marker below it
        if (posY < height + arrowGap + arrowOffset + (bitmapHeight / 2f)) {
            // The origin moves down so the box spans -height to 0 and its top edge ends up
            // arrowGap + arrowOffset + half the bitmap height below the point.
            canvas.translate(0, height + arrowGap + arrowOffset + (bitmapHeight / 2f));
            // draw arrow at the top  画上方三角形
            path.moveTo(0, -(height + arrowGap));
            path.lineTo(arrowWidth / 2f, -(height - cornerRadius));
            path.lineTo(-arrowWidth / 2f, -(height - cornerRadius));
            path.lineTo(0, -(height + arrowGap));

            // draw rectangle at the top  画上方矩形
            RectF r = new RectF(-width / 2, -height, width / 2, 0);

            canvas.drawPath(path, mPaintBorder);  //先画背景边框
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, mPaint); //圆角矩形
            // Moves the origin to the box's top-left corner so draw(canvas) puts the layout's text
            // inside the painted box.
            canvas.translate(-width / 2, -height);
        } else {
            // draw arrow at the bottom  画下方三角形
            canvas.translate(0, -height - arrowGap - arrowOffset - (bitmapHeight / 2f));

            path.moveTo(0, height + arrowGap);
            path.lineTo(arrowWidth / 2f, height - cornerRadius);
            path.lineTo(-arrowWidth / 2f, height - cornerRadius);
            path.lineTo(0, height + arrowGap);

            // draw rectangle at the bottom  画下方矩形
            RectF r = new RectF(-width / 2, 0, width / 2, height);
            canvas.drawPath(path, mPaintBorder);
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, mPaint); //圆角矩形

            canvas.translate(-width / 2, 0);
        }

        // The view's own content must be drawn before restoreToCount, while the canvas is still
        // shifted to the box.
        draw(canvas);
        canvas.restoreToCount(total);

    }

    /**
     * 把dp转成px
     *
     * @param dp dp值
     * @return px
     */
    public final int dpToPx(int dp) {
        // The int cast rounds down, e.g. 5dp at density 2.75 gives 13.75 and is stored as 13.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
