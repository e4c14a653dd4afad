/*
 * Immutable value holder that bundles an optional forced view name, an optional deeplink and a
 * Friend, with equality and hashing over all three fields.
 */
package app;

import app.model.Friend;

import kotlin.jvm.internal.Intrinsics;

public final class PresentationInfo {
    public final String forcedView;
    public final String deeplink;
    public final Friend friendInfo;

    public PresentationInfo(String forcedView, String deeplink, Friend friendInfo) {
        this.forcedView = forcedView;
        this.deeplink = deeplink;
        this.friendInfo = friendInfo;
    }


    /**
     * Fields are compared in declaration order with Intrinsics.areEqual, which treats two nulls as
     * equal, so two instances with all fields null are equal.
     */
    @Override
    public final boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof PresentationInfo)) {
            return false;
        }
        PresentationInfo other = (PresentationInfo) object;
        if (!Intrinsics.areEqual((Object) this.forcedView, (Object) other.forcedView)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.deeplink, (Object) other.deeplink)) {
            return false;
        }
        return Intrinsics.areEqual(this.friendInfo, other.friendInfo);
    }


    /**
     * Combines the fields as (h(forcedView) * 31 + h(deeplink)) * 31 + h(friendInfo), where a null
     * field counts as 0; with all fields null the result is 0.
     */
    @Override
    public final int hashCode() {
        String str = this.forcedView;
        int hash = (str != null ? str.hashCode() : 0) * 31;
        String str2 = this.deeplink;
        int hash2 = (hash + (str2 != null ? str2.hashCode() : 0)) * 31;
        Friend friend = this.friendInfo;
        return hash2 + (friend != null ? friend.hashCode() : 0);
    }


    @Override
    public final String toString() {
        return "PresentationInfo(forcedView=" + this.forcedView + ", deeplink=" + this.deeplink + ", friendInfo=" + this.friendInfo + ")";
    }
}
