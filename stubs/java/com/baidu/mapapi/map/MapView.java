// Stand-in for the Baidu Map SDK's MapView (com.baidu.mapapi.map): a renderer with no tiles. It
// draws the overlays of its BaiduMap in Web-Mercator pixels around the map centre (lines, marker
// icons, the user's position), places the info window view above its point, and turns taps into
// marker, info window and map clicks.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class MapView extends ViewGroup {
    private final BaiduMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private boolean loaded;
    private boolean destroyed;

    public MapView(Context context) {
        super(context);
        map = new BaiduMap(this);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xf2, 0xef, 0xe9));
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                tap(e.getX(), e.getY());
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (map.longClickListener != null) {
                    map.longClickListener.onMapLongClick(fromScreen(e.getX(), e.getY()));
                }
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                double z = map.status.zoom;
                double x = worldX(map.status.target.longitude, z) + dx;
                double y = worldY(map.status.target.latitude, z) + dy;
                map.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(latitudeAt(y, z), longitudeAt(x, z))));
                return true;
            }
        });
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        destroyed = true;
        map.clear();
    }

    // ---- projection: Web Mercator, 256 px world at zoom 0 ----
    static double worldX(double lon, double zoom) {
        return (lon + 180.0) / 360.0 * 256.0 * Math.pow(2, zoom);
    }

    static double worldY(double lat, double zoom) {
        double s = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, lat))));
        return (0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * 256.0 * Math.pow(2, zoom);
    }

    private static double longitudeAt(double x, double zoom) {
        return x / (256.0 * Math.pow(2, zoom)) * 360.0 - 180.0;
    }

    private static double latitudeAt(double y, double zoom) {
        double n = Math.PI * (1 - 2 * y / (256.0 * Math.pow(2, zoom)));
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }

    float screenX(LatLng p) {
        return (float) (worldX(p.longitude, map.status.zoom) - worldX(map.status.target.longitude, map.status.zoom) + getWidth() / 2.0);
    }

    float screenY(LatLng p) {
        return (float) (worldY(p.latitude, map.status.zoom) - worldY(map.status.target.latitude, map.status.zoom) + getHeight() / 2.0);
    }

    private LatLng fromScreen(float sx, float sy) {
        double z = map.status.zoom;
        double x = worldX(map.status.target.longitude, z) + sx - getWidth() / 2.0;
        double y = worldY(map.status.target.latitude, z) + sy - getHeight() / 2.0;
        return new LatLng(latitudeAt(y, z), longitudeAt(x, z));
    }

    // ---- loading, info window ----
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

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        InfoWindow w = map.infoWindow;
        if (w != null && w.view.getParent() == this) {
            // centred over the point, its bottom yOffset pixels above it
            int x = (int) screenX(w.position) - w.view.getMeasuredWidth() / 2;
            int y = (int) screenY(w.position) - w.yOffset - w.view.getMeasuredHeight();
            w.view.layout(x, y, x + w.view.getMeasuredWidth(), y + w.view.getMeasuredHeight());
        }
    }

    // ---- drawing ----
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Polyline) {
                Polyline line = (Polyline) o;
                Path path = new Path();
                for (int i = 0; i < line.points.size(); i++) {
                    LatLng p = line.points.get(i);
                    if (i == 0) {
                        path.moveTo(screenX(p), screenY(p));
                    } else {
                        path.lineTo(screenX(p), screenY(p));
                    }
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(line.color);
                paint.setStrokeWidth(line.width);
                canvas.drawPath(path, paint);
            }
        }
        for (Overlay o : map.getOverlays()) {
            if (o instanceof Marker) {
                Marker m = (Marker) o;
                Bitmap icon = m.icon == null ? null : m.icon.getBitmap();
                float x = screenX(m.position), y = screenY(m.position);
                if (icon != null && !icon.isRecycled()) {
                    canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), paint);
                } else {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.RED);
                    canvas.drawCircle(x, y, 8, paint);
                }
            }
        }
        if (map.myLocationEnabled && map.myLocationData != null) {
            LatLng me = new LatLng(map.myLocationData.latitude, map.myLocationData.longitude);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0x1e, 0x88, 0xe5));
            canvas.drawCircle(screenX(me), screenY(me), 10, paint);
        }
    }

    // ---- touches ----
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }

    private void tap(float x, float y) {
        List<Overlay> overlays = map.getOverlays();
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (!(overlays.get(i) instanceof Marker)) {
                continue;
            }
            Marker m = (Marker) overlays.get(i);
            Bitmap icon = m.icon == null ? null : m.icon.getBitmap();
            int w = icon == null || icon.isRecycled() ? 16 : icon.getWidth();
            int h = icon == null || icon.isRecycled() ? 16 : icon.getHeight();
            float mx = screenX(m.position), my = screenY(m.position);
            if (x >= mx - w / 2f && x <= mx + w / 2f && y >= my - h && y <= my) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(m);
                }
                return;
            }
        }
        if (map.clickListener != null) {
            map.clickListener.onMapClick(fromScreen(x, y));
        }
    }
}
