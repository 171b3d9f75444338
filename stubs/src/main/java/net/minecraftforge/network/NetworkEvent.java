// Stand-in for Forge 47 (not Forge): what a packet handler is given.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import net.minecraft.network.Connection;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final Connection connection;
        private boolean handled;

        public Context(NetworkDirection direction, Connection connection) {
            this.direction = direction;
            this.connection = connection;
        }

        public NetworkDirection getDirection() { return direction; }
        public void setPacketHandled(boolean handled) { this.handled = handled; }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            connection.enqueueClientWork(work);
            // This future is already complete, while Forge's completes only once the queued work
            // has run.
            return CompletableFuture.completedFuture(null);
        }
    }
}
