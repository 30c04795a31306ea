/*
 * Decides whether a player's party holds a Pokémon that can fly. A member qualifies through a
 * flying type, a legal Fly move, or an air riding behaviour. When requireNotFainted is set, a
 * qualifying member must also not be fainted; the result tells apart "none qualify" and "all
 * qualifying members are fainted".
 */
package com.cobblemon.flytransitions.teleport;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.riding.RidingProperties;
import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.class_3222;

public final class FlyingPokemonRequirement {
    private FlyingPokemonRequirement() {
    }

    public enum Result {
        PASS,
        NO_COMPATIBLE_POKEMON,
        NO_AVAILABLE_POKEMON
    }

    /**
     * Returns PASS at the first qualifying member found in party order. With requireNotFainted
     * true, a party of one fainted flying-type and one non-flyer gives NO_AVAILABLE_POKEMON. With
     * the flag false, the same party gives PASS.
     */
    public static Result check(class_3222 player, boolean requireNotFainted) {
        boolean foundCompatible = false;
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);

        // Null slots are skipped, so an empty or all-null party yields NO_COMPATIBLE_POKEMON.
        for (Pokemon pokemon : party) {
            if (pokemon == null || !isFlyingCompatible(pokemon)) {
                continue;
            }

            foundCompatible = true;
            if (!requireNotFainted || !pokemon.isFainted()) {
                return Result.PASS;
            }
        }

        return foundCompatible ? Result.NO_AVAILABLE_POKEMON : Result.NO_COMPATIBLE_POKEMON;
    }

    private static boolean isFlyingCompatible(Pokemon pokemon) {
        return isFlyingType(pokemon) || canLearnFly(pokemon) || hasAirRidingBehaviour(pokemon);
    }

    private static boolean isFlyingType(Pokemon pokemon) {
        for (ElementalType type : pokemon.getTypes()) {
            // The type name and both showdown id accessors are each compared case-insensitively
            // with "flying"; a match on any one counts.
            if (type != null && (isFlying(type.getName()) || isFlying(type.getShowdownId()) || isFlying(type.showdownId()))) {
                return true;
            }
        }

        return false;
    }

    private static boolean canLearnFly(Pokemon pokemon) {
        // Checks every legal move of the form, not only the moves the Pokémon currently knows.
        for (MoveTemplate moveTemplate : pokemon.getForm().getMoves().getAllLegalMoves()) {
            if (moveTemplate != null && isFlyMove(moveTemplate.getName())) {
                return true;
            }
        }

        return false;
    }

    private static boolean hasAirRidingBehaviour(Pokemon pokemon) {
        RidingProperties riding = pokemon.getForm().getRiding();
        // A null riding object or a null behaviour map counts as having no air riding.
        return riding != null && riding.getBehaviours() != null && riding.getBehaviours().containsKey(RidingStyle.AIR);
    }

    private static boolean isFlying(String value) {
        return value != null && value.equalsIgnoreCase("flying");
    }

    private static boolean isFlyMove(String value) {
        return value != null && value.equalsIgnoreCase("fly");
    }
}
