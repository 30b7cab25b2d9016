// Part of the Baidu search stand-in (the server side): the city table shipped with it
// (cities.txt beside this class) and lookups in it.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public final class CityData {
    private static Map<String, LatLng> cities;

    private CityData() {
    }

    private static synchronized Map<String, LatLng> cities() {
        if (cities == null) {
            cities = new LinkedHashMap<String, LatLng>();
            InputStream in = CityData.class.getResourceAsStream("cities.txt");
            if (in == null) {
                throw new IllegalStateException("cities.txt missing beside " + CityData.class.getName());
            }
            try {
                BufferedReader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                for (String line; (line = r.readLine()) != null; ) {
                    String[] f = line.trim().split(",");
                    if (f.length == 3 && !line.startsWith("#")) {
                        cities.put(f[0], new LatLng(Double.parseDouble(f[1]), Double.parseDouble(f[2])));
                    }
                }
                r.close();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return cities;
    }

    /** The city whose centre lies nearest to the point, at any distance. */
    public static String cityAt(LatLng p) {
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Map.Entry<String, LatLng> e : cities().entrySet()) {
            double d = p.distanceTo(e.getValue());
            if (d <= bestDistance) {
                best = e.getKey();
                bestDistance = d;
            }
        }
        return best;
    }

    public static LatLng centreOf(String city) {
        return city == null ? null : cities().get(city);
    }

    /** Cities whose name holds the given name, or is held in it ("北京" and "北京市" match). */
    public static ArrayList<String> citiesNamed(String name) {
        ArrayList<String> found = new ArrayList<String>();
        if (name != null && name.length() > 1) {
            for (String city : cities().keySet()) {
                if (city.contains(name) || name.contains(city.substring(0, city.length() - 1))) {
                    found.add(city);
                }
            }
        }
        return found;
    }

    /** "东北" etc.: the compass direction from a to b. */
    public static String direction(LatLng a, LatLng b) {
        double dy = b.latitude - a.latitude;
        double dx = (b.longitude - a.longitude) * Math.cos(Math.toRadians(a.latitude));
        String[] names = {"东", "东北", "北", "西北", "西", "西南", "南", "东南"};
        int sector = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)) / 45.0);
        return names[(sector + 8) % 8];
    }
}
