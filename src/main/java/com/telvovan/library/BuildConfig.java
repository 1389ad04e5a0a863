package com.telvovan.library;

public final class BuildConfig {}
