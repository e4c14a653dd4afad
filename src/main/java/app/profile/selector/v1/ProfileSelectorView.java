/*
 * Builds the avatar picker as a vertical LinearLayout holding two horizontal RecyclerViews, with
 * the portrait row added first so it sits on top. Each adapter takes its list from
 * AvatarNameHelper when the view is constructed. Each adapter keeps its choice in a public
 * selectedPosition, and binding reads it to set the activated state and the alpha. Clicks go to
 * AccountClickListener or ProfileClickListener with the holder, the item, the adapter and the
 * position. Callers hear of a choice by replacing the adapter's onItemSelected.
 */
package app.profile.selector.v1;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewUtilsKt;
import app.account.AvatarBackground;
import app.account.AvatarInfo;
import app.account.AvatarNameHelper;

import com.sellerex.id.view.AvatarView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * The avatar picker: a row of portraits (the configured names) over a row of background
 * gradients. Each row keeps one selection, shown activated; a choice is reported through the
 * adapter's onItemSelected with the direction the avatar slides in (AccountClickListener,
 * ProfileClickListener).
 */
public final class ProfileSelectorView extends LinearLayout {
    public final AccountAdapter portraits = new AccountAdapter(AvatarNameHelper.INSTANCE.getNames());
    public final ProfileAdapter backgrounds = new ProfileAdapter(AvatarNameHelper.INSTANCE.getGradients());

    public ProfileSelectorView(Context context) {
        // Delegates with no attributes, so both constructors build the same two rows.
        this(context, null);
    }

    public ProfileSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        addView(createRow(context, this.portraits));
        addView(createRow(context, this.backgrounds));
    }

    private static RecyclerView createRow(Context context, RecyclerView.Adapter<?> adapter) {
        RecyclerView row = new RecyclerView(context);
        // Horizontal and not reversed, so position 0 is the leftmost item.
        row.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        row.setAdapter(adapter);
        return row;
    }

    /**
     * An item of ITEM_SIZE_DP square with a small margin; activated while selected.
     */
    private static ImageView createItem(ViewGroup parent) {
        ImageView view = new ImageView(parent.getContext());
        // Items are 56 dp square with a 4 dp margin on every side, so each one takes 64 dp along
        // the row.
        int size = Math.round(ViewUtilsKt.dpToPx(ITEM_SIZE_DP));
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
        int margin = Math.round(ViewUtilsKt.dpToPx(4));
        params.setMargins(margin, margin, margin, margin);
        view.setLayoutParams(params);
        return view;
    }

    private static final int ITEM_SIZE_DP = 56;

    /**
     * The portraits, by name.
     */
    public static final class AccountAdapter extends RecyclerView.Adapter<AccountAdapter.AccountViewHolder> {
        public final List<String> names;
        /**
         * -1 selects nothing, so until a caller sets a position every portrait binds at 0.6 alpha
         * and is not activated.
         */
        public int selectedPosition = -1;
        /**
         * The default does nothing, so the adapter can be used before a listener is set.
         */
        public Function2<? super String, ? super AvatarView.Transition, Unit> onItemSelected = (name, transition) -> Unit.INSTANCE;

        public AccountAdapter(List<String> names) {
            this.names = names;
        }

        @Override
        public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AccountViewHolder(createItem(parent));
        }

        @Override
        public void onBindViewHolder(AccountViewHolder holder, int position) {
            String name = this.names.get(position);
            ImageView view = (ImageView) holder.itemView;
            // A neutral gradient behind the portrait: the background is chosen in the other row.
            AvatarNameHelper.INSTANCE.loadAvatar(new AvatarInfo(name, new AvatarBackground(0xFFE0E0E0, 0xFFB0B0B0)), view, view.getResources());
            // The selection is read only while binding, so after selectedPosition changes the old
            // and new items must be bound again for their look to follow.
            view.setActivated(position == this.selectedPosition);
            view.setAlpha(position == this.selectedPosition ? 1f : 0.6f);
            // A new listener on each bind captures this position; a holder recycled to another
            // position gets a fresh one.
            view.setOnClickListener(new AccountClickListener(holder, name, this, position));
        }

        @Override
        public int getItemCount() {
            // One portrait per configured name.
            return this.names.size();
        }

        public static final class AccountViewHolder extends RecyclerView.ViewHolder {
            public AccountViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * The background gradients.
     */
    public static final class ProfileAdapter extends RecyclerView.Adapter<ProfileAdapter.ProfileViewHolder> {
        public final List<AvatarBackground> gradients;
        public int selectedPosition = -1;
        public Function2<? super AvatarBackground, ? super AvatarView.Transition, Unit> onItemSelected = (background, transition) -> Unit.INSTANCE;

        public ProfileAdapter(List<AvatarBackground> gradients) {
            this.gradients = gradients;
        }

        @Override
        public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ProfileViewHolder(createItem(parent));
        }

        @Override
        public void onBindViewHolder(ProfileViewHolder holder, int position) {
            AvatarBackground background = this.gradients.get(position);
            // A fresh oval drawable on each bind, shaded from startColor at the top left to
            // endColor at the bottom right.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR, new int[]{background.startColor, background.endColor});
            drawable.setShape(GradientDrawable.OVAL);
            ImageView view = (ImageView) holder.itemView;
            view.setImageDrawable(drawable);
            view.setActivated(position == this.selectedPosition);
            view.setAlpha(position == this.selectedPosition ? 1f : 0.6f);
            view.setOnClickListener(new ProfileClickListener(holder, background, this, position));
        }

        @Override
        public int getItemCount() {
            return this.gradients.size();
        }

        public static final class ProfileViewHolder extends RecyclerView.ViewHolder {
            public ProfileViewHolder(View view) {
                super(view);
            }
        }
    }
}
