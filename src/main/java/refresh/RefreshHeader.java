/*
 * Counterpart for the top edge: pullDown, move and release with offsets and the top height, plus
 * reset, onFinish and getView.
 */
package refresh;

import android.view.View;

public interface RefreshHeader {
    void pullDown(float offsetY, float overallDragY);

    void move(float offsetY, float overallDragY, float topHeight);

    void release(float offsetY, float overallDragY, float topHeight);

    /**
     * @return get the HeaderView
     */
    View getView();

    void reset();

    void onFinish();
}
