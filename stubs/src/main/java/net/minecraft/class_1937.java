package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Minecraft's World (class_1937, with the WorldView, CollisionView and HeightLimitView members the mod calls).
 * A flat world: bedrock at the bottom, stone below the ground level, grass on it (y 63 in every stand-in world), air above;
 * blocks can be set. Plain.
 */
public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));
    public static final class_5321<class_1937> field_25180 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_nether"));
    public static final class_5321<class_1937> field_25181 = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("the_end"));

    private final class_5321<class_1937> key;
    private final int bottomY;
    private final int topY;
    private final int groundY;
    private final class_2784 border = new class_2784();
    private final Map<class_2338, class_2680> placed = new HashMap<>();
    protected long time;

    protected class_1937(class_5321<class_1937> key, int bottomY, int topY, int groundY) {
        this.key = key;
        this.bottomY = bottomY;
        this.topY = topY;
        this.groundY = groundY;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    public int method_31607() {
        return bottomY;
    }

    public int method_31600() {
        return topY;
    }

    public class_2784 method_8621() {
        return border;
    }

    public long method_8510() {
        return time;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 state = placed.get(pos);
        if (state != null) {
            return state;
        }
        int y = pos.method_10264();
        // Outside the bottom and top this gives plain air; Minecraft gives void air for positions
        // outside the height limits.
        if (y < bottomY || y > groundY) {
            return class_2246.field_10124.method_9564();
        }
        return (y == bottomY ? class_2246.field_9987 : y == groundY ? class_2246.field_10219 : class_2246.field_10340).method_9564();
    }

    /**
     * Any position is stored and true returned; Minecraft returns false for positions outside the
     * height limits.
     */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        placed.put(pos, state);
        return true;
    }

    /**
     * The heightmap type is ignored here, while Minecraft keeps a separate map for each type.
     */
    public int method_8624(class_2902.class_2903 type, int x, int z) {
        for (int y = topY - 1; y >= bottomY; y--) {
            class_2680 state = method_8320(new class_2338(x, y, z));
            if (!state.method_27852(class_2246.field_10124) && (!state.method_26220(this, null).method_1110() || !state.method_26227().method_15769())) {
                return y + 1;
            }
        }
        return bottomY;
    }

    public abstract boolean method_8393(int chunkX, int chunkZ);
}
