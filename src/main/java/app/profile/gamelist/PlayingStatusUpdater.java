/*
 * Last step of showing a friend's playing status. Given the game name text, it writes a localized
 * "playing" label into the row's status view with the game icon and name. It relies on the icon,
 * the weak view reference and the row kept by GameIconLoader.
 */
package app.profile.gamelist;

import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import app.ViewUtilsKt;
import app.account.IconSpan;
import app.account.RowAdapter;
import app.ingame.tracking.LocalizedText;

import com.sellerex.id.R;

import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class PlayingStatusUpdater extends Lambda implements Function1 {
    public final GameIconLoader gameIconLoader;
    public final BitmapDrawable drawable;

    public PlayingStatusUpdater(GameIconLoader gameIconLoader, BitmapDrawable drawable) {
        super(1);
        this.gameIconLoader = gameIconLoader;
        this.drawable = drawable;
    }

    @Override
    public final Object invoke(Object o) {
        String systemName = (String) o;
        RowAdapter.RowViewHolder viewHolder = (RowAdapter.RowViewHolder) this.gameIconLoader.viewRef.get();
        // Only update the label if the view still shows the same row
        if (viewHolder != null && Intrinsics.areEqual(viewHolder.row, this.gameIconLoader.holder)) {
            TextView statusLabel = (TextView) viewHolder.containerView.findViewById(R.id.friendStatusLabel);
            // The game argument is built from a space carrying the icon span, then a space and the
            // system name.
            LocalizedText.setText(statusLabel, "account_friend_status_playing",
                    TuplesKt.to("game",
                    ViewUtilsKt.appendText(new SpannableStringBuilder(), " ", new IconSpan(this.drawable), 33).append(" ").append(systemName)));
        }
        return Unit.INSTANCE;
    }
}
