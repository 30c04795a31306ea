package net.minecraft;

/** Stand-in for Minecraft's TeleportTarget (class_5454): where a dimension change takes an entity. */
public record class_5454(class_3218 comp_2820, class_243 comp_2821, float comp_2823, float comp_2824) {
}
