/*
 * Picker result tagged with the request code it answers; isPicker turns true on the first addData,
 * even for an empty list, and each addData replaces the previous items.
 */
package com.bramerel.translate.master.entity;

import java.util.ArrayList;

public class PickerMediaResutl {

    private boolean isPicker = false;

    private final ArrayList<MediaModel> resultData = new ArrayList<>();

    private final int requestCode;

    public PickerMediaResutl(int requestCode) {
        this.requestCode = requestCode;
    }

    public void addData(ArrayList<MediaModel> list) {
        this.isPicker = true;
        this.resultData.clear();
        this.resultData.addAll(list);
    }

    public int getRequestCode() {
        return requestCode;
    }

    public ArrayList<MediaModel> getResultData() {
        return resultData;
    }

    public boolean isPicker() {
        return isPicker;
    }
}
