// Stand-in for the IM kit's chat screen fragment (io.rong.imkit.fragment.ConversationFragment).
package io.rong.imkit.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongExtension;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation named by the hosting activity's intent data,
 * rong://&lt;package&gt;/conversation/&lt;type&gt;?targetId=..: its stored messages, a row of quick
 * phrases (a tap sends the phrase) and the input panel with the plugins.
 */
public class ConversationFragment extends Fragment {
    private static final List<ConversationFragment> SHOWN = new ArrayList<>();
    private static List<String> quicklyList;

    private final List<UIMessage> messages = new ArrayList<>();
    private Conversation.ConversationType conversationType;
    private String targetId;
    private ListView listView;
    private MessageAdapter adapter;
    private LinearLayout quickRow;
    private HorizontalScrollView quickPanel;
    private RongExtension extension;
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    /** The quick phrases shown in every conversation screen; null or empty hides them. */
    public static void setQuicklyList(final List<String> list) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    setQuicklyList(list);
                }
            });
            return;
        }
        quicklyList = list == null ? null : new ArrayList<>(list);
        for (ConversationFragment fragment : new ArrayList<>(SHOWN)) {
            fragment.showQuickly();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Uri uri = getActivity() == null || getActivity().getIntent() == null ? null : getActivity().getIntent().getData();
        if (uri != null) {
            conversationType = Conversation.ConversationType.fromName(uri.getLastPathSegment());
            targetId = uri.getQueryParameter("targetId");
        }
        if (conversationType == null) {
            conversationType = Conversation.ConversationType.PRIVATE;
        }

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(context);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setDivider(null);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        quickPanel = new HorizontalScrollView(context);
        quickRow = new LinearLayout(context);
        quickRow.setOrientation(LinearLayout.HORIZONTAL);
        quickPanel.addView(quickRow);
        root.addView(quickPanel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        extension = new RongExtension(context);
        extension.setFragment(this);
        extension.setConversation(conversationType, targetId);
        root.addView(extension, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SHOWN.add(this);
        showQuickly();
        // Any change the client reports reloads this conversation in full, even a message in
        // another conversation.
        RongIMClient.addMessageObserver(reload);
        load();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.removeMessageObserver(reload);
        SHOWN.remove(this);
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extension != null) {
            extension.onActivityPluginResult(requestCode, resultCode, data);
        }
    }

    private void load() {
        // Loads every stored message in one call and replaces the whole list. The kit instead
        // pages older history in as the user scrolls back.
        RongIMClient.getInstance().getLatestMessages(conversationType, targetId, Integer.MAX_VALUE,
                new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> list) {
                        if (adapter == null) {
                            return;
                        }
                        messages.clear();
                        for (Message message : list) {
                            messages.add(new UIMessage(message));
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                    }
                });
    }

    private void showQuickly() {
        if (quickRow == null) {
            return;
        }
        quickRow.removeAllViews();
        List<String> list = quicklyList;
        quickPanel.setVisibility(list == null || list.isEmpty() ? View.GONE : View.VISIBLE);
        if (list == null) {
            return;
        }
        Context context = quickRow.getContext();
        int pad = MessageRows.dp(context, 8);
        for (final String phrase : list) {
            TextView view = new TextView(context);
            view.setText(phrase);
            view.setPadding(pad, pad, pad, pad);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RongIM.getInstance().sendMessage(Message.obtain(targetId, conversationType,
                            TextMessage.obtain(phrase)), null, null, null);
                }
            });
            quickRow.addView(view);
        }
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return messages.get(position).getMessage().getMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The activity is passed: templates may use it as one (dialogs, popups).
            Context context = getActivity() != null ? getActivity() : parent.getContext();
            return MessageRows.messageRow(context, position, messages.get(position));
        }
    }
}
