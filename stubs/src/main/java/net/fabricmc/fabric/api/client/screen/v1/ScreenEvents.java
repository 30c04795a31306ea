package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Stand-in for Fabric API's ScreenEvents: before a screen is initialised, and a screen's own after-render event (new at each init). */
public final class ScreenEvents {
    private static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    public static final Event<BeforeInit> BEFORE_INIT = new Event<>(listeners -> (client, screen, width, height) -> {
        AFTER_RENDER.remove(screen);
        listeners.forEach(listener -> listener.beforeInit(client, screen, width, height));
    });

    private ScreenEvents() {
    }

    /**
     * Before a screen's first init this still creates an event for it, unlike Fabric API, which
     * throws IllegalStateException for a screen not yet initialised.
     */
    public static Event<AfterRender> afterRender(class_437 screen) {
        return AFTER_RENDER.computeIfAbsent(screen, ignored -> new Event<>(listeners -> (rendered, drawContext, mouseX, mouseY, tickDelta) ->
                listeners.forEach(listener -> listener.afterRender(rendered, drawContext, mouseX, mouseY, tickDelta))));
    }

    public interface BeforeInit {
        void beforeInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
