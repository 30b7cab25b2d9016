/*
 * Holds the options for a camera-roll asset query. They can come from a React Native map, from
 * explicit values, or stay empty. A key missing from the map leaves its field null. The groupTypes
 * and assetType strings go through each enum's parse method, so an unrecognised name also ends up
 * null. The getters and setters read and replace the fields directly.
 */
package com.vallalia.react.modules.cameraroll.entity;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.vallalia.react.modules.cameraroll.enums.AssetTypeOptions;
import com.vallalia.react.modules.cameraroll.enums.GroupTypeOptions;

import java.util.ArrayList;
import java.util.List;

public class Options {
    private Integer first;
    private String after;
    private GroupTypeOptions groupTypes;
    private String groupName;
    private AssetTypeOptions assetType;
    private List<String> mimeTypes;

    public Options(ReadableMap params) {
        // A null map leaves every field null, mimeTypes included. A non-null map always produces a
        // list, which is empty when the key is absent.
        if (params == null) {
            return;
        }

        first = params.hasKey("first") ? params.getInt("first") : null;
        after = params.hasKey("after") ? params.getString("after") : null;
        // An unknown value such as "Albums" gives null from parse, which matches what an absent
        // key gives.
        groupTypes = params.hasKey("groupTypes") ? GroupTypeOptions.parse(params.getString("groupTypes")) : null;
        groupName = params.hasKey("groupName") ? params.getString("groupName") : null;
        assetType = params.hasKey("assetType") ? AssetTypeOptions.parse(params.getString("assetType")) : null;

        // The list is created before the key check, so callers that passed a map can iterate it
        // without a null test.
        mimeTypes = new ArrayList<>();
        ReadableArray types = params.hasKey("mimeTypes") ? params.getArray("mimeTypes") : null;
        if (types != null) {
            // Copies each array entry in order, reading it as a string.
            for (Integer index = 0, l = types.size(); index < l; index++) {
                mimeTypes.add(types.getString(index));
            }
        }
    }

    /**
     * Stores the given list reference as is, so later changes to that list show through
     * getMimeTypes.
     */
    public Options(Integer first, String after, GroupTypeOptions groupTypes, String groupName, AssetTypeOptions assetType, List<String> mimeTypes) {
        this.first = first;
        this.after = after;
        this.groupTypes = groupTypes;
        this.groupName = groupName;
        this.assetType = assetType;
        this.mimeTypes = mimeTypes;
    }

    /**
     * Leaves all six fields null, mimeTypes included.
     */
    public Options() {
    }

    public Integer getFirst() {
        return first;
    }

    public void setFirst(Integer first) {
        this.first = first;
    }

    public String getAfter() {
        return after;
    }

    public void setAfter(String after) {
        this.after = after;
    }

    public GroupTypeOptions getGroupTypes() {
        return groupTypes;
    }

    public void setGroupTypes(GroupTypeOptions groupTypes) {
        this.groupTypes = groupTypes;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public AssetTypeOptions getAssetType() {
        return assetType;
    }

    public void setAssetType(AssetTypeOptions assetType) {
        this.assetType = assetType;
    }

    public List<String> getMimeTypes() {
        return mimeTypes;
    }

    public void setMimeTypes(List<String> mimeTypes) {
        this.mimeTypes = mimeTypes;
    }
}
