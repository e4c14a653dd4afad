/*
 * Shows the saved sign-in credentials and lets the user log in with one, forget one, or start a
 * login with another ID. The shown rows live in accountItems. loadAccounts fills them at once from
 * SupercellId.getAccounts, unless the back-stack entry asks for social content, in which case the
 * shared accountsLoader supplies them. AccountListAdapter binds each row kind to its views and
 * click handlers. Forgetting an account recomputes the rows and passes the result through
 * accountsReloader, which swaps in the new list and dispatches the diff to the adapter. View
 * lookups go through a per-fragment cache that onDestroyView clears, and SelectorBackStackEntry is
 * the parcelable entry that opens this fragment.
 */
package app.profile.selector;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ViewUtilsKt;
import app.account.RowsUpdate;
import app.account.AvatarNameHelper;
import app.account.ListRow;
import app.account.PromiseWatcher;
import app.account.RowAdapter;
import app.account.SocialContentHolder;
import app.account.TabTouchListener;
import app.analytics.Analytics;
import app.model.ConnectedAccount;
import app.model.AccountProfile;
import app.ui.BackStack;
import app.ui.BaseFragment;
import app.sdk.core.ui.ConfirmDialog;
import app.ingame.tracking.LocalizedText;
import idsdk.internal.core.ui.login.LoginFragment;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.sellerex.id.IdAccount;
import com.sellerex.id.R;
import com.sellerex.id.SupercellId;
import com.sellerex.id.ui.MainActivity;
import com.sellerex.id.ui.profile.LinearLayoutManagerWrapper;
import com.sellerex.id.view.EdgeAntialiasingImageView;
import com.sellerex.id.view.WidthAdjustingMultilineButton;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * findCachedView returns null until the layout is inflated, so all list setup runs from
 * onViewCreated onward.
 */
public final class ProfileSelectorFragment extends BaseFragment {
   /**
    * Rows currently shown, or null while nothing is loaded. Null makes the progress bar visible
    * and the list invisible, and the adapter then receives an empty list.
    */
   public List<? extends ListRow> accountItems;
   /**
    * Map from view id to the View found under the fragment's root. It is created on first lookup
    * and emptied by clearViewCache.
    */
   public HashMap viewCache;
   /**
    * Watches promises of RowsUpdate, which carries the old rows, the new rows and a diff
    * between them. The success handler applies that result to the list. The failure handler passes
    * the exception to the main activity for display and does nothing if there is no main activity.
    */
   public final PromiseWatcher<RowsUpdate> accountsReloader = new PromiseWatcher<>((RowsUpdate it) -> {
      // Only apply the update if it was computed from the rows currently shown
      if (this.accountItems != it.oldRows) {
         // The comparison is by reference, so a result built from an earlier list is dropped even
         // when its contents are equal. In that case accountItems is left unchanged.
         return Unit.INSTANCE;
      }

      // The new rows may be null. Then the list is hidden (INVISIBLE) and the progress bar
      // shown, the same state onViewCreated uses before anything is loaded.
      this.accountItems = it.newRows;
      if (this.accountItems == null) {
         RecyclerView profileList = (RecyclerView) findCachedView(R.id.profileList);
         if (profileList != null) {
            profileList.setVisibility(View.INVISIBLE);
         }

         View progressBar = findCachedView(R.id.progressBar);
         if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
         }
      } else {
         RecyclerView profileList = (RecyclerView) findCachedView(R.id.profileList);
         if (profileList != null) {
            profileList.setVisibility(View.VISIBLE);
         }

         View progressBar = findCachedView(R.id.progressBar);
         if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
         }
      }

      // findCachedView returns null once the fragment has no view. Each lookup is therefore
      // null-checked, and without a view the update only replaces accountItems.
      RecyclerView profileList = (RecyclerView) findCachedView(R.id.profileList);
      RecyclerView.Adapter currentAdapter;
      if (profileList != null) {
         currentAdapter = profileList.getAdapter();
      } else {
         currentAdapter = null;
      }

      // Only an AccountListAdapter receives the new rows. Any other adapter, or none, leaves the
      // list untouched.
      RowAdapter adapter = (AccountListAdapter) (currentAdapter instanceof AccountListAdapter ? currentAdapter : null);
      if (adapter != null) {
         List items = this.accountItems;
         adapter.setRows(items == null ? (List) EmptyList.INSTANCE : items);
         // The items are replaced before the diff is dispatched, so when the change notifications
         // arrive the adapter already reads from the new list.
         it.diff.dispatchUpdatesTo(adapter);
      }

      return Unit.INSTANCE;
   }, (Exception it) -> {
      MainActivity activity = ViewUtilsKt.getMainActivity((Fragment) ProfileSelectorFragment.this);
      if (activity != null) {
         activity.showError(it, null);
      }

      return Unit.INSTANCE;
   });

   /**
    * Asks for confirmation before forgetting a saved account. Without a main activity no dialog is
    * shown and nothing is forgotten. All dialog texts are given as localization keys.
    */
   public final void showForgetDialog(IdAccount account) {
      MainActivity activity = ViewUtilsKt.getMainActivity((Fragment) this);
      if (activity != null) {
         ConfirmDialog.Builder builder = new ConfirmDialog.Builder("switch_forget_confirm_heading", "switch_forget_confirm_btn_confirm", "switch_forget_confirm_btn_cancel");
         builder.descriptionKey = "switch_forget_confirm_description";
         ConfirmDialog dialog = builder.build();
         dialog.onConfirm = it -> {
            Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(), "Saved Credentials", "click", "Confirm forget saved credentials", null, false, 24);
            SupercellId.INSTANCE.forgetAccount$supercellId_release(account.getSupercellId(), account.getScidToken());
            // The list shown at the moment of confirmation is captured together with the account.
            // accountsReloader later applies the recomputed rows only if accountItems is still
            // that same list object.
            this.accountsReloader.watch(ViewUtilsKt.runAsync(new ComputeRowsDiff(this.accountItems, account)));
            return Unit.INSTANCE;
         };
         activity.showPopupDialog(dialog, "popupDialog");
      }
   }

   @Override
   public final void onResume() {
      super.onResume();
      // Records a view of the saved-credentials screen on every resume, including returns from
      // other screens.
      SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics().trackView("Saved Credentials");
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The saved_logins header is styled as a single tab, with an ID icon on the left, a gear
      // icon on the right and the localized heading. It is null-checked because the lookup may
      // find no such view.
      View header = this.findCachedView(R.id.saved_logins);
      if (header != null) {
         header.setBackgroundResource(R.drawable.tab_button_single);
         ((RelativeLayout) header.findViewById(R.id.tab_icon)).setBackgroundResource(R.drawable.tab_icon_shadows);
         EdgeAntialiasingImageView leftIcon = (EdgeAntialiasingImageView) header.findViewById(R.id.tab_icon_left);
         LocalizedText.setImageKey$default(leftIcon, "tab_icon_id.png", false, 2);
         EdgeAntialiasingImageView rightIcon = (EdgeAntialiasingImageView) header.findViewById(R.id.tab_icon_right);
         LocalizedText.setImageKey$default(rightIcon, "tab_icon_gear.png", false, 2);
         TextView title = (TextView) header.findViewById(R.id.tab_title);
         LocalizedText.setTextKey$default(title, "switch_heading", null, 2);
         header.setOnTouchListener(new TabTouchListener(header));
      }

      // The adapter is created first but receives its rows only after the visibility step below.
      RowAdapter adapter = new AccountListAdapter(this);
      SelectorBackStackEntry entry = (SelectorBackStackEntry) this.getEntry();
      // With a social entry, the rows come from the shared accountsLoader promise, which is
      // watched with this fragment and the two action objects. Otherwise loadAccounts fills
      // accountItems right away, so the list shows with no progress bar. A missing entry counts as
      // non-social.
      if (entry != null && entry.socialContent) {
         ViewUtilsKt.subscribeUiWith(SupercellId.INSTANCE.getSharedServices$supercellId_release().getSocialClient().getAccounts(), this, UpdateProfilesAction.INSTANCE, LoadProfilesFailedAction.INSTANCE, null);
      } else {
         loadAccounts();
      }

      // These lookups are not null-checked, unlike those in the reloader. onViewCreated runs after
      // onCreateView has inflated the layout, so getView is already set.
      if (this.accountItems == null) {
         RecyclerView profileList = (RecyclerView) this.findCachedView(R.id.profileList);
         profileList.setVisibility(View.INVISIBLE);
         View progressBar = this.findCachedView(R.id.progressBar);
         progressBar.setVisibility(View.VISIBLE);
      } else {
         RecyclerView profileList = (RecyclerView) this.findCachedView(R.id.profileList);
         profileList.setVisibility(View.VISIBLE);
         View progressBar = this.findCachedView(R.id.progressBar);
         progressBar.setVisibility(View.INVISIBLE);
      }

      ((RecyclerView) this.findCachedView(R.id.profileList)).setHasFixedSize(true);
      List items = this.accountItems;
      // While accountItems is null, for example while the social loader is pending, the adapter
      // gets an empty list.
      adapter.setRows(items == null ? (List) EmptyList.INSTANCE : items);
      RecyclerView profileList = (RecyclerView) this.findCachedView(R.id.profileList);
      // The layout manager and adapter are attached after setItems, so the first layout pass
      // already sees the rows.
      profileList.setLayoutManager(new LinearLayoutManagerWrapper(this.getContext()));
      profileList = (RecyclerView) this.findCachedView(R.id.profileList);
      profileList.setAdapter(adapter);
   }

   /**
    * Returns the view with this id under the fragment's root and reuses it on later calls. When
    * the fragment has no view it returns null and leaves the cache alone. A null from findViewById
    * is stored, but because get then yields null again, the search is repeated on the next call.
    */
   public final View findCachedView(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }

      View cached = (View) this.viewCache.get(id);
      if (cached == null) {
         View root = this.getView();
         if (root == null) {
            return null;
         }

         cached = root.findViewById(id);
         this.viewCache.put(id, cached);
      }

      return cached;
   }

   @Override
   public final void clearViews() {
      HashMap cache = this.viewCache;
      if (cache != null) {
         cache.clear();
      }
   }

   /**
    * Builds the rows synchronously: a header, one AccountRow per saved account in the order
    * getAccounts returns them, then a footer. Two accounts give [Header, Account, Account,
    * Footer], and no accounts give [Header, Footer], so the header and footer are always present.
    */
   public final void loadAccounts() {
      List rows = CollectionsKt.listOf(HeaderRow.INSTANCE);
      IdAccount[] accounts = SupercellId.INSTANCE.getAccounts();
      // The capacity equals the number of accounts, since each account yields exactly one row.
      Collection accountRows = new ArrayList(accounts.length);

      for (IdAccount account : accounts) {
         accountRows.add(new AccountRow(account));
      }

      this.accountItems = CollectionsKt.plus(CollectionsKt.plus(rows, (Iterable) accountRows), FooterRow.INSTANCE);
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Passing false for attachToRoot means the container only supplies layout parameters; the
      // inflated view is returned unattached.
      return inflater.inflate(R.layout.fragment_profile_selector, container, false);
   }

   @Override
   public final void onDestroyView() {
      super.onDestroyView();
      // The cache is cleared once the view is destroyed. Without this, later lookups would return
      // views from the old hierarchy instead of searching the next one.
      this.clearViews();
   }

   /**
    * Binds the row kinds of this screen. It keeps the fragment so click handlers can reach its
    * main activity and open the forget dialog.
    */
   public static final class AccountListAdapter extends RowAdapter {
      public final ProfileSelectorFragment fragment;

      @Override
      public final void bindRow(RowAdapter.RowViewHolder holder, int position, ListRow item) {
         View containerView = holder.containerView;
         // FooterRow is a single shared instance, so it is matched by equality rather than by
         // type.
         if (Intrinsics.areEqual(item, FooterRow.INSTANCE)) {
            WidthAdjustingMultilineButton button = (WidthAdjustingMultilineButton) containerView.findViewById(R.id.loginWithAnotherIdButton);
            button.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View it) {
                  // Records the click, then pushes a login screen whose Params set none of the
                  // constructor's three fields.
                  Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(), "Saved Credentials", "click", "Log in with other ID", null, false, 24);
                  MainActivity activity = ViewUtilsKt.getMainActivity((Fragment) fragment);
                  if (activity != null) {
                     activity.pushEntry(new LoginFragment.Entry(null, null, null));
                  }
               }
            });
         } else if (item instanceof AccountRow) {
            IdAccount account = ((AccountRow) item).account;
            TextView emailView = (TextView) containerView.findViewById(R.id.accountEmailViewV1);
            String email = account.getEmail();
            // The label falls back from email to phone number. An account with neither shows an
            // empty label.
            if (email == null) {
               email = account.getPhone();
               if (email != null) {
                  try {
                     // Parsing with the unknown region "ZZ" only succeeds for numbers written in
                     // international form with a leading plus. Any other number throws, and the
                     // stored number is shown unchanged.
                     Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(email, "ZZ");
                     // Left-to-right embedding around the formatted number
                     email = "\u202a" + PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) + "\u202c";
                  } catch (NumberParseException e) {
                     // keep the unformatted number
                  }
               } else {
                  email = null;
               }
            }

            emailView.setText(email);
            TextView playerIdView = (TextView) containerView.findViewById(R.id.accountPlayerIdViewV1);
            CharSequence playerIdText = account.getPlayerId();
            // Null and empty player ids are treated alike. In both cases the view is GONE so
            // it takes no space; otherwise it is VISIBLE.
            boolean hasPlayerId = playerIdText != null && playerIdText.length() != 0;
            String playerId = account.getPlayerId();
            playerIdView.setText(playerId != null && hasPlayerId ? playerId : null);
            playerIdView.setVisibility(hasPlayerId ? View.VISIBLE : View.GONE);
            FrameLayout accountView = (FrameLayout) containerView.findViewById(R.id.profileAccountViewV1);
            accountView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View it) {
                  Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(), "Saved Credentials", "click", "Login with saved credentials", null, false, 24);
                  CharSequence error = account.getError();
                  // Saved credentials are used only when the account has no error text and a
                  // non-empty token. In that case the account is loaded and the whole flow is
                  // dismissed. Otherwise a login_expired dialog appears and a login screen is
                  // pushed with this account's email and phone, so the user signs in again for it.
                  if ((error == null || error.length() == 0) && account.getScidToken().length() > 0) {
                     SupercellId.INSTANCE.loadAccount$supercellId_release(account.getEmail(), account.getPhone(), account.getScidToken(), true);
                     SupercellId.INSTANCE.dismiss();
                  } else {
                     MainActivity activity = ViewUtilsKt.getMainActivity((Fragment) fragment);
                     if (activity != null) {
                        activity.showError("login_expired", null);
                     }

                     MainActivity loginActivity = ViewUtilsKt.getMainActivity((Fragment) fragment);
                     if (loginActivity != null) {
                        loginActivity.pushEntry(new LoginFragment.Entry(null, account.getEmail(), account.getPhone()));
                     }
                  }
               }
            });
            // Deletion never forgets the account directly; it goes through the fragment's
            // confirmation dialog.
            ImageView deleteButton = (ImageView) containerView.findViewById(R.id.deleteAccountButtonV1);
            deleteButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View it) {
                  Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(), "Saved Credentials", "click", "Forget saved credentials", null, false, 24);
                  fragment.showForgetDialog(account);
               }
            });
         } else if (item instanceof ProfileRow) {
            // Profile rows act on the account wrapped in the profile: login and forget both use
            // profile.account.
            AccountProfile profile = ((ProfileRow) item).profile;
            IdAccount account = profile.account;
            Context context = containerView.getContext();
            // The avatar is loaded only when the row's context yields resources. Otherwise the
            // image view keeps whatever it showed before.
            if (context != null) {
               Resources resources = context.getResources();
               if (resources != null) {
                  AvatarNameHelper.INSTANCE.loadAvatar(profile.avatar, (ImageView) containerView.findViewById(R.id.avatarImageView), resources);
               }
            }

            TextView nameView = (TextView) containerView.findViewById(R.id.profileName);
            String profileName = profile.name;
            // The name falls back from the profile name to email, then to phone. The phone number
            // is formatted with the same international-form rule as in account rows.
            if (profileName == null) {
               profileName = account.getEmail();
               if (profileName == null) {
                  profileName = account.getPhone();
                  if (profileName != null) {
                     try {
                        Phonenumber.PhoneNumber phoneNumber = PhoneNumberUtil.getInstance().parse(profileName, "ZZ");
                        // Left-to-right embedding around the formatted number
                        profileName = "\u202a" + PhoneNumberUtil.getInstance().format(phoneNumber, PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL) + "\u202c";
                     } catch (NumberParseException e) {
                        // keep the unformatted number
                     }
                  } else {
                     profileName = null;
                  }
               }
            }

            nameView.setText(profileName);
            // The nickname comes from the connected account, or else from the player id. An empty
            // player id becomes null, and a null or blank nickname hides the whole nickname
            // container.
            ConnectedAccount connectedAccount = profile.connectedAccount;
            CharSequence nickname;
            if (connectedAccount == null || (nickname = connectedAccount.username) == null) {
               nickname = profile.account.getPlayerId();
               if (nickname == null || nickname.length() == 0) {
                  nickname = null;
               }
            }

            LinearLayout nicknameContainer = (LinearLayout) containerView.findViewById(R.id.systemNicknameContainer);
            nicknameContainer.setVisibility(nickname != null && !StringsKt.isBlank(nickname) ? View.VISIBLE : View.GONE);
            ImageView gameIcon = (ImageView) containerView.findViewById(R.id.gameIconView);
            // The icon key is built from the configured game: a game value "x" gives
            // "AppIcon_x.png".
            LocalizedText.setImageKey$default(gameIcon, "AppIcon_" + SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getGame() + ".png", false, 2);
            TextView nicknameLabel = (TextView) containerView.findViewById(R.id.systemNicknameLabel);
            nicknameLabel.setText(nickname);
            TextView levelLabel = (TextView) containerView.findViewById(R.id.systemLevelLabel);
            ConnectedAccount levelAccount = profile.connectedAccount;
            Iterable<String> levelArgs;
            if (levelAccount != null) {
               levelArgs = levelAccount.progress;
            } else {
               levelArgs = null;
            }

            // Level text needs both a non-blank nickname and level arguments. Otherwise both the
            // text key and the text are cleared, and the label is removed from the layout.
            if (nickname != null && !StringsKt.isBlank(nickname) && levelArgs != null) {
               // Replacement keys are the 1-based positions of the arguments
               ArrayList<Pair<String, String>> replacements = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(levelArgs, 10));
               int index = 0;
               for (String arg : levelArgs) {
                  int argPosition = index + 1;
                  replacements.add(TuplesKt.to(String.valueOf(argPosition), arg));
                  index = argPosition;
               }

               // For example, levelArgs ["12", "Gold"] give {"1": "12", "2": "Gold"}, applied to
               // the key "player_level_info_" followed by the system. Keys cannot collide because
               // every position is distinct.
               Map<String, String> replacementMap = MapsKt.toMap(replacements);
               LocalizedText.setTextKey(levelLabel, "player_level_info_" + levelAccount.system, replacementMap);
               levelLabel.setVisibility(View.VISIBLE);
            } else {
               LocalizedText.clearTextKey(levelLabel);
               levelLabel.setText(null);
               levelLabel.setVisibility(View.GONE);
            }

            // The same login rule as in account rows applies, with the profile's account supplying
            // the token, email and phone.
            LinearLayout accountView = (LinearLayout) containerView.findViewById(R.id.profileAccountView);
            accountView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View it) {
                  Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(), "Saved Credentials", "click", "Login with saved credentials", null, false, 24);
                  CharSequence error = account.getError();
                  if ((error == null || error.length() == 0) && account.getScidToken().length() > 0) {
                     SupercellId.INSTANCE.loadAccount$supercellId_release(account.getEmail(), account.getPhone(), account.getScidToken(), true);
                     SupercellId.INSTANCE.dismiss();
                  } else {
                     MainActivity activity = ViewUtilsKt.getMainActivity((Fragment) fragment);
                     if (activity != null) {
                        activity.showError("login_expired", null);
                     }

                     MainActivity loginActivity = ViewUtilsKt.getMainActivity((Fragment) fragment);
                     if (loginActivity != null) {
                        loginActivity.pushEntry(new LoginFragment.Entry(null, account.getEmail(), account.getPhone()));
                     }
                  }
               }
            });
            ImageView deleteButton = (ImageView) containerView.findViewById(R.id.deleteAccountButton);
            deleteButton.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View it) {
                  Analytics.trackEvent(SupercellId.INSTANCE.getSharedServices$supercellId_release().getAnalytics(), "Saved Credentials", "click", "Forget saved credentials", null, false, 24);
                  fragment.showForgetDialog(account);
               }
            });
         }
      }

      /**
       * The fragment reference is fixed for the adapter's lifetime and used only from click
       * handlers.
       */
      public AccountListAdapter(ProfileSelectorFragment fragment) {
         super();
         this.fragment = fragment;
      }
   }

   /**
    * Head fragment for the selector entry. It only inflates its layout and caches no views, so
    * clearViewCache has nothing to do.
    */
   public static final class ProfileSelectorHeadFragment extends BaseFragment {
      @Override
      public final void clearViews() {
      }

      @Override
      public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
         return inflater.inflate(R.layout.fragment_profile_selector_head, container, false);
      }

      @Override
      public final void onDestroyView() {
         super.onDestroyView();
      }
   }

   /**
    * Back-stack entry for this screen. socialContent chooses where the rows come from, and it is
    * the only state that is parcelled, compared and hashed.
    */
   public static final class SelectorBackStackEntry extends BackStack.Entry implements SocialContentHolder {
      /**
       * Rebuilds entries through the Parcel constructor, which reads the single byte that
       * writeToParcel writes.
       */
      public static final Parcelable.Creator<SelectorBackStackEntry> CREATOR = new Parcelable.Creator<SelectorBackStackEntry>() {
         @Override
         public SelectorBackStackEntry createFromParcel(Parcel source) {
            return new SelectorBackStackEntry(source);
         }

         @Override
         public SelectorBackStackEntry[] newArray(int size) {
            return new SelectorBackStackEntry[size];
         }
      };
      public final boolean socialContent;
      /**
       * Always ProfileSelectorFragment, whichever constructor is used.
       */
      public final Class<? extends BaseFragment> fragmentClass;

      @Override
      public final String getKey() {
         // A parent key "K" becomes "K-social" or "K-v1", so the two modes get distinct keys.
         return new StringBuilder().append(super.getKey()).append('-').append(this.socialContent ? "social" : "v1").toString();
      }

      @Override
      public final boolean equals(Object other) {
         if (this != other) {
            if (other instanceof SelectorBackStackEntry) {
               SelectorBackStackEntry entry = (SelectorBackStackEntry) other;
               if (this.socialContent == entry.socialContent) {
                  return true;
               }
            }

            return false;
         }

         return true;
      }

      @Override
      public final int hashCode() {
         // The hash is 1 for social entries and 0 otherwise, which agrees with equals, since both
         // depend on socialContent alone.
         int socialHash = this.socialContent ? 1 : 0;
         return socialHash != 0 ? 1 : socialHash;
      }

      @Override
      public final String toString() {
         return "BackStackEntry(isSocialContent=" + this.socialContent + ")";
      }

      @Override
      public final void writeToParcel(Parcel dest, int flags) {
         // Writes exactly one byte, 1 or 0. The Parcel constructor reads it back the same way, so
         // both must change together if more state is added.
         dest.writeByte(this.socialContent ? (byte) 1 : (byte) 0);
      }

      /**
       * Passes mask 1, so the no-argument entry takes its flag from the shared social feature
       * setting.
       */
      public SelectorBackStackEntry() {
         this(false, 1);
      }

      public SelectorBackStackEntry(Parcel parcel) {
         this(parcel.readByte() != 0);
      }

      public SelectorBackStackEntry(boolean socialContent) {
         this.socialContent = socialContent;
         this.fragmentClass = ProfileSelectorFragment.class;
      }

      /**
       * When bit 1 of defaultsMask is set, the socialContent argument is ignored and the feature
       * flag is used instead. For example, (true, 1) with the feature off gives false, while
       * (true, 0) gives true.
       */
      public SelectorBackStackEntry(boolean socialContent, int defaultsMask) {
         this((defaultsMask & 1) != 0
                 ? SupercellId.INSTANCE.getSharedServices$supercellId_release().getConfig().getSocialFeatureEnabled() : socialContent);
      }

      @Override
      public final int getHeadHeight(Resources resources, int availableWidth, int minimumHeight, int maximumHeight) {
         // The preview is a third of the available width, using integer division: 1000 gives 333.
         return availableWidth * 1 / 3;
      }

      @Override
      public final Class<? extends BaseFragment> getBodyFragmentClass() {
         return this.fragmentClass;
      }

      @Override
      public final Class<? extends BaseFragment> getHeadFragmentClass(Resources resources) {
         // The head fragment is the same for every set of resources.
         return ProfileSelectorFragment.ProfileSelectorHeadFragment.class;
      }

      @Override
      public final int describeContents() {
         return 0;
      }

      @Override
      public final boolean isHeadCollapsible(Resources resources) {
         // This entry cannot be collapsed, and isHeaderVisible below always reports a visible
         // header.
         return false;
      }

      @Override
      public final boolean hasHeadBackground(Resources resources) {
         return true;
      }

      @Override
      public final boolean getSocialContent() {
         return this.socialContent;
      }
   }
}
