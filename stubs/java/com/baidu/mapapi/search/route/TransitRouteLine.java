// Stand-in for the Baidu search SDK's TransitRouteLine (com.baidu.mapapi.search.route).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.List;

public class TransitRouteLine extends RouteLine<TransitRouteLine.TransitStep> {
    public static class TransitStep extends RouteStep {
        public enum TransitRouteStepType {
            BUSLINE,
            SUBWAY,
            WAKLING
        }

        private final TransitRouteStepType type;
        private final VehicleInfo vehicle;

        TransitStep(TransitRouteStepType type, VehicleInfo vehicle, List<LatLng> wayPoints, int distance, int duration,
                    String instructions) {
            super(wayPoints, distance, duration, instructions);
            this.type = type;
            this.vehicle = vehicle;
        }

        public TransitRouteStepType getStepType() {
            return type;
        }

        /** null for a walking step. */
        public VehicleInfo getVehicleInfo() {
            return vehicle;
        }
    }

    void add(TransitStep step) {
        addStep(step);
    }
}
