package com.meltario.moe.moeUninstaller_charlotte;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
