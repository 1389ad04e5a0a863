// Stand-in for the async-to-sync helper library (not served): which packets a collector takes.
package tools.android.async2sync;

public interface PacketFilter {
    boolean accept(Packet packet);
}
