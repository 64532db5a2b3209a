// Stand-in for the maker's text helper: coloured highlights, clickable numbers and masked numbers.
package com.work.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.List;

public class StringUtils {

    /** Colours every occurrence of highlight in text. */
    public static SpannableString getTextHeight(String text, String highlight, int color) {
        SpannableString span = new SpannableString(text);
        for (int i = text.indexOf(highlight); i >= 0; i = text.indexOf(highlight, i + highlight.length())) {
            span.setSpan(new ForegroundColorSpan(color), i, i + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /**
     * Makes each listed text clickable in the given colour; a click sets the matched text as the widget's tag and
     * calls listener with the widget. The token (appended by callers) is linked only at its last occurrence; a text
     * overlapping an earlier link is left alone. The fifth argument (null everywhere) is unused.
     */
    public static CharSequence getClickSpan(String text, List<String> clickables, View.OnClickListener listener,
                                            int color, Object unused, String token) {
        SpannableString span = new SpannableString(text);
        for (String click : clickables) {
            boolean isToken = click.equals(token);
            for (int i = isToken ? text.lastIndexOf(click) : text.indexOf(click); i >= 0;
                 i = isToken ? -1 : text.indexOf(click, i + click.length())) {
                if (span.getSpans(i, i + click.length(), ClickableSpan.class).length > 0) {
                    continue;
                }
                span.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        widget.setTag(click);
                        listener.onClick(widget);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(color);
                    }
                }, i, i + click.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return span;
    }

    /** Masks each listed number: 11+ digits keep the first 3 and last 4, shorter ones keep a third at each end. */
    public static CharSequence replace(String text, List<String> numbers) {
        for (String number : numbers) {
            int len = number.length();
            int head = len >= 11 ? 3 : len / 3;
            int tail = len >= 11 ? 4 : len / 3;
            StringBuilder masked = new StringBuilder(number.substring(0, head));
            for (int i = head; i < len - tail; i++) {
                masked.append('*');
            }
            text = text.replace(number, masked.append(number.substring(len - tail)));
        }
        return text;
    }
}
