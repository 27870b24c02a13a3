package com.welrerel.uulive.jpush;

import android.content.Context;

/**
 * Keeps the push alias of the user inside the app. Callers number each operation with sequence
 * and hand it over with handleAction.
 */
public class TagAliasOperatorHelper {

    public static final int ACTION_SET = 2;
    public static final int ACTION_DELETE = 3;

    /**
     * Number of the latest operation; callers increment it before each one.
     */
    public static int sequence = 1;

    private static final TagAliasOperatorHelper sInstance = new TagAliasOperatorHelper();

    private String mAlias;
    private int mLastSequence;

    private TagAliasOperatorHelper() {
    }

    public static TagAliasOperatorHelper getInstance() {
        return sInstance;
    }

    /**
     * One alias operation.
     */
    public static class TagAliasBean {
        public int action;
        public String alias;
        public boolean isAliasAction;
    }

    /**
     * ACTION_SET stores the alias, ACTION_DELETE clears it. An operation older than the last one
     * handled is ignored.
     */
    public synchronized void handleAction(Context context, int sequence, TagAliasBean bean) {
        if (bean == null || !bean.isAliasAction || sequence < mLastSequence) {
            return;
        }
        mLastSequence = sequence;
        if (bean.action == ACTION_SET) {
            mAlias = bean.alias;
        } else if (bean.action == ACTION_DELETE) {
            mAlias = null;
        }
    }
}
