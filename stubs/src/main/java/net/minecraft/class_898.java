package net.minecraft;

/** Stand-in for Minecraft's EntityRenderDispatcher (class_898): whether an entity is drawn (the stand-in draws no world). */
public class class_898 {
    public boolean method_3950(class_1297 entity, class_4604 frustum, double x, double y, double z) {
        return true;
    }
}
