/*
 * Shows one point on the map from the intent extras (name, address, latitude, longitude, scale)
 * and lets the user jump between that point and the device's cached location. When a name is
 * given, an info window built from the same data is shown over a marker right away. The point is
 * then reverse-geocoded, and once address details come back the city is stored and showPois zooms
 * to the given scale, centers on the point and adds its marker. The two buttons share selected
 * state, and the geocoder lives from onCreate until onDestroy.
 */
package com.lantalio.hy.baidumap;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.lantalio.hy.baidumap.model.CRMDetailAroundInfo;
import com.lantalio.hy.baidumap.view.OpenLocationPopView;
import com.vallalia.sdk.location.LocationFacade;
import com.vallalia.sdk.location.QLocation;
import com.vallalia.sdk.mapapi.QunarInfoWindow;
import com.vallalia.sdk.mapapi.entity.QMarker;

/**
 * 打开地图定位
 */
public class HotelPointMapActivity extends CRMBaseMapActivity implements View.OnClickListener {
	/**
	 * The point from the extras, set in onCreate; the landmark button recenters on it.
	 */
	private QLocation hotelLocation = null;
	private ImageButton locationBtn = null;
	private ImageButton hotelBtn = null;
	private GeoCoder coder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_map_hotel_point_map);
		View backBtn = findViewById(R.id.atom_map_btn_back);
		backBtn.setOnClickListener(this);
		locationBtn = (ImageButton) findViewById(R.id.atom_map_btn_mylocal);
		locationBtn.setOnClickListener(this);
		hotelBtn = (ImageButton) findViewById(R.id.atom_map_btn_landmark);
		hotelBtn.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// The name is read under "name" and the zoom under "scale"; a missing double or int key
		// reads as 0.
		final String customerName = bundle.getString("name");
		final String address = bundle.getString("address");
		final double latitude = bundle.getDouble("latitude");
		final double longitude = bundle.getDouble("longitude");
		final int scale = bundle.getInt("scale");

		hotelLocation = new QLocation(latitude, longitude);
		// This marker only anchors the info window; the marker that is drawn is created later in
		// showPois.
		QMarker qMarker = new QMarker(hotelLocation, R.mipmap.atom_crm_marker_build);

		OpenLocationPopView infoWindowView = new OpenLocationPopView(this);
		final CRMDetailAroundInfo aroundInfo = new CRMDetailAroundInfo();
		aroundInfo.address = address;
		aroundInfo.customerName = customerName;
		aroundInfo.latitude = latitude;
		aroundInfo.longitude = longitude;
		aroundInfo.scale = scale;

		// The info window appears only for a non-empty name, while geocoding and the marker below
		// run either way.
		if (!TextUtils.isEmpty(customerName)) {
			infoWindowView.setData(aroundInfo);
			// A 30 dp vertical offset converted to pixels for this screen, e.g. 90 px at a density
			// of 3.0.
			int offY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
					.getDisplayMetrics());
			QunarInfoWindow infoWindow = new QunarInfoWindow(infoWindowView, qMarker, aroundInfo, offY, this);
			qunarMap.showInfoWindow(infoWindow);
		}

		// 获取城市
		coder = GeoCoder.newInstance();
		ReverseGeoCodeOption reverseCode = new ReverseGeoCodeOption();
		ReverseGeoCodeOption result = reverseCode.location(new LatLng(latitude, longitude));
		coder.reverseGeoCode(result);
		coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {
				ReverseGeoCodeResult.AddressComponent ac = reverseResult.getAddressDetail();
				// Without address details the city stays unset and showPois is never called, so
				// the point gets no marker and the map is not moved.
				if (ac != null) {
					aroundInfo.city = ac.city;
					showPois(aroundInfo);
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
			}
		});
	}

	protected void onMapLoadFinish() {
	}

	@Override
	protected void onDestroy() {
		if (coder != null) {
			coder.destroy();
			coder = null;
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.atom_map_btn_back) {
			finish();
		} else if (v.getId() == R.id.atom_map_btn_mylocal) {
			// Uses only the cached fix; with none cached the tap does nothing and both button
			// states stay as they were.
			QLocation myLocation = LocationFacade.getNewestCacheLocation();
			if (myLocation != null) {
				qunarMapControl.setMapCenter(myLocation, true, 300);
				// Exactly one of the two buttons ends up selected after either tap.
				hotelBtn.setSelected(false);
				locationBtn.setSelected(true);
			}
		} else if (v.getId() == R.id.atom_map_btn_landmark) {
			if (hotelLocation != null) {
				qunarMapControl.setMapCenter(hotelLocation, true, 300);
				hotelBtn.setSelected(true);
				locationBtn.setSelected(false);
			}
		}
	}

	/**
	 * Zooms to the passed scale first, then centers on the point, adds its marker and selects the
	 * landmark button, leaving the same state a landmark tap gives.
	 */
	private void showPois(CRMDetailAroundInfo merchant) {
		QLocation gpoint = new QLocation(merchant.latitude, merchant.longitude);
		if (gpoint != null) {
			QMarker merchantMarker = new QMarker(gpoint, R.mipmap.atom_crm_marker_build);

			qunarMapControl.zoomTo(merchant.scale, true, 300);
			qunarMapControl.setMapCenter(merchantMarker.position, true, 300);

			qunarMap.addMarker(merchantMarker);

			hotelBtn.setSelected(true);
			locationBtn.setSelected(false);
		}
	}
}
