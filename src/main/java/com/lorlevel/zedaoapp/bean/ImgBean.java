package com.lorlevel.zedaoapp.bean;

/**
 * A local image the user picked for upload.
 */
public class ImgBean {

    private String imgPath;

    public ImgBean(String imgPath) {
        this.imgPath = imgPath;
    }

    public String getImgPath() { return imgPath; }
}
