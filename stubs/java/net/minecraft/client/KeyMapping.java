// Stand-in for the host (Minecraft/NeoForge): a key binding that counts clicks.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.neoforged.neoforge.client.settings.IKeyConflictContext;
import net.neoforged.neoforge.client.settings.KeyModifier;

public class KeyMapping {
    final KeyModifier modifier;
    final int key;
    int clickCount;

    public KeyMapping(String name, IKeyConflictContext context, InputConstants.Type type, int key, String category) {
        this(name, context, KeyModifier.NONE, type, key, category);
    }

    /**
     * Name, conflict context, input type and category are dropped here, unlike the game's
     * KeyMapping.
     */
    public KeyMapping(String name, IKeyConflictContext context, KeyModifier modifier, InputConstants.Type type,
                      int key, String category) {
        this.modifier = modifier;
        this.key = key;
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean matches(int key, int scan) {
        return key == this.key;
    }
}
