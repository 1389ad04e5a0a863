/*
 * Answer of the project check, with getters only, so its fields come from deserialization. It and
 * its nested bean are Serializable, so the developer list can be stored or passed whole.
 */
package com.zalbelor.skymonitoring.model;

import java.io.Serializable;
import java.util.List;

/**
 * The project check's answer: the project's developers (cached as "jiraKaifa").
 */
public class LoginResponse implements Serializable {
    /**
     * Null when the answer carries no list.
     */
    private List<DevelopersBean> developers;

    public List<DevelopersBean> getDevelopers() {
        return developers;
    }

    public static class DevelopersBean implements Serializable {
        private String userDisplayName;
        private String userEmail;

        public String getUserDisplayName() {
            return userDisplayName;
        }

        public String getUserEmail() {
            return userEmail;
        }
    }
}
