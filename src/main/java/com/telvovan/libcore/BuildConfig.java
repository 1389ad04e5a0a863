package com.telvovan.libcore;

public final class BuildConfig {
}
