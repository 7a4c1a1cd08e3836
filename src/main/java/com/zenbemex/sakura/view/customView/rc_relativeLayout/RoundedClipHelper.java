/*
 * Holds the shape settings of a rounded or circular view, such as corner radii, circle mode,
 * stroke and fill, and turns them into clipPath and clipRegion in updateClipPath. bounds, clipPath
 * and clipRegion are not created here, so they must be set before updateClipPath runs.
 */
package com.zenbemex.sakura.view.customView.rc_relativeLayout;

import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.view.View;

/**
 * 圆角视图辅助类
 */
public class RoundedClipHelper {
    // 裁切的矩形区域
    public RectF bounds;
    // 裁切的路径
    public Path clipPath;
    // 裁切区域
    public Region clipRegion;
    public int fillColor;
    public ColorStateList strokeColorList;
    public int strokeColor;

    public int strokeWidth;
    public boolean hasStroke;
    // 8个角的圆角弧度
    public float[] cornerRadii = {0, 0, 0, 0, 0, 0, 0, 0};
    public boolean clipOutline;
    // 画笔
    public Paint paint;
    public OnStateChangeListener listener;

    // 是否圆形
    public boolean circleMode = false;

    /**
     * 更新裁切路径
     *
     * @param view View
     */
    public void updateClipPath(View view) {
        // Only the size of bounds is used: a 200 by 100 bounds with padding 10 on each side gives
        // the rectangle (10, 10, 190, 90).
        int width = (int) bounds.width();
        int height = (int) bounds.height();

        RectF rectF = new RectF();
        rectF.left = (float) view.getPaddingLeft();
        rectF.top = (float) view.getPaddingTop();
        rectF.right = (float) (width - view.getPaddingRight());
        rectF.bottom = (float) (height - view.getPaddingBottom());
        this.clipPath.reset();
        if (this.circleMode) {
            // The radius is half the shorter padded side, 40 in the example above, while the
            // centre is the middle of the full bounds.
            float radius = Math.min(rectF.width(), rectF.height()) / 2.0f;
            PointF center = new PointF((float) width / 2.0f, (float) height / 2.0f);
            // Up to API 27 the circle is added and then followed by two moveTo calls to the
            // corners (0, 0) and (width, height); later versions move to the left edge first, and
            // the circle keeps the same centre.
            if (Build.VERSION.SDK_INT <= 27) {
                this.clipPath.addCircle(center.x, center.y, radius, Path.Direction.CW);
                this.clipPath.moveTo(0.0f, 0.0f);
                this.clipPath.moveTo((float) width, (float) height);
            } else {
                this.clipPath.moveTo(rectF.left, center.y - radius);
                this.clipPath.addCircle(center.x, center.y - radius + radius, radius, Path.Direction.CW);
            }
        } else {
            // Each corner gets its own x and y radius from cornerRadii.
            this.clipPath.addRoundRect(rectF, this.cornerRadii, Path.Direction.CW);
        }

        // setPath keeps only the part of the path inside the padded rectangle, so clipRegion never
        // reaches into the padding.
        Region clip = new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom);
        this.clipRegion.setPath(this.clipPath, clip);

    }

    public interface OnStateChangeListener {
        void onStateChange(View view, boolean changed);
    }
}
