/*
 * Chains touch checks through next: a filter with next set returns whatever the next one decides.
 * So only the last filter's anchor, and for touches its enabled flag, reach b_2.a and b_2.b.
 */
package touch;

import android.graphics.PointF;
import android.view.View;

import t6.b_2;

public class ViewTouchFilter {
     public PointF anchor;
     public ViewTouchFilter next;
     public boolean enabled = true;

     // 设置了next时交由next判断
     public boolean checkTouch(View v) {
          return next != null ? next.checkTouch(v) : b_2.a(v, anchor, enabled);
     }

     public boolean checkMove(View view) {
          return next != null ? next.checkMove(view) : b_2.b(view, anchor);
     }
}
