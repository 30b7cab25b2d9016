// Stand-in for the Baidu search SDK's TransitRoutePlanOption (com.baidu.mapapi.search.route).
package com.baidu.mapapi.search.route;

public class TransitRoutePlanOption {
    public enum TransitPolicy {
        /** Quickest plans first. */
        EBUS_TIME_FIRST,
        /** Fewest changes first. */
        EBUS_TRANSFER_FIRST,
        /** Least walking first. */
        EBUS_WALK_FIRST,
        /** Buses only. */
        EBUS_NO_SUBWAY
    }

    PlanNode from, to;
    String city;
    /** null: quickest plans first, as EBUS_TIME_FIRST. */
    TransitPolicy policy;

    public TransitRoutePlanOption from(PlanNode from) {
        this.from = from;
        return this;
    }

    public TransitRoutePlanOption to(PlanNode to) {
        this.to = to;
        return this;
    }

    public TransitRoutePlanOption city(String city) {
        this.city = city;
        return this;
    }

    public TransitRoutePlanOption policy(TransitPolicy policy) {
        this.policy = policy;
        return this;
    }
}
