package com.bramenia.community.bean;

import java.util.List;

/**
 * Faces registered by the user: id, name and the image's address.
 */
public class FaceBean {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String name;
        private String imagePath;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImagePath() {
            return imagePath;
        }
    }
}
