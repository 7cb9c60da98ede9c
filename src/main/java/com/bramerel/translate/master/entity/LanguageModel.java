/*
 * Immutable language entry pairing a display title with a code; provideText returns the title, so
 * the code is never the shown text.
 */
package com.bramerel.translate.master.entity;

import f.c.a.c.d.b;

public final class LanguageModel implements b {

    private final String title;

    private final String code;

    public LanguageModel(String title, String code) {
        this.title = title;
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    public final String getTitle() {
        return title;
    }

    @Override
    public String provideText() {
        return title;
    }
}
