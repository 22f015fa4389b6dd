/*
 * Shows the home screen as a sideways-scrolling two-row grid filled from a home-items request,
 * with a return-to-top button and a link to the history screen. Two back presses within two
 * seconds start shutdown: the data collector is released, the activity finishes, and then any
 * stored play reports, audio play reports and stay durations are each uploaded. An upload that
 * succeeds clears its store and ends the process one second later. A failed play-report or audio
 * upload ends the process at once through the exit listeners. If nothing was queued and keep-alive
 * is off, the process ends immediately.
 */
package com.lorvevia.m3456.ui.land

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Toast

import com.android.volley.Response
import com.lorvevia.AppContext
import com.lorvevia.AppSettings
import com.lorvevia.m3456.R
import com.lorvevia.m3456.api.ApiErrorMessage
import com.lorvevia.m3456.api.BaseApiListener
import com.lorvevia.m3456.api.RetrofitAdapter
import com.lorvevia.m3456.api.ServerApi
import com.lorvevia.m3456.api.VideoAPI
import com.lorvevia.m3456.core.DataCollector
import com.lorvevia.m3456.data.HomeItem
import com.lorvevia.m3456.data.PlayReport
import com.lorvevia.m3456.ui.land.adapter.HomeAdapter
import com.lorvevia.m3456.util.ABTestManager
import com.lorvevia.m3456.util.AppUtils
import com.lorvevia.m3456.util.JsonUtils
import com.lorvevia.m3456.util.Analytics
import com.lorvevia.m3456.ui.base.BaseActivity
import com.umeng.analytics.MobclickAgent

/**
 * The lateinit views are assigned in initViews, so loadHomeItems and the scroll listener depend on
 * onCreate calling initViews first.
 */
class MainActivity : BaseActivity() {

    lateinit var recyclerview : RecyclerView
    lateinit var adapter : HomeAdapter
    lateinit var returnToTop : View
    lateinit var layoutMananger : GridLayoutManager
    lateinit var btnHistory : View
    lateinit var logo : View

    /**
     * Holds the time of the last press that showed the exit hint. At 0 the first press always
     * exceeds the 2000 ms window.
     */
    private var lastBackPressTime: Long = 0L

    override fun getPageName() = "home"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_land_main)
        initViews()
        loadHomeItems()
        val st = pageName
        Analytics.trackEvent(st, "view")
    }

    fun initViews() {
        adapter = HomeAdapter()
        recyclerview = findViewById<RecyclerView>(R.id.recycler_view)!!
        returnToTop = findViewById<View>(R.id.return_to_top)!!

        recyclerview.adapter = adapter
        // A span count of 2 with horizontal orientation places items in two rows that scroll
        // sideways.
        layoutMananger = GridLayoutManager(this, 2, LinearLayoutManager.HORIZONTAL, false)
        recyclerview.layoutManager = layoutMananger

        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val visibleItem = layoutMananger.findFirstVisibleItemPosition()
                // The return-to-top view shows once the first visible position exceeds 4. Otherwise it is
                // hidden but keeps its space.
                if (visibleItem > 4) {
                    returnToTop.visibility = View.VISIBLE
                } else {
                    returnToTop.visibility = View.INVISIBLE
                }
            }
        })
        returnToTop.setOnClickListener {
            // Scrolls back to the first item. The scroll listener then hides this view again once
            // the first visible position drops to 4 or below.
            recyclerview.smoothScrollToPosition(0)
        }
        btnHistory = findViewById<View>(R.id.btn_history)!!
        btnHistory.setOnClickListener {
            startActivity(Intent(this, HistoryActivity::class.java))
            val st = pageName
            Analytics.trackEvent(st, "history.click")
        }
        logo = findViewById<View>(R.id.logo)!!
        logo.visibility = View.VISIBLE
    }

    fun loadHomeItems() {
        // The A/B group comes from ABTestManager's getGroupOrDefault for homeItemTest. The other
        // arguments are fixed values.
        val call = RetrofitAdapter.getInstance().create(VideoAPI::class.java).homeItems(3, ABTestManager.getInstance().getGroupOrDefault(ABTestManager.homeItemTest), 0, 999)
        call.enqueue(object : BaseApiListener<Array<HomeItem>>() {
            override fun onApiSuccess(response: Array<HomeItem>?) {
                // A null response leaves the list empty, and the adapter is still updated and
                // refreshed with that empty list.
                var items = ArrayList<HomeItem>()
                response?.asList()?.let { items.addAll(it) }
                adapter.update(items)
                adapter.notifyDataSetChanged()
            }

            override fun onApiFailure(error: ApiErrorMessage?) {
                // A failed request only shows a fixed message through showMessage and leaves the
                // adapter unchanged.
                showMessage("\u52a0\u8f7d\u9519\u8bef")
            }
        })
    }

    override fun onBackPressed() {
        val timeMillis = System.currentTimeMillis()
        // Example: a press at 10000 ms shows the hint and stores 10000. A press at 11500 ms is
        // within 2000 ms, so it exits. A press at 12500 ms would instead show the hint again and
        // store 12500.
        if (timeMillis - lastBackPressTime > 2000L) {
            lastBackPressTime = timeMillis
            AppUtils.showToast(getActivity(), getString(R.string.exit_hint), Toast.LENGTH_SHORT)
        } else {
            uploadPlayRecordsAndExit()
        }
    }

    private fun uploadPlayRecordsAndExit() {
        AppSettings.getInstance(getActivity()).setStatus(12)
        val collector = DataCollector.getInstance()
        // If needed, the collector is initialized with null first, so release is called on an
        // initialized instance.
        if (!collector.isInitialized()) {
            collector.init(null)
        }
        collector.release()
        // The activity finishes before the uploads start. The callbacks below therefore read
        // settings through AppContext rather than this activity.
        finish()
        // Stays true only if no upload is queued. Each branch that starts an upload sets it to
        // false.
        var sessionExit = true

        val reports = AppSettings.getInstance(this).getPlayReports()
        // If checkReports rejects the stored play reports, they are cleared and the process ends.
        // No audio reports or stay durations are uploaded in that case.
        if (!PlayReport.checkReports(reports)) {
            AppSettings.getInstance(application).clearPlayReports()
            terminateApp()
        } else {
            if (reports != null && reports.size > 0) {
                sessionExit = false
                ServerApi.uploadPlayRecord(reports,
                    object : Response.Listener<String> {
                        override fun onResponse(response: String?) {
                            AppSettings.getInstance(AppContext.getInstance()).clearPlayReports()
                            val handler = Handler()
                            // When several uploads are queued, the first success to reach its
                            // delayed terminateApp decides when the process ends.
                            handler.postDelayed({ terminateApp() }, 1000L)
                        }
                    },
                    ExitListener)
            }

            val audioReports = AppSettings.getInstance(this).getPlayReportsAudio()
            if (audioReports != null && audioReports.size > 0) {
                sessionExit = false
                ServerApi.uploadPlayRecordAudio(audioReports,
                    object : Response.Listener<String> {
                        override fun onResponse(response: String?) {
                            AppSettings.getInstance(AppContext.getInstance()).clearPlayReportsAudio()
                            val handler = Handler()
                            handler.postDelayed({ terminateApp() }, 1000L)
                        }
                    },
                    ExitListenerAudio)
            }

            val durations = AppSettings.getInstance(this).getStayDurations()
            if (durations != null && durations.size > 0) {
                sessionExit = false
                val stats = ArrayList<Any?>()
                // Each stay duration adds one element, from getDistriutionEfficiency, to the list
                // sent below as a single JSON string.
                for (stayDuration in durations) {
                    stats.add(stayDuration.getDistriutionEfficiency())
                }
                if (stats.size > 0) {
                    RetrofitAdapter.getInstance().create(VideoAPI::class.java).uploadStat(JsonUtils.toJson(stats))
                        .enqueue(object : BaseApiListener<Void>() {
                            override fun onApiSuccess(data: Void?) {
                                AppSettings.getInstance(AppContext.getInstance()).clearStayDurations()
                                val handler = Handler()
                                handler.postDelayed({ terminateApp() }, 1000L)
                            }

                            override fun onApiFailure(message: ApiErrorMessage) {
                                // The durations are dropped only when a network or Wi-Fi
                                // connection is reported, so an offline device keeps them. This
                                // callback does not end the process.
                                if (AppUtils.isNetworkConnected(AppContext.getInstance()) || AppUtils.isWifiConnected(AppContext.getInstance())) {
                                    AppSettings.getInstance(AppContext.getInstance()).clearStayDurations()
                                }
                            }
                        })
                }
            }

            // Pending uploads end the process from their callbacks instead
            if (sessionExit and !AppUtils.isKeepAlive()) {
                terminateApp()
            }
        }
    }

    private fun terminateApp() {
        // Tells the analytics agent that the process is being killed, then System.exit stops it
        // with status 0.
        MobclickAgent.onKillProcess(AppContext.getInstance())
        System.exit(0)
    }
}
