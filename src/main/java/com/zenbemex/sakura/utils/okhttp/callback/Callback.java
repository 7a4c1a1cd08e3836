package com.zenbemex.sakura.utils.okhttp.callback;

import te.a0_2;
import te.c0_2;
import te.e_2;

/**
 * What a request tells its caller: onBefore when it starts, then one of onResponse, onError or
 * onCancel, then onAfter, all on the main thread (OkHttpUtils posts them). parseNetworkResponse
 * turns the response into the value onResponse gets, on the network thread.
 */
public abstract class Callback<T> {

    public void onBefore(a0_2 request, int id) {
    }

    public void onAfter(int id) {
    }

    /** Progress of a download, 0..1, with bytes done and the total. */
    public void inProgress(float progress, long current, long total, int id) {
    }

    /** A response counts only when its code is 2xx. */
    public boolean validateResponse(c0_2 response, int id) {
        return response.getC() >= 200 && response.getC() < 300;
    }

    public abstract T parseNetworkResponse(c0_2 response, int id) throws Exception;

    public abstract void onError(e_2 call, Exception e, int id);

    public abstract void onResponse(T response, int id);

    public void onCancel(e_2 call, int id) {
    }

    /** Used when a request is sent without a callback: the body is read and dropped. */
    public static final Callback CALLBACK_DEFAULT = new Callback() {
        @Override
        public Object parseNetworkResponse(c0_2 response, int id) throws Exception {
            return response.getG() == null ? "" : response.getG().e();
        }

        @Override
        public void onError(e_2 call, Exception e, int id) {
        }

        @Override
        public void onResponse(Object response, int id) {
        }
    };
}
