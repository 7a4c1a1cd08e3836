/*
 * Inflates the syllabus layout and keeps its web view in a field without loading any content, then
 * shows the no-content toast.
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

public class SyllabusFragment extends Fragment {

    public LollipopFixedWebView webView;
    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_syllabus, container, false);
        webView = rootView.findViewById(R.id.syllabusWv);
        // Runs on every onCreateView, so each recreation of the view, such as a return from the
        // back stack, shows the toast again.
        ToastUtils.d(R.string.no_content_toast_ref);
        return rootView;
    }
}
