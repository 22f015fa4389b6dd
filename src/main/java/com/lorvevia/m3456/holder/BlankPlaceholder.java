package com.lorvevia.m3456.holder;

/**
 * <Pre>
 *     空的占位类
 *
 * </Pre>
 */

public class BlankPlaceholder {
}
