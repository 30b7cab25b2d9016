// Stand-in for the old WeChat open SDK (libammsdk, com.tencent.mm.sdk): a video link.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXVideoObject implements WXMediaMessage.IMediaObject {

    public String videoUrl;
    public String videoLowBandUrl;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("videoUrl", videoUrl);
        bundle.putString("videoLowBandUrl", videoLowBandUrl);
    }
}
