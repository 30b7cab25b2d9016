/*
 * Base class for parsed server responses; it carries the bstatus field and the raw response text.
 */
package com.vallalia.qbug.sdk.model.response;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class BaseResult implements Serializable {
	private static final long serialVersionUID = 1L;
    public BStatus bstatus;
    private String originResult;
	
	public interface BaseData extends Serializable {
	}

    /**
     * Excluded from fastjson in both directions, so the raw text is set after parsing rather than
     * read from the JSON.
     */
    @JSONField(deserialize=false,serialize=false)
    public String getOriginResult() {
        return originResult;
    }

    @JSONField(deserialize=false,serialize = false)
    public void setOriginResult(String originResult) {
        this.originResult = originResult;
    }

    public BStatus getBstatus() {
		return bstatus;
	}

	public void setBstatus(BStatus bstatus) {
		this.bstatus = bstatus;
	}

}
