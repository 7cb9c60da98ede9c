/*
 * Describes one media item (image, audio or video) and carries it between activities as a
 * Parcelable. Fields are filled one at a time through setters, and size and duration are each kept
 * both as a raw number and as display text. Identity rests only on path, so list lookups and set
 * membership match items whatever their other fields hold.
 */
package com.bramerel.translate.master.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public class MediaModel implements Parcelable {
    private String path;
    private String name;
    //文件大小
    private long sizeV;
    //格式化后的文件大小
    private String size;
    private String mimeType;
    private int width;
    private int height;
    //0 图片 1 音频 2 视频
    private int flag;
    //时长（毫秒）
    private long duration;
    //格式化后的时长 mm:ss
    private String durationText;

    public MediaModel() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
     * field means changing both methods together; otherwise every later value lands in the wrong
     * field.
     */
    protected MediaModel(Parcel in) {
        path = in.readString();
        name = in.readString();
        sizeV = in.readLong();
        size = in.readString();
        mimeType = in.readString();
        width = in.readInt();
        height = in.readInt();
        flag = in.readInt();
        duration = in.readLong();
        durationText = in.readString();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSizeV(long sizeV) {
        this.sizeV = sizeV;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * Returns the formatted text, not the milliseconds.
     */
    public String getDuration() {
        return durationText;
    }

    /**
     * Milliseconds and display text are set in one call, so one cannot be updated without the
     * other.
     */
    public void setDuration(long duration, String durationText) {
        this.duration = duration;
        this.durationText = durationText;
    }

    /**
     * Equal by path, so a parcelled copy matches the item it was made from.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MediaModel)) return false;
        return Objects.equals(path, ((MediaModel) o).path);
    }

    @Override
    public int hashCode() {
        // Hashes the same single field that equals compares, so equal items share a hash. A null
        // path hashes to 0.
        return Objects.hashCode(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(path);
        parcel.writeString(name);
        parcel.writeLong(sizeV);
        parcel.writeString(size);
        parcel.writeString(mimeType);
        parcel.writeInt(width);
        parcel.writeInt(height);
        parcel.writeInt(flag);
        parcel.writeLong(duration);
        parcel.writeString(durationText);
    }

    /**
     * Required by Parcelable: it rebuilds single items and arrays from a Parcel, for example the
     * lists that PickerMediaContract puts into an Intent.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
