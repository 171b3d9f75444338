/*
 * Bootstraps the mod. Static deferred registers declare the stalker entity type and six sound
 * events, and the constructor attaches them to the mod event bus, loads config, registers the
 * glitch packet and wires the lifecycle listeners. Common setup then adds the command listener to
 * the Forge bus, client setup binds the stalker renderer and the config screen, and the attribute
 * event gives the stalker type its attributes. Registry objects hold values only after the mod bus
 * has fired registration, which is why the listeners call get() on them and the constructor does
 * not.
 */
package com.example.examplemod;

import com.example.examplemod.client.StalkerRenderer;
import com.example.examplemod.config.ModMenuIntegration;
import com.example.examplemod.network.GlitchEffectPacket;
import com.mojang.logging.LogUtils;

import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.slf4j.Logger;

// The value here should match an entry in the META-INF/mods.toml file
@Mod("lurkingdepths")
public class ExperimentMod {
    public static final String MODID = "lurkingdepths";
    private static final Logger LOGGER = LogUtils.getLogger();
    
    
    /**
     * Holds suppliers until the register is attached to the mod event bus in the constructor; the
     * RegistryObjects it returns have no value before registration fires.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = 
        DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MODID);
    
    /**
     * The builder takes StalkerEntity::new as the factory and MONSTER as the category; 0.6 and 1.8
     * go to m_20699_ and the namespaced id to m_20712_. DebugCommands and registerEntityAttributes
     * both call get() on this, so they depend on registration having run.
     */
    public static final RegistryObject<EntityType<StalkerEntity>> STALKER_ENTITY = ENTITIES.register("stalker",
        () -> EntityType.Builder.<StalkerEntity>m_20704_(StalkerEntity::new, MobCategory.MONSTER)
            .m_20699_(0.6F, 1.8F)
            .m_20712_("lurkingdepths:stalker"));
    
    /**
     * Each sound entry below uses the same path for its registry name and its ResourceLocation, so
     * glitch is registered as lurkingdepths:glitch, the same id it names.
     */
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS = 
    DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MODID);

    public static final RegistryObject<SoundEvent> FAKE_ANIMAL_SOUNDS =
        SOUND_EVENTS.register("fake_animal_sounds",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "fake_animal_sounds")));

    public static final RegistryObject<SoundEvent> GLITCH_SOUND =
        SOUND_EVENTS.register("glitch",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "glitch")));

    public static final RegistryObject<SoundEvent> CAVE_AMBIENCE =
        SOUND_EVENTS.register("cave_ambience",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "cave_ambience")));

    public static final RegistryObject<SoundEvent> CORRUPTED_MUSIC =
        SOUND_EVENTS.register("corrupted_music",
            () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "corrupted_music")));


    /**
     * The horror1 and horror2 debug commands play these two sounds directly.
     */
    public static final RegistryObject<SoundEvent> HORROR_SOUND1 = SOUND_EVENTS.register("horror_sound1",
        () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "horror_sound1")));

    public static final RegistryObject<SoundEvent> HORROR_SOUND2 = SOUND_EVENTS.register("horror_sound2",
    () -> SoundEvent.m_262824_(new ResourceLocation(MODID, "horror_sound2")));

    public ExperimentMod() {
        IEventBus modEventBus = FMLJavaModLoadingContext.get().getModEventBus();
        
        
        // Register entities before anything else
        ENTITIES.register(modEventBus);
        // Both deferred registers must be attached during construction so that their entries are
        // created when the mod bus fires registration.
        SOUND_EVENTS.register(modEventBus); 

        
        // Register config
        Config.register();
        Config.checkVersion(); // Check the config version

        GlitchEffectPacket.register(0);

        
        modEventBus.addListener(this::setup);
        modEventBus.addListener(this::registerEntityAttributes);
        modEventBus.addListener(ExperimentMod::onConfigChanged);
        
        MinecraftForge.EVENT_BUS.register(this);
        
        // The nested supplier defers touching clientSetup until Forge confirms the client side, so
        // the renderer classes it refers to are not loaded on a dedicated server.
        DistExecutor.safeRunWhenOn(Dist.CLIENT, () -> () ->
            modEventBus.addListener(this::clientSetup)
        );

    }

    /**
     * The command listener is attached only once common setup fires, so any command registration
     * event before that point would not reach onRegisterCommands.
     */
    private void setup(final FMLCommonSetupEvent event) {
        LOGGER.info("HORROR MOD INITIALIZATION");
        
        
        // Register commands listener
        MinecraftForge.EVENT_BUS.addListener(ExperimentMod::onRegisterCommands);
    }
    
    private void clientSetup(final FMLClientSetupEvent event) {
        // enqueueWork defers the body to the main thread after the parallel setup phase, since
        // renderer and screen registration touch client state.
        event.enqueueWork(() -> {
            EntityRenderers.m_174036_(STALKER_ENTITY.get(), StalkerRenderer::new);
            
            // Register Mod Menu config screen handler
            ModMenuIntegration.registerConfigScreen();
        });
    }

    private void registerEntityAttributes(EntityAttributeCreationEvent event) {
        // Resolving STALKER_ENTITY is valid here because the attribute event fires after entity
        // registration. The logged speed and damage are the config values read at this moment.
        event.put(STALKER_ENTITY.get(), StalkerEntity.createAttributes().m_22265_());
        LOGGER.info("Registered Stalker entity attributes - Movement Speed: {}, Attack Damage: {}", 
            Config.STALKER_MOVEMENT_SPEED.get(),
            Config.STALKER_ATTACK_DAMAGE.get());
    }

    @SubscribeEvent
    public static void onConfigChanged(ModConfigEvent event) {
        // Config events for every mod reach this listener; any event whose mod id is not MODID is
        // ignored.
        if (!event.getConfig().getModId().equals(MODID)) return;
        
        // Re-check the config version after changes
        Config.checkVersion();
        
        LOGGER.info("Updating Stalker attributes from config - Movement Speed: {}, Attack Damage: {}", 
            Config.STALKER_MOVEMENT_SPEED.get(),
            Config.STALKER_ATTACK_DAMAGE.get());
        // Each stalker takes them from the config when it is created (see StalkerEntity's constructor)
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        DebugCommands.register(event.getDispatcher());
        LOGGER.info("Registered horror mod debug commands");
    }
}
