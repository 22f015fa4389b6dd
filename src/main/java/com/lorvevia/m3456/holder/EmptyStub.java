package com.lorvevia.m3456.holder;

/**
 * 一个空的占位类
 *
 */

public class EmptyStub {
}
