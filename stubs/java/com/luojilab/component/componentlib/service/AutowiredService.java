// Stand-in for the component router library (not served): runs the X$$Router$$Autowired class of
// a page, which copies the intent extras into its @Autowired fields.
package com.luojilab.component.componentlib.service;

import com.luojilab.component.componentlib.router.ISyringe;

public class AutowiredService {
    public void autowire(Object instance) {
        if (instance == null) {
            return;
        }
        ISyringe syringe;
        try {
            syringe = (ISyringe) Class.forName(instance.getClass().getName() + "$$Router$$Autowired").newInstance();
        } catch (ReflectiveOperationException e) {
            return; // a page without @Autowired fields has no injector
        }
        syringe.inject(instance);
    }

    public static class Factory {
        private static final Factory instance = new Factory();
        private final AutowiredService service = new AutowiredService();

        public static Factory getInstance() {
            return instance;
        }

        public AutowiredService create() {
            return service;
        }
    }
}
