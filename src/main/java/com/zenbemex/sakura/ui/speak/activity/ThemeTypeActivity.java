/*
 * Shows the topics that belong to one scene. The scene id comes from the launching intent, and a
 * loading overlay is added over the root layout. A single request for that scene's topics is then
 * sent, with the handler as its callback. The handler's reply decides what the screen shows: a
 * failure turns the overlay into a reload prompt and shows a toast chosen by error code, while a
 * success either switches the overlay to its empty state or removes it and fills the list through
 * ThemeTypeAdapter. initData must set sceneId before requestTopics runs, or requestTopics puts a
 * null sceneId into the request.
 */
package com.zenbemex.sakura.ui.speak.activity;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.zenbemex.sakura.R;
import com.zenbemex.sakura.base.BaseWhiteStatusActivity;
import com.zenbemex.sakura.base.MyApplication;
import com.zenbemex.sakura.ui.speak.adapter.ThemeTypeAdapter;
import com.zenbemex.sakura.view.customView.java.PageLoadingView;

import json.ApiResponse;

import java.util.List;
import java.util.Map;

import common.AppSettings;
import common.NetworkRequester;

import w9.ReloadClickListener;
import w9.ReloadListener;

import app.view2.AppUtils;

public class ThemeTypeActivity extends BaseWhiteStatusActivity {
    /**
     * The what value that the handler treats as a generic request exception; it passes
     * R.string.requestExceptionMsg to ToastUtils.
     */
    public static final int DEFAULT_CODE = 0;
    public String sceneId;
    public RecyclerView recyclerView;
    public RelativeLayout reloadLayout;
    public PageLoadingView loadingView;
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case -1:
                    // 显示重新加载页面
                    if (loadingView != null) {
                        // The running animation is stopped before the view is hidden, so it does
                        // not keep animating while gone.
                        if (loadingView.loadingView.isAnimating()) {
                            loadingView.loadingView.cancelAnimation();
                        }
                        loadingView.loadingView.setVisibility(View.GONE);
                        loadingView.reloadLayout.setVisibility(View.VISIBLE);
                        // The empty view is hidden as well, so the reload prompt stays the only
                        // visible state even if an earlier reply had shown the empty state.
                        View emptyView = loadingView.noContentView;
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }
                    }
                    // arg1 chooses the toast: 0 means the network is unavailable, 404 means the
                    // request failed, and 500 means a timeout with a prompt to retry. Any other
                    // code shows the reload page with no toast.
                    int errorCode = msg.arg1;
                    switch (errorCode) {
                        case 0:
                            AppUtils.showToast(MyApplication.getAppContext(),
                                    "网络连接不可用");
                            break;
                        case 404:
                            AppUtils.showToast(MyApplication.getAppContext(),
                                    "请求失败");
                            break;
                        case 500:
                            AppUtils.showToast(MyApplication.getAppContext(),
                                    "请求超时，请重新请求！");
                            break;
                    }
                    break;
                case 1:
                    // msg.obj must be non-null here, because it is turned into text and parsed as
                    // the reply.
                    handleQueryTopicResult(new ApiResponse(msg.obj.toString()));
                    break;
                case DEFAULT_CODE:
                    if (msg.obj != null) {
                        String s = msg.obj.toString();
                    }
                    ToastUtils.h(R.string.requestExceptionMsg);
                    break;
            }
        }
    };

    @Override
    public void initListener() {
        requestTopics();
    }

    @Override
    public int getLayoutId() {
        return R.layout.theme_type_layout;
    }

    @Override
    public void initData() {
        sceneId = getIntent().getStringExtra("SCENE_ID");
    }

    @Override
    public void initView() {
        loadingView = new PageLoadingView(this);
        loadingView.showLoading();
        FrameLayout rootView = findViewById(R.id.rl_root);
        rootView.addView(loadingView);

        recyclerView = findViewById(R.id.theme_rcy);
        reloadLayout = findViewById(R.id.reload_page_layout);
        reloadLayout.setOnClickListener(new ReloadClickListener(this));
        loadingView.setOnReLoadClickListener(new ReloadListener(this));
    }

    /**
     * 获取话题
     */
    public final void requestTopics() {
        // Builds a JSON body holding sceneId and the current time in milliseconds, then sends it
        // along with the handler, what code 1 and the loading dialog. The catch block only prints
        // the stack trace and sends nothing to the handler.
        try {
            ApiResponse req = new ApiResponse(null);
            req.put("sceneId", sceneId);
            AppSettings settings = AppSettings.INSTANCE;
            req.put("currentTime", System.currentTimeMillis());
            NetworkRequester.INSTANCE.request(req.toJsonString(),
                    "https://api.speak.example/tongue/selectTopicsBySceneId", handler, 1, true, getLoadingDialog());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleQueryTopicResult(ApiResponse response) {
        // Any code other than "0000" counts as failure. The error string goes to ToastUtils and
        // the overlay is removed, which leaves the list without an adapter and with no reload
        // prompt.
        if (!"0000".equals(response.getCode())) {
            ToastUtils.h(R.string.requestExceptionMsg);
            removeLoadingView();
            return;
        }
        List<Map<String, Object>> list = response.getDataList();
        // A null list and an empty list are treated the same: the overlay stays, switches to its
        // empty state, and no adapter is set.
        if (list == null || list.size() == 0) {
            if (loadingView != null) {
                loadingView.showEmpty(true, -1, "");
            }
            return;
        }
        // The overlay is removed before the adapter is attached, so a later -1 message finds
        // loadingView null and skips its overlay changes.
        removeLoadingView();
        ThemeTypeAdapter adapter = new ThemeTypeAdapter(ThemeTypeActivity.this, list);
        recyclerView.setLayoutManager(new LinearLayoutManager(ThemeTypeActivity.this));
        recyclerView.setAdapter(adapter);
    }

    @SuppressLint("WrongConstant")
    public final void removeLoadingView() {
        // Repeat calls do nothing, because loadingView is null after the first one.
        if (loadingView != null) {
            loadingView.release();
            loadingView.setVisibility(View.GONE);
            FrameLayout rootView = findViewById(R.id.rl_root);
            rootView.removeView(loadingView);
            loadingView.release();
            // Clearing the field is how the handler and handleQueryTopicResult know the overlay is
            // gone.
            loadingView = null;
        }
    }
}
