// Stand-in for Minecraft 1.20.1 (not the game): the link from the server to the client, in the same process;
// work a packet's handler enqueues runs on the client's next tick.
package net.minecraft.network;

import java.util.ArrayList;
import java.util.List;

public class Connection {
    private final List<Runnable> clientWork = new ArrayList<>();

    public void enqueueClientWork(Runnable work) { clientWork.add(work); }

    public void runClientWork() {
        List<Runnable> due = new ArrayList<>(clientWork);
        clientWork.clear();
        due.forEach(Runnable::run);
    }
}
