package net.minecraft;

/** Stand-in for Minecraft's Block (class_2248): a name and the few properties MapTeleportService reads. */
public class class_2248 {
    final String name;
    final boolean fullCube;
    final boolean collides;
    final boolean fluid;
    private final class_2680 defaultState;

    public class_2248(String name, boolean fullCube, boolean collides, boolean fluid) {
        this.name = name;
        this.fullCube = fullCube;
        this.collides = collides;
        this.fluid = fluid;
        // Each block has a single state here, unlike Minecraft, where many blocks have several.
        this.defaultState = new class_2680(this);
    }

    public class_2680 method_9564() {
        return defaultState;
    }

    @Override
    public String toString() {
        return "Block{minecraft:" + name + "}";
    }
}
