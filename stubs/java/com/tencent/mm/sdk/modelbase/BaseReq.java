// Stand-in for the old WeChat open SDK (libammsdk, com.tencent.mm.sdk): a request the app hands
// to WeChat. It writes itself into the extras of the intent that reaches WeChat.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public class BaseReq {

    public String transaction;

    public void toBundle(Bundle bundle) {
        bundle.putString("transaction", transaction);
    }
}
