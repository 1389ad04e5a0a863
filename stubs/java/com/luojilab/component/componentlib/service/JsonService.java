// Stand-in for the component router library (not served): the JSON service the injectors fetch.
package com.luojilab.component.componentlib.service;

public interface JsonService {
    class Factory {
        private static final Factory instance = new Factory();
        private final JsonService service = new JsonService() {
        };

        public static Factory getInstance() {
            return instance;
        }

        public JsonService create() {
            return service;
        }
    }
}
