package com.zalbelor.skymonitoring.model;

/**
 * The JIRA checks' request: the test project number or the user's login name.
 */
public class LoginVO {
    private String jiraNumber;
    private String userEmail;

    public void setJiraNumber(String jiraNumber) {
        this.jiraNumber = jiraNumber;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }
}
