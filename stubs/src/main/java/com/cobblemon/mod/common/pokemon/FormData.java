package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.riding.RidingProperties;

/** Stand-in for Cobblemon's form data: the moves a form can learn and how it can be ridden (null: not rideable). */
public final class FormData {
    private final Learnset moves;
    private final RidingProperties riding;

    public FormData(Learnset moves, RidingProperties riding) {
        this.moves = moves;
        this.riding = riding;
    }

    public Learnset getMoves() {
        return moves;
    }

    public RidingProperties getRiding() {
        return riding;
    }
}
