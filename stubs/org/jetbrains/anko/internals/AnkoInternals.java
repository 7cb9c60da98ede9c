// Stands in for Anko's AnkoInternals (org.jetbrains.anko.internals): starts an activity with the given
// pairs as intent extras.
package org.jetbrains.anko.internals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kotlin.Pair;

public final class AnkoInternals {

    public static void internalStartActivity(Context context, Class<? extends Activity> activity, Pair<String, ?>[] params) {
        Intent intent = new Intent(context, activity);
        for (Pair<String, ?> param : params) {
            Object value = param.getSecond();
            // Only null, String, Integer and Boolean are taken here; Anko also takes longs,
            // floats, Serializable, Parcelable, Bundle and arrays.
            if (value == null || value instanceof String) {
                intent.putExtra(param.getFirst(), (String) value);
            } else if (value instanceof Integer) {
                intent.putExtra(param.getFirst(), (int) (Integer) value);
            } else if (value instanceof Boolean) {
                intent.putExtra(param.getFirst(), (boolean) (Boolean) value);
            } else {
                throw new IllegalArgumentException("Unsupported extra " + param.getFirst() + ": " + value.getClass().getName());
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
