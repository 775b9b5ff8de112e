/*
 * Lists the player skins; CARD and FLAT are built from the same string, preview drawable and style
 * number 1, which is kept in styleType.
 */
package com.teldario.fragments.player;

import com.teldario.R;

/**
 * Available player skins.
 */

public enum PlayerStyle {

    CARD(
            R.string.flat,
            R.drawable.np_flat,

            1
    ),

    FLAT(
            R.string.flat,
            R.drawable.np_flat,

            1
    );

    public final int styleType;

    PlayerStyle(int styleName, int stylePreview, int skins) {
        this.styleType = skins;
    }


}
