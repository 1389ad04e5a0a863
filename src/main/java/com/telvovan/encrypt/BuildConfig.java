package com.telvovan.encrypt;

public final class BuildConfig {
}
