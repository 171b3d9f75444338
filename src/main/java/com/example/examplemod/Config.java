package com.example.examplemod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;

public class Config {
    private static final ForgeConfigSpec.Builder CLIENT_BUILDER = new ForgeConfigSpec.Builder();
    private static final ForgeConfigSpec.Builder COMMON_BUILDER = new ForgeConfigSpec.Builder();
    private static final ForgeConfigSpec.Builder SERVER_BUILDER = new ForgeConfigSpec.Builder();
    
    // Categories
    private static final String CATEGORY_GENERAL = "general";
    private static final String CATEGORY_STALKER = "stalker";
    private static final String CATEGORY_HORROR = "horror";
    private static final String CATEGORY_VISUALS = "visuals";
    private static final String CATEGORY_ERRORS = "errors";
    
    // Config version to handle resets
    private static final int CONFIG_VERSION = 2;
    public static final ForgeConfigSpec.IntValue CONFIG_VERSION_VALUE;
    
    // General settings
    public static final ForgeConfigSpec.BooleanValue DEBUG_MODE;
    
    // Stalker settings
    public static final ForgeConfigSpec.DoubleValue STALKER_MOVEMENT_SPEED;
    public static final ForgeConfigSpec.DoubleValue STALKER_ATTACK_DAMAGE;
    public static final ForgeConfigSpec.DoubleValue STALKER_ATTACK_SPEED;
    public static final ForgeConfigSpec.DoubleValue STALKER_BASE_ATTACK_CHANCE;
    public static final ForgeConfigSpec.DoubleValue STALKER_MAX_ATTACK_CHANCE;
    public static final ForgeConfigSpec.IntValue STALKER_MIN_ATTACK_TIME;
    public static final ForgeConfigSpec.IntValue STALKER_MAX_ATTACK_TIME;
    public static final ForgeConfigSpec.IntValue TIME_UNTIL_FULL_AGGRESSION;
    
    // Cinematic controls
    public static final ForgeConfigSpec.BooleanValue DISABLE_STALKER_ATTACKS;
    public static final ForgeConfigSpec.BooleanValue DISABLE_STALKER_MOVEMENT;
    public static final ForgeConfigSpec.BooleanValue DISABLE_STALKER_SOUNDS;
    
    // Horror event settings
    public static final ForgeConfigSpec.BooleanValue ENABLE_AMBIENT_SOUNDS;
    public static final ForgeConfigSpec.BooleanValue ENABLE_HORROR_STRUCTURES;
    public static final ForgeConfigSpec.BooleanValue ENABLE_LIGHT_FLICKER;
    public static final ForgeConfigSpec.BooleanValue ENABLE_TIME_MANIPULATION;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CORRUPTED_MUSIC;
    public static final ForgeConfigSpec.BooleanValue ENABLE_CHUNK_DELETION;

    // Event chances
    public static final ForgeConfigSpec.DoubleValue AMBIENT_SOUND_CHANCE;
    public static final ForgeConfigSpec.DoubleValue STRUCTURE_SPAWN_CHANCE; 
    public static final ForgeConfigSpec.DoubleValue LIGHT_FLICKER_CHANCE;
    public static final ForgeConfigSpec.DoubleValue CHUNK_DELETION_CHANCE;
    public static final ForgeConfigSpec.IntValue MIN_CHUNK_DELETION_DISTANCE;
    
    // Error message settings
    public static final ForgeConfigSpec.DoubleValue ERROR_CHANCE;
    public static final ForgeConfigSpec.IntValue MIN_ERROR_DELAY;
    public static final ForgeConfigSpec.IntValue MAX_ERROR_DELAY;
    
    // Visual effects settings
    public static final ForgeConfigSpec.BooleanValue DISABLE_GLITCH_EFFECTS;
    
    static {
        CLIENT_BUILDER.comment("Client-specific settings").push(CATEGORY_GENERAL);
        SERVER_BUILDER.comment("Server settings").push(CATEGORY_GENERAL);
        COMMON_BUILDER.comment("Common settings").push(CATEGORY_GENERAL);
        
        // Config version for resetting
        CONFIG_VERSION_VALUE = COMMON_BUILDER
            .comment("Config version - DO NOT EDIT")
            .defineInRange("configVersion", CONFIG_VERSION, 1, Integer.MAX_VALUE);
        
        DEBUG_MODE = COMMON_BUILDER
            .comment("Enable debug mode")
            .define("debugMode", true);
        COMMON_BUILDER.pop();
        
        // Visual settings
        COMMON_BUILDER.comment("Visual Effects Settings").push(CATEGORY_VISUALS);
        DISABLE_GLITCH_EFFECTS = COMMON_BUILDER
            .comment("Disable all glitch visual effects")
            .define("disableGlitchEffects", false);
        COMMON_BUILDER.pop();
        
        // Stalker settings
        SERVER_BUILDER.comment("Stalker entity settings").push(CATEGORY_STALKER);
        STALKER_MOVEMENT_SPEED = SERVER_BUILDER
            .comment("Movement speed of the stalker entity")
            .defineInRange("movementSpeed", 0.5, 0.1, 2.0);
            
        STALKER_ATTACK_DAMAGE = SERVER_BUILDER
            .comment("Attack damage of the stalker entity")
            .defineInRange("attackDamage", 8.0, 1.0, 20.0);
            
        STALKER_ATTACK_SPEED = SERVER_BUILDER
            .comment("Attack speed of the stalker entity")
            .defineInRange("attackSpeed", 1.5, 0.1, 2.0);
            
        STALKER_BASE_ATTACK_CHANCE = SERVER_BUILDER
            .comment("Base chance for the stalker to attack when spotted")
            .defineInRange("baseAttackChance", 0.4, 0.0, 1.0);
            
        STALKER_MAX_ATTACK_CHANCE = SERVER_BUILDER
            .comment("Maximum chance for the stalker to attack when spotted (at full aggression)")
            .defineInRange("maxAttackChance", 0.8, 0.0, 1.0);
            
        STALKER_MIN_ATTACK_TIME = SERVER_BUILDER
            .comment("Minimum time (in ticks) for an attack to last")
            .defineInRange("minAttackTime", 100, 20, 6000);
            
        STALKER_MAX_ATTACK_TIME = SERVER_BUILDER
            .comment("Maximum time (in ticks) for an attack to last")
            .defineInRange("maxAttackTime", 300, 20, 6000);
            
        TIME_UNTIL_FULL_AGGRESSION = SERVER_BUILDER
            .comment("Time (in ticks) until stalker reaches full aggression against a player")
            .defineInRange("timeUntilFullAggression", 24000, 1200, 72000);
        SERVER_BUILDER.pop();
        
        // Cinematic controls
        COMMON_BUILDER.comment("Cinematic controls for content creation").push("cinematic");
        DISABLE_STALKER_ATTACKS = COMMON_BUILDER
            .comment("Disable stalker attacks entirely")
            .define("disableStalkerAttacks", false);
            
        DISABLE_STALKER_MOVEMENT = COMMON_BUILDER
            .comment("Disable stalker movement")
            .define("disableStalkerMovement", false);
            
        DISABLE_STALKER_SOUNDS = COMMON_BUILDER
            .comment("Disable stalker sounds")
            .define("disableStalkerSounds", false);
        COMMON_BUILDER.pop();
        
        // Horror event settings
        COMMON_BUILDER.comment("Horror event settings").push(CATEGORY_HORROR);
        ENABLE_AMBIENT_SOUNDS = COMMON_BUILDER
            .comment("Enable ambient horror sounds")
            .define("enableAmbientSounds", true);
            
        ENABLE_HORROR_STRUCTURES = COMMON_BUILDER
            .comment("Enable horror structures")
            .define("enableHorrorStructures", true);
            
        ENABLE_LIGHT_FLICKER = COMMON_BUILDER
            .comment("Enable light flicker effects")
            .define("enableLightFlicker", true);
            
        ENABLE_TIME_MANIPULATION = COMMON_BUILDER
            .comment("Enable time manipulation effects")
            .define("enableTimeManipulation", true);
            
        ENABLE_CORRUPTED_MUSIC = COMMON_BUILDER
            .comment("Enable corrupted music")
            .define("enableCorruptedMusic", true);
            
        ENABLE_CHUNK_DELETION = COMMON_BUILDER
            .comment("Enable rare chunk deletion far from players (WARNING: Can cause terrain loss)")
            .define("enableChunkDeletion", true);

        // Event chances
        AMBIENT_SOUND_CHANCE = COMMON_BUILDER
            .comment("Chance per tick for ambient horror sounds (0.0-1.0)")
            .defineInRange("ambientSoundChance", 0.0001, 0.0, 0.01);
            
        STRUCTURE_SPAWN_CHANCE = COMMON_BUILDER
            .comment("Chance per tick for horror structures to appear (0.0-1.0)")
            .defineInRange("structureSpawnChance", 0.00005, 0.0, 0.01);
            
        LIGHT_FLICKER_CHANCE = COMMON_BUILDER
            .comment("Chance per tick for lights to flicker (0.0-1.0)")
            .defineInRange("lightFlickerChance", 0.00008, 0.0, 0.01);
            
        CHUNK_DELETION_CHANCE = COMMON_BUILDER
            .comment("Chance per tick for chunks to be deleted (VERY RARE) (0.0-1.0)")
            .defineInRange("chunkDeletionChance", 0.000005, 0.0, 0.001);
            
        MIN_CHUNK_DELETION_DISTANCE = COMMON_BUILDER
            .comment("Minimum distance (in blocks) from any player for chunk deletion")
            .defineInRange("minChunkDeletionDistance", 200, 100, 1000);
        COMMON_BUILDER.pop();
        
        // Error messages
        SERVER_BUILDER.comment("Error message settings").push(CATEGORY_ERRORS);
        ERROR_CHANCE = SERVER_BUILDER
            .comment("Chance per tick for fake error messages to appear (0.0-1.0)")
            .defineInRange("errorChance", 0.00002, 0.0, 0.001);
            
        MIN_ERROR_DELAY = SERVER_BUILDER
            .comment("Minimum delay (in ticks) between error messages")
            .defineInRange("minErrorDelay", 6000, 1200, 24000);
            
        MAX_ERROR_DELAY = SERVER_BUILDER
            .comment("Maximum delay (in ticks) between error messages")
            .defineInRange("maxErrorDelay", 12000, 1200, 24000);
        SERVER_BUILDER.pop();
        
        CLIENT_SPEC = CLIENT_BUILDER.build();
        COMMON_SPEC = COMMON_BUILDER.build();
        SERVER_SPEC = SERVER_BUILDER.build();
    }
    
    public static final ForgeConfigSpec CLIENT_SPEC;
    public static final ForgeConfigSpec COMMON_SPEC;
    public static final ForgeConfigSpec SERVER_SPEC;
    
    public static void register() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, CLIENT_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, COMMON_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, SERVER_SPEC);
    }
    
    public static void checkVersion() {
        if (CONFIG_VERSION_VALUE.get() < CONFIG_VERSION) {
            resetAllToDefault();
        }
    }
    
    public static void resetAllToDefault() {
        // Stalker settings
        resetToDefault(STALKER_MOVEMENT_SPEED, 0.5);
        resetToDefault(STALKER_ATTACK_DAMAGE, 8.0);
        resetToDefault(STALKER_ATTACK_SPEED, 1.5);
        resetToDefault(STALKER_BASE_ATTACK_CHANCE, 0.4);
        resetToDefault(STALKER_MAX_ATTACK_CHANCE, 0.8);
        resetToDefault(STALKER_MIN_ATTACK_TIME, 100);
        resetToDefault(STALKER_MAX_ATTACK_TIME, 300);
        resetToDefault(TIME_UNTIL_FULL_AGGRESSION, 24000);
        
        // Cinematic settings
        resetToDefault(DISABLE_STALKER_ATTACKS, false);
        resetToDefault(DISABLE_STALKER_MOVEMENT, false);
        resetToDefault(DISABLE_STALKER_SOUNDS, false);
        
        // Horror event settings
        resetToDefault(ENABLE_AMBIENT_SOUNDS, true);
        resetToDefault(ENABLE_HORROR_STRUCTURES, true);
        resetToDefault(ENABLE_LIGHT_FLICKER, true);
        resetToDefault(ENABLE_TIME_MANIPULATION, true);
        resetToDefault(ENABLE_CORRUPTED_MUSIC, true);
        resetToDefault(ENABLE_CHUNK_DELETION, true);

        // Event chances
        resetToDefault(AMBIENT_SOUND_CHANCE, 0.0001);
        resetToDefault(STRUCTURE_SPAWN_CHANCE, 0.00005);
        resetToDefault(LIGHT_FLICKER_CHANCE, 0.00008);
        resetToDefault(CHUNK_DELETION_CHANCE, 0.000005);
        resetToDefault(MIN_CHUNK_DELETION_DISTANCE, 200);
        
        // Error messages
        resetToDefault(ERROR_CHANCE, 0.00002);
        resetToDefault(MIN_ERROR_DELAY, 6000);
        resetToDefault(MAX_ERROR_DELAY, 12000);
        
        // Visual effects
        resetToDefault(DISABLE_GLITCH_EFFECTS, false);
        
        // General
        resetToDefault(DEBUG_MODE, true);
        resetToDefault(CONFIG_VERSION_VALUE, CONFIG_VERSION);
    }

    private static <T> void resetToDefault(ForgeConfigSpec.ConfigValue<T> configValue, T defaultValue) {
        configValue.set(defaultValue);
    }
}
