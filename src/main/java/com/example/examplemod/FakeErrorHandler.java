/*
 * Shows fake error messages in server players' chat and pairs each one with a glitch screen
 * effect. On each server player tick, a per-player cooldown counts down. Once the cooldown reaches
 * zero and the player qualifies, a configured chance picks a random template, fills in its
 * placeholders and sends the text plus a GlitchEffectPacket, then draws a new cooldown. The debug
 * methods run the same formatting and effect steps on demand, without the cooldown or the chance
 * roll.
 */
package com.example.examplemod;

import com.example.examplemod.network.GlitchEffectPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkDirection;

@Mod.EventBusSubscriber(modid = "lurkingdepths")
public class FakeErrorHandler {
    private static final Random random = new Random();
    /**
     * Ticks left before each player can get another message. A missing entry counts as 0, and an
     * entry is only set after a message is sent, so players who have not had one yet are checked
     * every tick.
     */
    private static final Map<UUID, Integer> errorCooldowns = new HashMap<>();
    
    /**
     * The placeholders decide how a template is filled. Templates containing "0x" get one hex
     * value, those containing "%d, %d, %d" get three coordinates, and any other with "%" gets two.
     * A new layout needs a branch in both onPlayerTick and formatErrorMessage, or String.format
     * throws for missing arguments.
     */
    private static final String[] ERROR_MESSAGES = {
        // Basic game errors
        "§c[ERROR] Failed to load chunk data at %d, %d",
        "§c[WARN] Entity data corruption detected in region [%d, %d]",
        "§c[ERROR] Failed to verify player authentication",
        "§c[SEVERE] World save corruption detected",
        "§c[ERROR] Connection to authentication server lost",
        "§c[ERROR] Failed to load player inventory data",
        "§c[WARN] Detected anomalous entity behavior at %d, %d, %d",
        
        // Critical system errors
        "§4[CRITICAL] Memory allocation failed: 0x%08X",
        "§4[CRITICAL] Stack overflow in entity handler: 0x%08X",
        "§4[CRITICAL] Failed to validate world state at %d, %d",
        "§4[FATAL] Dimension boundary breach detected at %d, %d, %d",
        "§4[CRITICAL] Entity collision matrix corrupted in chunk [%d, %d]",
        
        // System messages
        "§8[SYSTEM] Unauthorized entity modification detected",
        "§8[KERNEL] Memory corruption in player data: 0x%08X",
        "§8[SYSTEM] Failed to validate entity count in loaded chunks",
        "§8[KERNEL] Invalid player state detected: ERR_REALITY_BREACH",
        "§8[SYSTEM] World border instability detected at %d, %d",
        
        // Messages with obfuscated text
        "§4[§kXXX§r§4] Entity validation failed: §kPLAYER_COMPROMISED",
        "§8[§kERR§r§8] Reality anchor failing at §k%d, %d, %d",
        "§c[§k!!!§r§c] World integrity check failed: §kREALITY_BREACH",
        "§4[REDACTED] §kANOMALY_DETECTED§r at %d, %d",
        
        // Scary but cryptic messages
        "§8[LOG] Unknown entity signature detected nearby",
        "§8[INFO] Abnormal player data modifications detected",
        "§8[WARN] Failed to verify local reality anchors",
        "§8[LOG] Unexpected entity behavior patterns observed",
        "§4[FATAL] Player containment protocols failing",
        "§4[CRITICAL] Reality stabilization systems compromised",
        "§4[ERROR] Failed to prevent unauthorized reality modifications",
        "§4[SEVERE] Entity invasion prevention systems offline",
        
        // Terminal-style messages
        "§c[ERROR] §8World corruption spreading from §4%d, %d",
        "§4[FATAL] §8Entity §k§4REDACTED§r§8 approaching player position",
        "§8[WARN] §4Critical failure in player protection systems",
        "§c[ALERT] §8Reality anchor degradation: §4%d%%§8 integrity remaining",
        
        // Glitchy messages
        "§k§41010§r§8[SYS]§k§4ERROR§r§8 at vector: §4%d, %d, %d",
        "§k§cXXX§r§4[FATAL]§k§cYYY§r§4 BREACH_TYPE_§k§c7",
        "§8[§k!!!§r§8] §4§kREALITY_COLLAPSE_IMMINENT",
        "§4[§k000§r§4] §8Entity classification: §4§kTYPE_OMEGA"
    };
    
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer serverPlayer)) return;
        
        UUID playerId = serverPlayer.m_20148_();
        int cooldown = errorCooldowns.getOrDefault(playerId, 0);
        
        // While a cooldown runs it drops by one per tick and nothing else happens. A stored 3
        // reaches 0 after three ticks, so the fourth tick can roll again.
        if (cooldown > 0) {
            errorCooldowns.put(playerId, cooldown - 1);
            return;
        }

        // Check for error message occurrence
        if (serverPlayer.m_9236_().m_7146_(serverPlayer.m_20183_()) <= 7 || // Check for low light
            StalkerEntity.getActiveStalker(serverPlayer) != null) { // Always eligible when stalker is active
            
            // Rolled once per qualifying tick, so a chance of 0.01 gives about one message per 100
            // eligible ticks.
            if (random.nextFloat() < Config.ERROR_CHANCE.get()) {
            String template = ERROR_MESSAGES[random.nextInt(ERROR_MESSAGES.length)];
            String message;
            
            if (template.contains("%")) {
                // The hex templates print with %08X, so a draw of 255 shows as 0x000000FF.
                if (template.contains("0x")) {
                    message = String.format(template, random.nextInt(0xFFFFFF));
                } else if (template.contains("%d, %d, %d")) {
                    message = String.format(template,
                        (int)serverPlayer.m_20185_() + random.nextInt(32) - 16,
                        (int)serverPlayer.m_20186_() + random.nextInt(16) - 8,
                        (int)serverPlayer.m_20189_() + random.nextInt(32) - 16
                    );
                } else {
                    // The percentage template also lands here. Its single %d takes the first
                    // value, and String.format ignores the extra argument.
                    message = String.format(template,
                        (int)serverPlayer.m_20185_() + random.nextInt(32) - 16,
                        (int)serverPlayer.m_20189_() + random.nextInt(32) - 16
                    );
                }
            } else {
                message = template;
            }
            
            serverPlayer.m_5661_(Component.m_237113_(message), false);
            
            // Trigger glitch effect, stronger for critical messages
            int glitchType = random.nextInt(4); // 0 to 3
            int duration = 10 + random.nextInt(20); // 10-29 ticks
            
            // Only messages containing §4 reach this. Their duration becomes 20 to 58 ticks, and
            // 30% of them replace the drawn type with 3.
            if (message.contains("§4")) { // Critical messages get stronger effects
                duration *= 2;
                if (random.nextFloat() < 0.3f) { // 30% chance
                    glitchType = 3;
                }
            }
            
            GlitchEffectPacket.INSTANCE.sendTo(
                new GlitchEffectPacket(duration, glitchType),
                serverPlayer.f_8906_.f_9742_,
                NetworkDirection.PLAY_TO_CLIENT
            );
            
            // The next cooldown is MIN_ERROR_DELAY plus a draw below MAX minus MIN, so 600 and
            // 1200 give 600 to 1199 ticks. Math.max keeps the bound at least 1 so nextInt does not
            // throw, which leaves exactly MIN when MAX is not above MIN.
            errorCooldowns.put(playerId, Config.MIN_ERROR_DELAY.get() + 
                random.nextInt(Math.max(1, Config.MAX_ERROR_DELAY.get() - Config.MIN_ERROR_DELAY.get())));
            }
        }
    }

    // Debug methods for testing
    public static void debugShowRandomError(ServerPlayer player) {
        // Leaves errorCooldowns untouched, so the regular timer keeps running.
        String template = ERROR_MESSAGES[random.nextInt(ERROR_MESSAGES.length)];
        String message = formatErrorMessage(template, player);
        player.m_5661_(Component.m_237113_(message), false);
        triggerGlitchEffect(player, message);
    }

    public static void debugShowSpecificError(ServerPlayer player, int index) {
        // The index wraps over the 37 templates, so 40 selects index 3. A negative index leaves a
        // negative remainder and the array access throws, so pass zero or more.
        String template = ERROR_MESSAGES[index % ERROR_MESSAGES.length];
        String message = formatErrorMessage(template, player);
        player.m_5661_(Component.m_237113_(message), false);
        triggerGlitchEffect(player, message);
    }

    /**
     * Passes type to the packet as given, unlike the 0 to 3 draws elsewhere.
     */
    public static void debugTriggerGlitch(ServerPlayer player, int type) {
        // Trigger a specific screen glitch effect directly without showing a message
        int duration = 20 + random.nextInt(20); // 20-39 ticks
        GlitchEffectPacket.INSTANCE.sendTo(
            new GlitchEffectPacket(duration, type),
            player.f_8906_.f_9742_,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }

    /**
     * Fills templates exactly like the inline code in onPlayerTick, so edits to one must be
     * mirrored in the other.
     */
    private static String formatErrorMessage(String template, ServerPlayer player) {
        if (template.contains("%")) {
            if (template.contains("0x")) {
                return String.format(template, random.nextInt(0xFFFFFF));
            } else if (template.contains("%d, %d, %d")) {
                return String.format(template,
                    (int)player.m_20185_() + random.nextInt(32) - 16,
                    (int)player.m_20186_() + random.nextInt(16) - 8,
                    (int)player.m_20189_() + random.nextInt(32) - 16
                );
            } else {
                return String.format(template,
                    (int)player.m_20185_() + random.nextInt(32) - 16,
                    (int)player.m_20189_() + random.nextInt(32) - 16
                );
            }
        }
        return template;
    }

    /**
     * The type is drawn before the §4 check, so critical messages still use up one nextInt(4) even
     * when the 30% roll replaces it.
     */
    private static void triggerGlitchEffect(ServerPlayer player, String message) {
        int glitchType = random.nextInt(4);
        int duration = 10 + random.nextInt(20);
        
        if (message.contains("§4")) {
            duration *= 2;
            if (random.nextFloat() < 0.3f) {
                glitchType = 3;
            }
        }
        
        GlitchEffectPacket.INSTANCE.sendTo(
            new GlitchEffectPacket(duration, glitchType),
            player.f_8906_.f_9742_,
            NetworkDirection.PLAY_TO_CLIENT
        );
    }
}
