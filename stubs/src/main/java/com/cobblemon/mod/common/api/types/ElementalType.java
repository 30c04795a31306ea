package com.cobblemon.mod.common.api.types;

import java.util.Locale;

/** Stand-in for Cobblemon's ElementalType: a type's name and Showdown id. */
public final class ElementalType {
    private final String name;

    public ElementalType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getShowdownId() {
        return name.toLowerCase(Locale.ROOT);
    }

    public String showdownId() {
        return getShowdownId();
    }
}
