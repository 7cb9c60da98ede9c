/*
 * Bridges the media picker into the Activity Result API. createIntent sends the parameter and its
 * preselected list as two separate extras, and parseResult builds a result tagged with the request
 * code of the latest launch.
 */
package com.bramerel.translate.master.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.bramerel.translate.master.activity.PickerMediaActivity;
import com.bramerel.translate.master.entity.MediaModel;
import com.bramerel.translate.master.entity.PickerMediaParameter;
import com.bramerel.translate.master.entity.PickerMediaResutl;

import java.util.ArrayList;

/**
 * Opens PickerMediaActivity with the parameter and its preselection, and reads the selection
 * back. The result is never null; isPicker() is false when nothing was confirmed.
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResutl> {
    /**
     * Remembered by createIntent so parseResult can tag the result. Each launch overwrites it, and
     * a result parsed before any launch carries the default code.
     */
    private int requestCode = PickerMediaParameter.DEFAULT_REQUEST_CODE;

    @Override
    public Intent createIntent(Context context, PickerMediaParameter input) {
        requestCode = input.getRequestCode();
        Intent intent = new Intent(context, PickerMediaActivity.class);
        intent.putExtra(PickerMediaParameter.PICKER_MEDIA, input);
        // pickerData is not parcelled with the parameter, so it travels as its own extra.
        intent.putParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA_DATA, input.getPickerData());
        return intent;
    }

    @Override
    public PickerMediaResutl parseResult(int resultCode, Intent intent) {
        PickerMediaResutl result = new PickerMediaResutl(requestCode);
        if (resultCode == PickerMediaParameter.RESULT_OK && intent != null) {
            // The activity returns the selection under the input key.
            ArrayList<MediaModel> data = intent.getParcelableArrayListExtra(PickerMediaParameter.PICKER_MEDIA);
            if (data != null) {
                // A non-OK code, a null intent or a missing list all leave the result empty.
                result.addData(data);
            }
        }
        return result;
    }
}
