/*
 * Header column of six fixed recommendation tiles, sized from the screen. bindAlbums fills them in
 * list order, passing each tile the page tag and its slot index for tracking.
 */
package com.lorvevia.m3456.ui.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorvevia.R;
import com.lorvevia.m3456.data.Album;
import com.lorvevia.m3456.ui.phone.adapter.HeaderViewHolder;
import com.lorvevia.m3456.ui.view.MainRecommendView;
import com.lorvevia.m3456.util.AppUtils;

import java.util.List;

public class RecommendRowHolder extends HeaderViewHolder {
    private MainRecommendView recommendItem1;
    private MainRecommendView recommendItem2;
    private MainRecommendView recommendItem3;
    private MainRecommendView recommendItem4;
    private MainRecommendView recommendItem5;
    private MainRecommendView recommendItem6;

    public RecommendRowHolder(ViewGroup parent) {
        this(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_recommend, parent, false));
    }

    public RecommendRowHolder(View itemView) {
        super(itemView);
        // Height is the screen height minus 94dp and width is 0.3 of the screen width, so a
        // 1920px-wide screen gives 576px.
        itemView.getLayoutParams().height = AppUtils.getScreenHeight(itemView.getContext()) - AppUtils.dpToPx(94);
        itemView.getLayoutParams().width = (int) (AppUtils.getScreenWidth(itemView.getContext()) * 0.3f);
        recommendItem1 = (MainRecommendView) itemView.findViewById(R.id.item_1);
        recommendItem2 = (MainRecommendView) itemView.findViewById(R.id.item_2);
        recommendItem3 = (MainRecommendView) itemView.findViewById(R.id.item_3);
        recommendItem4 = (MainRecommendView) itemView.findViewById(R.id.item_4);
        recommendItem5 = (MainRecommendView) itemView.findViewById(R.id.item_5);
        recommendItem6 = (MainRecommendView) itemView.findViewById(R.id.item_6);
    }

    public void bindAlbums(List<Album> datas, String pageTag) {
        // A null or empty list binds nothing and leaves the tiles as they were.
        if (datas == null || datas.isEmpty()) return;
        // Slot i shows datas.get(i) with index i. A non-empty list must hold at least six entries,
        // since indexes 1 to 5 are read without a size check, and the first entry is passed on
        // even if null.
        recommendItem1.setAlbum(datas.get(0), pageTag, 0);
        // A null entry leaves its tile showing whatever it held before.
        if (datas.get(1) != null)
            recommendItem2.setAlbum(datas.get(1), pageTag, 1);
        if (datas.get(2) != null)
            recommendItem3.setAlbum(datas.get(2), pageTag, 2);
        if (datas.get(3) != null)
            recommendItem4.setAlbum(datas.get(3), pageTag, 3);
        if (datas.get(4) != null)
            recommendItem5.setAlbum(datas.get(4), pageTag, 4);
        if (datas.get(5) != null)
            recommendItem6.setAlbum(datas.get(5), pageTag, 5);
    }
}
