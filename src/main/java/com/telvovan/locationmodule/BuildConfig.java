package com.telvovan.locationmodule;

public final class BuildConfig {}
