/*
 * Carries what is shared: title and text, an optional link, an image given as a web address or
 * local path, and flags for an image-only share and for a screenshot. It is Parcelable so it can
 * travel in an Intent extra. Several setter pairs write the same field, so the later call wins.
 */
package com.telvovan.share.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 分享内容：标题、描述、链接、图片（网址或本地路径）
 */
public class ShareEntity implements Parcelable {
    private String title;
    private String content;
    private String url;
    /** A picture to share: a web address or a local file (a screenshot). */
    private String imgUrl;
    /**
     * Nothing in this class assigns it except the parcel constructor, so an entity built with the
     * public constructor keeps 0.
     */
    private int drawableId;
    private boolean shareBigImg;
    private boolean screenShot;

    public ShareEntity(String title, String content) {
        this.title = title;
        this.content = content;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. The two flags travel as
     * ints, and any non-zero int reads as true.
     */
    protected ShareEntity(Parcel in) {
        title = in.readString();
        content = in.readString();
        url = in.readString();
        imgUrl = in.readString();
        drawableId = in.readInt();
        shareBigImg = in.readInt() != 0;
        screenShot = in.readInt() != 0;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public void setLink(String link) {
        this.url = link;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImage(String image) {
        this.imgUrl = image;
    }

    /**
     * Same field as getImgUrl, so setImage and setImagePath overwrite each other.
     */
    public String getImagePath() {
        return imgUrl;
    }

    public void setImagePath(String imagePath) {
        this.imgUrl = imagePath;
    }

    public int getDrawableId() {
        return drawableId;
    }

    /** Only the picture is shared, as a large image (always so for a screenshot). */
    public boolean isShareBigImg() {
        return shareBigImg || screenShot;
    }

    public void setImageOnly(boolean imageOnly) {
        this.shareBigImg = imageOnly;
    }

    /**
     * Same field as setImageOnly; whichever of the two is called last decides.
     */
    public void setOnlyImage(boolean onlyImage) {
        this.shareBigImg = onlyImage;
    }

    public boolean isScreenShot() {
        return screenShot;
    }

    public void setScreenShot(boolean screenShot) {
        this.screenShot = screenShot;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
        dest.writeString(url);
        dest.writeString(imgUrl);
        dest.writeInt(drawableId);
        dest.writeInt(shareBigImg ? 1 : 0);
        dest.writeInt(screenShot ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds an entity through the parcel constructor when the system unpacks it from an Intent
     * or Bundle.
     */
    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };
}
