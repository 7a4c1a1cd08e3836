/*
 * Holds the TwinklingRefreshLayout passed to the constructor in a final public field, and
 * implements d_2 without declaring any methods of its own.
 */
package refresh;

import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

public class RefreshLayoutHolder implements d_2 {

    public final TwinklingRefreshLayout layout;

    public RefreshLayoutHolder(TwinklingRefreshLayout layout) {
        this.layout = layout;
    }
}
