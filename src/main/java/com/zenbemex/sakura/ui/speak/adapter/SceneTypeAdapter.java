/*
 * Binds a list of scene maps into tiles of scene_item_layout. Each row shows the "sceneType" text
 * and an icon loaded from "iconPath" joined to the media host, and a tap passes the row's
 * "sceneId" to SceneClickListener. The view holder fixes the item height from the screen width
 * instead of taking it from the layout.
 */
package com.zenbemex.sakura.ui.speak.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.joooonho.SelectableRoundedImageView;
import com.zenbemex.sakura.R;
import com.zenbemex.sakura.base.adapter.BaseViewHolder;
import com.zenbemex.sakura.base.adapter.RcvBaseAdapter;

import java.util.List;
import java.util.Map;

import app.text.StringUtils;
import app.view2.ImageLoader;

import app.view2.AppUtils;
import screen.ScreenUtils;

import v1.GlideRequest;

import x9.SceneClickListener;

public class SceneTypeAdapter extends RcvBaseAdapter<Map<String, Object>> {

    public SceneTypeAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
    }

    @Override
    public BaseViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.scene_item_layout);
    }

    @Override
    public void onBindItem(BaseViewHolder holder, final int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        // position indexes getDataList() directly, so it must be smaller than the list size.
        Map<String, Object> map = getDataList().get(position);

        // Missing keys become empty strings, so a row with no "sceneId" still gets a click
        // listener carrying "".
        viewHolder.sceneTypeText.setText(map.get("sceneType") == null ? "" : map.get("sceneType").toString());
        String iconPath = map.get("iconPath") == null ? "" : map.get("iconPath").toString();
        String sceneId = map.get("sceneId") == null ? "" : map.get("sceneId").toString();
        String url = StringUtils.joinUrl("https://media.speak.example", iconPath);
        SelectableRoundedImageView iconImage = viewHolder.iconImage;
        // Loading is skipped when the context, the image view or the joined URL is null. The
        // placeholder is passed both to ImageLoader.load and to m.
        if (getContext() != null && iconImage != null && url != null) {
            ((GlideRequest) ((GlideRequest) ImageLoader.load(getContext(), url, R.mipmap.ic_placeholder))
                    .m(R.mipmap.ic_placeholder)).into(iconImage);
        }
        // A new listener is created on every bind, so a recycled holder always carries the sceneId
        // of its current row.
        viewHolder.rootView.setOnClickListener(new SceneClickListener(SceneTypeAdapter.this, sceneId));
    }

    public static class ViewHolder extends BaseViewHolder {

        public View rootView;
        public SelectableRoundedImageView iconImage;
        public TextView sceneTypeText;

        public ViewHolder(ViewGroup parent, int itemLayoutId) {
            super(parent, itemLayoutId);
        }

        @Override
        public void initViews(View rootView) {
            this.rootView = rootView;
            iconImage = rootView.findViewById(R.id.scene_image);
            sceneTypeText = this.rootView.findViewById(R.id.scene_type_tv);
            View itemRoot = this.rootView;
            // The height is screen width minus 38dp, divided by 3.11. On a 1080 px screen where
            // dp2px(38) gives 114, (1080 − 114) / 3.11 ≈ 310.6, which truncates to 310 px.
            int height = (int) ((ScreenUtils.getScreenWidth() - AppUtils.dp2px(38.0F)) / 3.11F);
            if (itemRoot != null) {
                ViewGroup.LayoutParams layoutParams = itemRoot.getLayoutParams();
                // The height changes only when the root already has layout params; otherwise the
                // layout's own height stays.
                if (layoutParams != null) {
                    layoutParams.height = height;
                    itemRoot.setLayoutParams(layoutParams);
                }
            }
        }
    }
}
