// Stand-in for Google Maps' SupportMapFragment (com.google.android.gms.maps.SupportMapFragment), a support-v4 r7
// Fragment. Its GoogleMap exists from construction, so getMap() works right after setContentView. Its view draws
// no tiles: a plain background with each marker as a dot (centred on the last camera move, or fitted to the
// markers), the open info window above its marker, and taps on it reach the map's listeners.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    public SupportMapFragment() {
    }

    public final GoogleMap getMap() {
        return map;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        DotsView view = new DotsView(inflater.getContext(), map);
        map.view = view;
        return view;
    }

    @Override
    public void onDestroyView() {
        map.view = null;
        super.onDestroyView();
    }

    /** Draws the map's markers as dots and turns taps into map, marker and info-window clicks. */
    static final class DotsView extends View {
        private final GoogleMap map;
        private final float density;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private static final float DOT_RADIUS = 7;
        private final Rect infoRect = new Rect();
        private boolean infoFramed;
        private int infoPad;
        private double centerLat, centerLon, scale;
        private long downTime;

        DotsView(Context context, GoogleMap map) {
            super(context);
            this.map = map;
            density = context.getResources().getDisplayMetrics().density;
        }

        /** Chooses the centre and the pixels per degree from the camera, or fits the markers. */
        private void project() {
            CameraUpdate camera = map.getCameraUpdate();
            if (camera != null && camera.target != null) {
                centerLat = camera.target.latitude;
                centerLon = camera.target.longitude;
                scale = zoomScale(camera.zoom);
                return;
            }
            LatLngBounds bounds = camera != null ? camera.bounds : null;
            int padding = camera != null ? camera.padding : (int) (40 * density);
            if (bounds == null) {
                if (map.getMarkers().isEmpty()) {
                    centerLat = 0;
                    centerLon = 0;
                    scale = zoomScale(2);
                    return;
                }
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker m : map.getMarkers()) {
                    builder.include(m.getPosition());
                }
                bounds = builder.build();
            }
            centerLat = (bounds.southwest.latitude + bounds.northeast.latitude) / 2;
            centerLon = (bounds.southwest.longitude + bounds.northeast.longitude) / 2;
            double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
            double lonSpan = bounds.northeast.longitude - bounds.southwest.longitude;
            double w = Math.max(1, getWidth() - 2 * padding);
            double h = Math.max(1, getHeight() - 2 * padding);
            scale = Double.MAX_VALUE;
            if (lonSpan > 0) {
                scale = w / lonSpan;
            }
            if (latSpan > 0) {
                scale = Math.min(scale, h / latSpan);
            }
            if (scale == Double.MAX_VALUE) {
                scale = zoomScale(14);
            }
        }

        private double zoomScale(float zoom) {
            // Treats degrees as linear, giving 256·2^zoom pixels per 360° times density, and uses
            // that for latitude as well, whereas the real map is Mercator and stretches latitude
            // away from the equator; at zoom 14 and density 1 that is 4194304 / 360 ≈ 11651 pixels
            // per degree.
            return 256 * Math.pow(2, zoom) / 360 * density;
        }

        private float x(LatLng p) {
            return (float) (getWidth() / 2.0 + (p.longitude - centerLon) * scale);
        }

        private float y(LatLng p) {
            return (float) (getHeight() / 2.0 - (p.latitude - centerLat) * scale);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            project();
            canvas.drawColor(Color.rgb(232, 228, 216));
            float r = DOT_RADIUS * density;
            for (Marker m : map.getMarkers()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(217, 48, 37));
                canvas.drawCircle(x(m.getPosition()), y(m.getPosition()), r, paint);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2 * density);
                paint.setColor(Color.WHITE);
                canvas.drawCircle(x(m.getPosition()), y(m.getPosition()), r, paint);
            }
            Marker shown = shownMarker();
            if (shown != null) {
                View window = layoutInfoWindow(shown);
                if (infoFramed) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.WHITE);
                    canvas.drawRect(infoRect, paint);
                }
                canvas.save();
                canvas.translate(infoRect.left + infoPad, infoRect.top + infoPad);
                window.draw(canvas);
                canvas.restore();
            }
        }

        private Marker shownMarker() {
            return map.getMarkers().contains(map.infoWindowMarker) ? map.infoWindowMarker : null;
        }

        /** Builds the marker's info window from the adapter (or title and snippet), measures it and places
         * infoRect above the marker. Call after project(). */
        private View layoutInfoWindow(Marker m) {
            View window = map.infoWindowAdapter != null ? map.infoWindowAdapter.getInfoWindow(m) : null;
            infoFramed = window == null;
            if (infoFramed) {
                window = map.infoWindowAdapter != null ? map.infoWindowAdapter.getInfoContents(m) : null;
            }
            if (window == null) {
                TextView text = new TextView(getContext());
                text.setTextColor(Color.BLACK);
                text.setText(m.getSnippet() == null ? m.getTitle() : m.getTitle() + "\n" + m.getSnippet());
                window = text;
            }
            infoPad = infoFramed ? (int) (8 * density) : 0;
            window.measure(MeasureSpec.makeMeasureSpec(Math.max(0, getWidth() - 2 * infoPad), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
            int w = window.getMeasuredWidth() + 2 * infoPad;
            int h = window.getMeasuredHeight() + 2 * infoPad;
            int left = Math.max(0, Math.min(getWidth() - w, (int) x(m.getPosition()) - w / 2));
            int top = (int) (y(m.getPosition()) - DOT_RADIUS * density) - h;
            infoRect.set(left, top, left + w, top + h);
            return window;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                downTime = event.getEventTime();
                return true;
            }
            // Moves are ignored, so a drag neither pans as on the real map nor cancels the tap:
            // only where the finger lifts counts.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            float ex = event.getX();
            float ey = event.getY();
            project();
            Marker shown = shownMarker();
            if (shown != null) {
                layoutInfoWindow(shown);
                if (infoRect.contains((int) ex, (int) ey)) {
                    map.clickInfoWindow(shown);
                    return true;
                }
            }
            Marker nearest = null;
            // Hits are a 20dp circle around each dot rather than the real map's icon bounds; with
            // <= the later of two equally near markers wins.
            double best = 20 * density;
            for (Marker m : map.getMarkers()) {
                double d = Math.hypot(x(m.getPosition()) - ex, y(m.getPosition()) - ey);
                if (d <= best) {
                    best = d;
                    nearest = m;
                }
            }
            if (nearest != null) {
                map.clickMarker(nearest);
                return true;
            }
            LatLng point = new LatLng(centerLat - (ey - getHeight() / 2.0) / scale,
                    centerLon + (ex - getWidth() / 2.0) / scale);
            if (event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout()) {
                map.longClickMap(point);
            } else {
                map.clickMap(point);
            }
            return true;
        }
    }
}
