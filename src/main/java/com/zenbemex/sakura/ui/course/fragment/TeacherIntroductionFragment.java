/*
 * Inflates the teacher introduction layout in onCreateView. The web view lookup and the no-content
 * toast wait until onActivityCreated, and nothing is loaded into the web view.
 */
package com.zenbemex.sakura.ui.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.zenbemex.sakura.R;
import com.zenbemex.sakura.view.customView.java.LollipopFixedWebView;

public class TeacherIntroductionFragment extends Fragment {

    public LollipopFixedWebView webView;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_teacher_introduction, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // rootView is set by onCreateView, which runs before this callback. The toast below
        // appears each time the host activity's creation reaches this fragment.
        webView = rootView.findViewById(R.id.tiWv);
        ToastUtils.d(R.string.no_content_toast_ref);
    }
}
