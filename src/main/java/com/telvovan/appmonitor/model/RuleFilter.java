package com.telvovan.appmonitor.model;

/**
 * The default filter: every request is recorded.
 */
public class RuleFilter implements IRuleFilter {
    @Override
    public boolean isIgnoreNetIntercept(String url) {
        return false;
    }
}
