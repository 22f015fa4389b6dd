/*
 * Shows stored albums in a two-row, sideways-scrolling grid, most recently updated first, using
 * the main landing layout. onCreate inflates the layout, then initViews wires the list, scroll
 * listener and buttons, then loadAlbums queries the album table and hands the rows to the adapter.
 * This order matters because loadAlbums uses the adapter that initViews creates. The layout's
 * history button is hidden, and its back button is shown and closes the screen.
 */
package com.lorvevia.m3456.ui.land

import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lorvevia.m3456.R
import com.lorvevia.m3456.data.LocalDatabaseHelper
import com.lorvevia.m3456.data.Album
import com.lorvevia.m3456.ui.land.adapter.AlbumAdapter
import com.lorvevia.m3456.ui.base.BaseActivity

class HistoryActivity : BaseActivity() {
    lateinit var recyclerview: RecyclerView
    lateinit var adapter: AlbumAdapter
    lateinit var layoutMananger: GridLayoutManager
    lateinit var returnToTop: View
    lateinit var btnHistory: View
    lateinit var back: View

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_land_main)
        initViews()
        loadAlbums()
    }

    fun initViews() {
        adapter = AlbumAdapter()
        recyclerview = findViewById<RecyclerView>(R.id.recycler_view)!!
        returnToTop = findViewById<View>(R.id.return_to_top)!!
        recyclerview.adapter = adapter
        // With two spans laid out horizontally, items fill two rows and the list scrolls sideways.
        layoutMananger = GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false)
        recyclerview.layoutManager = layoutMananger
        recyclerview.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Show the return-to-top button once the list has moved past the first items
                val lastVisibleItemPosition = layoutMananger.findLastVisibleItemPosition()
                // The button appears once the last visible position reaches 5. With two rows,
                // position 5 is the second item of the third column.
                if (lastVisibleItemPosition > 4) {
                    returnToTop.visibility = View.VISIBLE
                } else {
                    // INVISIBLE rather than GONE, so the button keeps its space in the layout.
                    returnToTop.visibility = View.INVISIBLE
                }
            }
        })
        // Jumps straight to the first item without animation.
        returnToTop.setOnClickListener { recyclerview.scrollToPosition(0) }

        btnHistory = findViewById<View>(R.id.btn_history)!!
        btnHistory.visibility = View.INVISIBLE

        back = findViewById<View>(R.id.back)!!
        back.visibility = View.VISIBLE
        back.setOnClickListener { finish() }
    }

    fun loadAlbums() {
        val queryBuilder = LocalDatabaseHelper.getHelper().albumDAO.queryBuilder()
        // false sorts descending, so the newest updateTime comes first.
        queryBuilder.orderBy("updateTime", false)
        val result = queryBuilder.query()
        adapter.setData(result as ArrayList<Album>)
        adapter.notifyDataSetChanged()
    }
}
