/*
 * Click listener that passes every tap, with the tapped view, to QualitySelectorView.onHdSelected;
 * the constructor is private, so instances come only from the static create factory.
 */
package com.lorvevia.m3456.view;

import android.view.View;

final class QualityOptionClickListener implements View.OnClickListener {

    private final QualitySelectorView qualitySelectorView;

    private QualityOptionClickListener(QualitySelectorView qualitySelectorView) {
        this.qualitySelectorView = qualitySelectorView;
    }

    public static View.OnClickListener create(QualitySelectorView qualitySelectorView) {
        return new QualityOptionClickListener(qualitySelectorView);
    }

    @Override
    public void onClick(View view) {
        this.qualitySelectorView.onHdSelected(view);
    }
}
