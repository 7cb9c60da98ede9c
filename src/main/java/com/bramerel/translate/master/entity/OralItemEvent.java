/*
 * Immutable pair of a type string and a position, with no list attached.
 */
package com.bramerel.translate.master.entity;

public final class OralItemEvent {

    private final String type;

    private final int position;

    public OralItemEvent(String type, int position) {
        this.type = type;
        this.position = position;
    }

    public final int getPosition() {
        return position;
    }

    public final String getType() {
        return type;
    }
}
