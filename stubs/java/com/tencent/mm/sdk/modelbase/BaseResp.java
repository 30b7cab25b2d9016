// Stand-in for the old WeChat open SDK (libammsdk, com.tencent.mm.sdk): WeChat's answer to a
// request, read back from the extras of the intent WeChat starts the app's WXEntryActivity with.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String transaction;

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("errCode");
        transaction = bundle.getString("transaction");
    }
}
