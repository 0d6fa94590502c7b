/*
 * Defines ShortCutter as a class with no fields or methods.
 */
package com.selbenex.cacheCleanerBulgarian;

public class ShortCutter {
}
