package net.minecraft.client.main;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.FormData;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_5250;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_743;
import net.minecraft.class_746;
import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

/**
 * The stand-in game: does for the mod what Minecraft and Fabric Loader do, and no more. It runs the entrypoints of every
 * fabric.mod.json on the classpath, starts an integrated server (overworld, nether, end) with one operator player joined
 * from a client that follows the server, ticks both sides, carries payloads between them, and takes lines a player types:
 * commands, and a few lines standing for what a player does with mouse and eyes (see {@link #run(String)}).
 * It applies no mixins: in the game, Fabric Loader's Mixin runtime does.
 */
public final class StandInGame {
    private static StandInGame current;

    private final PrintStream out;
    private final List<String> output = new ArrayList<>();
    private final List<ModMenuApi> modMenuEntrypoints = new ArrayList<>();
    private final Map<class_5321<class_1937>, class_638> clientWorlds = new HashMap<>();
    public final MinecraftServer server;
    public final class_3222 player;
    public final class_310 client = class_310.method_1551();
    private String lastPlace = "";
    private boolean stopped;

    private StandInGame(Path gameDir, PrintStream out) throws IOException {
        this.out = out;
        current = this;
        for (var event : List.of(CommandRegistrationCallback.EVENT, ServerLifecycleEvents.SERVER_STOPPING, ServerTickEvents.END_SERVER_TICK,
                ServerPlayConnectionEvents.DISCONNECT, ClientTickEvents.END_CLIENT_TICK, HudRenderCallback.EVENT, ScreenEvents.BEFORE_INIT,
                ClientPlayConnectionEvents.JOIN, ClientPlayConnectionEvents.DISCONNECT)) {
            event.clear();
        }
        PayloadTypeRegistry.playS2C().clear();
        PayloadTypeRegistry.playC2S().clear();
        ServerPlayNetworking.clear();
        ClientPlayNetworking.clear();
        client.method_1507(null);

        Map<String, List<String>> entrypoints = readMods(gameDir);
        for (String name : entrypoints.get("main")) {
            ((ModInitializer) instantiate(name)).onInitialize();
        }
        for (String name : entrypoints.get("client")) {
            ((ClientModInitializer) instantiate(name)).onInitializeClient();
        }
        for (String name : entrypoints.get("modmenu")) {
            modMenuEntrypoints.add((ModMenuApi) instantiate(name));
        }

        server = new MinecraftServer();
        String name = "Player";
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(uuid, name);
        player = new class_3222(server, server.method_3847(class_1937.field_25179), profile);
        player.setPermissionLevel(4);
        player.method_5814(0.5D, 64.0D, 0.5D);
        player.endTick();
        server.method_3760().add(player);
        for (class_3218 world : server.method_3738()) {
            clientWorlds.put(world.method_27983(), new class_638(world.method_27983(), world.method_31607(), world.method_31600(), 63));
        }
        client.field_1687 = clientWorlds.get(class_1937.field_25179);
        client.field_1724 = new class_746(client.field_1687, profile);
        player.field_13987.clientbound = ClientPlayNetworking::receive;
        client.networkHandler = new class_634((id, buffer) -> ServerPlayNetworking.receive(player, id, buffer));
        syncClient();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(client.networkHandler, ClientPlayNetworking::send, client);
        show("[game] " + profile.getName() + " joined the game with operator rights");
    }

    /** Starts the game with its game directory (config files go to its config folder) and prints what the player is shown. */
    public static StandInGame start(Path gameDir, PrintStream out) throws IOException {
        Files.createDirectories(gameDir);
        return new StandInGame(gameDir, out);
    }

    /** Prints a line the player is shown (chat, action bar, sounds, moves) and keeps it for {@link #run(String)}. */
    public static void show(String line) {
        if (current == null) {
            System.out.println(line);
            return;
        }
        current.output.add(line);
        current.out.println(line);
    }

    /** The text as the player reads it, marked when it is red. */
    public static String describe(class_2561 text) {
        return (text instanceof class_5250 mutable && mutable.formatting() == class_124.field_1061 ? "[red] " : "") + text.getString();
    }

    /**
     * Runs one typed line and returns what it showed. A line is a command (with or without /), or: tick N; screen;
     * click LABEL; type N TEXT; modmenu; screenshot FILE.png; party SPECIES:TYPE[:fainted] ...; quit. Between two typed
     * lines the client renders frames, so it runs the tasks handed to it.
     */
    public List<String> run(String line) {
        int start = output.size();
        String[] words = line.trim().split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        switch (words[0].toLowerCase(Locale.ROOT)) {
            case "" -> {
            }
            case "tick" -> tick(rest.isEmpty() ? 1 : Integer.parseInt(rest));
            case "screen" -> describeScreen();
            case "click" -> click(rest);
            case "type" -> type(rest);
            case "modmenu" -> modMenuEntrypoints.forEach(entrypoint -> client.method_1507(entrypoint.getModConfigScreenFactory().create(client.field_1755)));
            case "screenshot" -> screenshot(Path.of(rest));
            case "party" -> party(rest);
            case "quit" -> stop();
            // Any other line goes to the command dispatcher even without a slash, where the game
            // would send such a line as a chat message.
            default -> server.method_3734().method_44252(class_2168.of(player), line.trim());
        }
        if (!stopped) {
            client.runTasks();
        }
        return List.copyOf(output.subList(start, output.size()));
    }

    /** Runs ticks of the server then the client, as the game loop does. */
    public void tick(int count) {
        // Ticks run strictly in turn here, one server tick then one client tick with no frames
        // between, where the game runs the integrated server on its own thread and the client on
        // its own clock.
        for (int i = 0; i < count && !stopped; i++) {
            // The supplier always reports time left in the tick, where the game's loop answers it
            // from the time before the next tick is due.
            server.method_3748(() -> true);
            client.runTasks();
            ((class_743) client.field_1724.field_3913).method_3129(false, 0.0F);
            syncClient();
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
    }

    /** Leaves the world and stops the server. */
    public void stop() {
        if (stopped) {
            return;
        }
        stopped = true;
        client.method_1507(null);
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.networkHandler, client);
        client.networkHandler = null;
        server.method_3747(false);
        player.method_14231();
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, server);
        server.method_3760().method_14611(player);
        show("[game] stopped");
    }

    public boolean isStopped() {
        return stopped;
    }

    /** The client follows the server: world, position and rotation (the player only moves by teleports here), and the chunks around it. */
    private void syncClient() {
        class_746 local = client.field_1724;
        class_638 world = clientWorlds.get(player.method_51469().method_27983());
        if (client.field_1687 != world) {
            client.field_1687 = world;
            local.setWorld(world);
        }
        local.method_5814(player.method_23317(), player.method_23318(), player.method_23321());
        local.method_36456(player.method_36454());
        local.method_36457(player.method_36455());
        local.endTick();
        // Chunks are loaded straight from the server's world here, within the fixed radius the
        // player manager stub returns, where the game's client receives them as packets from the
        // server.
        world.loadChunksAround(local.method_31476().field_9181, local.method_31476().field_9180, server.method_3760().method_14568(), player.method_51469().method_8510());
        String place = String.format(Locale.ROOT, "%s %.2f %.2f %.2f", world.method_27983().method_29177(), local.method_23317(), local.method_23318(), local.method_23321());
        if (!place.equals(lastPlace)) {
            lastPlace = place;
            show("[player] " + place);
        }
    }

    private void describeScreen() {
        if (client.field_1755 == null) {
            show("[screen] none");
            return;
        }
        show("[screen] " + client.field_1755.method_25440().getString());
        int field = 0;
        for (class_364 child : client.field_1755.method_25396()) {
            if (child instanceof class_342 text) {
                show("  [text field " + ++field + "] " + text.method_25369().getString() + ": " + text.method_1882());
            } else if (child instanceof class_339 widget) {
                show("  [button] " + widget.method_25369().getString());
            }
        }
    }

    private void click(String label) {
        List<class_4185> buttons = client.field_1755 == null ? List.of() : client.field_1755.method_25396().stream()
                .filter(child -> child instanceof class_4185).map(child -> (class_4185) child).toList();
        class_4185 button = buttons.stream().filter(b -> b.method_25369().getString().equalsIgnoreCase(label)).findFirst()
                .or(() -> buttons.stream().filter(b -> b.method_25369().getString().toLowerCase(Locale.ROOT).startsWith(label.toLowerCase(Locale.ROOT))).findFirst())
                .orElse(null);
        if (button == null) {
            show("[screen] no button " + label);
            return;
        }
        button.method_25306();
        show("[screen] clicked " + button.method_25369().getString());
    }

    private void type(String rest) {
        String[] parts = rest.split(" ", 2);
        List<class_342> fields = client.field_1755 == null ? List.of() : client.field_1755.method_25396().stream()
                .filter(child -> child instanceof class_342).map(child -> (class_342) child).toList();
        int index = Integer.parseInt(parts[0]) - 1;
        if (index < 0 || index >= fields.size()) {
            show("[screen] no text field " + parts[0]);
            return;
        }
        fields.get(index).method_1852(parts.length > 1 ? parts[1] : "");
        show("[screen] text field " + parts[0] + ": " + fields.get(index).method_1882());
    }

    /** Draws the world (a plain sky), the HUD and the open screen over it into a PNG; lists the text drawn. */
    private void screenshot(Path file) {
        class_332 context = new class_332(client, client.scaledWidth, client.scaledHeight);
        context.method_25294(0, 0, client.scaledWidth, client.scaledHeight, 0xFF86B0E0);
        // Third person and a tick delta of 0 are passed whatever the perspective, where the game
        // passes the perspective set in the options and the frame's partial tick.
        client.field_1773.method_19418().method_19321(client.field_1687, client.field_1724, true, false, 0.0F);
        // The tick counter always gives a partial tick of 0, unlike a game frame drawn between
        // ticks.
        HudRenderCallback.EVENT.invoker().onHudRender(context, ignoreFreeze -> 0.0F);
        if (client.field_1755 != null) {
            client.field_1755.method_25394(context, 0, 0, 0.0F);
            ScreenEvents.afterRender(client.field_1755).invoker().afterRender(client.field_1755, context, 0, 0, 0.0F);
        }
        context.writePng(file);
        show("[screenshot] " + file);
        context.texts().forEach(text -> show("  [text] " + text));
    }

    private void party(String rest) {
        List<Pokemon> party = new ArrayList<>();
        for (String entry : rest.isBlank() ? new String[0] : rest.trim().split("\\s+")) {
            String[] parts = entry.split(":");
            List<ElementalType> types = parts.length > 1 ? Arrays.stream(parts[1].split("/")).map(ElementalType::new).toList() : List.of();
            boolean fainted = parts.length > 2 && parts[2].equalsIgnoreCase("fainted");
            party.add(new Pokemon(parts[0], types, fainted, new FormData(new Learnset(Set.of()), null)));
        }
        Cobblemon.INSTANCE.getStorage().getParty(player).set(party);
        show("[party] " + party);
    }

    private static Map<String, List<String>> readMods(Path gameDir) throws IOException {
        Map<String, List<String>> entrypoints = new HashMap<>();
        for (String kind : List.of("main", "client", "modmenu")) {
            entrypoints.put(kind, new ArrayList<>());
        }
        // These ids are handed to FabricLoader.setUp even when no fabric.mod.json declares them,
        // unlike Fabric Loader, which knows only the mods it finds or provides itself.
        Set<String> ids = new HashSet<>(Set.of("minecraft", "fabricloader", "fabric-api", "cobblemon", "modmenu"));
        Enumeration<URL> mods = Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json");
        for (URL url : Collections.list(mods)) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = new Gson().fromJson(reader, JsonObject.class);
                ids.add(mod.get("id").getAsString());
                JsonObject declared = mod.has("entrypoints") ? mod.getAsJsonObject("entrypoints") : new JsonObject();
                for (Map.Entry<String, List<String>> kind : entrypoints.entrySet()) {
                    if (declared.has(kind.getKey())) {
                        for (JsonElement entry : declared.getAsJsonArray(kind.getKey())) {
                            // Only the value of an entrypoint is read and its adapter is ignored,
                            // so entrypoints written for another language adapter are still built
                            // as plain classes.
                            kind.getValue().add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
                        }
                    }
                }
            }
        }
        FabricLoader.getInstance().setUp(gameDir, ids);
        return entrypoints;
    }

    private static Object instantiate(String className) {
        try {
            // Each entrypoint value must name a class with an accessible no-argument constructor,
            // which is called anew; Fabric Loader's default adapter also accepts a Class::member
            // form naming a field or method, which fails here.
            return Class.forName(className, true, Thread.currentThread().getContextClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not create entrypoint " + className, exception);
        }
    }
}
