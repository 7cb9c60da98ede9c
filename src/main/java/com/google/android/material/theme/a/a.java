package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

/**
 * Returns a context that applies the theme overlay from the view's attributes, layered under the
 * view's own theme.
 */
public class a {
  private static final int[] a =
      new int[] {android.R.attr.theme, com.google.android.material.R.attr.theme};
  private static final int[] b_3 = new int[] {com.google.android.material.R.attr.materialThemeOverlay};

  private static int a(Context context, AttributeSet attributeSet) {
    TypedArray themeTypedArray = context.obtainStyledAttributes(attributeSet, a);
    int themeId = themeTypedArray.getResourceId(0, 0);
    int materialIdFromAttr = themeTypedArray.getResourceId(1, 0);

    themeTypedArray.recycle();

    // An explicit theme attribute wins over the second attribute; 0 means neither was set.
    return themeId == 0 ? materialIdFromAttr : themeId;
  }

  private static int b(Context context, AttributeSet attributeSet,
      int defStyleAttr, int defStyleRes) {
    TypedArray materialTypedArray =
        context.obtainStyledAttributes(attributeSet, b_3, defStyleAttr, defStyleRes);
    int materialThemeOverlayId = materialTypedArray.getResourceId(0, 0);

    materialTypedArray.recycle();

    return materialThemeOverlayId;
  }

  public static Context c(Context context, AttributeSet attributeSet, int defStyleAttr,
      int defStyleRes) {
    int materialThemeOverlayId = b(context, attributeSet, defStyleAttr, defStyleRes);
    boolean isContextThemeWrapper =
        context instanceof ContextThemeWrapper
            && ((ContextThemeWrapper) context).getThemeResId() == materialThemeOverlayId;

    // No overlay id, or a wrapper already carrying this same id, returns the input so repeated calls
    // don't stack wrappers.
    if (materialThemeOverlayId == 0 || isContextThemeWrapper) {
      return context;
    }

    Context contextThemeWrapper = new ContextThemeWrapper(context, materialThemeOverlayId);
    int themeId = a(context, attributeSet);

    if (themeId != 0) {
      // force=true lets the view's own theme override values the overlay set.
      contextThemeWrapper.getTheme().applyStyle(themeId, true);
    }
    return contextThemeWrapper;
  }

}
