/*
 * Holds a response that lists groups, each with an id, a title and its versions, and turns it into
 * SpinnerLevelListItem lists for two levels of choice: one list with every group, and one with the
 * versions of a chosen group.
 */
package com.vallalia.qbug.sdk.model.response;

import com.vallalia.qbug.sdk.adapter.entity.SpinnerLevelListItem;

import java.util.ArrayList;
import java.util.List;

public class ListDataResult extends BaseResult {

	public List<GroupData> data;

	public List<GroupData> getData() {
		return data;
	}

	public void setData(List<GroupData> data) {
		this.data = data;
	}

	public static class GroupData implements BaseData {
		public int id;
		public String title;
		public List<VersionData> versions;
	}

    /**
     * Returns an empty list when data is null, and the items keep the order of the groups.
     */
    public  List<SpinnerLevelListItem> buildSecondListData() {
        List<SpinnerLevelListItem> groupList = new ArrayList<SpinnerLevelListItem>();

        if (data != null) {
            for (GroupData groupData : data) {
                SpinnerLevelListItem spItem = new SpinnerLevelListItem();
                int id = groupData.id;
                String name = groupData.title;
                spItem.setId(id);
                spItem.setName(name);

                groupList.add(spItem);
            }
        }

        return groupList;
    }

    /**
     * Matches index against group ids, not list positions: with groups whose ids are 5 and 7,
     * index 7 gives the versions of the second group. If no group matches, the result is an empty
     * list.
     */
    public List<SpinnerLevelListItem> buildThirdListData(int index) {
        List<SpinnerLevelListItem> childList = new ArrayList<SpinnerLevelListItem>();
        for (GroupData groupData : data) {
            if (groupData.id == index) {
                for (VersionData versionData : groupData.versions) {
                    SpinnerLevelListItem spItem = new SpinnerLevelListItem();
                    int id = versionData.id;
                    String name = versionData.title;
                    spItem.setId(id);
                    spItem.setName(name);

                    childList.add(spItem);
                }
            }
        }
        return childList;
    }
}
