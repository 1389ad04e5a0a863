package com.privezo.library;

public final class BuildConfig {
}
