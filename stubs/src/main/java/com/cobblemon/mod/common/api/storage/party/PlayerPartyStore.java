package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Stand-in for Cobblemon's PlayerPartyStore: the Pokémon a player carries. */
public final class PlayerPartyStore implements Iterable<Pokemon> {
    private final List<Pokemon> pokemon = new ArrayList<>();

    /** Stand-in: replaces the party. */
    public void set(List<Pokemon> party) {
        pokemon.clear();
        pokemon.addAll(party);
    }

    @Override
    public Iterator<Pokemon> iterator() {
        return pokemon.iterator();
    }
}
