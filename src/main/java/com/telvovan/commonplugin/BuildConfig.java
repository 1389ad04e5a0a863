package com.telvovan.commonplugin;

public final class BuildConfig {
}
