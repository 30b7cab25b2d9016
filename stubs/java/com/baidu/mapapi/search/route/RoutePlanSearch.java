// Stand-in for the Baidu search SDK's RoutePlanSearch (com.baidu.mapapi.search.route), with the
// route service behind it. Routes are worked out from the two ends: a straight line (driving
// also two detours through a point off to either side), cut into steps, with distance from the
// geometry and time from a speed per mode (walk 1.2 m/s, car 8.3 m/s, bus 5.6 m/s, metro 9.7 m/s,
// plus waiting). A place name is placed through the city table; a name that matches several
// cities gives AMBIGUOUS_ROURE_ADDR with them as suggestions. Answers come back later on the main
// thread; a request made with no network gets no answer.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityData;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RoutePlanSearch {
    private static final double WALK_SPEED = 1.2, CAR_SPEED = 8.3, BUS_SPEED = 5.6, METRO_SPEED = 9.7;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public void destroy() {
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }

    public boolean walkingSearch(final WalkingRoutePlanOption option) {
        return send(new Runnable() {
            @Override
            public void run() {
                WalkingRouteResult r = new WalkingRouteResult();
                LatLng[] ends = place(option.from, option.to, r);
                if (ends != null) {
                    r.lines.add(walking(ends[0], ends[1]));
                }
                if (listener != null) {
                    listener.onGetWalkingRouteResult(r);
                }
            }
        });
    }

    public boolean drivingSearch(final DrivingRoutePlanOption option) {
        return send(new Runnable() {
            @Override
            public void run() {
                DrivingRouteResult r = new DrivingRouteResult();
                LatLng[] ends = place(option.from, option.to, r);
                if (ends != null) {
                    double d = ends[0].distanceTo(ends[1]);
                    // the direct road, then detours through a point off the line (none for short trips)
                    for (double side : d < 1000 ? new double[]{0} : new double[]{0, 0.2, -0.35}) {
                        r.lines.add(driving(ends[0], ends[1], side));
                    }
                }
                if (listener != null) {
                    listener.onGetDrivingRouteResult(r);
                }
            }
        });
    }

    public boolean transitSearch(final TransitRoutePlanOption option) {
        return send(new Runnable() {
            @Override
            public void run() {
                TransitRouteResult r = new TransitRouteResult();
                LatLng[] ends = place(option.from, option.to, r);
                if (ends != null) {
                    transit(ends[0], ends[1], option, r);
                }
                if (listener != null) {
                    listener.onGetTransitRouteResult(r);
                }
            }
        });
    }

    private boolean send(Runnable answer) {
        if (SDKInitializer.isOnline()) {
            handler.post(answer);
        }
        return true;
    }

    // ---- placing the ends ----
    private static LatLng[] place(PlanNode from, PlanNode to, RouteResult<?> result) {
        if (from == null || to == null) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return null;
        }
        List<PoiInfo> fromChoices = choices(from), toChoices = choices(to);
        if (fromChoices.isEmpty() || toChoices.isEmpty()) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return null;
        }
        if (fromChoices.size() > 1 || toChoices.size() > 1) {
            SuggestAddrInfo s = new SuggestAddrInfo();
            s.startNodes = fromChoices.size() > 1 ? fromChoices : null;
            s.endNodes = toChoices.size() > 1 ? toChoices : null;
            result.error = SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR;
            result.suggestAddrInfo = s;
            return null;
        }
        return new LatLng[]{fromChoices.get(0).location, toChoices.get(0).location};
    }

    private static List<PoiInfo> choices(PlanNode node) {
        List<PoiInfo> list = new ArrayList<PoiInfo>();
        if (node.location != null) {
            list.add(poi(node.name, node.location));
        } else {
            // Unlike the service, which finds named places within a city, a name is matched here
            // only against the table's city names, each match placed at its city's centre.
            for (String city : CityData.citiesNamed(node.name)) {
                list.add(poi(city, CityData.centreOf(city)));
            }
        }
        return list;
    }

    private static PoiInfo poi(String address, LatLng location) {
        PoiInfo p = new PoiInfo();
        p.address = address;
        p.location = location;
        return p;
    }

    // ---- geometry ----
    private static LatLng along(LatLng a, LatLng b, double t) {
        return new LatLng(a.latitude + (b.latitude - a.latitude) * t, a.longitude + (b.longitude - a.longitude) * t);
    }

    /** The point off the middle of a-b, at side times the a-b length (positive: to the left). */
    private static LatLng aside(LatLng a, LatLng b, double side) {
        LatLng mid = along(a, b, 0.5);
        return new LatLng(mid.latitude + (b.longitude - a.longitude) * side, mid.longitude - (b.latitude - a.latitude) * side);
    }

    /** Cuts a-b into n pieces, each with its two ends and its middle as way points. */
    private static List<List<LatLng>> pieces(LatLng a, LatLng b, int n) {
        List<List<LatLng>> list = new ArrayList<List<LatLng>>();
        for (int i = 0; i < n; i++) {
            LatLng s = along(a, b, (double) i / n), e = along(a, b, (double) (i + 1) / n);
            list.add(Arrays.asList(s, along(s, e, 0.5), e));
        }
        return list;
    }

    private static String length(double metres) {
        return metres < 1000 ? Math.round(metres) + "米" : String.format("%.1f公里", metres / 1000);
    }

    // ---- the three modes ----
    private static WalkingRouteLine walking(LatLng a, LatLng b) {
        WalkingRouteLine line = new WalkingRouteLine();
        double d = a.distanceTo(b);
        // The service breaks a walk at its turns; here the straight line is cut into equal steps,
        // one per 300 m begun, from 2 to 8: 1,000 m gives ceil(3.33) = 4 steps of 250 m, each
        // about 208 s at 1.2 m/s.
        int n = (int) Math.max(2, Math.min(8, Math.ceil(d / 300)));
        String dir = CityData.direction(a, b);
        List<List<LatLng>> parts = pieces(a, b, n);
        for (int i = 0; i < n; i++) {
            double len = d / n;
            String text = (i == 0 ? "从起点向" : "继续向") + dir + "步行" + length(len) + (i == n - 1 ? "，到达终点" : "");
            line.add(new WalkingRouteLine.WalkingStep(parts.get(i), (int) Math.round(len), (int) Math.round(len / WALK_SPEED), text));
        }
        return line;
    }

    private static DrivingRouteLine driving(LatLng a, LatLng b, double side) {
        DrivingRouteLine line = new DrivingRouteLine();
        List<LatLng[]> legs = new ArrayList<LatLng[]>();
        if (side == 0) {
            legs.add(new LatLng[]{a, b});
        } else {
            LatLng via = aside(a, b, side);
            legs.add(new LatLng[]{a, via});
            legs.add(new LatLng[]{via, b});
        }
        for (int l = 0; l < legs.size(); l++) {
            LatLng s = legs.get(l)[0], e = legs.get(l)[1];
            double d = s.distanceTo(e);
            // Each leg is cut into equal steps, one per 1,500 m begun, from 1 to 4, not at the
            // road turns the service reports: a 5,000 m leg gives 4 steps of 1,250 m, about 151 s
            // each at 8.3 m/s.
            int n = (int) Math.max(1, Math.min(4, Math.ceil(d / 1500)));
            List<List<LatLng>> parts = pieces(s, e, n);
            for (int i = 0; i < n; i++) {
                boolean first = l == 0 && i == 0, last = l == legs.size() - 1 && i == n - 1;
                String text = (first ? "从起点出发，" : "") + "向" + CityData.direction(s, e) + "行驶" + length(d / n)
                        + (last ? "，到达终点" : "");
                line.add(new DrivingRouteLine.DrivingStep(parts.get(i), (int) Math.round(d / n), (int) Math.round(d / n / CAR_SPEED), text));
            }
        }
        return line;
    }

    private static void transit(LatLng a, LatLng b, TransitRoutePlanOption option, TransitRouteResult r) {
        double d = a.distanceTo(b);
        String city = CityData.centreOf(option.city) == null ? null : option.city;
        // too short to ride, or not inside the city the search is made in
        if (d < 300 || (city != null && (!city.equals(CityData.cityAt(a)) || !city.equals(CityData.cityAt(b))))) {
            r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
            return;
        }
        List<TransitRouteLine> plans = new ArrayList<TransitRouteLine>();
        plans.add(transitPlan(a, b, false, false));
        if (d > 3000 && option.policy != TransitRoutePlanOption.TransitPolicy.EBUS_NO_SUBWAY) {
            plans.add(transitPlan(a, b, true, false));
        }
        if (d > 6000) {
            plans.add(transitPlan(a, b, false, true));
        }
        final TransitRoutePlanOption.TransitPolicy policy = option.policy;
        Collections.sort(plans, new Comparator<TransitRouteLine>() {
            @Override
            public int compare(TransitRouteLine x, TransitRouteLine y) {
                int c = 0;
                if (policy == TransitRoutePlanOption.TransitPolicy.EBUS_TRANSFER_FIRST) {
                    c = rides(x) - rides(y);
                } else if (policy == TransitRoutePlanOption.TransitPolicy.EBUS_WALK_FIRST) {
                    c = walked(x) - walked(y);
                }
                return c != 0 ? c : x.getDuration() - y.getDuration();
            }
        });
        r.lines.addAll(plans);
    }

    private static int rides(TransitRouteLine line) {
        int n = 0;
        for (TransitRouteLine.TransitStep s : line.getAllStep()) {
            n += s.getVehicleInfo() != null ? 1 : 0;
        }
        return n;
    }

    private static int walked(TransitRouteLine line) {
        int n = 0;
        for (TransitRouteLine.TransitStep s : line.getAllStep()) {
            n += s.getVehicleInfo() == null ? s.getDistance() : 0;
        }
        return n;
    }

    /** Walk to a stop, ride (one line, or two with a change half way), walk to the end. */
    private static TransitRouteLine transitPlan(LatLng a, LatLng b, boolean metro, boolean change) {
        TransitRouteLine line = new TransitRouteLine();
        double d = a.distanceTo(b);
        // No real stops are looked up as the service does; boarding and alighting sit a fixed walk
        // from each end, the smaller of 400 m and a tenth of the trip by bus (700 m and 15% by
        // metro): a 2,000 m bus trip walks 200 m at each end and rides 1,600 m.
        double walk = Math.min(metro ? 700 : 400, d * (metro ? 0.15 : 0.1));
        LatLng board = along(a, b, walk / d), alight = along(a, b, 1 - walk / d);
        String dir = CityData.direction(a, b);
        line.add(walkStep(a, board, "步行" + length(walk) + "到" + (metro ? "地铁站" : "公交站")));
        List<LatLng[]> rides = new ArrayList<LatLng[]>();
        if (change) {
            LatLng mid = along(board, alight, 0.5);
            rides.add(new LatLng[]{board, mid});
            rides.add(new LatLng[]{mid, alight});
        } else {
            rides.add(new LatLng[]{board, alight});
        }
        for (int i = 0; i < rides.size(); i++) {
            LatLng s = rides.get(i)[0], e = rides.get(i)[1];
            double len = s.distanceTo(e);
            // Stop counts are not real ones: one per 600 m of bus ride or 1,500 m of metro,
            // rounded, at least 1, so a 1,600 m bus ride shows 3 stops.
            int stops = (int) Math.max(1, Math.round(len / (metro ? 1500 : 600)));
            String title = (metro ? "地铁" : "公交") + "往" + dir + (change ? "第" + (i + 1) + "程" : "") + "(" + stops + "站)";
            int wait = metro ? 180 : (i == 0 ? 300 : 420);
            line.add(new TransitRouteLine.TransitStep(metro ? TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY
                    : TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE, new VehicleInfo(title), Arrays.asList(s,
                    along(s, e, 0.5), e), (int) Math.round(len), (int) Math.round(len / (metro ? METRO_SPEED : BUS_SPEED)) + wait,
                    "乘坐" + title + "，" + (i == rides.size() - 1 ? "到站下车" : "换乘")));
        }
        line.add(walkStep(alight, b, "步行" + length(walk) + "到达终点"));
        return line;
    }

    private static TransitRouteLine.TransitStep walkStep(LatLng s, LatLng e, String text) {
        double len = s.distanceTo(e);
        return new TransitRouteLine.TransitStep(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING, null,
                Arrays.asList(s, along(s, e, 0.5), e), (int) Math.round(len), (int) Math.round(len / WALK_SPEED), text);
    }
}
