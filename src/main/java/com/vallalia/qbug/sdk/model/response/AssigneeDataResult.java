/*
 * Response whose data field fastjson fills with a list of QBugSearchNameListItem entries, next to
 * the status fields it inherits from BaseResult.
 */
package com.vallalia.qbug.sdk.model.response;

import com.vallalia.qbug.sdk.adapter.entity.QBugSearchNameListItem;

import java.util.List;

public class AssigneeDataResult extends BaseResult {
    private List<QBugSearchNameListItem> data;

    public List<QBugSearchNameListItem> getData() {
        return data;
    }

    public void setData(List<QBugSearchNameListItem> data) {
        this.data = data;
    }
}
