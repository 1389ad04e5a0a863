package com.telvovan.appmonitor;

public final class BuildConfig {
}
