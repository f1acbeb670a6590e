/*
 * Supplies the single header row of the home list, inflating a tablet or phone layout depending on
 * screen size and filling it with the matching pair of header images. The join button calls the
 * listener's onJoin. The terms text comes from a styled string resource, and every link tapped in
 * it is passed to onShowDialog, whatever its scheme. Afterwards the link spans are replaced with
 * versions drawn without underlines.
 */
package com.aldero.android.ui.home;

import android.content.Context;
import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.aldero.android.R;

import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class HeaderAdapter extends RecyclerView.Adapter<HeaderAdapter.HeaderViewHolder> {

    /**
     * onJoin fires for the join button; onShowDialog receives the raw string of any link tapped in
     * the terms text.
     */
    public interface HeaderAdapterListener {
        void onJoin();
        void onShowDialog(String link);

    }

    private final List<Games> mGameList;
    private final HeaderAdapterListener mListener;

    HeaderAdapter(List<Games> gameList, HeaderAdapterListener listener) {
        mGameList = gameList;
        mListener = listener;
    }
    /**
     * Same size-class test as the other adapters: LARGE (3) and XLARGE (4) count as tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        private final ShapeableImageView mHeaderImage;
        private final ImageButton mJoin;
        private final ShapeableImageView mHeaderImage2;
        private final Boolean isTablet;
        private final TextView mBonusDetails;

        HeaderViewHolder(View itemView) {
            super(itemView);
            mHeaderImage = itemView.findViewById(R.id.HeaderImage);
            mHeaderImage2 = itemView.findViewById(R.id.HeaderImage2);
            mJoin = itemView.findViewById(R.id.Join);
            // Taken from the same configuration onCreateViewHolder used, so the images chosen at
            // bind match the inflated layout.
            isTablet = isTablet(itemView.getContext());
            // The view with id Terms is kept under the name mBonusDetails.
            mBonusDetails = itemView.findViewById(R.id.Terms);
        }
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        // The tablet and phone layouts must both contain the HeaderImage, HeaderImage2, Join and
        // Terms ids that the holder looks up.
        if(isTablet(parent.getContext())) {
            layout = R.layout.item_header_tablet;
        } else {
            layout = R.layout.item_header;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull HeaderViewHolder holder, int position) {
        int headerImage;
        int headerImage2;
        // Each layout variant gets its own pair of drawables.
        if(holder.isTablet) {
            headerImage = R.drawable.header_tablet;
            headerImage2 = R.drawable.header_tablet2;
        } else {
            headerImage = R.drawable.header_mobile;
            headerImage2 = R.drawable.header_mobile2;
        }
        holder.mHeaderImage.setImageResource(headerImage);
        holder.mHeaderImage2.setImageResource(headerImage2);
        holder.mJoin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener.onJoin();
            }
        });

        holder.mBonusDetails.setText(holder.itemView.getResources().getText(R.string.terms));
        // Unlike the footer, no scheme is checked here, so https links also go to onShowDialog.
        BetterLinkMovementMethod.linkifyHtml(holder.mBonusDetails).setOnLinkClickListener((view, s) -> {
            Log.d("TESTING", "setOnLinkClickListener: " + s);
            mListener.onShowDialog(s);
            return true;
        });
        // Must come after the text is set, because it rewrites whatever spans the text currently
        // holds.
        stripUnderlines(holder.mBonusDetails);
    }

    @Override
    public int getItemCount() {
        // The header is always exactly one row.
        return 1;
    }

    /**
     * Rebuilds the text with each URLSpan replaced by URLSpanNoUnderline over the same range and
     * URL. The replacements remain URLSpans, so link taps are still reported.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }
        @Override public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
