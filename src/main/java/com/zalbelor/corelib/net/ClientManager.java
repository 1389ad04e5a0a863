/*
 * Caches one AppClient per base URL, keyed by the value of CUtils.getBaseUrl() at call time, so
 * changing the base URL yields a different client.
 */
package com.zalbelor.corelib.net;

import com.zalbelor.corelib.utils.CUtils;

import java.util.HashMap;
import java.util.Map;

public class ClientManager {

    private static Map<String, AppClient> clients = new HashMap<String, AppClient>();

    private ClientManager() {

    }

    public static AppClient getClient() {
        AppClient client = clients.get(CUtils.getBaseUrl());
        if (client == null) {
            try {
                client = new AppClient(CUtils.getBaseUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // If the constructor threw, null is cached and returned; the next call reads null
            // again and retries creation.
            clients.put(CUtils.getBaseUrl(), client);
        }
        return client;
    }
}
