/*
 * Holds one static send hook per side; other code installs these hooks through the setters. The
 * send methods forward payloads through the hooks and silently drop a payload when the matching
 * hook is unset. The setters must therefore run before a send is expected to reach the other side.
 */
package com.cobblemon.flytransitions.network;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class CFTNetworkBridge {
    /**
     * Static and unsynchronized; a later setter call replaces the earlier hook.
     */
    private static ClientSender clientSender;
    private static ServerSender serverSender;

    private CFTNetworkBridge() {
    }

    public static void setClientSender(ClientSender sender) {
        clientSender = sender;
    }

    public static void setServerSender(ServerSender sender) {
        serverSender = sender;
    }

    public static void sendToServer(class_8710 payload) {
        if (clientSender != null) {
            clientSender.sendToServer(payload);
        }
    }

    public static void sendToClient(class_3222 player, class_8710 payload) {
        if (serverSender != null) {
            serverSender.sendToClient(player, payload);
        }
    }

    public interface ClientSender {
        void sendToServer(class_8710 payload);
    }

    public interface ServerSender {
        void sendToClient(class_3222 player, class_8710 payload);
    }
}
