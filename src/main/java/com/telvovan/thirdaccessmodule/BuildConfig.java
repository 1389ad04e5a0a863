package com.telvovan.thirdaccessmodule;

public final class BuildConfig {
}
