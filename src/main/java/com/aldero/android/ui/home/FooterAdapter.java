/*
 * Supplies the single footer row of the home list, showing a styled string resource whose embedded
 * links can be tapped. On bind, the text is handed to BetterLinkMovementMethod, and the click
 * callback decides where each tapped link goes. Https links open in a Custom Tab, and any other
 * link string is passed to the listener's onShowDialog. After that, stripUnderlines swaps every
 * URLSpan for a subclass that draws without an underline, keeping the same URL and range.
 */
package com.aldero.android.ui.home;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldero.android.R;

import java.util.List;

import me.saket.bettermovementmethod.BetterLinkMovementMethod;

public class FooterAdapter extends RecyclerView.Adapter<FooterAdapter.FooterViewHolder> {

    public interface FooterAdapterListener {
        void onShowDialog(String link);
    }

    private final List<Games> mGameList;
    private final FooterAdapterListener mListener;

    FooterAdapter(List<Games> gameList, FooterAdapterListener listener) {
        mGameList = gameList;
        mListener = listener;
    }

    /**
     * Masks screenLayout down to its size class and counts LARGE and XLARGE as tablet, since the
     * size constants rise SMALL 1, NORMAL 2, LARGE 3, XLARGE 4; for example, a NORMAL phone gives
     * 2 >= 3, which is false.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    static class FooterViewHolder extends RecyclerView.ViewHolder {

        private final TextView mFooterNote;
        private final Boolean isTablet;

        FooterViewHolder(View itemView) {
            super(itemView);
            mFooterNote = itemView.findViewById(R.id.FooterNote);
            // Computed once when the holder is created, from the holder view's own context.
            isTablet = isTablet(itemView.getContext());
        }
    }
    /**
     * Marks the first occurrence of clickableString inside parentString with a span drawn without
     * underline. The caller must ensure clickableString occurs in parentString, because otherwise
     * indexOf gives -1 and setSpan rejects the range.
     */
    public void setClickableString(String clickableString,String parentString, TextView textView) {
        SpannableString spannableString = new SpannableString(parentString);

        // For example, "Read the Terms" with clickable "Terms" gives start 9 and end 14, and the
        // end is exclusive.
        int startClickableString = parentString.indexOf(clickableString);
        int endClickableString = startClickableString + clickableString.length();

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {

            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The super call keeps the link colour; only the underline is turned off
                // afterwards.
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan, startClickableString, endClickableString, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without a movement method, the TextView does not deliver taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    @NonNull
    @Override
    public FooterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent supplies layout params, and false leaves attaching the view to
        // RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_footer, parent, false);
        return new FooterViewHolder(itemView);
    }
    /**
     * Copies the current text, replaces each URLSpan with a URLSpanNoUnderline over the same start
     * and end, and sets the copy back. The replacements are still URLSpans, so a movement method
     * already attached keeps finding and reporting them.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = new SpannableString(textView.getText());
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span: spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            // The argument reads the URL from the old span before the loop variable is reassigned
            // to the new one.
            span = new URLSpanNoUnderline(span.getURL());
            s.setSpan(span, start, end, 0);
        }
        textView.setText(s);
    }
    /**
     * A URLSpan whose only change is that it draws its text without an underline.
     */
    private class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }
        @Override public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull FooterViewHolder holder, int position) {
        // getText, not getString, keeps the spans and links defined in the string resource.
        holder.mFooterNote.setText(holder.itemView.getResources().getText(R.string.footer_note));
        // Web links open in a custom tab, other schemes open the policy screen
        BetterLinkMovementMethod.linkifyHtml(holder.mFooterNote).setOnLinkClickListener((view, s) -> {
            if(s.startsWith("https://")) {
                final CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
                builder.setToolbarColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.black));
                CustomTabsIntent customTabsIntent = builder.build();
                customTabsIntent.launchUrl(holder.itemView.getContext(), Uri.parse(s));
            } else {
                mListener.onShowDialog(s);
            }
            // Returning true marks the link as handled, so the span's default open action does not
            // also run.
            return true;
        });
        // Runs after the link listener is attached, and replaces the text's URLSpans with
        // non-underlined ones.
        stripUnderlines(holder.mFooterNote);
    }

    @Override
    public int getItemCount() {
        // The footer is always exactly one row, whatever the game list holds.
        return 1;
    }
}
