/*
 * Keeps two static process-wide line lists and two titles, filled from any thread through
 * addString and setTitle, and shows one list chosen by the "type" argument. The view takes a copy
 * when it is created, so lines added later appear only in a new fragment.
 */
package com.lantalio.hy.debug.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.lantalio.hy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Debug viewer of the lines Bridge and DebugPlugin add: type 0 is the page log (debug.log), type 1
 * the messages between page and native. Newest line first.
 */
public class DeInfoFragment extends DebugBaseFragment {

    private static final List<String> LOGS = new ArrayList<String>();
    private static final List<String> MESSAGES = new ArrayList<String>();
    private static final String[] TITLES = {"", ""};

    public static void addString(int type, String str) {
        List<String> list = getList(type);
        // The list itself is the lock; onCreateView copies under the same lock, so the copy never
        // sees a half-done insert.
        synchronized (list) {
            list.add(0, str);
        }
    }

    public static void setTitle(int type, String title) {
        // Any type other than 1 means the log, as in getList; for example, type 5 sets the log
        // title.
        TITLES[type == 1 ? 1 : 0] = title;
    }

    private static List<String> getList(int type) {
        return type == 1 ? MESSAGES : LOGS;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // No arguments, or no "type" key, shows the log list.
        int type = getArguments() != null ? getArguments().getInt("type", 0) : 0;
        // Both titles start as "", so the title is blank until setTitle is called.
        setTitleText(TITLES[type == 1 ? 1 : 0]);
        View rootView = inflater.inflate(R.layout.pub_hy_fragment_debug_info, rootLinear, true);
        ListView listView = (ListView) rootView.findViewById(R.id.pub_hy_lv_fra_debug_info);
        List<String> list = getList(type);
        List<String> lines;
        synchronized (list) {
            lines = new ArrayList<String>(list);
        }
        // The adapter gets the copy, so the list does not change while it is shown.
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, lines));
        return rootView;
    }
}
