package net.minecraft;

/** Stand-in for Minecraft's BlockState (class_2680, with AbstractBlockState's members). Plain. */
public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    /**
     * The side is ignored here, unlike Minecraft, which checks the shape of each face.
     */
    public boolean method_26206(class_1922 world, class_2338 pos, class_2350 direction) {
        return block.fullCube;
    }

    public class_265 method_26220(class_1922 world, class_2338 pos) {
        return new class_265(!block.collides);
    }

    public class_3610 method_26227() {
        return new class_3610(!block.fluid);
    }

    @Override
    public String toString() {
        return block.toString();
    }
}
