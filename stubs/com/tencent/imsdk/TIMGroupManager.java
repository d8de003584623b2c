package com.tencent.imsdk;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Tencent's IM SDK, which no registry serves and whose cloud service can't be
 * reached here: an in-memory replacement for one app process.
 * Keeps the groups that this process has joined.
 */
public class TIMGroupManager {
    static TIMGroupManager instance = new TIMGroupManager();

    private final Set<String> joinedGroups = new HashSet<>();

    public static TIMGroupManager getInstance() {
        return instance;
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        if (TIMManager.getInstance().getLoginUser() == null) {
            callBack.onError(TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        if (TIMManager.isEmpty(groupId)) {
            callBack.onError(TIMManager.ERR_INVALID_PARAMETERS, "groupId empty");
            return;
        }
        joinedGroups.add(groupId);
        callBack.onSuccess();
    }
}
