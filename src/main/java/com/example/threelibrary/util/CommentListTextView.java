/*
 * Renders a list of CommentInfo as one TextView of clickable spans and reports taps to a single
 * OnCommentListener, each with the line's position. LinkMovementMethod delivers taps to the spans,
 * and a tap outside any span reaches the view's click listener as onOtherClick. The spanClicked
 * flag is set by a span and cleared by the view's listener, so it applies to one tap only.
 */
package com.example.threelibrary.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * The replies under a comment, one line each: "name: text", or "name 回复 toName: text" for a reply
 * aimed at a user. The names and the text are each clickable.
 */
public class CommentListTextView extends AppCompatTextView {
    private OnCommentListener listener;
    /** Set while a span handles the tap, so the view's own click is not reported as well. */
    private boolean spanClicked;

    public CommentListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMovementMethod(LinkMovementMethod.getInstance());
        setOnClickListener(v -> {
            if (!spanClicked && listener != null) {
                listener.onOtherClick(v);
            }
            spanClicked = false;
        });
    }

    public interface OnCommentListener {
        void onCommentItemClick(int position, CommentInfo mInfo);

        void onOtherClick(View v);

        void onToNickNameClick(int position, CommentInfo mInfo);

        void onNickNameClick(int position, CommentInfo mInfo);
    }

    /**
     * The span callbacks read this field at tap time, so the listener may be set before or after
     * setData.
     */
    public void setOnCommentListener(OnCommentListener listener) {
        this.listener = listener;
    }

    /**
     * Rebuilds the whole text on each call, dropping earlier lines and their spans. Example: A
     * wrote "hi", and C replied to B with "ok". The text becomes "A: hi\nC 回复 B: ok" with five
     * spans, for positions 0 and 1.
     */
    public void setData(List<CommentInfo> list) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (int i = 0; i < list.size(); i++) {
            final int position = i;
            final CommentInfo info = list.get(i);
            // The separator goes before every line but the first, so there is no trailing newline.
            if (i > 0) {
                text.append("\n");
            }
            append(text, info.nickname, () -> listener.onNickNameClick(position, info));
            if (info.toNickname != null) {
                text.append(" 回复 ");
                append(text, info.toNickname, () -> listener.onToNickNameClick(position, info));
            }
            // The ": " separator is inside this span, so a tap on the colon counts as a tap on the
            // comment.
            append(text, ": " + info.comment, () -> listener.onCommentItemClick(position, info));
        }
        setText(text);
    }

    private void append(SpannableStringBuilder text, String part, final Runnable onClick) {
        // start and the length after appending bound exactly the added part. For example, with
        // text "A", appending ": hi" spans 1 to 5.
        int start = text.length();
        text.append(part);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Set before the listener check, so the view's own click is suppressed even when
                // no listener is set.
                spanClicked = true;
                if (listener != null) {
                    onClick.run();
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /** One reply: who wrote it, what, and to whom. */
    public static class CommentInfo {
        private int id;
        private String uuid;
        private String comment;
        private String nickname;
        private String toNickname;
        private String toUuid;

        public int getId() {
            return id;
        }

        public CommentInfo setId(int id) {
            this.id = id;
            return this;
        }

        public String getUuid() {
            return uuid;
        }

        public CommentInfo setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        public CommentInfo setComment(String comment) {
            this.comment = comment;
            return this;
        }

        public String getNickname() {
            return nickname;
        }

        public CommentInfo setNickname(String nickname) {
            this.nickname = nickname;
            return this;
        }

        /**
         * Leave this null for a plain reply; setData adds the 回复 part only when it is set.
         */
        public CommentInfo setToNickname(String toNickname) {
            this.toNickname = toNickname;
            return this;
        }

        public CommentInfo setToUuid(String toUuid) {
            this.toUuid = toUuid;
            return this;
        }
    }
}
