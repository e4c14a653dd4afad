/*
 * Binds the rows of the friend request list, taken from the adapter's rows. A request row gets its
 * card style, avatar, name and the accept and decline buttons, whose clicks hand that row to
 * listener. An error row gets a retry that refreshes the shared friends store, and other rows get
 * nothing here.
 */
package app.ui.messages;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.ViewUtilsKt;
import app.account.AvatarNameHelper;
import app.account.ErrorRow;
import app.account.ListRow;
import app.account.RowAdapter;
import app.account.ScidEncoder;

import com.sellerex.id.R;
import com.sellerex.id.SupercellId;

import java.util.List;

/**
 * Binds the friend request cards: avatar, name (the compact id in gray when unnamed), and the
 * accept and decline buttons, which go to listener. The retry button of an error row loads the
 * friends list again.
 */
public final class FriendRequestsAdapter<L extends RowActionListener> extends RowAdapter {
   public final L listener;

   public FriendRequestsAdapter(Context context, L listener) {
      this.listener = listener;
   }

   @Override
   public final void bindRow(RowAdapter.RowViewHolder holder, int position, ListRow row) {
      View containerView = holder.containerView;
      if(row instanceof FriendRequestRow) {
         FriendRequestRow requestRow = (FriendRequestRow)row;
         List rows = this.rows;
         // Corner rounding is asked of the row list at this position, and both paddings are zero.
         ViewUtilsKt.styleListContainer(containerView.findViewById(R.id.friendRequestContainer),
               ViewUtilsKt.roundTopCorners(rows, position), ViewUtilsKt.roundBottomCorners(rows, position), 0, 0);
         AvatarNameHelper.INSTANCE.loadAvatar(requestRow.friend.avatarImage, (ImageView)containerView.findViewById(R.id.friendImageView), containerView.getResources());
         TextView nameLabel = (TextView)containerView.findViewById(R.id.friendNameLabel);
         String name = requestRow.friend.name;
         // An unnamed friend shows the compact id in gray. The color is set both ways because a
         // recycled holder may still carry the other one.
         nameLabel.setText(name != null ? name : ScidEncoder.INSTANCE.toCompactId(requestRow.friend.scid));
         nameLabel.setTextColor(ContextCompat.getColor(containerView.getContext(), name != null ? R.color.black : R.color.gray40));
         // Each bind replaces the listeners, so a click reports the row last bound to this holder.
         containerView.findViewById(R.id.acceptButton).setOnClickListener(view -> this.listener.onAccept(requestRow));
         containerView.findViewById(R.id.declineButton).setOnClickListener(view -> this.listener.onDecline(requestRow));
      } else if(row instanceof ErrorRow) {
         containerView.findViewById(R.id.errorRetryButton).setOnClickListener(
               view -> SupercellId.INSTANCE.getSharedServices$supercellId_release().getFriends().refresh());
      }
   }
}
