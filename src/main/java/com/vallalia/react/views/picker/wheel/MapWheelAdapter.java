/*
 * Shows a map's keys, in the map's iteration order, as wheel items: the constructor copies keys
 * and values into parallel index lists, and lookups by position or by key both use the key list.
 */
package com.vallalia.react.views.picker.wheel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * a simple adapter with a map data
 * 
 * 
 */
public class MapWheelAdapter<T,V> implements WheelAdapter {

	private Map<T,V> items=new LinkedHashMap<T,V>();
	private List<T>  keyList=new ArrayList<T>();
	private List<V>  valueList=new ArrayList<V>();
	private int length;

	public MapWheelAdapter(Map<T,V> items) {
		this.items = items;
		this.length = items.size();
		convertDate(items);
	}

	@Override
	public int getItemsCount() {
		return length;
	}

	@Override
	public Object getItem(int index) {
		// Out-of-range positions, such as -1 or the map's size, give an empty string instead of
		// throwing.
		if (index >= 0 && index < items.size()) {
			return keyList.get(index);
		}
		return "";
	}

	@Override
	public int indexOf(Object o) {
		return keyList.indexOf(o);
	}
	
	public void convertDate(Map<T, V> maps){
		if (maps!=null) {
			for (T t : maps.keySet()) {
				keyList.add(t);
				valueList.add(maps.get(t));
			}
		}
		
	}
	
	
}
