package com.telvovan.facemodule;

public final class BuildConfig {
}
