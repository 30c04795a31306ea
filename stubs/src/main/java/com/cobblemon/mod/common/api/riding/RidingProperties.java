package com.cobblemon.mod.common.api.riding;

import java.util.Map;

/** Stand-in for Cobblemon's RidingProperties: the riding behaviours of a form, by style. */
public final class RidingProperties {
    private final Map<RidingStyle, Object> behaviours;

    public RidingProperties(Map<RidingStyle, Object> behaviours) {
        this.behaviours = behaviours;
    }

    public Map<RidingStyle, Object> getBehaviours() {
        return behaviours;
    }
}
