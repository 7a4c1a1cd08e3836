// Stand-in for the one-tap login SDK's AuthUIControlClickListener: clicks on the SDK's own login
// page controls, as (event code, context, JSON detail).
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface AuthUIControlClickListener {
    void onClick(String code, Context context, String jsonString);
}
