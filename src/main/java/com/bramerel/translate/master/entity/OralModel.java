/*
 * Immutable record of id, zh and en strings; OralListAdapter shows en on the first line and zh on
 * the second.
 */
package com.bramerel.translate.master.entity;

public final class OralModel {

    private final String id;

    private final String zh;

    private final String en;

    public OralModel(String id, String zh, String en) {
        this.id = id;
        this.zh = zh;
        this.en = en;
    }

    public final String getEn() {
        return en;
    }

    public final String getId() {
        return id;
    }

    public final String getZh() {
        return zh;
    }
}
