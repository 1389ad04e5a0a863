package com.zalbelor.skymonitoring;

public final class BuildConfig {
}
