/*
 * Holds the views of one common-question row: the question text and image, the answer text, the
 * layout around the answer and a divider. They are looked up once, so an adapter can fill them and
 * show or hide the answer through the public fields. The second constructor inflates the row
 * against its parent without attaching it and passes the view to the first.
 */
package com.lorvevia.m3456.ui.phone.adapter.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvevia.R;

public class CommonQuestionHolder extends RecyclerView.ViewHolder {

    public TextView questionText;
    public TextView answerText;
    public View answerLayout;
    public ImageView questionImage;
    public View answerDivider;

    public CommonQuestionHolder(View itemView) {
        super(itemView);
        this.questionText = (TextView) itemView.findViewById(R.id.tv_item_common_qusetion);
        this.answerText = (TextView) itemView.findViewById(R.id.tv_item_common_answer);
        this.answerLayout = itemView.findViewById(R.id.rlayout_item_commmon_answer);
        this.questionImage = (ImageView) itemView.findViewById(R.id.img_item_common_question);
        this.answerDivider = itemView.findViewById(R.id.view_common_answer);
    }

    public CommonQuestionHolder(Context context, ViewGroup viewGroup) {
        this(LayoutInflater.from(context).inflate(R.layout.item_common_question,
                viewGroup,
                false));
    }
}
