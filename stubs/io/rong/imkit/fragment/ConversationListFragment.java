// Stand-in for the IM kit's conversation list fragment (io.rong.imkit.fragment.ConversationListFragment).
package io.rong.imkit.fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The connected user's conversations, newest first. The Uri given to setUri lists the shown
 * types as query parameter names (rong://&lt;package&gt;/conversationlist?private=false); without
 * one, all types are shown. A tap opens the conversation with RongIM.startConversation.
 */
public class ConversationListFragment extends Fragment {
    private final List<Conversation> conversations = new ArrayList<>();
    private Uri uri;
    private ConversationAdapter adapter;
    private final Runnable reload = new Runnable() {
        @Override
        public void run() {
            load();
        }
    };

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(inflater.getContext());
        adapter = new ConversationAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Conversation conversation = (Conversation) parent.getItemAtPosition(position);
                if (conversation == null || getActivity() == null) {
                    return;
                }
                RongIM.getInstance().startConversation(getActivity(), conversation.getConversationType(),
                        conversation.getTargetId(), title(conversation));
            }
        });
        return listView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RongIMClient.addMessageObserver(reload);
        load();
    }

    @Override
    public void onDestroyView() {
        RongIMClient.removeMessageObserver(reload);
        super.onDestroyView();
    }

    private void load() {
        RongIM.getInstance().getConversationList(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> list) {
                if (adapter == null) {
                    return;
                }
                conversations.clear();
                for (Conversation conversation : list) {
                    if (shows(conversation.getConversationType())) {
                        conversations.add(conversation);
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
            }
        });
    }

    private boolean shows(Conversation.ConversationType type) {
        if (uri == null) {
            return true;
        }
        boolean named = false;
        // Only the parameter names count here and their values, such as false, are ignored,
        // whereas the IM kit reads each value to decide whether that type is grouped into a single
        // entry.
        for (String name : uri.getQueryParameterNames()) {
            if (Conversation.ConversationType.fromName(name) != null) {
                named = true;
                if (type.getName().equalsIgnoreCase(name)) {
                    return true;
                }
            }
        }
        return !named;
    }

    private static String title(Conversation conversation) {
        UserInfo info = RongIM.getInstance().getUserInfo(conversation.getTargetId());
        return MessageRows.name(info, conversation.getTargetId());
    }

    private class ConversationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return conversations.size();
        }

        @Override
        public Object getItem(int position) {
            return conversations.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = parent.getContext();
            Conversation conversation = conversations.get(position);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            int pad = MessageRows.dp(context, 8);
            row.setPadding(pad, pad, pad, pad);
            row.addView(MessageRows.portrait(context, RongIM.getInstance().getUserInfo(conversation.getTargetId())));
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(pad, 0, pad, 0);
            TextView title = new TextView(context);
            title.setText(title(conversation));
            column.addView(title);
            TextView summary = new TextView(context);
            summary.setSingleLine(true);
            summary.setText(MessageRows.summary(conversation.getLatestMessage()));
            column.addView(summary);
            row.addView(column);
            return row;
        }
    }
}
