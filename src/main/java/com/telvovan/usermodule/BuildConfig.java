package com.telvovan.usermodule;

public final class BuildConfig {
}
