package com.telvovan.appmonitor.model;

import android.content.Context;

/**
 * What Monitor.init starts with: the context, the app's custom info and rule filter, and which
 * monitors run (all of them unless switched off).
 */
public class EntryParam {
    private final Context context;
    private final ICustomInfo customInfo;
    private final IRuleFilter ruleFilter;
    private boolean exceptionSwitch = true;
    private boolean netErrorSwitch = true;
    private boolean anrSwitch = true;
    private boolean blockSwitch = true;

    public EntryParam(Context context, ICustomInfo customInfo, IRuleFilter ruleFilter) {
        this.context = context;
        this.customInfo = customInfo;
        this.ruleFilter = ruleFilter;
    }

    public Context getContext() {
        return context;
    }

    public ICustomInfo getCustomInfo() {
        return customInfo;
    }

    public IRuleFilter getRuleFilter() {
        return ruleFilter;
    }

    public boolean isExceptionSwitch() {
        return exceptionSwitch;
    }

    public boolean isNetErrorSwitch() {
        return netErrorSwitch;
    }

    public boolean isAnrSwitch() {
        return anrSwitch;
    }

    public boolean isBlockSwitch() {
        return blockSwitch;
    }
}
