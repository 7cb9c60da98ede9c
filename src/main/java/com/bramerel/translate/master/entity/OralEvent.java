/*
 * Immutable event carrying a list of OralModel, a position in it, a play flag and a type string;
 * the list is stored by reference, so later changes by the sender show through.
 */
package com.bramerel.translate.master.entity;

import java.util.List;

public final class OralEvent {

    private final List<OralModel> oralData;

    private final int position;

    private final boolean needPlay;

    private final String type;

    public OralEvent(String type, List<OralModel> oralData, int position, boolean needPlay) {
        this.type = type;
        this.oralData = oralData;
        this.position = position;
        this.needPlay = needPlay;
    }

    public final boolean getNeedPlay() {
        return needPlay;
    }

    public final List<OralModel> getOralData() {
        return oralData;
    }

    public final int getPosition() {
        return position;
    }

    public final String getType() {
        return type;
    }
}
