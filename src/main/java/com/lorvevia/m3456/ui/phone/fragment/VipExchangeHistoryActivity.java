/*
 * Shows the user's VIP redemption records as a vertical list. onCreate builds the RecyclerView
 * with an adapter that starts empty, then requests the history from PrivilegeAPI. A successful
 * reply replaces the adapter's rows and redraws the list. A failed request, or an empty or null
 * reply, leaves the list unchanged, so on first load it stays blank. Each row shows the record's
 * creation time and its month count.
 */
package com.lorvevia.m3456.ui.phone.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvevia.R;
import com.lorvevia.m3456.api.ApiErrorMessage;
import com.lorvevia.m3456.api.ApiResponse;
import com.lorvevia.m3456.api.BaseApiListener;
import com.lorvevia.m3456.api.PrivilegeAPI;
import com.lorvevia.m3456.api.RetrofitAdapter;
import com.lorvevia.m3456.data.VIPExchangeHistoryObj;
import com.lorvevia.m3456.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class VipExchangeHistoryActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private ReceiveHistoryAdapter historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_exchange_history);
        setTitleText("领取记录");
        setBackButton(true);

        this.recyclerView = findViewById(R.id.rv_vip_receive_history);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        this.historyAdapter = new ReceiveHistoryAdapter();
        this.recyclerView.setAdapter(historyAdapter);
        // Called only after the adapter is attached, so showHistory always has an adapter to fill
        // when the reply arrives.
        loadExchangeHistory();

    }

    private void loadExchangeHistory() {
        PrivilegeAPI privilegeAPI = RetrofitAdapter.getInstance().create(PrivilegeAPI.class);
        Call<ApiResponse<List<VIPExchangeHistoryObj>>> exchangeCall = privilegeAPI.exchangedHistory();
        exchangeCall.enqueue(new BaseApiListener<List<VIPExchangeHistoryObj>>() {
            @Override
            protected void onApiSuccess(List<VIPExchangeHistoryObj> historyObjList) {
                showHistory(historyObjList);
            }

            @Override
            protected void onApiFailure(ApiErrorMessage error) {

            }
        });
    }

    protected void showHistory(List<VIPExchangeHistoryObj> historyObjList) {
        // Returning early on null or empty keeps the current rows instead of clearing them.
        if (historyObjList == null || historyObjList.isEmpty()) return;
        historyAdapter.setItems(historyObjList);
        // setItems does not notify the RecyclerView itself, so the full refresh here is what makes
        // new rows appear.
        historyAdapter.notifyDataSetChanged();
    }

    /**
     * Declared with the raw Adapter type, so onBindViewHolder receives a plain ViewHolder and must
     * cast it.
     */
    private static class ReceiveHistoryAdapter extends RecyclerView.Adapter {

        /**
         * Starts empty so getItemCount returns 0 before any data arrives.
         */
        private List<VIPExchangeHistoryObj> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            // The cast holds because createHolder is the only source of holders for this adapter.
            ReceiveHistoryViewHolder receiveHistoryViewHolder = (ReceiveHistoryViewHolder) viewHolder;
            bindHolder(receiveHistoryViewHolder, i);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createHolder(viewGroup, i);
        }

        public ReceiveHistoryViewHolder createHolder(ViewGroup viewGroup, int i) {
            // Inflating with attachToRoot false lets the RecyclerView add the row itself while
            // still applying the parent's layout params.
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_vip_receive_history, viewGroup, false);
            ReceiveHistoryViewHolder viewHolder = new ReceiveHistoryViewHolder(view);
            return viewHolder;
        }

        public void setItems(List<VIPExchangeHistoryObj> items) {
            // Clearing and then copying the elements means later changes to the caller's list do
            // not alter the adapter's rows.
            this.items.clear();
            this.items.addAll(items);
        }

        public void bindHolder(ReceiveHistoryViewHolder viewHolder, int i) {
            VIPExchangeHistoryObj obj = items.get(i);
            viewHolder.timeText.setText(obj.created_at);
            // %s accepts any type of month_count; for example, 3 becomes "3个月".
            viewHolder.monthText.setText(String.format("%s个月", obj.month_count));
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }
    }

    private static class ReceiveHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView monthText;

        public ReceiveHistoryViewHolder(View itemView) {
            super(itemView);
            this.timeText = itemView.findViewById(R.id.tv_time);
            this.monthText = itemView.findViewById(R.id.tv_vip_month);
        }
    }

}
