// Stands in for QMUI's arch activity base (com.qmuiteam.qmui.arch.b): the app's BaseActivity extends it
// and needs nothing from it beyond AppCompatActivity.
package com.qmuiteam.qmui.arch;

import androidx.appcompat.app.AppCompatActivity;

public abstract class b extends AppCompatActivity {
}
