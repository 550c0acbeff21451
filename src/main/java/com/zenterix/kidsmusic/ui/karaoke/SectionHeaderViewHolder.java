/*
 * Shows a string as a section title. The TextView is found once in the constructor, and each bind
 * only replaces its text, so a recycled row never keeps an old title.
 */
package com.zenterix.kidsmusic.ui.karaoke;

import android.view.View;
import android.widget.TextView;

import com.zenterix.kidsmusic.R;
import com.zenterix.kidsmusic.ui.base.BaseViewHolder;

/**
 * The header row between the unaccompanied songs and the collections.
 */
public class SectionHeaderViewHolder extends BaseViewHolder<String> {

    private TextView mTitle;

    public SectionHeaderViewHolder(View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.tv_title);
    }

    @Override
    public void bindViewHolder(String headerName) {
        mTitle.setText(headerName);
    }
}
