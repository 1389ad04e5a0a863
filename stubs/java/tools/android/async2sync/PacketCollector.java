// Stand-in for the async-to-sync helper library (not served): waits for the next packet that its
// connection delivers and its filter accepts.
package tools.android.async2sync;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketCollector {
    private final Connection connection;
    private final PacketFilter filter;
    private final LinkedBlockingQueue<Packet> queue = new LinkedBlockingQueue<>();

    PacketCollector(Connection connection, PacketFilter filter) {
        this.connection = connection;
        this.filter = filter;
    }

    void offer(Packet packet) {
        if (filter == null || filter.accept(packet)) {
            queue.offer(packet);
        }
    }

    /** The next packet, or null when none arrives within the connection's timeout. */
    public Packet nextResult() {
        try {
            return queue.poll(connection.getTimeout(), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return null;
        } finally {
            connection.remove(this);
        }
    }
}
