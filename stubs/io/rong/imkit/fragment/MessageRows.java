// Part of the IM kit stand-in: builds the rows of the conversation and conversation-list screens.
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.ProviderTag;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.widget.provider.IContainerItemProvider;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

final class MessageRows {

    private MessageRows() {
    }

    static int dp(Context context, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }

    /** A 40dp portrait loaded from the user's profile, if it has one. */
    static ImageView portrait(Context context, UserInfo info) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new LinearLayout.LayoutParams(dp(context, 40), dp(context, 40)));
        Uri uri = info == null ? null : info.getPortraitUri();
        if (uri != null && !uri.toString().isEmpty()) {
            Glide.with(context).load(uri).into(view);
        }
        return view;
    }

    static String name(UserInfo info, String userId) {
        return info != null && info.getName() != null && !info.getName().isEmpty() ? info.getName() : userId;
    }

    /** What the conversation list shows for a message body. */
    @SuppressWarnings("unchecked")
    static CharSequence summary(MessageContent content) {
        if (content == null) {
            return "";
        }
        IContainerItemProvider.MessageProvider provider = RongIM.getInstance().getMessageTemplate(content.getClass());
        if (provider != null) {
            CharSequence text = provider.getContentSummary(content);
            return text == null ? "" : text;
        }
        if (content instanceof TextMessage) {
            String text = ((TextMessage) content).getContent();
            return text == null ? "" : text;
        }
        if (content instanceof ImageMessage) {
            return "[图片]";
        }
        return "";
    }

    /**
     * One message: the registered template's view (newView + bindView), or a plain text / image
     * view for text and image bodies; with the sender's name and portrait unless the template's
     * @ProviderTag says otherwise. Sent messages are aligned to the end.
     */
    @SuppressWarnings("unchecked")
    static View messageRow(final Context context, final int position, final UIMessage message) {
        final MessageContent content = message.getContent();
        final IContainerItemProvider.MessageProvider provider =
                RongIM.getInstance().getMessageTemplate(content.getClass());
        ProviderTag tag = provider == null ? null : provider.getClass().getAnnotation(ProviderTag.class);
        boolean center = tag != null && tag.centerInHorizontal();
        boolean showPortrait = !center && (tag == null || tag.showPortrait());
        boolean sent = message.getMessageDirection() == Message.MessageDirection.SEND;

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(context, 8);
        row.setPadding(pad, pad, pad, pad);
        row.setGravity(center ? Gravity.CENTER_HORIZONTAL : (sent ? Gravity.END : Gravity.START));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(sent ? Gravity.END : Gravity.START);
        column.setPadding(pad, 0, pad, 0);
        UserInfo info = RongIM.getInstance().getUserInfo(message.getMessage().getSenderUserId());
        if (showPortrait) {
            TextView name = new TextView(context);
            name.setText(name(info, message.getMessage().getSenderUserId()));
            column.addView(name);
        }

        final View body;
        if (provider != null) {
            body = provider.newView(context, column);
            provider.bindView(body, position, content, message);
            body.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    provider.onItemClick(body, position, content, message);
                }
            });
        } else if (content instanceof ImageMessage) {
            ImageMessage image = (ImageMessage) content;
            ImageView view = new ImageView(context);
            view.setAdjustViewBounds(true);
            view.setLayoutParams(new LinearLayout.LayoutParams(dp(context, 120), LinearLayout.LayoutParams.WRAP_CONTENT));
            Uri uri = image.getThumUri() != null ? image.getThumUri() : image.getLocalUri();
            if (uri != null) {
                Glide.with(context).load(uri).into(view);
            }
            body = view;
        } else {
            TextView view = new TextView(context);
            view.setText(summary(content));
            body = view;
        }
        column.addView(body);

        if (showPortrait && !sent) {
            row.addView(portrait(context, info));
        }
        row.addView(column, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        if (showPortrait && sent) {
            row.addView(portrait(context, info));
        }
        return row;
    }
}
