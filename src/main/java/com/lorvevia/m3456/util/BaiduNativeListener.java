/*
 * Receives the Baidu native response for a Magnet ad. On success it fills the container with a
 * full-size ImageView showing the first response's image, records the impression against the
 * container at once, and routes taps through NativeAdClickListener. Failures and empty lists add
 * nothing, so the Magnet countdown simply runs out.
 */
package com.lorvevia.m3456.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobad.feeds.BaiduNative;
import com.baidu.mobad.feeds.NativeErrorCode;
import com.baidu.mobad.feeds.NativeResponse;

import java.util.List;

 class BaiduNativeListener implements BaiduNative.BaiduNativeNetworkListener {
     final AdManager adManager;
     final ViewGroup container;

     BaiduNativeListener(AdManager adManager, ViewGroup container) {
         this.adManager = adManager;
         this.container = container;
     }

     @Override
     public void onNativeFail(NativeErrorCode nativeErrorCode) {
     }

     @Override
     public void onNativeLoad(List<NativeResponse> list) {
         if (list != null && list.size() > 0) {
             NativeResponse response = list.get(0);
             final ImageView view = new ImageView(container.getContext());
             ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
             container.addView(view, params);
             ImageLoader.loadScaled(response.getImageUrl(), view, ImageView.ScaleType.CENTER_INSIDE);
             response.recordImpression(container);
             view.setOnClickListener(NativeAdClickListener.create(response));
         }
     }

     /**
      * Passes a click on v to the response's own handleClick.
      */
     static void onNativeClick(NativeResponse response, View v) {
         response.handleClick(v);
     }

}
