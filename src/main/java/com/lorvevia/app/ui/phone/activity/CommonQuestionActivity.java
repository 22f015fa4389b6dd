/*
 * Shows a list screen: a RecyclerView backed by FaqAdapter, with a vertical
 * WrapContentLinearLayoutManager, the common_question title and a left action that acts like the
 * back key.
 */
package com.lorvevia.app.ui.phone.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvevia.R;
import com.lorvevia.m3456.ui.base.BaseActivity;
import com.lorvevia.m3456.ui.phone.adapter.FaqAdapter;
import com.lorvevia.m3456.ui.phone.adapter.WrapContentLinearLayoutManager;

public class CommonQuestionActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private FaqAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_question);
        initViews();
        setupList();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_commmon_question_content);
        // The adapter is attached here and the layout manager in setupList; both run inside
        // onCreate, before the list is first laid out.
        adapter = new FaqAdapter(activity);
        recyclerView.setAdapter(adapter);
    }

    private void setupList() {
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(activity,
                LinearLayoutManager.VERTICAL, false));
        setTitleRes(R.string.common_question);
        // The left title action forwards to onBackPressed, so it behaves the same as the system
        // back key.
        setLeftAction(R.drawable.return_backgroud, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
}
