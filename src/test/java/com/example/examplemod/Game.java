package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.client.main.Main;

/** The stand-in game started in-process, driven by console lines as a user types them. */
final class Game {
    final Main main;
    final Path dir;
    /** What the log (slf4j, on the error stream) showed while the mod loaded. */
    final String log;

    private Game(Main main, Path dir, String log) {
        this.main = main;
        this.dir = dir;
        this.log = log;
    }

    /** Writes the given config files (common, server; null leaves one out) into dir, then starts the game. */
    static Game start(Path dir, String common, String server) {
        try {
            Files.createDirectories(dir.resolve("config"));
            if (common != null) Files.writeString(config(dir, "common"), common);
            if (server != null) Files.writeString(config(dir, "server"), server);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            return new Game(Main.start(dir), dir, log.toString());
        } finally {
            System.setErr(err);
        }
    }

    static Game start(Path dir) { return start(dir, null, null); }

    static Path config(Path dir, String type) { return dir.resolve("config/lurkingdepths-" + type + ".toml"); }

    String config(String type) {
        try {
            return Files.readString(config(dir, type));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the console lines in order; answers everything they printed. */
    List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(main.run(line));
        return out;
    }

    /** The lines that contain the text. */
    static List<String> grep(List<String> lines, String text) {
        return lines.stream().filter(l -> l.contains(text)).toList();
    }

    /** Asserts some line contains the text; answers the first. */
    static String has(List<String> lines, String text) {
        List<String> found = grep(lines, text);
        assertTrue(!found.isEmpty(), () -> "no line with \"" + text + "\" in:\n" + String.join("\n", tail(lines)));
        return found.get(0);
    }

    static void hasNo(List<String> lines, String text) {
        assertTrue(grep(lines, text).isEmpty(), () -> "a line with \"" + text + "\": " + grep(lines, text));
    }

    private static List<String> tail(List<String> lines) { return lines.subList(Math.max(0, lines.size() - 60), lines.size()); }

    /** The numbers in a line, in order. */
    static double[] numbers(String line) {
        Matcher m = Pattern.compile("-?\\d+(\\.\\d+)?").matcher(line);
        List<Double> found = new ArrayList<>();
        while (m.find()) found.add(Double.parseDouble(m.group()));
        return found.stream().mapToDouble(Double::doubleValue).toArray();
    }
}
