package com.zalbelor.corelib;

public final class BuildConfig {
}
