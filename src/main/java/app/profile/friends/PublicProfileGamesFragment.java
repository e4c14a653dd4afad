/*
 * Fills a public profile's games list once the parent fragment's profile has loaded. onViewCreated
 * attaches the shared adapter, hides the list behind the progress bar and subscribes to the
 * parent's profile load. On success, showGames turns the profile's connected accounts into rows
 * and swaps the progress bar for the list. GamesAdapter binds each game row, deriving icon, name
 * and level text keys from the account's system value.
 */
package app.profile.friends;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewUtilsKt;
import app.account.ListRow;
import app.account.MessageRow;
import app.account.RowAdapter;
import app.account.SpacerRow;
import app.ingame.tracking.LocalizedText;
import app.model.ConnectedAccount;
import app.model.Profile;
import app.profile.BaseProfileFragment;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.Deferred;

/**
 * The "Games" tab of a public profile: the games the player has an account in (ConnectedGameRow),
 * with the in-game name and level, and whether the player is in that game now.
 */
public final class PublicProfileGamesFragment extends BaseProfileFragment {
    /**
     * A single adapter instance: onViewCreated attaches it to the list, and showGames later
     * replaces its rows.
     */
    public final RowAdapter adapter = new GamesAdapter();

    @Override
    public final void sendScreenView() {
        SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics().trackView("Public Profile Games");
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_profile_games, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView list = (RecyclerView) findCachedView(R.id.gamesList);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(this.adapter);
        // The list stays hidden and the progress bar shown until showGames has rows to display.
        list.setVisibility(View.INVISIBLE);
        findCachedView(R.id.progressBar).setVisibility(View.VISIBLE);
        Fragment parent = getParentFragment();
        // Only a PublicProfileFragment parent offers a load; under any other parent, showGames is
        // never called and the progress bar stays up.
        Deferred<Profile> profileLoad = parent instanceof PublicProfileFragment ? ((PublicProfileFragment) parent).profileLoad : null;
        if (profileLoad != null) {
            // A failed load is the parent's to show.
            ViewUtilsKt.successUiWith(profileLoad, this, (fragment, profile) -> {
                fragment.showGames(profile);
                return Unit.INSTANCE;
            });
        }
    }

    /** One row per connected game, separated by spacers; a message when there is none. */
    public final void showGames(Profile profile) {
        List<ListRow> rows = new ArrayList<>();
        for (ConnectedAccount account : profile.connectedAccounts) {
            // Spacers go only between games, so three accounts give five rows: game, spacer, game,
            // spacer, game.
            if (!rows.isEmpty()) {
                rows.add(FriendRowBuilder.spacerRow);
            }
            // The online mark is set when the account's system equals the profile's details value.
            rows.add(new ConnectedGameRow(account, Intrinsics.areEqual(account.system, profile.details)));
        }
        // Rows are empty only when the profile has no connected accounts.
        if (rows.isEmpty()) {
            rows.add(new MessageRow("account_friend_profile_no_games"));
        }
        this.adapter.setRows(rows);
        // The whole list is redrawn, since the rows are replaced rather than diffed.
        this.adapter.notifyDataSetChanged();
        View list = findCachedView(R.id.gamesList);
        View progressBar = findCachedView(R.id.progressBar);
        // The view may have been destroyed before the load finished, in which case there is
        // nothing to update.
        if (list != null && progressBar != null) {
            list.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /** Binds ConnectedGameRow: icon, game name, in-game name, level text and the "playing now" mark. */
    public static final class GamesAdapter extends RowAdapter {
        @Override
        public final void bindRow(RowAdapter.RowViewHolder holder, int index, ListRow row) {
            // Spacer and message rows need no binding here.
            if (!(row instanceof ConnectedGameRow)) {
                return;
            }
            View view = holder.containerView;
            ConnectedAccount account = ((ConnectedGameRow) row).connected;
            // Whether the top and bottom corners are rounded depends on the neighbouring rows at
            // this index.
            ViewUtilsKt.styleListContainer(view.findViewById(R.id.gameContainer), ViewUtilsKt.roundTopCorners(this.rows, index),
                    ViewUtilsKt.roundBottomCorners(this.rows, index), 0, 0);
            // Asset and text keys are built from the system value, e.g. system "x" gives
            // "AppIcon_x.png" and "game_name_x".
            LocalizedText.loadImage((ImageView) view.findViewById(R.id.gameIconView), "AppIcon_" + account.system + ".png", false);
            LocalizedText.setTextKey$default((TextView) view.findViewById(R.id.gameNameLabel), "game_name_" + account.system, null, 2);
            TextView nickname = (TextView) view.findViewById(R.id.gameNicknameLabel);
            nickname.setVisibility(account.username != null ? View.VISIBLE : View.GONE);
            nickname.setText(account.username);
            TextView level = (TextView) view.findViewById(R.id.gameLevelLabel);
            List<String> progress = account.progress;
            if (progress != null && !progress.isEmpty()) {
                // The level values fill {1}, {2}, ... of the game's level text.
                Map<String, String> replacements = new LinkedHashMap<>();
                for (int i = 0; i < progress.size(); i++) {
                    // For example, progress ["12", "Gold"] gives {"1": "12", "2": "Gold"}.
                    replacements.put(String.valueOf(i + 1), progress.get(i));
                }
                level.setVisibility(View.VISIBLE);
                LocalizedText.setTextKey(level, "player_level_info_" + account.system, replacements);
            } else {
                // Holders are reused, so the level key bound for an earlier game is cleared before
                // the label is hidden.
                LocalizedText.clearTextKey(level);
                level.setVisibility(View.GONE);
            }
            view.findViewById(R.id.gameOnlineLabel).setVisibility(((ConnectedGameRow) row).online ? View.VISIBLE : View.GONE);
        }
    }
}
