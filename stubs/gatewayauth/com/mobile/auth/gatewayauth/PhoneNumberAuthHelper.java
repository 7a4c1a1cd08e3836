// Stand-in for the one-tap login SDK's PhoneNumberAuthHelper. One-tap login needs a SIM and the
// carrier's gateway, neither of which exists here: the environment check, number pre-fetch and
// token request all answer failed ("600007", no SIM) through the listener, posted on the main
// looper; the login page is never shown.
package com.mobile.auth.gatewayauth;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mobile.auth.gatewayauth.model.TokenRet;

public class PhoneNumberAuthHelper {
    public static final int SERVICE_TYPE_AUTH = 1;
    public static final int SERVICE_TYPE_LOGIN = 2;

    private static PhoneNumberAuthHelper instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private TokenResultListener listener;

    private PhoneNumberAuthHelper(TokenResultListener listener) {
        this.listener = listener;
    }

    /** The single helper; a later call replaces its listener. */
    public static synchronized PhoneNumberAuthHelper getInstance(Context context, TokenResultListener listener) {
        if (instance == null) {
            instance = new PhoneNumberAuthHelper(listener);
        } else {
            instance.listener = listener;
        }
        return instance;
    }

    public void setAuthListener(TokenResultListener listener) {
        this.listener = listener;
    }

    /** The app's secret for the SDK; no gateway is asked here, so it is ignored. */
    public void setAuthSDKInfo(String info) {
    }

    /** Checks whether one-tap login can work; answers failed (no SIM). */
    public void checkEnvAvailable(int type) {
        failToListener();
    }

    /** Pre-fetches the masked number; answers failed (no SIM). */
    public void accelerateLoginPage(int timeout, PreLoginResultListener preLoginListener) {
        String ret = noSim().toJsonString();
        main.post(() -> {
            if (preLoginListener != null) preLoginListener.onTokenFailed("", ret);
        });
    }

    /** Opens the login page and asks for a token; answers failed (no SIM) without a page. */
    public void getLoginToken(Context context, int timeout) {
        failToListener();
    }

    /** Closes the login page (none is ever open here). */
    public void quitLoginPage() {
    }

    public void hideLoginLoading() {
    }

    private void failToListener() {
        TokenResultListener target = listener;
        String ret = noSim().toJsonString();
        main.post(() -> {
            if (target != null) target.onTokenFailed(ret);
        });
    }

    private static TokenRet noSim() {
        TokenRet ret = new TokenRet();
        ret.setCode(ResultCode.CODE_ERROR_NO_SIM_FAIL);
        ret.setMsg(ResultCode.MSG_ERROR_NO_SIM_FAIL);
        return ret;
    }
}
