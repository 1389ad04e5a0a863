package com.telvovan.lib.tracker;

public final class BuildConfig {
}
