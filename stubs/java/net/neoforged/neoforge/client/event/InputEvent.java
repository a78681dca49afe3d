// Stand-in for the host (Minecraft/NeoForge): keyboard and mouse input events.
package net.neoforged.neoforge.client.event;

import net.minecraft.world.InteractionHand;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class InputEvent extends Event {
    public static class Key extends InputEvent {
        private final int key, action;

        public Key(int key, int action) {
            this.key = key;
            this.action = action;
        }

        public int getKey() {
            return key;
        }

        public int getAction() {
            return action;
        }
    }

    public static class MouseScrollingEvent extends InputEvent implements ICancellableEvent {
        private final double scrollDeltaY;

        public MouseScrollingEvent(double scrollDeltaY) {
            this.scrollDeltaY = scrollDeltaY;
        }

        public double getScrollDeltaY() {
            return scrollDeltaY;
        }
    }

    public static class InteractionKeyMappingTriggered extends InputEvent implements ICancellableEvent {
        private final int button;

        /**
         * Drops the hand, which NeoForge's event keeps and returns through getHand; here the
         * button number alone decides isUseItem.
         */
        public InteractionKeyMappingTriggered(int button, InteractionHand hand) {
            this.button = button;
        }

        public boolean isUseItem() {
            return button == 1;
        }

        public void setSwingHand(boolean swingHand) {
            // The stand-in draws no arm, so there is nothing to swing.
        }
    }
}
