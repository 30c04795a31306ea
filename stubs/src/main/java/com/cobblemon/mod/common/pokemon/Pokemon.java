package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.types.ElementalType;

import java.util.List;

/** Stand-in for Cobblemon's Pokemon: species, types, fainted state and form. */
public final class Pokemon {
    private final String species;
    private final List<ElementalType> types;
    private final boolean fainted;
    private final FormData form;

    public Pokemon(String species, List<ElementalType> types, boolean fainted, FormData form) {
        this.species = species;
        this.types = types;
        this.fainted = fainted;
        this.form = form;
    }

    public Iterable<ElementalType> getTypes() {
        return types;
    }

    /**
     * Fixed at construction here, whereas Cobblemon reports a Pokémon as fainted once its current
     * health drops to zero.
     */
    public boolean isFainted() {
        return fainted;
    }

    public FormData getForm() {
        return form;
    }

    @Override
    public String toString() {
        return species;
    }
}
