/*
 * Gives every RefreshListener callback an empty body except onRefreshBegin and onRefresh, which
 * stay abstract. A subclass must therefore supply those two and overrides only those of the other
 * eight it needs.
 */
package refresh;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public abstract class RefreshListenerAdapter implements RefreshListener {

    @Override
    public abstract void onRefreshBegin(TwinklingRefreshLayout refreshLayout);

    @Override
    public void onPullingDown(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    @Override
    public void onPullingUp(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    @Override
    public void onAnimBegin() {
    }

    @Override
    public abstract void onRefresh(TwinklingRefreshLayout refreshLayout);

    @Override
    public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    @Override
    public void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {
    }

    @Override
    public void onHeaderFinish() {
    }

    @Override
    public void onFooterFinish() {
    }

    @Override
    public void onRefreshFinish() {
    }

}
