package com.welrerel.uulive.im.fragment;

import com.welrerel.uulive.http.bean.MessageBean;

import io.rong.imkit.fragment.ConversationListFragment;

/**
 * Conversation list of the message tab. The message tab shows the system message entry above it
 * itself; this fragment only keeps that entry's bean.
 */
public class SubConversationListFragment extends ConversationListFragment {
    private MessageBean.SystemMsgBean systemMsgBean;

    /**
     * The bean lives in a field, not in the arguments, so a fragment recreated by the system has
     * none.
     */
    public static SubConversationListFragment newInstance(MessageBean.SystemMsgBean systemMsgBean) {
        SubConversationListFragment fragment = new SubConversationListFragment();
        fragment.systemMsgBean = systemMsgBean;
        return fragment;
    }
}
