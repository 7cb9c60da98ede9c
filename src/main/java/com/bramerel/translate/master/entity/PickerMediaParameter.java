/*
 * Fluent options for a media picker: type, min, max, request code and preselected items, with each
 * setter returning this for chaining. Through Parcelable only type, min and max are written and
 * read back, in that order; requestCode and pickerData keep their field defaults in a parceled
 * copy.
 */
package com.bramerel.translate.master.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaParameter implements Parcelable {

    /**
     * Used when requestCode is never called.
     */
    public static final int DEFAULT_REQUEST_CODE = 1001;

    public static final int RESULT_OK = 1000;

    public static final String PICKER_MEDIA = "PickerMediaOptions";

    public static final String PICKER_MEDIA_DATA = "PickerMedia";

    //图片
    public static final int TYPE_PICTURE = 0x0001;

    //视频
    public static final int TYPE_VIDEO = 0x0002;

    //音频
    public static final int TYPE_AUDIO = 0x0003;

    //资源类型 默认图片
    private int type = TYPE_PICTURE;

    //最低选择数量
    private int min = 1;

    //最大选择数量
    private int max = 1;

    private int requestCode = DEFAULT_REQUEST_CODE;

    /**
     * Owned list; pickerData replaces its contents and getPickerData hands out this same list.
     */
    private final ArrayList<MediaModel> pickerData = new ArrayList<>();

    public PickerMediaParameter() {
    }

    /**
     * Reads in the order writeToParcel writes, type then min then max; changing one side without
     * the other shifts the values.
     */
    protected PickerMediaParameter(Parcel in) {
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();
    }

    public PickerMediaParameter audio() {
        this.type = TYPE_AUDIO;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public ArrayList<MediaModel> getPickerData() {
        return pickerData;
    }

    public int getRequestCode() {
        return requestCode;
    }

    /**
     * Types are plain values 1, 2 and 3 to compare with ==, not bit flags, since audio's 3 equals
     * picture's 1 combined with video's 2.
     */
    public int getType() {
        return type;
    }

    /**
     * Stored unchecked, like min; neither setter keeps min at or below max or either one positive.
     */
    public PickerMediaParameter max(int max) {
        this.max = max;
        return this;
    }

    public PickerMediaParameter min(int min) {
        this.min = min;
        return this;
    }

    /**
     * Clears, then copies; a null list throws from addAll after the clear, leaving the list empty.
     */
    public PickerMediaParameter pickerData(List<MediaModel> data) {
        this.pickerData.clear();
        this.pickerData.addAll(data);
        return this;
    }

    public PickerMediaParameter picture() {
        this.type = TYPE_PICTURE;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PickerMediaParameter video() {
        this.type = TYPE_VIDEO;
        return this;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeInt(this.min);
        parcel.writeInt(this.max);
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
