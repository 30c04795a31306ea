package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.List;

/** Stand-in for Minecraft's EntitySelector (class_2300): a player name, or @s, @p, @a, @r, @e, resolved against the source. */
public class class_2300 {
    private final String selector;

    public class_2300(String selector) {
        this.selector = selector;
    }

    public List<class_3222> method_9813(class_2168 source) throws CommandSyntaxException {
        List<class_3222> players = source.method_9211().method_3760().method_14571();
        return switch (selector) {
            case "@s" -> source.method_44023() == null ? List.of() : List.of(source.method_44023());
            case "@p" -> players.stream().min(Comparator.comparingDouble(player -> player.method_19538().method_1025(source.method_9222()))).stream().toList();
            // @r gives every player here, not one at random as in Minecraft.
            case "@a", "@e", "@r" -> List.copyOf(players);
            default -> {
                class_3222 player = source.method_9211().method_3760().method_14566(selector);
                yield player == null ? List.of() : List.of(player);
            }
        };
    }
}
