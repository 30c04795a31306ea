package net.minecraft;

/** Stand-in for Minecraft's WorldBorder (class_2784): a square centred on 0, 0. */
public class class_2784 {
    /**
     * The centre stays at 0, 0 here, where Minecraft's border centre can be moved.
     */
    private double size = 5.9999968E7D;

    public void method_11969(double size) {
        this.size = size;
    }

    public boolean method_35317(double x, double z) {
        double half = size / 2.0D;
        return x >= -half && x < half && z >= -half && z < half;
    }

    public boolean method_11952(class_2338 pos) {
        return method_35317(pos.method_10263() + 0.5D, pos.method_10260() + 0.5D);
    }
}
