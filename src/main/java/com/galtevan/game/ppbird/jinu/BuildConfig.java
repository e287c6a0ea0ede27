package com.galtevan.game.ppbird.jinu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
