// Stand-in for the async-to-sync helper library (not served): a value handed from one thread to a
// waiting PacketCollector.
package tools.android.async2sync;

public class Packet<T> {
    private T content;

    public T getContent() {
        return content;
    }

    public void setContent(T content) {
        this.content = content;
    }
}
