/*
 * Callbacks for a TwinklingRefreshLayout pull-to-refresh cycle. They cover the start of a refresh,
 * the pulling and releasing fractions for down and up drags, the animation start, the refresh
 * itself, and the finish notices for the header, the footer and the whole refresh.
 */
package refresh;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public interface RefreshListener {
    void onRefreshBegin(TwinklingRefreshLayout refreshLayout);

    void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction);

    void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction);

    void onAnimBegin();

    void onRefresh(TwinklingRefreshLayout refreshLayout);

    void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction);

    void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction);

    void onHeaderFinish();

    void onFooterFinish();

    void onRefreshFinish();
}
