package com.zalbelor.skymonitoring.model;

import java.util.List;

/**
 * Posted after a JIRA login, with the project's developers.
 */
public class LoginEvent {
    private final List<LoginResponse.DevelopersBean> developers;

    public LoginEvent(List<LoginResponse.DevelopersBean> developers) {
        this.developers = developers;
    }

    public List<LoginResponse.DevelopersBean> getDevelopers() {
        return developers;
    }
}
