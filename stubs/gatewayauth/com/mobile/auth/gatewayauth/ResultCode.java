// Stand-in for the one-tap login SDK's ResultCode: the codes (and messages) this stand-in answers.
package com.mobile.auth.gatewayauth;

public final class ResultCode {
    public static final String CODE_SUCCESS = "600000";
    public static final String CODE_ERROR_NO_SIM_FAIL = "600007";
    public static final String MSG_ERROR_NO_SIM_FAIL = "未检测到sim卡";

    private ResultCode() {
    }
}
