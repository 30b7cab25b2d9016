/*
 * Keeps filters in a lock-free concurrent queue so threads may add and remove at the same time;
 * getFilters returns the live queue, not a copy.
 */
package com.lantalio.hy.filter;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * web view的过滤器链，按添加顺序执行
 */
public class Intercepter {
    private ConcurrentLinkedQueue<IFilter> filters = new ConcurrentLinkedQueue<IFilter>();

    public void addFilter(IFilter filter) {
        filters.add(filter);
    }

    public void removeFilter(IFilter filter) {
        filters.remove(filter);
    }

    public Queue<IFilter> getFilters() {
        return filters;
    }
}
