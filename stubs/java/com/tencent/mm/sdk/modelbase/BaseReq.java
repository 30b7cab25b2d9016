// Stand-in for the old WeChat open SDK (libammsdk, com.tencent.mm.sdk): a request the app hands
// to WeChat. It writes itself into the extras of the intent that reaches WeChat.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseReq {

    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxapi_command_type", getType());
        bundle.putString("_wxapi_basereq_transaction", transaction);
    }
}
