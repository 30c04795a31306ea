/*
 * Teleport origins, which decide animation and requirement rules for each teleport.
 */
package com.cobblemon.flytransitions.teleport;

public enum TeleportSource {
    UNKNOWN,
    COMMAND,
    FLYTO_COMMAND,
    EXTERNAL,
    WAYSTONE,
    MAP,
    DIMENSION_CHANGE,
    API
}
