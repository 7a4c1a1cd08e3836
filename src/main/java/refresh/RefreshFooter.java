/*
 * Callbacks a footer view receives while content is pushed up: pushUp, move and release with
 * offsets and the bottom height, reset, attachTo with a c_2 helper, and getView for its view.
 */
package refresh;

import android.view.View;

public interface RefreshFooter {

    void pushUp(float offsetY, float overallDragY);

    void move(float offsetY, float overallDragY, float bottomHeight);

    void release(float offsetY, float overallDragY, float bottomHeight);

    void reset();

    void attachTo(c_2 helper);

    View getView();
}
