// Stands in for QMUI's arch fragment base (com.qmuiteam.qmui.arch.c): N() creates the view,
// Y(View) runs once it is created, isVisibleToUser() tells whether the page is shown.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class c extends Fragment {

    protected abstract View N();

    protected void Y(View view) {
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return N();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Y(view);
    }

    // Pages of a FragmentPagerAdapter in BEHAVIOR_SET_USER_VISIBLE_HINT mode get the hint set only on the shown page.
    public boolean isVisibleToUser() {
        return isResumed() && getUserVisibleHint();
    }
}
