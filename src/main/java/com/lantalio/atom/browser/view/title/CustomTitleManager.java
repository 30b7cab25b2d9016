/*
 * A single process-wide registry of custom title view classes, kept in first-registration order
 * with duplicates ignored. Both methods lock the singleton.
 */
package com.lantalio.atom.browser.view.title;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the custom title classes, in registration order.
 */
public class CustomTitleManager {

    private static final CustomTitleManager instance = new CustomTitleManager();

    private final List<Class<? extends ICustomTitleView>> titleList = new ArrayList<Class<? extends ICustomTitleView>>();

    public static CustomTitleManager getInstance() {
        return instance;
    }

    public synchronized void register(Class<? extends ICustomTitleView> titleClass) {
        // A class registered twice keeps its first position.
        if (!titleList.contains(titleClass)) {
            titleList.add(titleClass);
        }
    }

    public synchronized List<Class<? extends ICustomTitleView>> getTitleList() {
        // Callers get a copy, so later registrations never change a list already handed out.
        return new ArrayList<Class<? extends ICustomTitleView>>(titleList);
    }
}
