/*
 * Converts the GCJ coordinate held in the inherited latitude and longitude fields into a
 * WSGPointer. The rough method subtracts the offset from TransformUtil.delta. toExactWSGPointer
 * instead bisects, converting candidate points forward with toGCJPointer until one lands on this
 * point.
 */
package com.vallalia.sdk.mapapi.utils.projectTransform;

import android.util.Log;

public class GCJPointer extends GeoPointer {

	public GCJPointer() {
	}

	public GCJPointer(double Latitude, double Longitude) {
		this.latitude = Latitude;
		this.longitude = Longitude;
	}

	// gcj 转换成粗略 wsg
	public WSGPointer toWSGPointer() {
		WSGPointer pWSGPointer = null;
		// Points for which outOfChina is true are copied unchanged; otherwise delta[0] is
		// subtracted from latitude and delta[1] from longitude.
		if (TransformUtil.outOfChina(latitude, longitude)) {
			pWSGPointer = new WSGPointer(latitude, longitude);
		}else {
			double[] delta = TransformUtil.delta(latitude, longitude);//正的是gcj 转 wsg
			pWSGPointer = new WSGPointer(latitude - delta[0],
					longitude - delta[1]);
		}
		return pWSGPointer;
	}
	
	// gcj 转wgs经过二分迭代处理 精度更高
		public WSGPointer toExactWSGPointer() {
			double initDelta = 0.01;
			double threshold = 0.000001;
			// 其实gcj与wgs的差别可能在500m左右但为了减少遍历 起始查找范围可以缩小点
			double nMinLat = latitude - initDelta, nMaxLat = latitude + initDelta, 
					nMinLon = longitude - initDelta, nMaxLon = longitude + initDelta;
			double dLat=0,dLon=0;
			double wgsLat,wgsLon;
			double gcjLat,gcjLon;
			int total = 30;// 尝试最多30次
			WSGPointer currentWSGPointer = null;
			// The box starts at ±0.01 degrees around this point, so the first candidate is the
			// point itself. Each pass halves both axes, leaving a side of 0.02/2^30 (about 1.9e-11
			// degrees) after 30 passes, and the last midpoint is returned if the 1e-6 test never
			// passed.
			for (int i = 0; i < total; i++) {
				wgsLat = (nMinLat + nMaxLat) / 2;
				wgsLon = (nMinLon + nMaxLon) / 2;
				currentWSGPointer = new WSGPointer(wgsLat, wgsLon);
				GCJPointer tmp = currentWSGPointer.toGCJPointer();
				gcjLat = tmp.getLatitude();
				gcjLon = tmp.getLongitude();
				dLat = gcjLat - getLatitude();//这里获得差值后 需要用二分法逐渐靠近
				dLon = gcjLon - getLongitude();
				if (Math.abs(dLat) < threshold && Math.abs(dLon) < threshold) {
					return currentWSGPointer;
				} else {
					Log.e("canyan", "---- currentWSGPointer illegal ---- ");
				}
				Log.e("canyan", "---- currentWSGPointer illegal ---- ");
				// A positive difference means the candidate maps past the target, so the upper
				// bound drops to it; otherwise the lower bound rises.
				if (dLat > 0) {
					nMaxLat = wgsLat;
				} else {
					nMinLat = wgsLat;
				}
				if (dLon > 0) {
					nMaxLon = wgsLon;
				} else {
					nMinLon = wgsLon;
				}
			}
			return currentWSGPointer;
		}

}
