/*
 * Stand-in for the GDT (Tencent) ads SDK, which is not served: no ad is ever filled. Every load
 * answers through the SDK's own no-ad callback, posted on the main looper, so the app's
 * fallbacks run.
 */
package com.qq.e.ads.nativ;

/**
 * The data of one loaded native ad. The stand-in never loads one, so nothing implements this.
 */
public interface NativeADDataRef {
}
