/*
 * Converts a latitude/longitude pair by adding an offset in degrees built from two
 * polynomial-and-sine series, and returns the input unchanged when it falls outside a fixed
 * rectangle. wgs84ToGcj02 feeds both series coordinates shifted by fixed amounts. It then scales
 * their results from distances along the ellipsoid, defined by a and ee, into degree offsets.
 */
package com.ixvevio.dzhk;

/**
 * 坐标转换：GPS(WGS84)坐标转国测局(GCJ02)坐标，国外坐标不转换
 */
public class CoordinateTransformUtil {
	private static final double a = 6378245.0;// 长半轴
	private static final double ee = 0.00669342162296594323;// 偏心率平方

	// 返回 {纬度, 经度}
	public static double[] wgs84ToGcj02(double lat, double lng) {
		// The test is a plain rectangle, so points in neighbouring countries that fall inside it
		// are still shifted.
		if (outOfChina(lat, lng)) {
			return new double[] { lat, lng };
		}
		double dlat = transformLat(lng - 105.0, lat - 35.0);
		double dlng = transformLng(lng - 105.0, lat - 35.0);
		double radlat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radlat);
		magic = 1 - ee * magic * magic;
		double sqrtmagic = Math.sqrt(magic);
		// Dividing by the meridian radius of curvature a(1-ee)/(1-ee·sin²φ)^1.5 turns the series
		// value into radians, and the 180/π factor turns that into degrees.
		dlat = (dlat * 180.0) / ((a * (1 - ee)) / (magic * sqrtmagic) * Math.PI);
		// For longitude the radius is that of the parallel, a/sqrt(1-ee·sin²φ)·cos φ, so the same
		// series value gives a larger degree offset at higher latitudes.
		dlng = (dlng * 180.0) / (a / sqrtmagic * Math.cos(radlat) * Math.PI);
		return new double[] { lat + dlat, lng + dlng };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLng(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	// 粗略判断是否在国外
	private static boolean outOfChina(double lat, double lng) {
		return lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271;
	}
}
