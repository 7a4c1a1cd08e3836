// Stand-in for the one-tap login SDK's CustomInterface: click callback of a view the app adds to
// the SDK's login page.
package com.mobile.auth.gatewayauth;

import android.content.Context;

public interface CustomInterface {
    void onClick(Context context);
}
