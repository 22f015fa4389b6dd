/*
 * Builds the app's backend HTTP calls, plus fetches of caller-supplied URLs, as Volley
 * StringRequests and queues them on the shared RequestManager instance. Each public static method
 * fills a String-to-String parameter map, which is sometimes empty. It gets a request from
 * RequestManager's create helpers or builds one itself, may set a tag, caching and retry flags,
 * and adds it to the queue. Replies and errors go only to the caller's two listeners, and nothing
 * is returned. The token, MP4 and play-URL methods form one group: each asks RequestManager to
 * cancel all three tags before queuing, and each uses the shared no-retry policy.
 */
package com.lorvevia.m3456.api;

import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lorvevia.m3456.config.ApiUrls;
import com.lorvevia.m3456.data.Device;
import com.lorvevia.m3456.network.RequestManager;
import com.lorvevia.m3456.util.JsonUtils;
import com.lorvevia.m3456.data.PlayReport;
import com.lorvevia.m3456.data.PlayReportAudio;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerApi {
	
	/**
	 * One shared instance serves every request it is attached to. It keeps no state, reports a
	 * timeout of 10000 and a retry count of 0, and its retry callback throws the error on, so a
	 * failed attempt is never repeated (Volley tries again for as long as retry returns).
	 */
	private static RetryPolicy default_retryPolicy = new RetryPolicy() {
		
		@Override
		public void retry(VolleyError requestError) throws VolleyError {
			throw requestError;
		}
		
		@Override
		public int getCurrentTimeout() {
			return 10000;
		}
		
		@Override
		public int getCurrentRetryCount() {
			return 0;
		}
	};

	/**
	 * The private constructor stops anyone from making an instance, so callers reach every method
	 * statically.
	 */
	private ServerApi() {}
	
	/**
	 * 
	 * 获取爱奇艺token
	 */
	public static void requestIqiyiAccessToken(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// Asks RequestManager to cancel all three group tags: this method's own tag and the tags
		// set by getIqiyiSongPlayMP4 and getIqiyiSongPlayUrl. A reply still pending from an
		// earlier call in the group is then dropped before this new one starts.
		RequestManager.getInstance().cancelAll("AccessToken");
		RequestManager.getInstance().cancelAll("IqiyiSongPlayMP4");
		RequestManager.getInstance().cancelAll("IqiyiSongPlayUrl");
		
		// The map is empty, so the POST goes to ApiUrls.ACCESS_TOKEN with no form fields of its
		// own. Anything else in the body comes from createPostRequest.
		HashMap<String, String> maps = new HashMap<String, String>();
		StringRequest request = RequestManager.createPostRequest(ApiUrls.ACCESS_TOKEN, maps,listener, errorListener);
		// This tag is what the cancelAll("AccessToken") calls at the top of all three group
		// methods match on. Changing it would stop those calls from reaching this request.
		request.setTag("AccessToken");
		// The shared policy waits up to 10000 ms and makes a single attempt. Any timeout or error
		// goes straight to errorListener.
		request.setRetryPolicy(default_retryPolicy);
		RequestManager.getInstance().add(request);
	}
	/**
	 * 获取爱奇艺真实MP4URL
	 */
	public static void getIqiyiSongPlayMP4(String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
		// Uses the same three-tag cancel sequence as requestIqiyiAccessToken. Any queued token,
		// MP4 or play-URL request is cancelled before this fetch is queued.
		RequestManager.getInstance().cancelAll("AccessToken");
		RequestManager.getInstance().cancelAll("IqiyiSongPlayMP4");
		RequestManager.getInstance().cancelAll("IqiyiSongPlayUrl");

        // Method code 0 is Volley's Request.Method.GET. The caller's url is used exactly as given,
        // with no parameter map or RequestManager helper involved.
        StringRequest stringRequest = new StringRequest(0, url, listener, errorListener);
        // With caching on, Volley may answer a repeat GET of the same url from its disk cache,
        // depending on the response's cache headers.
        stringRequest.setShouldCache(true);
        RequestManager.setShouldRetryServerErrors(stringRequest, false);
        // Other calls in the group cancel this request through this tag.
        stringRequest.setTag("IqiyiSongPlayMP4");
    	stringRequest.setRetryPolicy(default_retryPolicy);
        RequestManager.getInstance().add(stringRequest);
	}
	/**
	 * 
	 * 获取爱奇艺PLAYURL
	 */
	public static void getIqiyiSongPlayUrl(String url, Response.Listener<String> listener, Response.ErrorListener errorListener){
		// Again cancels all three group tags first, so starting a play-URL fetch drops any pending
		// token or MP4 request.
		RequestManager.getInstance().cancelAll("AccessToken");
		RequestManager.getInstance().cancelAll("IqiyiSongPlayMP4");
		RequestManager.getInstance().cancelAll("IqiyiSongPlayUrl");
		
		// The header map is built once, before the request, and captured by the anonymous subclass
		// below. Each call to getHeaders returns this same single-entry map.
		Map<String, String> map = new HashMap<>();
		map.put("User-Agent", "JUC (Linux; U; 2.3.7; zh-cn; MB200; 320*480) UCWEB7.9.3.103/139/999");
		StringRequest stringRequest = new StringRequest(0, url, listener, errorListener) {
			// Overriding getHeaders replaces Volley's default empty header map. The request then
			// carries this fixed User-Agent entry as its only getHeaders header.
			@Override
			public Map<String, String> getHeaders() {
				return map;
			}
		};
		stringRequest.setShouldCache(true);
		// Like the MP4 fetch, this passes false to RequestManager's server-error retry switch. It
		// also gets the shared policy two lines below, so it makes one attempt.
		RequestManager.setShouldRetryServerErrors(stringRequest, false);
		
		stringRequest.setTag("IqiyiSongPlayUrl");
		stringRequest.setRetryPolicy(default_retryPolicy);
		RequestManager.getInstance().add(stringRequest);
	}
	
	/**
	 * 
	 * 	获取Refererkey
	 */
	public static void requestRefererkey(Response.Listener<String> listener, Response.ErrorListener errorListener){
		// This request has no parameters and no tag, and it does not get default_retryPolicy. It
		// keeps whatever retry and cache settings createGetRequest gives it, and the group
		// cancelAll calls never touch it.
		StringRequest request =	RequestManager.createGetRequest(ApiUrls.REFERER_KEY, listener, errorListener); 
		RequestManager.getInstance().add(request);
	}

	/**
	 * 查是否有新版本
	 */
	public static void requestIsUpdataAPP(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The empty map means the update check posts no fields of its own to ApiUrls.CHECK_UPDATE.
		HashMap<String, String> maps = new HashMap<String, String>();
		StringRequest request = RequestManager.createPostRequest(ApiUrls.CHECK_UPDATE,maps,listener, errorListener);
		RequestManager.getInstance().add(request);
		
	}
	
	/**
	 * 查广告后台开关
	 */
	public static void requestHaveAdvertisement(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// This is an empty-body POST like the update check, sent here to
		// ApiUrls.HAVE_ADVERTISEMENT.
		HashMap<String, String> maps = new HashMap<String, String>();
		StringRequest request = RequestManager.createPostRequest(ApiUrls.HAVE_ADVERTISEMENT,maps,listener, errorListener);
		RequestManager.getInstance().add(request);
	}
	
	/**
	 * 查广告配置
	 */
	public static void requestAdvertisementSetting(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// The same empty-body POST pattern is used again, this time to
		// ApiUrls.ADVERTISEMENT_SETTING.
		HashMap<String, String> maps = new HashMap<String, String>();
		StringRequest request = RequestManager.createPostRequest(ApiUrls.ADVERTISEMENT_SETTING,maps,listener, errorListener);
		RequestManager.getInstance().add(request);
	}

    /**
     * 获取播放列表
     *
     * @param type
     * @param offset
     * @param limit
     * @param listener
     * @param errorListener
     */
    public static void getPlayList(int type, int offset, int limit, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Each int is turned into text with String.valueOf, for example type 2, offset 20 and
        // limit 10 become "2", "20" and "10". Nothing checks the range, so a negative offset is
        // sent as "-1". appId is always the text "3".
        Map<String, String> params = new HashMap<>();
        params.put("type", String.valueOf(type));
        params.put("appId", String.valueOf(3));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        // This is the parameter-map overload of createGetRequest. The list endpoint gets type,
        // appId, offset and limit, and gets no tag or custom retry policy.
        StringRequest request = RequestManager.createGetRequest(ApiUrls.PLAY_LIST, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    /**
     * 播放视频列表
     *
     * @param vpid
     * @param offset
     * @param limit
     * @param listener
     * @param errorListener
     */
    public static void requestAllVideosByListId(int vpid, int offset, int limit, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // vpid comes first in this method's argument list. The category-based lists below take
        // offset and limit before their id, so callers must keep the argument order straight.
        Map<String, String> params = new HashMap<>();
        params.put("vpid", String.valueOf(vpid));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.VIDEOS_BY_LIST_ID, params, listener, errorListener);
        RequestManager.getInstance().add(request);

    }


	/**
	 * 查视频分类列表
	 */
	public static void requestVideoCategoryList(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		// This GET sends no parameters and uses the two-listener overload of createGetRequest.
		StringRequest request = RequestManager.createGetRequest(ApiUrls.VIDEO_CATEGORY_LIST, listener, errorListener);
		RequestManager.getInstance().add(request);
	}

	/**
	 * 搜索视频
	 */
	public static void requestVideosByKeyword(String keyword,int offset,int limit,Response.Listener<String> listener, Response.ErrorListener errorListener){
		Map<String, String> params = new HashMap<>();
        // String.valueOf(Object) turns a null keyword into the four-letter text "null" instead of
        // throwing. A non-null keyword passes through unchanged.
        params.put("keyword", String.valueOf(keyword));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.VIDEOS_BY_KEYWORD, params, listener, errorListener);
        RequestManager.getInstance().add(request);
	}

    /**
     * 查推荐视频搜索热词
     */
    public static void RequestRecommendVideoKeywords(int offset,int limit,Response.Listener<String> listener, Response.ErrorListener errorListener){
        // Only the paging pair is sent, converted as in getPlayList, for example offset 0 and
        // limit 8 become "0" and "8".
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.RECOMMEND_VIDEO_KEYWORDS, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

	/**
	 * 视频收藏播放列表
	 */
	public static void requestVideoCollectionSongs(int offset,int limit,Response.Listener<String> listener, Response.ErrorListener errorListener){
		// Paging works the same way here, against the video collection endpoint.
		Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.VIDEO_COLLECTION_SONGS, params, listener, errorListener);
        RequestManager.getInstance().add(request);
	}

    /**
     * 请求首页推广banner
     */
    public static void requestBanners(String equipment,Response.Listener<String> listener, Response.ErrorListener errorListener){
        Map<String, String> params = new HashMap<>();
        // The equipment value is sent as given. A null becomes the text "null" through
        // String.valueOf.
        params.put("equipment", String.valueOf(equipment));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.BANNERS, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    /**
     * 获取其他APP推荐列表
     */
    public static void getOtherAPPLists(String device,Response.Listener<String> listener, Response.ErrorListener errorListener){
        Map<String, String> params = new HashMap<>();
        // appId is always the text "3", as in getPlayList, and it is paired here with the caller's
        // device string.
        params.put("appId", String.valueOf(3));
        params.put("device", String.valueOf(device));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.OTHER_APP_LISTS, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    /**
     * 开机启动启动urls
     */
    public static void requestSplashImage(String equipment,Response.Listener<String> listener, Response.ErrorListener errorListener){
        Map<String, String> params = new HashMap<>();
        params.put("equipment", String.valueOf(equipment));
        // This one uses createPostRequest, while requestBanners sends the same equipment key
        // through createGetRequest.
        StringRequest request = RequestManager.createPostRequest(ApiUrls.SPLASH_IMAGE, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    /**
     * 根据视频分类获取视频列表
     */
    public static void requestVideoPlayListByCategoryId(int offset,int limit,int categoryId,Response.Listener<String> listener, Response.ErrorListener errorListener){
        Map<String, String> params = new HashMap<>();
        // The categoryId argument is sent under the key "vcid". Note that the id is the third
        // argument here but the first in requestAllVideosByListId.
        params.put("vcid", String.valueOf(categoryId));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.VIDEO_PLAY_LIST_BY_CATEGORY, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

	/**
	 * 批量上传local视频播放次数
	 */
	public static void batchUploadLocalVideosPlayCounts(String data,Response.Listener<String> listener, Response.ErrorListener errorListener){
		Map<String, String> params = new HashMap<>();
        // data goes into the map as given, without String.valueOf, so the caller decides its
        // format. It is sent through createGetRequest like the other lookups.
        params.put("data", data);
        StringRequest request = RequestManager.createGetRequest(ApiUrls.BATCH_VIDEO_PLAY_COUNTS, params, listener, errorListener);
        RequestManager.getInstance().add(request);
	}
	/**
	 * 获取广告列表
	 * @param listener
	 * @param errorListener
	 */
    public static void getAdvertisement(Response.Listener<String> listener, Response.ErrorListener errorListener){
        Map<String, String> params = new HashMap<>();
        // This is the fixed appId "3" again, here with no other parameters.
        params.put("appId", String.valueOf(3));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.ADVERTISEMENT, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }
    /**
     * 获取广告开关
     * @param listener
     * @param errorListener
     */
    public static void getIsOpenAdvertisement(Response.Listener<String> listener, Response.ErrorListener errorListener){
        Map<String, String> params = new HashMap<>();
        // The switch lookup sends the same single appId entry as getAdvertisement, but to
        // ApiUrls.IS_OPEN_ADVERTISEMENT.
        params.put("appId", String.valueOf(3));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.IS_OPEN_ADVERTISEMENT, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    //------------------------ 上传接口 ----------------------------------------
    /**
     * 上传 视频播放记录
     */

    public static void uploadPlayRecord(List<PlayReport> records, Response.Listener<String> listener, Response.ErrorListener errorListener){
        Map<String, String> params = new HashMap<>();
	    // Only records whose filter() returns true are kept, in their original order. If every
	    // record fails, an empty list is still serialized and posted.
	    List<PlayReport> filteredRecords = new ArrayList<>();
	    // records must not be null, and neither may any element. The for-each loop or r.filter()
	    // would throw NullPointerException before any request is built.
	    for (PlayReport r : records) {
	      if (r.filter()) {
              filteredRecords.add(r);
          }
	    }
        // replace removes every percent sign from the serialized JSON text, for example a value
        // "50%" is sent as "50". The audio upload below does not strip them.
        params.put("records", JsonUtils.toJson(filteredRecords).replace("%",""));
        // This upload is a POST, passes false to the server-error retry switch and turns caching
        // on. It has no tag, so cancelAll calls never reach it.
        StringRequest request = RequestManager.createPostRequest(ApiUrls.UPLOAD_PLAY_RECORD, params, listener, errorListener);
        RequestManager.setShouldRetryServerErrors(request, false);
        request.setShouldCache(true);
        RequestManager.getInstance().add(request);
    }

    /**
     * 上传 音频播放记录
     */
    public static void uploadPlayRecordAudio(List<PlayReportAudio> records, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        Map<String, String> params = new HashMap<>();
        // The filtering is the same as in uploadPlayRecord: records failing filter() are dropped,
        // and a null list or element throws NullPointerException.
        List<PlayReportAudio> filteredRecords = new ArrayList<>();
        for (PlayReportAudio r : records) {
            if (r.filter()) {
                filteredRecords.add(r);
            }
        }
        // The JSON is sent unchanged here, so any percent signs remain, unlike the video upload.
        params.put("records", JsonUtils.toJson(filteredRecords));
        StringRequest request = RequestManager.createPostRequest(ApiUrls.UPLOAD_PLAY_RECORD_AUDIO, params, listener, errorListener);
        RequestManager.setShouldRetryServerErrors(request, false);
        request.setShouldCache(true);
        RequestManager.getInstance().add(request);
    }

    /**
     * 绑定设备接口
     * @param listener
     * @param errorListener
     */
    public static void bindDevice(Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // Every field comes from Device.getDefault(). Eight getters fill the form, and each value
        // is put in the map as returned.
        Device device = Device.getDefault();
        Map<String, String> params = new HashMap<>();
        params.put("brand", device.getBrand());
        params.put("cpu_arch", device.getCpu_arch());
        params.put("api_key", device.getApi_key());
        params.put("device_key", device.getDevice_key());
        params.put("model", device.getModel());
        params.put("osc", device.getOsc());
        params.put("osv", device.getOsv());
        params.put("version", device.getVersion());
        // The device form is posted to ApiUrls.BIND_DEVICE, with server-error retry off and
        // caching on, the same settings as the uploads.
        StringRequest request = RequestManager.createPostRequest(ApiUrls.BIND_DEVICE, params, listener, errorListener);
        RequestManager.setShouldRetryServerErrors(request, false);
        request.setShouldCache(true);
        RequestManager.getInstance().add(request);
    }

    /**
     * 绑定用户信息接口
     * @param listener
     * @param errorListener
     */
    public static void bindUserInfo(String birthday, int gender, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        // The first eight fields are the same device getters as in bindDevice, read in the same
        // order.
        Device device = Device.getDefault();
        Map<String, String> params = new HashMap<>();

        params.put("brand", device.getBrand());
        params.put("cpu_arch", device.getCpu_arch());
        params.put("api_key", device.getApi_key());
        params.put("device_key", device.getDevice_key());
        params.put("model", device.getModel());
        params.put("osc", device.getOsc());
        params.put("osv", device.getOsv());
        params.put("version", device.getVersion());

        // birthday goes in as given. gender is turned into text, for example 1 becomes "1".
        params.put("birthday", birthday);
        params.put("gender", String.valueOf(gender));

        // This posts to the same ApiUrls.BIND_DEVICE as bindDevice. The only difference from that
        // request is the birthday and gender entries.
        StringRequest request = RequestManager.createPostRequest(ApiUrls.BIND_DEVICE, params, listener, errorListener);
        RequestManager.setShouldRetryServerErrors(request, false);
        request.setShouldCache(true);
        RequestManager.getInstance().add(request);
    }


	/**
	 * 查视频直接播放相关推荐
	 */
	public static void requestVideoRecommendPlayList(int offset,int limit,Response.Listener<String> listener, Response.ErrorListener errorListener){
		// This GET sends only paging to the video recommendation list endpoint.
		Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.VIDEO_RECOMMEND_PLAY_LIST, params, listener, errorListener);
        RequestManager.getInstance().add(request);
	}

    /**
     * 查音频直接播放相关推荐
     */
    public static void requestAudioRecommendPlayList(int offset,int limit,Response.Listener<String> listener, Response.ErrorListener errorListener){
        // This is the audio form of the previous method, with the same paging-only GET sent to
        // ApiUrls.AUDIO_RECOMMEND_PLAY_LIST.
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.AUDIO_RECOMMEND_PLAY_LIST, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    /**
     * 查音频推荐播放列表
     * @param offset
     * @param limit
     * @param listener
     * @param errorListener
     */
    public static void requestAudioHotPlayList(int offset,int limit,Response.Listener<String> listener, Response.ErrorListener errorListener){
        // The offset and limit values go to ApiUrls.AUDIO_HOT_PLAY_LIST.
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.AUDIO_HOT_PLAY_LIST, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    /**
     * 查视频首页推荐播放列表
     */
    public static void requestVideoHotPlayList(int offset,int limit,Response.Listener<String> listener, Response.ErrorListener errorListener){
        // The same paging-only pattern goes to the video home list, ApiUrls.VIDEO_HOT_PLAY_LIST.
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.VIDEO_HOT_PLAY_LIST, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    /**
     * 查音频分类列表
     */
    public static void requestAudioCategoryList(Response.Listener<String> listener, Response.ErrorListener errorListener){
        // This GET sends no parameters to ApiUrls.AUDIO_CATEGORY_LIST.
        StringRequest request = RequestManager.createGetRequest(ApiUrls.AUDIO_CATEGORY_LIST, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    /**
     * 获取音频所有播放列表
     */
    public static void requestAudioPlayListByCategoryId(int offset,int limit,int acid,Response.Listener<String> listener, Response.ErrorListener errorListener){
        // The acid argument is third in the argument list but is put into the map first. Offset
        // and limit come before it in the signature, matching requestVideoPlayListByCategoryId.
        Map<String, String> params = new HashMap<>();
        params.put("acid", String.valueOf(acid));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.AUDIO_PLAY_LIST_BY_CATEGORY, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    /**
     * 获取音频所有分类列表
     */
    public static void requestAllAudioCategoryList(Response.Listener<String> listener, Response.ErrorListener errorListener){
        // This builds the same request as requestAudioCategoryList: the same URL constant, no
        // parameters and the same overload.
        StringRequest request = RequestManager.createGetRequest(ApiUrls.AUDIO_CATEGORY_LIST, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    /**
     * 获取某一分类的所有音频播放列表
     */
    public static void requestAllAudioByPlayListId(int apid,int offset,int limit,Response.Listener<String> listener, Response.ErrorListener errorListener){
        Map<String, String> params = new HashMap<>();
        // Here apid is the first argument, unlike acid in requestAudioPlayListByCategoryId, so the
        // argument order differs between these two audio list calls.
        params.put("apid", String.valueOf(apid));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.AUDIOS_BY_PLAY_LIST_ID, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    /**
     * 获取音频首页推荐列表
     * @param offset
     * @param limit
     * @param listener
     * @param errorListener
     */
    public static void requestRecommendAudioKeywords(int offset,int limit,Response.Listener<String> listener, Response.ErrorListener errorListener){
        // Only paging is sent, to the audio keyword endpoint.
        Map<String, String> params = new HashMap<>();
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.RECOMMEND_AUDIO_KEYWORDS, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }
    /**
     * This is the audio form of requestVideosByKeyword: keyword, offset and limit are sent as a
     * GET to ApiUrls.AUDIOS_BY_KEYWORD.
     */
    public static void requestAudiosByKeyWord(String keyword,int offset,int limit,Response.Listener<String> listener, Response.ErrorListener errorListener){
        Map<String, String> params = new HashMap<>();
        // A null keyword is sent as the text "null", exactly as in the video search.
        params.put("keyword", String.valueOf(keyword));
        params.put("offset", String.valueOf(offset));
        params.put("limit", String.valueOf(limit));
        StringRequest request = RequestManager.createGetRequest(ApiUrls.AUDIOS_BY_KEYWORD, params, listener, errorListener);
        RequestManager.getInstance().add(request);
    }

    /**
     * 视频播放列表AppPromotionList
     * @param listener
     * @param errorListener
     */
    public static void getVideoListAppPromotionList(Response.Listener<String> listener, Response.ErrorListener errorListener){
		// The empty map selects the parameter-map overload of createGetRequest but adds no query
		// values.
		HashMap<String, String> maps = new HashMap<String, String>();
		StringRequest request = RequestManager.createGetRequest(ApiUrls.VIDEO_LIST_APP_PROMOTION, maps, listener, errorListener);
		// These promotion requests pass true to the server-error retry switch, while the uploads
		// and play-URL fetches pass false.
		RequestManager.setShouldRetryServerErrors(request, true);
		request.setShouldCache(true);
		RequestManager.getInstance().add(request);
	}


    /**
     * 视频播放器下方AppPromotionList
     * @param listener
     * @param errorListener
     */
	public static void getVideoPlayerAppPromotionList(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> maps = new HashMap<String, String>();

		// This request is built the same way as getVideoListAppPromotionList, only against
		// ApiUrls.VIDEO_PLAYER_APP_PROMOTION.
		StringRequest request = RequestManager.createGetRequest(ApiUrls.VIDEO_PLAYER_APP_PROMOTION, maps, listener, errorListener);
		RequestManager.setShouldRetryServerErrors(request, true);
		request.setShouldCache(true);
		RequestManager.getInstance().add(request);
	}

    /**
     * 开机图片列表
     * @param listener
     * @param errorListener
     */
	public static void getBootAppPromotionList(Response.Listener<String> listener, Response.ErrorListener errorListener) {
		HashMap<String, String> maps = new HashMap<String, String>();
		// The boot promotion request uses the same empty-map GET, server-error retry on and
		// caching on.
		StringRequest request = RequestManager.createGetRequest(ApiUrls.BOOT_APP_PROMOTION, maps, listener, errorListener);
		RequestManager.setShouldRetryServerErrors(request, true);
		request.setShouldCache(true);
		RequestManager.getInstance().add(request);
	}

    /**
     * 批量上传音频播放次数
     */
	public static void batchloadLocalAudiosPlayCounts(String data,Response.Listener<String> listener, Response.ErrorListener errorListener){
		Map<String, String> params = new HashMap<>();
        // As with the video counts, data is stored unchanged and its format is left to the caller.
        params.put("data", data);
        // The counts go through createGetRequest to ApiUrls.BATCH_AUDIO_PLAY_COUNTS, with no tag
        // and no custom retry policy.
        StringRequest request = RequestManager.createGetRequest(ApiUrls.BATCH_AUDIO_PLAY_COUNTS, params, listener, errorListener);
        RequestManager.getInstance().add(request);
	}
	
}
