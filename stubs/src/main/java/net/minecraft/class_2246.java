package net.minecraft;

/** Stand-in for Minecraft's Blocks (class_2246): the blocks the stand-in world is made of and those the mod checks. */
public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air", false, false, false);
    public static final class_2248 field_10340 = new class_2248("stone", true, true, false);
    public static final class_2248 field_10219 = new class_2248("grass_block", true, true, false);
    public static final class_2248 field_9987 = new class_2248("bedrock", true, true, false);
    public static final class_2248 field_10164 = new class_2248("lava", false, false, true);
    public static final class_2248 field_10036 = new class_2248("fire", false, false, false);
    public static final class_2248 field_22089 = new class_2248("soul_fire", false, false, false);
    public static final class_2248 field_17350 = new class_2248("campfire", false, true, false);
    public static final class_2248 field_23860 = new class_2248("soul_campfire", false, true, false);
    public static final class_2248 field_10029 = new class_2248("cactus", false, true, false);
    public static final class_2248 field_10092 = new class_2248("magma_block", true, true, false);
    public static final class_2248 field_16999 = new class_2248("sweet_berry_bush", false, false, false);
    /**
     * Powder snow never collides here, while in Minecraft its collision depends on the entity,
     * such as one wearing leather boots.
     */
    public static final class_2248 field_27879 = new class_2248("powder_snow", false, false, false);

    private class_2246() {
    }
}
