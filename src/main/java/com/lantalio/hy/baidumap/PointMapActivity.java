/*
 * Shows a customer's point on the map with an info window, from extras that must hold latitude,
 * longitude, a non-empty customer name and a non-empty address. After the info window is shown the
 * point is reverse-geocoded, and when address details arrive the city is stored and showPois
 * centers on the point and adds its marker. If any required extra is missing, onCreate returns
 * early and the map has no marker, info window or geocoder. The location button recenters on the
 * device's cached fix; the geocoder is released in onDestroy.
 */
package com.lantalio.hy.baidumap;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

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

public class PointMapActivity extends CRMBaseMapActivity implements View.OnClickListener {
	/**
	 * Stays null when onCreate returns early, which is why onDestroy checks it first.
	 */
	private GeoCoder coder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.atom_map_point_map);
		View backBtn = findViewById(R.id.atom_map_btn_back);
		backBtn.setOnClickListener(this);
		View locationBtn = findViewById(R.id.atom_map_btn_mylocal);
		locationBtn.setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// Without extras or a latitude key the screen still opens, with only the back and location
		// buttons working.
		if (bundle == null || !bundle.containsKey("latitude")) {
			return;
		}

		if (bundle.containsKey("longitude")) {
			// The name is read under "customerName", not "name" as on the hotel screen, and no
			// scale is read.
			final String customerName = bundle.getString("customerName");
			final String address = bundle.getString("address");
			final double latitude = bundle.getDouble("latitude");
			final double longitude = bundle.getDouble("longitude");

			// Both name and address are required; either empty means no info window, no geocoding
			// and no marker.
			if (TextUtils.isEmpty(customerName) || TextUtils.isEmpty(address)) {
				return;
			}

			QLocation gpoint = new QLocation(latitude, longitude);

			QMarker qMarker = new QMarker(gpoint, R.mipmap.atom_crm_marker_build);

			OpenLocationPopView infoWindowView = new OpenLocationPopView(this);
			final CRMDetailAroundInfo aroundInfo = new CRMDetailAroundInfo();
			aroundInfo.address = address;
			aroundInfo.customerName = customerName;
			aroundInfo.latitude = latitude;
			aroundInfo.longitude = longitude;
			infoWindowView.setData(aroundInfo);
			int offY = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, getResources()
					.getDisplayMetrics());
			QunarInfoWindow infoWindow = new QunarInfoWindow(infoWindowView, qMarker, aroundInfo, offY, this);
			qunarMap.showInfoWindow(infoWindow);

			// 获取城市
			coder = GeoCoder.newInstance();
			ReverseGeoCodeOption reverseCode = new ReverseGeoCodeOption();
			ReverseGeoCodeOption result = reverseCode.location(new LatLng(latitude, longitude));
			coder.reverseGeoCode(result);
			coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseResult) {
					ReverseGeoCodeResult.AddressComponent ac = reverseResult.getAddressDetail();
					// With no address details the city stays unset and the point never gets its
					// marker.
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
	}

	@Override
	protected void onDestroy() {
		if (coder != null) {
			coder.destroy();
			coder = null;
		}
		super.onDestroy();
	}

	protected void onMapLoadFinish() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.atom_map_btn_back) {
			finish();
		} else if (v.getId() == R.id.atom_map_btn_mylocal) {
			QLocation myLocation = LocationFacade.getNewestCacheLocation();
			// A missing cached fix makes the tap do nothing.
			if (myLocation != null) {
				qunarMapControl.setMapCenter(myLocation, true, 300);
			}
		}
	}

	/**
	 * Unlike the hotel screen, this keeps the current zoom and changes no button state; it only
	 * centers and adds the marker.
	 */
	private void showPois(CRMDetailAroundInfo merchant) {
		QLocation gpoint = new QLocation(merchant.latitude, merchant.longitude);
		if (gpoint != null) {
			QMarker merchantMarker = new QMarker(gpoint, R.mipmap.atom_crm_marker_build);
			qunarMapControl.setMapCenter(merchantMarker.position, true, 300);
			qunarMap.addMarker(merchantMarker);
		}
	}
}
