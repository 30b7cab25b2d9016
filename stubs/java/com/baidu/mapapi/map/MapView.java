// Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map): the view holding one BaiduMap.
// It draws no map; it tells the map loaded once attached and shows the info window view as its
// child, whose tap calls the info window's listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;
    private boolean loaded;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        notifyLoadedIfReady();
    }

    void notifyLoadedIfReady() {
        if (!loaded && !destroyed && map.loadedCallback != null && getWindowToken() != null) {
            loaded = true;
            post(new Runnable() {
                @Override
                public void run() {
                    if (!destroyed && map.loadedCallback != null) {
                        map.loadedCallback.onMapLoaded();
                    }
                }
            });
        }
    }

    void showInfoWindow(final InfoWindow window) {
        if (window.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) window.view.getParent()).removeView(window.view);
        }
        if (window.listener != null) {
            window.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    window.listener.onInfoWindowClick();
                }
            });
        }
        addView(window.view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    void hideInfoWindow(InfoWindow window) {
        removeView(window.view);
    }
}
