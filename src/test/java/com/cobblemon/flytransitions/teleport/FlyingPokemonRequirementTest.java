/*
 * Checks FlyingPokemonRequirement.check against parties set in Cobblemon's storage, and the /flyto
 * refusals shown when requireFlyingCompatiblePokemon and requireFlyingPokemonNotFainted are on. A
 * member counts as a flyer through its type, a move or an AIR riding style. The second argument of
 * check decides whether fainted flyers still count. Each test ends with an empty party, so the
 * next one starts without members.
 */
package com.cobblemon.flytransitions.teleport;

import static com.cobblemon.flytransitions.teleport.FlyingPokemonRequirement.Result.NO_AVAILABLE_POKEMON;
import static com.cobblemon.flytransitions.teleport.FlyingPokemonRequirement.Result.NO_COMPATIBLE_POKEMON;
import static com.cobblemon.flytransitions.teleport.FlyingPokemonRequirement.Result.PASS;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cobblemon.flytransitions.GameTestBase;
import com.cobblemon.flytransitions.config.ConfigManager;
import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.riding.RidingProperties;
import com.cobblemon.mod.common.api.riding.RidingStyle;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FlyingPokemonRequirementTest extends GameTestBase {
    @AfterEach
    void emptyParty() { // Cobblemon's storage outlives the game
        // party with no arguments sets an empty list.
        party();
    }

    /**
     * Replaces the whole party with the given members, in order.
     */
    private void party(Pokemon... pokemon) {
        Cobblemon.INSTANCE.getStorage().getParty(game.player).set(List.of(pokemon));
    }

    /**
     * Builds a member with one type, a fainted flag, one learnable move and one riding style, so
     * each case can change a single trait.
     */
    private static Pokemon pokemon(String type, boolean fainted, String move, RidingStyle riding) {
        return new Pokemon("mon", List.of(new ElementalType(type)), fainted, new FormData(new Learnset(Set.of(new MoveTemplate(move))),
                new RidingProperties(Map.of(riding, "behaviour"))));
    }

    @Test
    void flightNeedsAFlyingPokemonInTheParty() {
        enableFlyToAndMapTeleport();
        ConfigManager.server().requireFlyingCompatiblePokemon = true;
        // A poison-only member is no flyer: the action bar refusal appears, no flight starts, and
        // x stays at 0.5.
        List<String> shown = run("party zubat:poison", "/flyto @s 10 64 10", "tick 120");
        assertTrue(shown.contains("[action bar] You need a Pokémon that can fly in your party."));
        assertFalse(shown.stream().anyMatch(line -> line.startsWith("[chat] Flying Player")));
        assertEquals(0.5D, game.player.method_23317());

        // flying as the second type is enough, and after 120 ticks the flight has moved the player
        // to x = 10.
        run("party pidgey:normal/flying", "/flyto @s 10 64 10", "tick 120");
        assertEquals(10.0D, game.player.method_23317());
    }

    @Test
    void whatCountsAsAnAvailableFlyer() {
        Pokemon walker = pokemon("normal", false, "tackle", RidingStyle.LAND);
        party(walker);
        // A member with none of the three traits gives NO_COMPATIBLE_POKEMON even when fainted
        // members would count.
        assertEquals(NO_COMPATIBLE_POKEMON, FlyingPokemonRequirement.check(game.player, false));
        // Each flyer has one trait alone: the type written Flying, the move Fly, or the AIR style.
        // The walker beside it shows that a non-flyer in the party does not spoil a pass.
        for (Pokemon flyer : List.of(pokemon("Flying", false, "tackle", RidingStyle.LAND), pokemon("normal", false, "Fly", RidingStyle.LAND),
                pokemon("normal", false, "tackle", RidingStyle.AIR))) {
            party(walker, flyer);
            assertEquals(PASS, FlyingPokemonRequirement.check(game.player, true));
        }
        Pokemon fainted = pokemon("flying", true, "tackle", RidingStyle.LAND);
        party(fainted);
        // A fainted flyer passes when fainting is not checked and gives NO_AVAILABLE_POKEMON when
        // it is; lowercase flying counts as Flying did above.
        assertEquals(PASS, FlyingPokemonRequirement.check(game.player, false));
        assertEquals(NO_AVAILABLE_POKEMON, FlyingPokemonRequirement.check(game.player, true));

        enableFlyToAndMapTeleport();
        ConfigManager.server().requireFlyingCompatiblePokemon = true;
        ConfigManager.server().requireFlyingPokemonNotFainted = true;
        // With both switches on and only the fainted member in the party, /flyto is refused with
        // the fainted message.
        assertTrue(run("/flyto @s 10 64 10").contains("[action bar] Your flying Pokémon have fainted."));
    }
}
