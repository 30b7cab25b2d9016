// Stand-in for the old WeChat open SDK (libammsdk, com.tencent.mm.sdk): a music link.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

public class WXMusicObject implements WXMediaMessage.IMediaObject {

    public String musicUrl;
    public String musicLowBandUrl;

    @Override
    public void toBundle(Bundle bundle) {
        bundle.putString("musicUrl", musicUrl);
        bundle.putString("musicLowBandUrl", musicLowBandUrl);
    }
}
