package com.cobblemon.mod.common.api.pokemon.moves;

import com.cobblemon.mod.common.api.moves.MoveTemplate;

import java.util.Set;

/** Stand-in for Cobblemon's learnset: every move the form can legally learn. */
public final class Learnset {
    private final Set<MoveTemplate> moves;

    public Learnset(Set<MoveTemplate> moves) {
        this.moves = moves;
    }

    public Set<MoveTemplate> getAllLegalMoves() {
        return moves;
    }
}
