package com.telvovan.base.architecture;

public final class BuildConfig {
}
