package com.telvovan.blackmodule;

public final class BuildConfig {
}
