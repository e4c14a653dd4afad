/*
 * Callback that receives a loaded game icon and then requests the localized game name text under
 * the key "game_name_" plus the game name. It passes the icon and itself to PlayingStatusUpdater,
 * which needs the view and row references held here.
 */
package app.profile.gamelist;

import android.graphics.drawable.BitmapDrawable;

import app.account.ListRow;

import com.sellerex.id.SupercellId;

import java.lang.ref.WeakReference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class GameIconLoader extends Lambda implements Function1 {
    public final String gameName;
    /**
     * The view holder is referenced weakly, so a pending request does not keep it reachable;
     * PlayingStatusUpdater checks for a cleared reference.
     */
    public final WeakReference viewRef;
    public final ListRow holder;

    public GameIconLoader(String gameName, WeakReference viewRef, ListRow holder) {
        super(1);
        this.gameName = gameName;
        this.viewRef = viewRef;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object o) {
        BitmapDrawable drawable = (BitmapDrawable) o;
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getImageLoader().requestText("game_name_" + this.gameName, new PlayingStatusUpdater(this, drawable));
        return Unit.INSTANCE;
    }
}
