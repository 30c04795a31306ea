package com.cobblemon.mod.common.api.riding;

/** Stand-in for Cobblemon's RidingStyle. */
public enum RidingStyle {
    LAND,
    LIQUID,
    AIR
}
