/*
 * Holds the server-side switches that ConfigManager reads from and writes to server.json; every
 * field is persisted, and keys missing from the file keep the defaults shown.
 */
package com.cobblemon.flytransitions.config;

import com.google.gson.annotations.SerializedName;

public final class ServerFlyTransitionConfig {
    public boolean enableMod = true;
    public boolean enableForCommands = true;
    public boolean enableFlyToCommand = false;
    public boolean enableForExternalTeleports = true;
    /**
     * The alternate name lets files written under the older key load into this field, which is
     * always written back under the new name.
     */
    @SerializedName(value = "enableForCrossDimensionWaystones", alternate = {"enableForCrossDimensionTeleports"})
    public boolean enableForCrossDimensionWaystones = true;
    public boolean enableForWaystones = true;
    public boolean enableMapTeleport = false;
    public boolean requireFlyingCompatiblePokemon = false;
    public boolean requireFlyingPokemonNotFainted = false;
    public boolean ignoreSpawnAndHubCommands = false;
    public boolean debugLogging = false;
}
