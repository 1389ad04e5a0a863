package com.telvovan.base.gatewaymodule;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
}
