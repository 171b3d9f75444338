package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.main.Main;
import net.minecraft.commands.CommandSourceStack;

/** The stand-in game started in-process and driven by console lines, as a user types them. */
final class Game {
    final Main main;
    final Path dir;
    /** What the log showed while the mod loaded (slf4j-simple writes it to the error stream). */
    final String log;

    private Game(Main main, Path dir, String log) {
        this.main = main;
        this.dir = dir;
        this.log = log;
    }

    /** Writes the given config files (null leaves one out) into dir/config, then starts the game there. */
    static Game start(Path dir, String common, String server) {
        try {
            Files.createDirectories(dir.resolve("config"));
            if (common != null) Files.writeString(file(dir, "common"), common);
            if (server != null) Files.writeString(file(dir, "server"), server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            return new Game(Main.start(dir), dir, log.toString(StandardCharsets.UTF_8));
        } finally {
            System.setErr(err);
        }
    }

    static Game start(Path dir) { return start(dir, null, null); }

    static Path file(Path dir, String type) { return dir.resolve("config/lurkingdepths-" + type + ".toml"); }

    /** The value a config file holds for the key, as written. */
    String config(String type, String key) {
        try {
            Matcher m = Pattern.compile("(?m)^\\s*" + key + " = (.+)$").matcher(Files.readString(file(dir, type)));
            return m.find() ? m.group(1).trim() : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the console lines in order; answers all they printed. */
    List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(main.run(line));
        return out;
    }

    /** Runs a command as a player with the given permission level (the console's Dev has 4); answers what it printed. */
    List<String> runAs(int permission, String command) {
        return printed(() -> main.server().getCommands().performPrefixedCommand(new CommandSourceStack(main.player(), permission), command));
    }

    /** What the game printed while the work ran outside the console. */
    static List<String> printed(Runnable work) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            work.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString(StandardCharsets.UTF_8).lines().toList();
    }

    /** Turns the Stalker's debug messages on or off (the command toggles them). */
    void stalkerDebug(boolean on) {
        if (!has(run("/horror stalker debug"), "Stalker debug mode").endsWith(on ? "enabled" : "disabled")) run("/horror stalker debug");
    }

    /** Ticks the game in steps until a line contains the text; answers all printed. */
    List<String> tickUntil(String text, int step, int maxSteps, String... before) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < maxSteps && grep(out, text).isEmpty(); i++) {
            out.addAll(run(before));
            out.addAll(run("tick " + step));
        }
        return out;
    }

    static List<String> grep(List<String> lines, String text) {
        return lines.stream().filter(l -> l.contains(text)).toList();
    }

    /** Asserts a line contains the text; answers the first such line. */
    static String has(List<String> lines, String text) {
        List<String> found = grep(lines, text);
        assertTrue(!found.isEmpty(), () -> "no line with \"" + text + "\" among:\n" + String.join("\n", lines.subList(Math.max(0, lines.size() - 40), lines.size())));
        return found.get(0);
    }

    static void hasNo(List<String> lines, String text) {
        assertTrue(grep(lines, text).isEmpty(), () -> "unexpected: " + grep(lines, text));
    }

    /** The numbers in a line, in order. */
    static double[] numbers(String line) {
        Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(line);
        List<Double> found = new ArrayList<>();
        while (m.find()) found.add(Double.parseDouble(m.group()));
        return found.stream().mapToDouble(Double::doubleValue).toArray();
    }

    /** The first three numbers after the text in the line: the place it names. */
    static double[] at(String line, String text) {
        return Arrays.copyOf(numbers(line.substring(line.indexOf(text) + text.length())), 3);
    }

    static double horizontal(double[] a, double x, double z) { return Math.hypot(a[0] - x, a[2] - z); }
}
