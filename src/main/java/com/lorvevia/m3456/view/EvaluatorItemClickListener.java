/*
 * Click listener that forwards each tap to EvaluatorView.onItemClick with the tapped view and the
 * position fixed when create built it; the constructor is private, so create is the only way to
 * obtain one.
 */
package com.lorvevia.m3456.view;

import android.view.View;

final class EvaluatorItemClickListener implements View.OnClickListener {

    private final EvaluatorView evaluatorView;

    private final int position;

    private EvaluatorItemClickListener(EvaluatorView evaluatorView, int i) {
        this.evaluatorView = evaluatorView;
        this.position = i;
    }

    public static View.OnClickListener create(EvaluatorView evaluatorView, int i) {
        return new EvaluatorItemClickListener(evaluatorView, i);
    }

    @Override
    public void onClick(View view) {
        this.evaluatorView.onItemClick(this.position, view);
    }
}
