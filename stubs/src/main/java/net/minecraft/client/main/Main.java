// Stand-in for Minecraft 1.20.1 (not the game): the console that starts the stand-in game, loads the mod, puts
// Dev in the world and reads commands; it prints what a player would see or hear, a line each.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.gui.widget.ForgeSlider;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.ModLoadingContext;

/**
 * The game's Main parses launch options and opens a window; this one builds a server with the
 * player Dev, runs console lines against it and records each printed line.
 */
public class Main {
    private static final List<String> printed = new ArrayList<>();
    private static final Map<BlockPos, BlockState[]> blockChanges = new LinkedHashMap<>();
    private static final Set<ResourceLocation> missingTextures = new HashSet<>();
    private static final Map<ResourceLocation, Boolean> sounds = new HashMap<>();

    private final ModLoadingContext mod;
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final Minecraft client;

    private Main(Path gameDir) {
        mod = ModLoader.load(gameDir);
        server = new MinecraftServer();
        player = server.addPlayer("Dev", 4);
        client = new Minecraft(server, player);
        placeAtSpawn();
    }

    /** Starts the game with its files in gameDir, the mod loaded and Dev in the world. */
    public static Main start(Path gameDir) {
        printed.clear();
        blockChanges.clear();
        missingTextures.clear();
        sounds.clear();
        return new Main(gameDir);
    }

    public MinecraftServer server() { return server; }
    public ServerPlayer player() { return player; }
    public Minecraft client() { return client; }

    public static void print(String line) {
        printed.add(line);
        System.out.println(line);
    }

    /**
     * A position changed twice before a flush keeps its first old state and its latest new one, so
     * stone set to air and back prints stone -> stone.
     */
    public static void blockChanged(BlockPos pos, BlockState old, BlockState now) {
        BlockState[] change = blockChanges.computeIfAbsent(pos, p -> new BlockState[] { old, now });
        change[1] = now;
    }

    /** The block changes of a tick or a command: a line each, or one line with the count and the area past 50. */
    private static void flushBlockChanges() {
        if (blockChanges.size() > 50) {
            int[] min = { Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE }, max = { Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE };
            for (BlockPos pos : blockChanges.keySet()) {
                int[] xyz = { pos.m_123341_(), pos.m_123342_(), pos.m_123343_() };
                for (int i = 0; i < 3; i++) {
                    min[i] = Math.min(min[i], xyz[i]);
                    max[i] = Math.max(max[i], xyz[i]);
                }
            }
            print(String.format("[blocks] %d blocks changed from (%d, %d, %d) to (%d, %d, %d)", blockChanges.size(),
                min[0], min[1], min[2], max[0], max[1], max[2]));
        } else {
            blockChanges.forEach((pos, change) -> print(String.format("[block] (%d, %d, %d) %s -> %s",
                pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), change[0], change[1])));
        }
        blockChanges.clear();
    }

    public static void checkTexture(ResourceLocation texture) {
        if (Main.class.getResource("/assets/" + texture.getNamespace() + "/" + texture.getPath()) == null && missingTextures.add(texture))
            print("[texture] missing: " + texture);
    }

    /** Whether the client can play a sound: the game's own are there; another namespace's must be in its sounds.json
     *  with an .ogg that the entry names, else it is silent and printed once as unknown, as the game warns. */
    public static boolean soundKnown(SoundEvent sound) {
        return sounds.computeIfAbsent(new ResourceLocation(sound.toString()), id -> {
            boolean known = id.getNamespace().equals("minecraft") || soundFileThere(id);
            if (!known) print("[sound] unknown sound event: " + id);
            return known;
        });
    }

    private static boolean soundFileThere(ResourceLocation id) {
        try (InputStream in = Main.class.getResourceAsStream("/assets/" + id.getNamespace() + "/sounds.json")) {
            JsonObject event = in == null ? null
                : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject(id.getPath());
            if (event != null) for (JsonElement entry : event.getAsJsonArray("sounds")) {
                ResourceLocation file = new ResourceLocation(entry.isJsonObject() ? entry.getAsJsonObject().get("name").getAsString() : entry.getAsString());
                if (Main.class.getResource("/assets/" + file.getNamespace() + "/sounds/" + file.getPath() + ".ogg") != null) return true;
            }
            return false;
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the sounds of " + id.getNamespace(), e);
        }
    }

    public static void printScreen(Screen screen) {
        print("[screen] " + screen.getTitle().getString());
        for (AbstractWidget widget : screen.widgets()) print("[screen]   " + widget);
    }

    private void placeAtSpawn() {
        player.m_6034_(0.5, 64, 0.5);
        player.setRot(180.0F, 0.0F);
        client.f_91074_.follow();
    }

    private void tick() {
        server.tick();
        client.tick();
        client.render();
        flushBlockChanges();
    }

    /** Runs one console line; answers the lines it printed. */
    public List<String> run(String line) {
        // Clearing first makes the returned list hold only this line's output, including the block
        // changes flushed after the command.
        printed.clear();
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "tick" -> {
                    for (int i = Integer.parseInt(words[1]); i > 0; i--) tick();
                }
                case "time" -> server.overworld().m_8615_(Long.parseLong(words[1]));
                case "tp" -> {
                    player.m_6034_(Double.parseDouble(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]));
                    if (words.length > 5) player.setRot(Float.parseFloat(words[4]), Float.parseFloat(words[5]));
                    print("[player] Dev at " + player.m_20182_() + ", yaw " + player.m_146908_() + ", pitch " + player.getXRot());
                }
                case "look" -> {
                    double dx = Double.parseDouble(words[1]) - player.m_20185_(), dy = Double.parseDouble(words[2]) - player.m_20188_(),
                        dz = Double.parseDouble(words[3]) - player.m_20189_();
                    // Yaw counts from south towards west, so a target one block to +z gives
                    // atan2(1, 0) = 90, minus 90 = yaw 0; a target below gives a positive pitch.
                    player.setRot((float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F, (float) -Math.toDegrees(Math.atan2(dy, Math.sqrt(dx * dx + dz * dz))));
                    print(String.format("[player] Dev looks at yaw %.1f, pitch %.1f", player.m_146908_(), player.getXRot()));
                }
                case "setblock" -> server.overworld().m_7731_(new BlockPos(Integer.parseInt(words[1]), Integer.parseInt(words[2]),
                    Integer.parseInt(words[3])), blockByLabel(words[4]).m_49966_(), 3);
                case "respawn" -> {
                    if (player.m_6084_()) {
                        print("[console] Dev is alive");
                    } else {
                        player.setHealth(player.m_21233_());
                        placeAtSpawn();
                        print("[player] Dev respawned at " + player.m_20182_());
                        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player));
                    }
                }
                case "config" -> {
                    ConfigScreenHandler.ConfigScreenFactory factory = mod.getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class);
                    if (factory == null) print("[console] " + mod.getModId() + " has no config screen");
                    else client.m_91152_(factory.screenFunction().apply(client, null));
                }
                case "screen" -> {
                    if (client.f_91080_ == null) print("[screen] none open");
                    else printScreen(client.f_91080_);
                }
                case "click" -> {
                    Screen screen = client.f_91080_;
                    AbstractWidget widget = widget(line.trim().substring(6));
                    widget.onClick(0, 0);
                    // The widget alone is reprinted if it is still on the same screen; a rebuilt
                    // screen is printed whole, and nothing is printed when another screen or none
                    // replaced it.
                    if (client.f_91080_ == screen && screen.widgets().contains(widget)) print("[screen]   " + widget);
                    else if (client.f_91080_ == screen) printScreen(screen);
                }
                case "slide" -> {
                    int space = line.trim().lastIndexOf(' ');
                    AbstractWidget widget = widget(line.trim().substring(6, space));
                    if (!(widget instanceof ForgeSlider slider)) throw new IllegalArgumentException(widget + " is not a slider");
                    slider.setValue(Double.parseDouble(line.trim().substring(space + 1)));
                    print("[screen]   " + slider);
                }
                case "quit" -> {
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
                    server.removePlayer(player);
                    print("[server] Dev left the game");
                }
                default -> {
                    if (!words[0].startsWith("/")) throw new IllegalArgumentException("unknown command " + words[0]);
                    server.getCommands().performPrefixedCommand(new CommandSourceStack(player, player.permissionLevel()), line.trim());
                }
            }
        } catch (RuntimeException e) {
            print("[console] " + (e.getMessage() == null ? e.toString() : e.getMessage()));
        }
        flushBlockChanges();
        return new ArrayList<>(printed);
    }

    private AbstractWidget widget(String label) {
        if (client.f_91080_ == null) throw new IllegalArgumentException("no screen is open");
        for (AbstractWidget widget : new ArrayList<>(client.f_91080_.widgets()))
            if (widget.getMessage().getString().replaceAll("§.", "").replaceAll("^[^\\p{L}\\p{N}]+", "").startsWith(label)) return widget;
        throw new IllegalArgumentException("no widget \"" + label + "\"");
    }

    private static Block blockByLabel(String label) {
        try {
            for (Field field : Blocks.class.getFields())
                if (field.get(null) instanceof Block block && block.toString().equals(label)) return block;
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalArgumentException("no block " + label);
    }

    public static void main(String[] args) throws IOException {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info"); // the game's log shows info, even under mvn -q
        Main game = start(Path.of("run"));
        System.out.println("Ready: Dev stands at (0.5, 64, 0.5) facing north, in daytime. Commands: /horror ..., tick, time, tp, look, "
            + "setblock, respawn, config, screen, click, slide, quit.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            game.run(line);
            if (line.trim().equals("quit")) break;
        }
    }
}
