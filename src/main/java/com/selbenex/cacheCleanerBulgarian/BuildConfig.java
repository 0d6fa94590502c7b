package com.selbenex.cacheCleanerBulgarian;

/**
 * Автоматически сгенерированный класс. Не изменять
 */
public final class BuildConfig {
    public final static boolean DEBUG = false;
}
