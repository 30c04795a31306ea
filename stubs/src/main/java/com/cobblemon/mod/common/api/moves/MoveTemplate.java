package com.cobblemon.mod.common.api.moves;

/** Stand-in for Cobblemon's MoveTemplate: a move by name. */
public record MoveTemplate(String getName) {
}
