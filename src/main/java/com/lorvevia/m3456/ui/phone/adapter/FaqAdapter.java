/*
 * Shows a fixed list of FAQ entries whose answers open and close on tap, pairing questions and
 * answers by index in two parallel string arrays. createHolder records the divider's inflated left
 * margin, and fillItem restores that margin on every row but the last, whose divider runs full
 * width. Each row's click listener flips the answer's visibility and swaps the arrow icon to
 * match.
 */
package com.lorvevia.m3456.ui.phone.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lorvevia.R;
import com.lorvevia.m3456.ui.phone.adapter.viewholder.CommonQuestionHolder;
import com.lorvevia.m3456.util.AppUtils;

public class FaqAdapter extends RecyclerView.Adapter {

    private String[] questions = {
            "1.视频打不开怎么办？",
            "2.视频缓存不了怎么办？",
            "3.离线视频无法播放",
            "4.儿歌点点一直闪退怎么办？",
            "5.离线视频如何删除",
            "6.缓存的视频不可以移到sd卡/如何更改缓存路径",
            "7.更新后以前缓存的歌曲都不见了",
            "8.为什么播完就会自动缓存"
    };
    private String[] answers = {
            "此问题同问题三，打不开的视频可能是离线的视频。\n\n请先尝试将离线的视频全删除，然后重新缓存歌曲。\n\n如果做了以上操作后，离线视频仍然播放不了，请将儿歌点点卸载，然后从市场上重装一个儿歌点点。\n\n如果此回答仍然解决不了你的问题，请加我们的儿歌点点父母群：示例家长群（QQ群号：100000000），我们的开发会很乐意为你解答。",
            "在点点论坛上有家长反应说视频缓存不了，请在主界面连按两次 back， 退出应用后，重新打开app 试试。\n\n如果有遇到此类问题请加我们儿歌点点父母群：示例家长群（QQ群号：100000000），我们的开发会很乐意为你解答。",
            "离线视频播不了，请先尝试将离线的视频全删除，然后重新缓存歌曲。\n\n如果做了以上操作后，离线视频仍然播放不了，请将儿歌点点卸载，然后从市场上重装一个儿歌点点。\n\n为你带来不便，非常抱歉，我们的开发已经在加班加点的改bug了，谢谢你的支持～\n\n如果此回答仍然解决不了你的问题，请加我们的儿歌点点父母群：示例家长群（QQ群号：100000000），我们的开发会很乐意为你解答。",
            "遇到此问题，请先将儿歌点点卸载，然后从市场上安装最新的儿歌点点。\n\n如果此回答仍然解决不了你的问题，请加我们的儿歌点点父母群：示例家长群（QQ群号：100000000），我们的开发会很乐意为你解答。",
            "进入“我的”页面－>点击“我的缓存”－>点击“清理缓存”－>选择要删除的歌曲－>点击删除\n\n如果此回答仍然解决不了你的问题，请加我们的儿歌点点父母群：示例家长群（QQ群号：100000000），我们的开发会很乐意为你解答。",
            "你好，非常抱歉我们现在还没有做相关的处理，后续版本我们会陆续完善。如果现在手机内存不够，请到“我的缓存”页面进行删除操作。\n\n如果此回答仍然解决不了你的问，请加我们的儿歌点点父母群：示例家长群（QQ群号：100000000），我们的开发会很乐意为你解答。",
            "你好，这是之前的一个bug，现在最新版本都已修复好，不会再出现此类问题。如果还有此类问题，请前往市场更新最新版本。\n\n给你带来不便，非常抱歉。\n\n如果此回答仍然解决不了你的问题，请加我们的儿歌点点父母群：示例家长群（QQ群号：100000000），我们的开发会很乐意为你解答。",
            "你好，我们为了避免小朋友重复听曲耗流量，所以做了这样的设置。如果内存不够，可以到“我的缓存”页面进行删除操作。\n\n如果此回答仍然解决不了你的疑惑，请加我们的儿歌点点父母群：示例家长群（QQ群号：100000000），我们的开发会很乐意为你解答。"
    };

    private Activity activity;
    /**
     * Left margin of the divider as inflated, read from each new holder before fillItem changes
     * it, and shared by all rows.
     */
    private int dividerLeftMargin;

    public FaqAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The shorter array bounds the count so both lookups in fillItem stay in range; with 8
        // entries in each, positions 0 to 7 are shown and an unpaired extra entry would be hidden.
        return Math.min(questions.length, answers.length);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        fillItem((CommonQuestionHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public CommonQuestionHolder createHolder(ViewGroup parent, int viewType) {
        CommonQuestionHolder created = new CommonQuestionHolder(activity, parent);
        dividerLeftMargin = ((LinearLayout.LayoutParams) created.answerDivider.getLayoutParams()).leftMargin;
        return created;
    }

    public void fillItem(final CommonQuestionHolder holder, int position) {
        holder.questionText.setText(questions[position]);
        holder.answerText.setText(answers[position]);
        LinearLayout.LayoutParams adiv = (LinearLayout.LayoutParams) holder.answerDivider.getLayoutParams();
        // With 8 entries only position 7 matches, so only the final divider gets a zero left
        // margin and spans the full width.
        if (position == getItemCount() - 1) {
            adiv.leftMargin = AppUtils.dpToPx(activity, 0);
        } else {
            // A recycled holder may have been the last row and still carry a zero margin, so every
            // other row sets the stored margin back.
            adiv.leftMargin = dividerLeftMargin;
        }
        holder.answerDivider.setLayoutParams(adiv);
        holder.answerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isShown is read again after the visibility change, so the icon follows the new
                // state: an opened answer shows bottom_arrow, a closed one next_page.
                holder.answerText.setVisibility(holder.answerText.isShown() ? View.GONE : View.VISIBLE);
                holder.questionImage.setBackgroundResource(
                        holder.answerText.isShown() ? R.drawable.bottom_arrow : R.drawable.next_page);
            }
        });
    }
}
