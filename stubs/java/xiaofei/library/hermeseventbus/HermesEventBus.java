// Stand-in for HermesEventBus (xiaofei.library:hermes-eventbus, an EventBus across processes; not
// served by Maven Central). The app runs in one process, so it hands on to greenrobot's EventBus.
package xiaofei.library.hermeseventbus;

import org.greenrobot.eventbus.EventBus;

public class HermesEventBus {
    private static final HermesEventBus instance = new HermesEventBus();

    public static HermesEventBus getDefault() {
        return instance;
    }

    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
