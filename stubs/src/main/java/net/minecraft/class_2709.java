package net.minecraft;

import java.util.Set;

/**
 * Stand-in for Minecraft's PositionFlag (class_2709): only the two flag sets the mod names. The stand-in teleport
 * treats every coordinate as absolute; the constants' own intermediary names are not known here, so they are unnamed.
 */
public final class class_2709 {
    public static final Set<class_2709> field_40710 = Set.of(new class_2709(0), new class_2709(1), new class_2709(2));
    public static final Set<class_2709> field_40711 = Set.of(new class_2709(3), new class_2709(4));

    private final int field_12399;

    private class_2709(int shift) {
        this.field_12399 = shift;
    }
}
