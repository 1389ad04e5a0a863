// Stand-in for the async-to-sync helper library (not served): lets a thread wait (with a timeout)
// for a result that a callback on another thread sends.
package tools.android.async2sync;

import java.util.concurrent.CopyOnWriteArrayList;

public class Connection {
    private final long timeout;
    private final CopyOnWriteArrayList<PacketCollector> collectors = new CopyOnWriteArrayList<>();

    public Connection(long timeoutMillis) {
        this.timeout = timeoutMillis;
    }

    long getTimeout() {
        return timeout;
    }

    public PacketCollector createPacketCollector(PacketFilter filter) {
        PacketCollector collector = new PacketCollector(this, filter);
        collectors.add(collector);
        return collector;
    }

    void remove(PacketCollector collector) {
        collectors.remove(collector);
    }

    public void sendPacket(Packet packet) {
        for (PacketCollector collector : collectors) {
            collector.offer(packet);
        }
    }
}
