package com.bramerel.translate.master.loginAndVip.ui;

import com.qmuiteam.qmui.widget.dialog.b;
import com.qmuiteam.qmui.widget.dialog.c;

/**
 * Closes the dialog and nothing else. It holds no state, so one shared instance serves all
 * dialogs.
 */
final class DismissListener implements c.b {
    public static final DismissListener INSTANCE = new DismissListener();

    DismissListener() {
    }

    @Override
    public final void a(b dialog, int index) {
        dialog.dismiss();
    }
}
