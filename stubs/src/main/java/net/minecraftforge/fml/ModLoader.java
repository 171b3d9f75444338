// Stand-in for Forge 47 (not Forge): the loader. It reads META-INF/mods.toml, finds the @Mod class and the
// @Mod.EventBusSubscriber classes in the folder or jar holding it, constructs the mod, then posts on its mod bus:
// RegisterEvent, EntityAttributeCreationEvent, config loading, FMLCommonSetupEvent and FMLClientSetupEvent.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.stream.Stream;
import net.minecraft.locale.Language;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class ModLoader {
    /** Loads the mod whose mods.toml is on the classpath; its configs live in gameDir/config. */
    public static ModLoadingContext load(Path gameDir) {
        ((EventBus) MinecraftForge.EVENT_BUS).clear();
        URL modsToml = ModLoader.class.getClassLoader().getResource("META-INF/mods.toml");
        if (modsToml == null) throw new IllegalStateException("No META-INF/mods.toml on the classpath");
        String modId = readModId(modsToml);
        Language.getInstance().load(modId);

        Class<?> modClass = null;
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> type : classesBeside(modsToml)) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) modClass = type;
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && subscriber.modid().equals(modId)) subscribers.add(type);
        }
        if (modClass == null) throw new IllegalStateException("No @Mod(\"" + modId + "\") class beside its mods.toml");

        ModLoadingContext context = new ModLoadingContext(modId);
        ModLoadingContext.setActive(context);
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod " + modId, e.getCause() != null ? e.getCause() : e);
        }
        subscribers.forEach(MinecraftForge.EVENT_BUS::register);

        EventBus bus = context.getModEventBus();
        // Only these two registries get a RegisterEvent here, while Forge posts one for every
        // registry.
        bus.post(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        bus.post(new RegisterEvent(ForgeRegistries.SOUND_EVENTS));
        bus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        for (ModConfig config : context.getConfigs()) config.getSpec().load(gameDir.resolve("config").resolve(config.getFileName()));
        for (ModConfig config : context.getConfigs()) bus.post(new ModConfigEvent.Loading(config));
        // Both setup events are posted here every time, while Forge posts FMLClientSetupEvent only
        // on the physical client.
        for (ParallelDispatchEvent setup : List.of(new FMLCommonSetupEvent(), new FMLClientSetupEvent())) {
            bus.post(setup);
            setup.runEnqueuedWork();
        }
        return context;
    }

    private static String readModId(URL modsToml) {
        try (Reader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
            List<Config> mods = new TomlParser().parse(reader).get("mods");
            // Only the first [[mods]] entry is read, while Forge loads every entry of a mods.toml.
            return mods.get(0).get("modId");
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read " + modsToml, e);
        }
    }

    /** The classes in the folder or jar that holds the mods.toml. */
    private static List<Class<?>> classesBeside(URL modsToml) {
        List<String> names = new ArrayList<>();
        try {
            if (modsToml.getProtocol().equals("jar")) {
                for (JarEntry entry : Collections.list(((JarURLConnection) modsToml.openConnection()).getJarFile().entries()))
                    names.add(entry.getName());
            } else {
                Path root = Path.of(modsToml.toURI()).getParent().getParent();
                try (Stream<Path> files = Files.walk(root)) {
                    files.forEach(file -> names.add(root.relativize(file).toString().replace('\\', '/')));
                }
            }
            List<Class<?>> classes = new ArrayList<>();
            for (String name : names)
                if (name.endsWith(".class") && !name.contains("-"))
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ModLoader.class.getClassLoader()));
            return classes;
        } catch (IOException | URISyntaxException | ClassNotFoundException e) {
            throw new IllegalStateException("Cannot list the classes beside " + modsToml, e);
        }
    }
}
