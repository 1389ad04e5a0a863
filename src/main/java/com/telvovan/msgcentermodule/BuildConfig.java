package com.telvovan.msgcentermodule;

public final class BuildConfig {
}
