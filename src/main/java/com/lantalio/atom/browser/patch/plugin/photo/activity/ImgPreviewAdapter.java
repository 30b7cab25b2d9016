/*
 * Feeds a pager one full-size Fresco image view per entry of the URL list, scaled to fit inside
 * the page. Entries with the hylocalresource: prefix are turned into file URIs before loading.
 * Views are built on demand in instantiateItem and removed again in destroyItem.
 */
package com.lantalio.atom.browser.patch.plugin.photo.activity;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 预览页每页一张图；hylocalresource: 是本地文件
 */
public class ImgPreviewAdapter extends PagerAdapter {
    private final Context mContext;
    /**
     * The list is kept as passed, not copied, so its size is the page count at each getCount call.
     */
    private final List<String> mUrls;

    public ImgPreviewAdapter(Context context, List<String> urls) {
        mContext = context;
        mUrls = urls;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so the match is by
        // identity.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String url = mUrls.get(position);
        if (url.startsWith("hylocalresource:")) {
            url = Uri.fromFile(new java.io.File(url.substring("hylocalresource:".length()))).toString();
        }
        SimpleDraweeView view = new SimpleDraweeView(mContext);
        // FIT_CENTER shows the whole image, keeping its aspect ratio, inside the page.
        view.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        view.setImageURI(Uri.parse(url));
        container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
