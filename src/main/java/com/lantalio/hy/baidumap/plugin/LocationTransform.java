/*
 * Converts latitude/longitude held in BDLocation objects between the WGS-84, GCJ-02 and BD-09
 * systems. WGS-84 to GCJ-02 adds a polynomial-plus-sine offset, converted to degrees with
 * ellipsoid radii, and only inside a rough latitude/longitude box. GCJ-02 to WGS-84 inverts that
 * offset by iterating the forward transform. The GCJ-02 and BD-09 pair is a closed-form polar
 * perturbation plus a fixed shift, and the WGS-84/BD-09 conversions chain through GCJ-02. Every
 * transform writes its result into the BDLocation it was given and returns that same object, so
 * callers needing the input afterwards must copy it first.
 */
package com.lantalio.hy.baidumap.plugin;

import com.baidu.location.BDLocation;

public class LocationTransform {
	private static double pi = 3.14159265358979323846264338327950288419716939937510582097494459;// PI

	/**
	 * Semi-major axis in metres. With ee it gives the local radii that turn the offsets into
	 * degrees.
	 */
	private static double semiMajorAxis = 6378245.0;// 长半轴
	private static double ee = 0.00669342162296594323;// 偏心率平方
	/**
	 * Used only by the two BD-09 transforms, as the angle factor inside their small sine and
	 * cosine perturbations.
	 */
	private static double x_pi = 3.14159265358979324 * 3000.0 / 180.0;

	//判断是否在国内，不在国内则不做偏移
	public static boolean isInChina(double latitude, double longitude) {
		// The bounds are inclusive rectangles, not a border test: (22.28, 114.18) passes, while
		// any longitude below 72.004 fails at once.
		if (longitude < 72.004 || longitude > 137.8347)
			return false;
		if (latitude < 0.8293 || latitude > 55.8271)
			return false;
		return true;
	}

	/**
	 * Callers pass x = longitude - 105 and y = latitude - 35. The result is a latitude offset
	 * before conversion to degrees: a polynomial in x and y plus three groups of sine terms, each
	 * group scaled by 2/3.
	 */
	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(x > 0 ? x : -x);
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * pi) + 40.0 * Math.sin(y / 3.0 * pi)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * pi) + 320 * Math.sin(y * pi / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * Same shape as transformLat, but with base 300, a quadratic term in x, and the last two sine
	 * groups driven by x instead of y.
	 */
	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(x > 0 ? x : -x);
		ret += (20.0 * Math.sin(6.0 * x * pi) + 20.0 * Math.sin(2.0 * x * pi)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * pi) + 40.0 * Math.sin(x / 3.0 * pi)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * pi) + 300.0 * Math.sin(x / 30.0 * pi)) * 2.0 / 3.0;
		return ret;
	}

	/**
	 * 功    能：将WGS-84经纬度转化成GCJ-02经纬度<br/>
	 * @param @param location  WGS84地理坐标<br/>
	 * @param @return GCJ02
	 */
	public static BDLocation transformFromWGS84ToGCJ02(BDLocation location) {
		// Points outside the box are returned untouched, which also makes the inverse iteration
		// stop on its first pass for them.
		if (!isInChina(location.getLatitude(), location.getLongitude())) {
			return location;
		} else {
			// Both offsets are computed from the unmodified input before any setter runs.
			// Reordering them after the writes would feed shifted values into the second offset.
			double dLat = transformLat(location.getLongitude() - 105.0, location.getLatitude() - 35.0);
			double dLon = transformLon(location.getLongitude() - 105.0, location.getLatitude() - 35.0);
			double radLat = location.getLatitude() / 180.0 * pi;
			double magic = Math.sin(radLat);
			// magic = 1 - e²·sin²(lat). It sets the meridian radius a(1-e²)/magic^1.5 used for
			// latitude and the radius a/√magic used for longitude.
			magic = 1 - ee * magic * magic;
			double sqrtMagic = Math.sqrt(magic);
			// Dividing arc length by radius·pi and multiplying by 180 turns the offset into
			// degrees. Longitude also multiplies by cos(lat), the radius of the parallel.
			dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - ee)) / (magic * sqrtMagic) * pi);
			dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * pi);
			double latitude = location.getLatitude() + dLat;
			double longitude = location.getLongitude() + dLon;
			location.setLatitude(latitude);
			location.setLongitude(longitude);
			return location;
		}
	}

	/**
	 * 功    能：将GCJ-02经纬度转化成WGS-84经纬度 <br/>.
	 * 迭代求解：将当前的wgs84点转化成gcj02点，求出与原始gcj02点的差值，
	 * 然后用这个差值与当前wgs84点相加，直到差值小于1e-7，迭代结束,返回结果
	 * @param @param location
	 * @param @return
	 * @return BDLocation
	 */
	public static BDLocation transformFromGCJ02ToWGS84(BDLocation location) {
		// Holds the original GCJ-02 target, because location itself is overwritten with each new
		// WGS-84 guess.
		BDLocation copyLocation = new BDLocation();
		copyLocation.setLatitude(location.getLatitude());
		copyLocation.setLongitude(location.getLongitude());
		BDLocation dLocation = new BDLocation();

		// Fixed-point iteration starting from the GCJ-02 point as the first guess. Each round
		// forward-transforms the guess and adds the remaining difference. There is no round limit;
		// the loop exits only when both differences fall below 1e-7 degrees.
		while (true) {
			// A fresh object is needed each round because the forward transform overwrites its
			// argument.
			BDLocation tempLocation = new BDLocation();
			tempLocation.setLatitude(location.getLatitude());
			tempLocation.setLongitude(location.getLongitude());
			transformFromWGS84ToGCJ02(tempLocation);
			dLocation.setLatitude(copyLocation.getLatitude() - tempLocation.getLatitude());
			dLocation.setLongitude(copyLocation.getLongitude() - tempLocation.getLongitude());

			if (Math.abs(dLocation.getLatitude()) < 1e-7 && Math.abs(dLocation.getLongitude()) < 1e-7)
				break;

			location.setLatitude(location.getLatitude() + dLocation.getLatitude());
			location.setLongitude(location.getLongitude() + dLocation.getLongitude());
		}

		return location;

	}

	/**
	 * 功    能：将GCJ-02经纬度转化成BD-09经纬度<br/>.
	 * @param @param location
	 * @param @return
	 * @return BDLocation
	 */
	public static BDLocation transformFromGCJ02ToBD09(BDLocation location) {
		double x = location.getLongitude(), y = location.getLatitude();
		// Treats the point as polar coordinates, perturbs the radius and angle slightly, then adds
		// a fixed shift. In main, GCJ-02 (39.940771, 116.356658) is expected to become (39.946541,
		// 116.363219).
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
		// Both outputs come from z and theta, which were computed before either setter changes the
		// input.
		location.setLongitude(z * Math.cos(theta) + 0.0065);
		location.setLatitude(z * Math.sin(theta) + 0.006);
		return location;
	}

	/**
	 * 功    能：将BD-09经纬度转化成GCJ-02经纬度 <br/>.
	 * @param @param location
	 * @param @return
	 * @return BDLocation
	 */
	public static BDLocation transformFromBD09ToGCJ02(BDLocation location) {
		// Undoes the fixed shift first, then evaluates the perturbations on the shifted values.
		// The round trip is approximate: main expects 39.946541 to come back as 39.940770, not
		// 39.940771.
		double x = location.getLongitude() - 0.0065, y = location.getLatitude() - 0.006;
		double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * x_pi);
		double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * x_pi);
		location.setLongitude(z * Math.cos(theta));
		location.setLatitude(z * Math.sin(theta));
		return location;

	}

	/**
	 * 功    能：将WGS-84经纬度转化成BD-09经纬度 <br/>.
	 * @param @param location
	 * @param @return
	 * @return BDLocation
	 */
	public static BDLocation transformFromWGS84ToBD09(BDLocation location) {
		// Mutates location twice; the returned object is the argument itself.
		BDLocation gcj = transformFromWGS84ToGCJ02(location);
		return transformFromGCJ02ToBD09(gcj);
	}

	/**
	 * 功    能：将BD-09经纬度转化成WGS-84经纬度
	 * @param @param location
	 * @param @return
	 * @return BDLocation
	 */
	public static BDLocation transformFromBD09ToWGS84(BDLocation location) {
		// The GCJ-02 step ends in the iterative inverse, so this call loops until it converges.
		BDLocation gcj = transformFromBD09ToGCJ02(location);
		return transformFromGCJ02ToWGS84(gcj);
	}

    /**
     * 功    能：main  测试<br/>.
     */
	public static void main(String[] args) {
		// Self-check that puts known points through each transform and compares six-decimal
		// strings with expected values, printing true or false. The same object is reset before
		// each case because every transform overwrites it.
		BDLocation location = new BDLocation();
		location.setLatitude(39.939417);
		location.setLongitude(116.35047);
		transformFromWGS84ToGCJ02(location);
		String latitude = String.format("%.6f", location.getLatitude());
		String longitude = String.format("%.6f", location.getLongitude());
		if (latitude.equals("39.940771") && longitude.equals("116.356658")) {
			System.out.println("transformFromWGS84ToGCJ02 true");
		} else {
			System.out.println("transformFromWGS84ToGCJ02 false");
		}
		location.setLatitude(39.939417);
		location.setLongitude(116.35047);
		transformFromWGS84ToBD09(location);
		latitude = String.format("%.6f", location.getLatitude());
		longitude = String.format("%.6f", location.getLongitude());
		if (latitude.equals("39.946541") && longitude.equals("116.363219")) {
			System.out.println("transformFromWGS84ToBD09 true");
		} else {
			System.out.println("transformFromWGS84ToBD09 false");
		}
		location.setLatitude(39.940771);
		location.setLongitude(116.356658);
		transformFromGCJ02ToBD09(location);
		latitude = String.format("%.6f", location.getLatitude());
		longitude = String.format("%.6f", location.getLongitude());
		if (latitude.equals("39.946541") && longitude.equals("116.363219")) {
			System.out.println("transformFromGCJ02ToBD09 true");
		} else {
			System.out.println("transformFromGCJ02ToBD09 false");
		}
		location.setLatitude(39.940771);
		location.setLongitude(116.356658);
		transformFromGCJ02ToWGS84(location);
		latitude = String.format("%.6f", location.getLatitude());
		longitude = String.format("%.6f", location.getLongitude());
		if (latitude.equals("39.939417") && longitude.equals("116.350470")) {
			System.out.println("transformFromGCJ02ToWGS84 true");
		} else {
			System.out.println("transformFromGCJ02ToWGS84 false");
		}
		location.setLatitude(39.946541);
		location.setLongitude(116.363219);
		transformFromBD09ToGCJ02(location);
		latitude = String.format("%.6f", location.getLatitude());
		longitude = String.format("%.6f", location.getLongitude());
		if (latitude.equals("39.940770") && longitude.equals("116.356658")) {
			System.out.println("transformFromBD09ToGCJ02 true");
		} else {
			System.out.println("transformFromBD09ToGCJ02 false");
		}
		location.setLatitude(39.946541);
		location.setLongitude(116.363219);
		transformFromBD09ToWGS84(location);
		latitude = String.format("%.6f", location.getLatitude());
		longitude = String.format("%.6f", location.getLongitude());
		if (latitude.equals("39.939416") && longitude.equals("116.350470")) {
			System.out.println("transformFromBD09ToWGS84 true");
		} else {
			System.out.println("transformFromBD09ToWGS84 false");
		}
		// A second, more southerly point that still lies inside the box, so the WGS-84 offset
		// applies.
		location.setLatitude(22.283636);
		location.setLongitude(114.18235);
		transformFromBD09ToWGS84(location);
		latitude = String.format("%.6f", location.getLatitude());
		longitude = String.format("%.6f", location.getLongitude());
		if (latitude.equals("22.280716") && longitude.equals("114.170840")) {
			System.out.println("transformFromBD09ToWGS84 true");
		} else {
			System.out.println("transformFromBD09ToWGS84 false");
		}

	}

}
