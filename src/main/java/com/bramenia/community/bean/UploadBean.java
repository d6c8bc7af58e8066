package com.bramenia.community.bean;

/**
 * Reply of faceUpload: resource_id is the stored image's address.
 */
public class UploadBean {

    private String resource_id;

    public String getResource_id() {
        return resource_id;
    }
}
