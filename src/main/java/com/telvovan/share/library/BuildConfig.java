package com.telvovan.share.library;

public final class BuildConfig {
}
