package com.telvovan.locationmodule;

import com.luojilab.component.componentlib.router.Router;
import com.telvovan.componentservice.MainService;
import com.telvovan.libcore.model.LocateEvent;
import com.telvovan.libcore.utils.RxBus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * The location source of the map plugin: the app's own location (MainService, which posts a
 * LocateEvent when its fix is in). A failed fix gives no location.
 */
public class RxLocation {
    private static final RxLocation CURRENT = new RxLocation();

    public static RxLocation currentManager() {
        return CURRENT;
    }

    @SuppressWarnings("unchecked")
    public <T> Observable<T> requestLocation() {
        Object service = Router.getInstance().getService(MainService.class.getSimpleName());
        if (!(service instanceof MainService)) {
            return Observable.empty();
        }
        final MainService mainService = (MainService) service;
        return RxBus.getDefault().toObserverable(LocateEvent.class)
                .first()
                .filter(LocateEvent::isLocateSuccess)
                .map(event -> (T) mainService.getLocateMapLocation())
                .doOnSubscribe(() -> AndroidSchedulers.mainThread().createWorker()
                        .schedule(() -> mainService.startLocation(null)));
    }
}
