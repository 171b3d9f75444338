/*
 * Builds one Brigadier command tree rooted at the literal horror. Each subcommand turns chat input
 * into a call on StalkerEntity, AmbientHorrorHandler, FakeErrorHandler or the player's level, and
 * most then send a line of text back to the source. The root requires Config.DEBUG_MODE to be
 * true, and the stalker and chunk branches add their own requires checks with the values 2 and 3,
 * so a source must pass both the root check and the branch check. Brigadier range-checks integer
 * arguments before any handler runs, and the class keeps no state of its own.
 */
package com.example.examplemod;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;

public class DebugCommands {
    /**
     * Only adds nodes to the given dispatcher. Brigadier merges a literal of the same name into
     * the existing node, so a second call on the same dispatcher does not create a duplicate root.
     */
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("horror")
            .requires(source -> Config.DEBUG_MODE.get())
            .then(Commands.m_82127_("stalker")
                .requires(source -> source.m_6761_(2))
                .then(Commands.m_82127_("spawnatpos")
                    .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        
                        // Builds the entity straight from the registered type instead of going
                        // through spawnNewStalker, so whatever checks that method makes are not
                        // applied and the stalker is placed exactly where the player stands.
                        StalkerEntity stalker = new StalkerEntity(ExperimentMod.STALKER_ENTITY.get(), player.m_9236_());
                        // The position is assigned before the entity is passed to m_7967_ on the
                        // same level it was constructed with.
                        stalker.m_146884_(player.m_20182_());
                        player.m_9236_().m_7967_(stalker);
                        
                        context.getSource().m_288197_(() -> 
                            Component.m_237113_("Spawned stalker at player position"), true);
                        // Brigadier takes the returned int as the command result. Every branch in
                        // this tree returns 1, including the ones that found nothing to act on.
                        return 1;
                    })
                )
                .then(Commands.m_82127_("spawn")
                    .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        
                        // Unlike spawnatpos, this delegates to StalkerEntity, so the feedback only
                        // reports an attempt; whether a stalker actually appears depends on that
                        // method.
                        StalkerEntity.spawnNewStalker(player);
                        
                        context.getSource().m_288197_(() -> 
                            Component.m_237113_("Attempting to spawn stalker with natural behavior..."), true);
                        return 1;
                    })
                )
                .then(Commands.m_82127_("remove")
                    .executes(context -> {
                        ServerPlayer player = context.getSource().m_81375_();
                        
                        // Looks up the stalker tied to this player. Null means none is active, and
                        // that case goes to m_81352_ instead of the usual feedback call while the
                        // command still returns 1.
                        StalkerEntity stalker = StalkerEntity.getActiveStalker(player);
                        
                        if (stalker != null) {
                            stalker.m_142687_(Entity.RemovalReason.DISCARDED);
                            context.getSource().m_288197_(() -> 
                                Component.m_237113_("Removed active stalker"), true);
                        } else {
                            context.getSource().m_81352_(
                                Component.m_237113_("No active stalker found"));
                        }
                        return 1;
                    })
                )
                .then(Commands.m_82127_("debug")
                    .executes(context -> {
                        // Reads the current flag and stores its negation, so each run flips it:
                        // off becomes on and on becomes off. The flag lives behind static calls on
                        // StalkerEntity, not on a player, and newMode is a local so the message
                        // lambda can capture it.
                        boolean newMode = !StalkerEntity.getDebugMode();
                        StalkerEntity.setDebugMode(newMode);
                        context.getSource().m_288197_(() -> 
                            Component.m_237113_("Stalker debug mode: " + (newMode ? "enabled" : "disabled")), true);
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("sound")
                .then(Commands.m_82127_("ambient")
                    .executes(ctx -> {
                        // From here on, the player is fetched with m_230896_ and tested for null.
                        // When it is null, no action runs and no message is sent, but the command
                        // still returns 1.
                        ServerPlayer player = ctx.getSource().m_230896_();
                        if (player != null) {
                            AmbientHorrorHandler.debugPlaySound(player);
                            ctx.getSource().m_288197_(() -> 
                                Component.m_237113_("Played ambient sound"), true);
                        }
                        return 1;
                    })
                )
                .then(Commands.m_82127_("night")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().m_230896_();
                        if (player != null) {
                            // Needs an active stalker for this player. With none, the night sound
                            // is not tried and no feedback is given, so the command ends silently.
                            StalkerEntity stalker = StalkerEntity.getActiveStalker(player);
                            if (stalker != null) {
                                stalker.tryPlayNightSound();
                                ctx.getSource().m_288197_(() -> 
                                    Component.m_237113_("Played night sound"), true);
                            }
                        }
                        return 1;
                    })
                )
                .then(Commands.m_82127_("abrupt")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().m_230896_();
                        if (player != null) {
                            StalkerEntity stalker = StalkerEntity.getActiveStalker(player);
                            if (stalker != null) {
                                // Same lookup as the night branch. The message is sent whenever a
                                // stalker was found, whatever tryPlayAbruptSound did.
                                stalker.tryPlayAbruptSound();
                                ctx.getSource().m_288197_(() -> 
                                    Component.m_237113_("Played abrupt sound"), true);
                            }
                        }
                        return 1;
                    })
                )
                .then(Commands.m_82127_("horror1")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().m_230896_();
                        if (player != null) {
                            // Plays the registered sound directly through the level's m_5594_ at
                            // the player's m_20183_ position, with MASTER as the source and both
                            // floats at 1.0, without going through AmbientHorrorHandler.
                            player.m_9236_().m_5594_(null, 
                                player.m_20183_(), 
                                ExperimentMod.HORROR_SOUND1.get(), 
                                SoundSource.MASTER, 
                                1.0f, 1.0f);
                            ctx.getSource().m_288197_(() -> 
                                Component.m_237113_("Playing horror sound 1"), true);
                        }
                        return 1;
                    })
                )
                .then(Commands.m_82127_("horror2")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().m_230896_();
                        if (player != null) {
                            // Same call as horror1, with HORROR_SOUND2 in place of HORROR_SOUND1.
                            player.m_9236_().m_5594_(null, 
                                player.m_20183_(), 
                                ExperimentMod.HORROR_SOUND2.get(), 
                                SoundSource.MASTER, 
                                1.0f, 1.0f);
                            ctx.getSource().m_288197_(() -> 
                                Component.m_237113_("Playing horror sound 2"), true);
                        }
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("structure")
                .executes(ctx -> {
                    // The bare structure literal and structure spawn both call
                    // debugSpawnStructure; only the numeric type argument picks a specific
                    // structure.
                    ServerPlayer player = ctx.getSource().m_230896_();
                    if (player != null) {
                        AmbientHorrorHandler.debugSpawnStructure(player);
                        ctx.getSource().m_288197_(() -> 
                            Component.m_237113_("Spawned random horror structure"), true);
                    }
                    return 1;
                })
                .then(Commands.m_82129_("type", IntegerArgumentType.integer(0, 14))
                    .executes(context -> {
                        ServerPlayer player = context.getSource().m_230896_();
                        // Brigadier has already rejected values outside 0 to 14, so type always
                        // arrives in that range; for /horror structure 6 it is 6.
                        int type = IntegerArgumentType.getInteger(context, "type");
                        
                        if (player != null) {
                            // Passes the player's m_284548_ level, the m_20183_ position and the
                            // chosen number straight to spawnSpecificStructure.
                            AmbientHorrorHandler.spawnSpecificStructure(
                                player.m_284548_(),
                                player.m_20183_(),
                                type
                            );
                            
                            // These names only label the feedback and are matched by number, so
                            // they must stay in step with the numbering spawnSpecificStructure
                            // uses; type 6 gives Spawned horror structure: Skull Shrine.
                            String structureName = switch(type) {
                                case 0 -> "Red Torch";
                                case 1 -> "Cross";
                                case 2 -> "Sign";
                                case 3 -> "Observer";
                                case 4 -> "Chains";
                                case 5 -> "Soul Fire";
                                case 6 -> "Skull Shrine";
                                case 7 -> "Cobwebs";
                                case 8 -> "Nether Portal Frame";
                                case 9 -> "Altar Ruins";
                                case 10 -> "Witch Circle";
                                case 11 -> "Abandoned Campfire";
                                case 12 -> "Shadow Monolith";
                                case 13 -> "Creeper Statue";
                                case 14 -> "Strange Grave";
                                default -> "Unknown";
                            };
                            
                            context.getSource().m_288197_(() -> 
                                Component.m_237113_("Spawned horror structure: " + structureName), true);
                        }
                        return 1;
                    })
                )
                .then(Commands.m_82127_("spawn")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().m_230896_();
                        if (player != null) {
                            AmbientHorrorHandler.debugSpawnStructure(player);
                            ctx.getSource().m_288197_(() -> 
                                Component.m_237113_("Spawned structure"), true);
                        }
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("chunk")
                .requires(source -> source.m_6761_(3))
                .then(Commands.m_82127_("delete")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().m_230896_();
                        if (player != null) {
                            // The chunk branch is gated by m_6761_(3), a higher value than the
                            // stalker branch's 2. The message says Attempted because the outcome
                            // of this call is not inspected.
                            AmbientHorrorHandler.debugDeleteChunk(player);
                            ctx.getSource().m_288197_(() -> 
                                Component.m_237113_("Attempted to delete the chunk you're looking at"), true);
                        }
                        return 1;
                    })
                )
            )
            .then(Commands.m_82127_("flicker")
                .executes(ctx -> {
                    ServerPlayer player = ctx.getSource().m_230896_();
                    if (player != null) {
                        // Calls the handler once per run. The text is sent whenever a player
                        // exists, whether or not a light was actually found near them.
                        AmbientHorrorHandler.debugFlickerLight(player);
                        ctx.getSource().m_288197_(() -> 
                            Component.m_237113_("Flickered nearby light"), true);
                    }
                    return 1;
                })
            )
            .then(Commands.m_82127_("error")
                .then(Commands.m_82127_("random")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().m_230896_();
                        if (player != null) {
                            // The choice of error is left to FakeErrorHandler. The index branch
                            // below accepts 0 to 39 and passes the number through unchanged, so
                            // /horror error 12 shows message 12.
                            FakeErrorHandler.debugShowRandomError(player);
                            ctx.getSource().m_288197_(() -> 
                                Component.m_237113_("Showed random error message"), true);
                        }
                        return 1;
                    })
                )
                .then(Commands.m_82129_("index", IntegerArgumentType.integer(0, 39))
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().m_230896_();
                        int index = IntegerArgumentType.getInteger(ctx, "index");
                        if (player != null) {
                            FakeErrorHandler.debugShowSpecificError(player, index);
                            ctx.getSource().m_288197_(() -> 
                                Component.m_237113_("Showed error message " + index), true);
                        }
                        return 1;
                    })
                )
                .then(Commands.m_82127_("glitch")
                    .then(Commands.m_82129_("type", IntegerArgumentType.integer(0, 3))
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().m_230896_();
                            // The argument bounds type to 0 to 3. The switch only names the effect
                            // for the message, after debugTriggerGlitch has already been called
                            // with the same number; for example, 3 reports Chromatic Aberration.
                            int type = IntegerArgumentType.getInteger(ctx, "type");
                            if (player != null) {
                                FakeErrorHandler.debugTriggerGlitch(player, type);
                                String glitchName = switch(type) {
                                    case 0 -> "Screen Tear";
                                    case 1 -> "Color Distortion";
                                    case 2 -> "Noise Overlay";
                                    case 3 -> "Chromatic Aberration";
                                    default -> "Unknown";
                                };
                                ctx.getSource().m_288197_(() -> 
                                    Component.m_237113_("Triggered glitch effect: " + glitchName), true);
                            }
                            return 1;
                        })
                    )
                )
            )
        );
    }
}
