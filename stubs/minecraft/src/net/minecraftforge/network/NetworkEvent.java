// Stand-in for Forge's net.minecraftforge.network.NetworkEvent (stubs/minecraft): the context a message handler gets.
package net.minecraftforge.network;

import java.util.concurrent.Executor;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final Executor mainThread;

        public Context(ServerPlayer sender, Executor mainThread) {
            this.sender = sender;
            this.mainThread = mainThread;
        }

        /** The sending player on the server; null for messages to the client. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work on the receiving side's main thread, as the game loop gets to it. */
        public void enqueueWork(Runnable work) {
            mainThread.execute(work);
        }

        /** The loopback channel sends no acknowledgement, so there is nothing to record. */
        public void setPacketHandled(boolean handled) {
        }
    }
}
