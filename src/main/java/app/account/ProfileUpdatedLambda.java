package app.account;

import app.account.ProfileStore.Action.Updated;
import app.model.NoticeModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ProfileUpdatedLambda extends Lambda implements Function1 {
    public final ProfileStore presenter;

    public ProfileUpdatedLambda(ProfileStore profileStore) {
        super(1);
        this.presenter = profileStore;
    }

    /**
     * Forwards the profile to the store as an Updated action. A null argument fails the check
     * naming "profile".
     */
    @Override
    public final Object invoke(Object obj) {
        NoticeModel noticeModel = (NoticeModel) obj;
        Intrinsics.checkParameterIsNotNull(noticeModel, "profile");
        this.presenter.dispatch(new Updated(noticeModel));
        return Unit.INSTANCE;
    }
}
