/*
 * Response to an image upload; getImageUrl reads the image URL from its data object.
 */
package com.vallalia.qbug.sdk.model.response;

public class UploadImageResult extends BaseResult {

    public UpImageResponseData data;


    public static class UpImageResponseData implements BaseData {
        public String imageURL;
    }

    public String getImageUrl() {
        return data.imageURL;
    }
}
