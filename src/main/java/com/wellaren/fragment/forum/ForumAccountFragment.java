/*
 * Shows a forum module's account screen as two cards: account actions that depend on sign-in state
 * and the module's config, and browse links to people and statistics. onActivityCreated looks up
 * the module by its id argument, hides both cards and runs LoadAccountTask. That task fetches the
 * config and user when they are missing, then builds fresh card contents, shows the cards,
 * rebuilds the options menu and fades out the progress bar. The inner classes read the fragment's
 * `account`, `moduleId` and `appContext`, so each card reflects the module as it is when the card
 * is built. Refresh, result code 111 and a confirmed sign-out each start a new load.
 */
package com.wellaren.fragment.forum;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.fragment.ApplicationFragment;
import com.wellaren.manager.ForumManager;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.udaku.special.app.R;

import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the query and close listener for the search view placed in the options menu, so
 * search submissions arrive here.
 */
public final class ForumAccountFragment extends ApplicationFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
   private SearchView searchView;
   /**
    * Read from the ARG_MODULE_ID argument and passed unchanged to every forumManager call and
    * every started activity as ARG_MODULE_ID.
    */
   protected long moduleId;
   protected ApplicationContext appContext;
   /**
    * The most recent load. Refresh starts a new one only when this is null or FINISHED, while
    * onActivityResult and sign-out replace it without checking.
    */
   private LoadAccountTask loadTask;
   /**
    * Resolved once in onActivityCreated and never reassigned, so later loads and card rebuilds all
    * work on this same object; sign-out sets its user to null.
    */
   private ForumModule account;
   private CardViewNative accountCard;
   private CardViewNative forumCard;
   /**
    * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit uses it to collapse the search
    * view.
    */
   protected MenuItem searchItem = null;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Without this the fragment's onCreateOptionsMenu would not be called, and no search or
      // refresh items would appear.
      this.setHasOptionsMenu(true);
      // The cast requires the application object to be an ApplicationContext; every settings,
      // manager and credential store access below goes through this field.
      this.appContext = (ApplicationContext)this.getActivity().getApplicationContext();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // Only the exact string "DARK" picks the dark layout; any other value, including "dark",
      // falls back to the light one.
      return this.appContext.appSettings.theme.PrimaryBgColor.equals("DARK")?inflater.inflate(R.layout.forum_account_dark, null):inflater.inflate(R.layout.forum_account_light, null);
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Bundle.getLong returns 0 when the key is absent, so a missing argument looks up module 0
      // rather than failing here.
      this.moduleId = this.getArguments().getLong("ARG_MODULE_ID");
      this.account = this.appContext.forumManager.getModule(this.moduleId);
      // The cards are found in the activity's view hierarchy rather than through getView(), so the
      // ids must be unique within the activity's layout.
      this.accountCard = (CardViewNative)this.getActivity().findViewById(R.id.card_account);
      // Both cards stay hidden until a load finishes and onPostExecute shows them.
      this.accountCard.setVisibility(View.GONE);
      this.forumCard = (CardViewNative)this.getActivity().findViewById(R.id.card_forum);
      this.forumCard.setVisibility(View.GONE);
      // First load; its onPreExecute shows the progress bar, which is why the view must already
      // exist at this point.
      this.loadTask = new LoadAccountTask();
      this.loadTask.execute();
   }

   @Override
   public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      inflater.inflate(R.menu.forum_browse_option_menu, menu);

      try {
         MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
         this.searchItem = menu.findItem(R.id.menu_search);
         // Java binds && tighter than ||, so the item is hidden when the module allows neither
         // guest search nor a signed-in user, or when the host is not MainActivity. For example,
         // with guest search off, a signed-out user and MainActivity as host, the first part is
         // true and the item is hidden.
         if(!this.account.canGuestSearch() && !this.account.isSignedIn() || !(this.getActivity() instanceof MainActivity)) {
            this.searchItem.setVisible(false);
         } else {
            this.searchItem.setVisible(true);
            // The cast relies on the menu resource giving menu_search a support SearchView as its
            // action view.
            this.searchView = (SearchView)this.searchItem.getActionView();

            // This inner try lets a failure while configuring search be logged, while the icon
            // tinting below still runs.
            try {
               this.searchView.setIconifiedByDefault(true);
               this.searchView.setQueryHint(this.getString(R.string.search_hint));
               SearchManager searchManager = (SearchManager)this.appContext.getSystemService(Context.SEARCH_SERVICE);
               if(searchManager != null) {
                  // getSearchableInfo returns null when the hosting activity declares no
                  // searchable metadata; search still works through onQueryTextSubmit.
                  SearchableInfo searchableInfo = searchManager.getSearchableInfo(this.getActivity().getComponentName());
                  this.searchView.setSearchableInfo(searchableInfo);
               }

               this.searchView.setOnQueryTextListener(this);
               this.searchView.setOnCloseListener(this);
            } catch (Exception e) {
               ErrorLogger.log(e);
            }

            // White icons on dark action bars, black icons otherwise
            if(ColorUtils.getContrastColor(Color.parseColor(this.appContext.appSettings.theme.ActionBarBgColor)) == Color.WHITE) {
               refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
               this.searchItem.setIcon(R.drawable.ic_search_white_24dp);
            } else {
               refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
               this.searchItem.setIcon(R.drawable.ic_search_black_24dp);
            }
         }
      } catch (Exception e) {
         ErrorLogger.log(e);
      }

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      switch(item.getItemId()) {
      case R.id.menu_refresh:
         // Pressing refresh while a load is still running does nothing, which keeps two loads from
         // building cards at the same time.
         if(this.loadTask == null || this.loadTask.status == BackgroundTask.Status.FINISHED) {
            this.loadTask = new LoadAccountTask();
            this.loadTask.execute();
         }
      default:
         return super.onOptionsItemSelected(item);
      }
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Any result code with request code 111 reloads; the result code and data are not inspected.
      if(requestCode == 111) {
         this.loadTask = new LoadAccountTask();
         this.loadTask.execute();
      }

   }

   @Override
   public boolean onClose() {
      // Returning false keeps SearchView's default close behaviour of clearing the query and
      // iconifying.
      return false;
   }

   @Override
   public boolean onQueryTextSubmit(String query) {
      Intent intent = new Intent(this.appContext, ForumSearchActivity.class);
      // The search screen needs the module id and the raw query text; it receives no other state.
      intent.putExtra("ARG_MODULE_ID", this.moduleId);
      intent.putExtra("ARG_SEARCH_QUERY", query);
      this.appContext.startActivity(intent);
      // Collapsing after the launch means the search field is closed when the user returns.
      this.searchItem.collapseActionView();
      return true;
   }

   @Override
   public boolean onQueryTextChange(String newText) {
      // Returning false leaves typing to SearchView's default handling; a search runs only on
      // submit.
      return false;
   }

   /**
    * A view animation does not change a view's visibility, so this listener sets the progress bar
    * to GONE when the fade ends. Without it the bar would remain VISIBLE after fading.
    */
   final class HideProgressListener implements Animation.AnimationListener {
      private ProgressBar progressBar;

      public HideProgressListener(ProgressBar progressBar) {
         this.progressBar = progressBar;
      }

      @Override
      public final void onAnimationStart(Animation animation) {
      }

      @Override
      public final void onAnimationRepeat(Animation animation) {
      }

      @Override
      public final void onAnimationEnd(Animation animation) {
         this.progressBar.setVisibility(View.GONE);
      }
   }

   private final class LoadAccountTask extends BackgroundTask {

      /**
       * Fetches only what is missing: config when account.config is null and user when
       * account.user is null. Returns true when neither call throws. Any exception is logged and
       * yields false; if loadConfig throws, the user step is skipped.
       */
      private Boolean loadAccount() {
         Boolean result;
         try {
            if(ForumAccountFragment.this.account.config == null) {
               ForumAccountFragment.this.appContext.forumManager.loadConfig(ForumAccountFragment.this.moduleId);
            }

            if(ForumAccountFragment.this.account.user == null) {
               // Restore the stored credentials before loading the user
               if(!ForumAccountFragment.this.appContext.forumManager.hasCredentials()) {
                  String primary = ForumAccountFragment.this.appContext.forumCredentialStore.getPrimaryCredential(ForumAccountFragment.this.account);
                  String secondary = ForumAccountFragment.this.appContext.forumCredentialStore.getSecondaryCredential(ForumAccountFragment.this.account);
                  ForumAccountFragment.this.appContext.forumManager.setCredentials(primary, secondary);
               }

               ForumAccountFragment.this.appContext.forumManager.loadUser(ForumAccountFragment.this.moduleId);
            }

            result = true;
         } catch (Exception e) {
            ErrorLogger.log(e);
            result = false;
         }

         return result;
      }

      @Override
      protected final Object doInBackground() {
         // The Boolean result reaches onPostExecute, which builds the cards whatever the value, so
         // a failed load still shows cards for the module's current state.
         return this.loadAccount();
      }

      @Override
      protected final void onPostExecute(Object result) {
         // The fragment may have been detached while loading, and getString, getActivity and the
         // cards need it attached, so nothing is updated otherwise.
         if(ForumAccountFragment.this.isAdded()) {
            // A new card object is built on each load, so its items and header are recomputed from
            // the module's state at this moment.
            ForumAccountFragment.ForumAccountCard accountCardContent = ForumAccountFragment.this.new ForumAccountCard(ForumAccountFragment.this.appContext);
            accountCardContent.w();
            // The first load installs the card with setCard; later loads hand the new content to
            // the existing view through a(...).
            if(ForumAccountFragment.this.accountCard.getCard() == null) {
               ForumAccountFragment.this.accountCard.setCard(accountCardContent);
            } else {
               ForumAccountFragment.this.accountCard.a(accountCardContent);
            }

            ForumAccountFragment.this.accountCard.setVisibility(View.VISIBLE);
            ForumAccountFragment.ForumBrowseCard browseCardContent = ForumAccountFragment.this.new ForumBrowseCard(ForumAccountFragment.this.appContext);
            browseCardContent.w();
            if(ForumAccountFragment.this.forumCard.getCard() == null) {
               ForumAccountFragment.this.forumCard.setCard(browseCardContent);
            } else {
               ForumAccountFragment.this.forumCard.a(browseCardContent);
            }

            ForumAccountFragment.this.forumCard.setVisibility(View.VISIBLE);
            // The menu can be built before the config and user are loaded; build it again.
            ForumAccountFragment.this.getActivity().supportInvalidateOptionsMenu();

            try {
               // getView() can be null here, for example before onCreateView has produced a view,
               // so the fade is skipped then.
               if(ForumAccountFragment.this.getView() != null) {
                  ProgressBar progressBar = (ProgressBar)ForumAccountFragment.this.getView().findViewById(R.id.progress);
                  Animation animation = AnimationUtils.loadAnimation(ForumAccountFragment.this.getActivity(), R.anim.fade_out_fast);
                  animation.setAnimationListener(ForumAccountFragment.this.new HideProgressListener(progressBar));
                  progressBar.startAnimation(animation);
               }
            } catch (Exception e) {
               ErrorLogger.log(e);
            }
         }

      }

      @Override
      protected final void onPreExecute() {
         // If getView() returns null this throws, and the catch only logs it, so the load itself
         // still proceeds.
         try {
            ((ProgressBar)ForumAccountFragment.this.getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
         } catch (Exception e) {
            ErrorLogger.log(e);
         }

      }

      @Override
      protected final void onCancelled() {
      }
   }

   /**
    * Card listing browse links for the module. Statistics is always present, and People appears
    * only under the condition in c().
    */
   public final class ForumBrowseCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
      private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

      public ForumBrowseCard(Context context) {
         super(context);
      }

      @Override
      protected final it.gmariotti.cardslib.library.a.i a() {
         // The header gets only a title; avatarUrl is left null, so ForumBrowseHeader hides its
         // icon.
         ForumAccountFragment.ForumBrowseCard.ForumBrowseHeader header = this.new ForumBrowseHeader(this.v);
         header.A = ForumAccountFragment.this.getString(R.string.forum);
         return header;
      }

      @Override
      protected final void b() {
         this.a(false);
      }

      @Override
      protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
         // A new list on every call, so rows from an earlier build never carry over.
         this.items = new ArrayList<>();
         ForumModule account = ForumAccountFragment.this.account;
         // People are listed when the forum allows it for guests or the user is signed in
         boolean visibility = account.config != null && !account.isRestricted() && (account.config.guestPeopleAccess != null && account.config.guestPeopleAccess.equals("1") || account.isSignedIn());
         // Example: with config loaded, the module not restricted, guestPeopleAccess "0" and the
         // user signed out, visibility is false, and the list holds only Statistics. A null config
         // also gives false, because the first && short-circuits.
         if(visibility) {
            ForumAccountFragment.ForumBrowseCard.ForumBrowseItem people = new ForumBrowseCard.ForumBrowseItem(this);
            people.label = ForumAccountFragment.this.getString(R.string.people);
            people.key = "PEOPLE";
            people.iconRes = R.drawable.ic_group_grey600_48dp;
            this.items.add(people);
         }

         // Added unconditionally, so the list always has at least one row.
         ForumAccountFragment.ForumBrowseCard.ForumBrowseItem statistics = new ForumBrowseCard.ForumBrowseItem(this);
         statistics.label = ForumAccountFragment.this.getString(R.string.statistics);
         statistics.key = "STATISTICS";
         statistics.iconRes = R.drawable.ic_view_list_grey600_18dp;
         this.items.add(statistics);
         return this.items;
      }

      @Override
      public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 listObject, View view) {
         TextView labelView = (TextView)view.findViewById(R.id.row_label);
         TextView valueView = (TextView)view.findViewById(R.id.row_value);
         ImageView iconView = (ImageView)view.findViewById(R.id.icon);
         ForumAccountFragment.ForumBrowseCard.ForumBrowseItem item = (ForumAccountFragment.ForumBrowseCard.ForumBrowseItem)listObject;
         labelView.setText(item.label);
         valueView.setText(item.value);
         iconView.setImageResource(item.iconRes);
         iconView.setColorFilter(Color.argb(200, 60, 178, 239));
         return view;
      }

      @Override
      public final int d() {
         // Row layout follows the same "DARK" test as the fragment layout, so rows match the
         // surrounding theme.
         return ForumAccountFragment.this.appContext.appSettings.theme.PrimaryBgColor.equals("DARK")?R.layout.forum_account_cardwithlist_item_dark:R.layout.forum_account_cardwithlist_item_light;
      }

      /**
       * Header used by the browse card. It hides the icon when avatarUrl is empty or null;
       * otherwise it loads the URL with Fresco.
       */
      public final class ForumBrowseHeader extends it.gmariotti.cardslib.library.a.i {
         public String avatarUrl;

         public ForumBrowseHeader(Context context) {
            super(context, R.layout.forum_account_cardwithlist_header_main);
         }

         @Override
         public final void a(View view) {
            // Each view lookup is null-checked, so a layout without the icon or title id still
            // binds the parts it has.
            if(view != null) {
               SimpleDraweeView iconView = (SimpleDraweeView)view.findViewById(R.id.card_header_ico);
               if(iconView != null) {
                  if(TextUtils.isEmpty(this.avatarUrl)) {
                     iconView.setVisibility(View.GONE);
                  } else {
                     try {
                        // setOldController hands Fresco the view's current controller so it can be
                        // reused. Animated images do not start playing on their own, and a failure
                        // to build the request is only logged.
                        iconView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.avatarUrl)).build()).setAutoPlayAnimations(false).setOldController(iconView.getController()).build());
                     } catch (Exception e) {
                        ErrorLogger.log(e);
                     }
                  }
               }

               TextView titleView = (TextView)view.findViewById(R.id.card_header_title);
               if(titleView != null) {
                  titleView.setText(this.A);
                  // Title colour follows the theme: dark title colour for "DARK", light otherwise.
                  if(ForumAccountFragment.this.appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
                     titleView.setTextColor(ForumAccountFragment.this.appContext.getResources().getColor(R.color.theme_dark_title));
                  } else {
                     titleView.setTextColor(ForumAccountFragment.this.appContext.getResources().getColor(R.color.theme_light_title));
                  }
               }

            }
         }
      }

      /**
       * One browse row. label, value and iconRes feed the row binding, and key selects the
       * activity to open when the row is tapped.
       */
      public final class ForumBrowseItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
         public String label;
         public String value;
         public int iconRes;
         public String key;

         public ForumBrowseItem(it.gmariotti.cardslib.library.a.b_2 card) {
            super(card);
            this.a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
               @Override
               public final void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 listObject) {
                  // Dispatches on key with equals, so key must be non-null; c() sets it on every
                  // item, and any key other than STATISTICS or PEOPLE does nothing.
                  ForumAccountFragment.ForumBrowseCard.ForumBrowseItem item = (ForumAccountFragment.ForumBrowseCard.ForumBrowseItem)listObject;
                  Intent intent;
                  if(item.key.equals("STATISTICS")) {
                     intent = new Intent(ForumAccountFragment.this.appContext, ForumStatisticsActivity.class);
                     intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                     ForumAccountFragment.this.appContext.startActivity(intent);
                  } else if(item.key.equals("PEOPLE")) {
                     intent = new Intent(ForumAccountFragment.this.appContext, ForumPeopleActivity.class);
                     intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                     ForumAccountFragment.this.appContext.startActivity(intent);
                  }

               }
            });
         }
      }
   }

   /**
    * Card of account actions; the rows and header depend on whether the module reports a signed-in
    * user.
    */
   public final class ForumAccountCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
      private List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> items;

      public ForumAccountCard(Context context) {
         super(context);
      }

      @Override
      protected final it.gmariotti.cardslib.library.a.i a() {
         ForumAccountFragment.ForumAccountCard.ForumAccountHeader header = this.new ForumAccountHeader(this.v);
         // The user's name and avatar are used only when signed in with a non-empty name.
         // Otherwise the title is the generic account string and avatarUrl stays null, so the
         // header falls back to the default avatar.
         if(ForumAccountFragment.this.account.isSignedIn() && !TextUtils.isEmpty(ForumAccountFragment.this.account.user.userName)) {
            header.A = ForumAccountFragment.this.account.user.userName;
            header.avatarUrl = ForumAccountFragment.this.account.user.avatarUrl;
         } else {
            header.A = ForumAccountFragment.this.getString(R.string.account);
         }

         return header;
      }

      @Override
      protected final void b() {
         this.a(false);
      }

      @Override
      protected final List<it.gmariotti.cardslib.library.prototypes.a_2.c_2> c() {
         // Rows are added in a fixed order: sign in, sign up, messages, conversations, profile,
         // sign out. Signed out with signUpEnabled "1" gives sign in and sign up. Signed in with
         // messaging but no conversations gives messages, profile and sign out. Either state adds
         // at least one row.
         this.items = new ArrayList<>();
         ForumAccountFragment.ForumAccountCard.ForumAccountItem item;
         if(!ForumAccountFragment.this.account.isSignedIn()) {
            item = this.new ForumAccountItem(this);
            item.label = ForumAccountFragment.this.getString(R.string.sign_in);
            item.key = "SIGNIN";
            item.iconRes = R.drawable.ic_person_grey600_18dp;
            this.items.add(item);
         }

         if(!ForumAccountFragment.this.account.isSignedIn()) {
            ForumModule module = ForumAccountFragment.this.account;
            // Only the exact string "1" enables sign-up; a null config or a null flag hides the
            // row.
            if(module.config != null && module.config.signUpEnabled != null && module.config.signUpEnabled.equals("1")) {
               item = this.new ForumAccountItem(this);
               item.label = ForumAccountFragment.this.getString(R.string.sign_up);
               item.key = "SIGNUP";
               item.iconRes = R.drawable.ic_person_grey600_18dp;
               this.items.add(item);
            }
         }

         if(ForumAccountFragment.this.account.isSignedIn() && ForumAccountFragment.this.account.isMessagingSupported()) {
            item = this.new ForumAccountItem(this);
            item.label = ForumAccountFragment.this.getString(R.string.messages);
            item.key = "MESSAGE";
            item.iconRes = R.drawable.ic_message_grey600_18dp;
            this.items.add(item);
         }

         if(ForumAccountFragment.this.account.isSignedIn() && ForumAccountFragment.this.account.isConversationSupported()) {
            item = this.new ForumAccountItem(this);
            item.label = ForumAccountFragment.this.getString(R.string.conversations);
            item.key = "CONVERSATION";
            item.iconRes = R.drawable.ic_message_grey600_18dp;
            this.items.add(item);
         }

         if(ForumAccountFragment.this.account.isSignedIn()) {
            item = this.new ForumAccountItem(this);
            item.label = ForumAccountFragment.this.getString(R.string.profile);
            item.key = "PROFILE";
            item.iconRes = R.drawable.ic_account_circle_grey600_48dp;
            this.items.add(item);
         }

         if(ForumAccountFragment.this.account.isSignedIn()) {
            item = this.new ForumAccountItem(this);
            item.label = ForumAccountFragment.this.getString(R.string.sign_out);
            item.key = "SIGNOUT";
            item.iconRes = R.drawable.ic_person_grey600_18dp;
            this.items.add(item);
         }

         return this.items;
      }

      @Override
      public final View a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 listObject, View view) {
         TextView labelView = (TextView)view.findViewById(R.id.row_label);
         TextView valueView = (TextView)view.findViewById(R.id.row_value);
         ImageView iconView = (ImageView)view.findViewById(R.id.icon);
         ForumAccountFragment.ForumAccountCard.ForumAccountItem item = (ForumAccountFragment.ForumAccountCard.ForumAccountItem)listObject;
         labelView.setText(item.label);
         valueView.setText(item.value);
         iconView.setImageResource(item.iconRes);
         iconView.setColorFilter(Color.argb(200, 60, 178, 239));
         return view;
      }

      @Override
      public final int d() {
         // Chooses between the dark and light row layouts with the same "DARK" test.
         return ForumAccountFragment.this.appContext.appSettings.theme.PrimaryBgColor.equals("DARK")?R.layout.forum_account_cardwithlist_item_dark:R.layout.forum_account_cardwithlist_item_light;
      }

      /**
       * Unlike the browse header, this one always shows an icon, falling back to a theme-specific
       * bundled avatar when no URL is set.
       */
      public final class ForumAccountHeader extends it.gmariotti.cardslib.library.a.i {
         public String avatarUrl;

         public ForumAccountHeader(Context context) {
            super(context, R.layout.forum_account_cardwithlist_header_main);
         }

         @Override
         public final void a(View view) {
            if(view != null) {
               SimpleDraweeView iconView = (SimpleDraweeView)view.findViewById(R.id.card_header_ico);
               if(iconView != null) {
                  try {
                     // Fall back to the theme's default avatar when no avatar URL is known
                     if(TextUtils.isEmpty(this.avatarUrl)) {
                        if(ForumAccountFragment.this.appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
                           iconView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build()).setAutoPlayAnimations(false).setOldController(iconView.getController()).build());
                        } else {
                           iconView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build()).setAutoPlayAnimations(false).setOldController(iconView.getController()).build());
                        }
                     } else {
                        iconView.setController(Fresco.newDraweeControllerBuilder().setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(this.avatarUrl)).build()).setAutoPlayAnimations(false).setOldController(iconView.getController()).build());
                     }
                  } catch (Exception e) {
                     ErrorLogger.log(e);
                  }
               }

               TextView titleView = (TextView)view.findViewById(R.id.card_header_title);
               if(titleView != null) {
                  titleView.setText(this.A);
                  if(ForumAccountFragment.this.appContext.appSettings.theme.PrimaryBgColor.equals("DARK")) {
                     titleView.setTextColor(ForumAccountFragment.this.appContext.getResources().getColor(R.color.theme_dark_title));
                  } else {
                     titleView.setTextColor(ForumAccountFragment.this.appContext.getResources().getColor(R.color.theme_light_title));
                  }
               }

            }
         }
      }

      /**
       * One account row; key is matched in the tap handler below to choose an action.
       */
      public final class ForumAccountItem extends it.gmariotti.cardslib.library.prototypes.a_2.a_3 {
         public String label;
         public String value;
         public int iconRes;
         public String key;

         public ForumAccountItem(it.gmariotti.cardslib.library.a.b_2 card) {
            super(card);
            this.a(new it.gmariotti.cardslib.library.prototypes.a_2.d_2() {
               @Override
               public final void a(it.gmariotti.cardslib.library.prototypes.a_2.c_2 listObject) {
                  // Keys that match no branch do nothing. c() never produces SETTINGS or PEOPLE,
                  // so those branches are reached only by items built elsewhere.
                  ForumAccountFragment.ForumAccountCard.ForumAccountItem item = (ForumAccountFragment.ForumAccountCard.ForumAccountItem)listObject;
                  Intent intent;
                  if(item.key.equals("MESSAGE")) {
                     intent = new Intent(ForumAccountFragment.this.appContext, ForumMessageActivity.class);
                     intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                     ForumAccountFragment.this.appContext.startActivity(intent);
                  } else if(item.key.equals("CONVERSATION")) {
                     intent = new Intent(ForumAccountFragment.this.appContext, ForumConversationActivity.class);
                     intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                     ForumAccountFragment.this.appContext.startActivity(intent);
                  } else if(item.key.equals("SETTINGS")) {
                     intent = new Intent(ForumAccountFragment.this.appContext, ForumSettingsActivity.class);
                     intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                     ForumAccountFragment.this.appContext.startActivity(intent);
                  } else if(item.key.equals("PEOPLE")) {
                     intent = new Intent(ForumAccountFragment.this.appContext, ForumPeopleActivity.class);
                     intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                     ForumAccountFragment.this.appContext.startActivity(intent);
                  } else if(item.key.equals("PROFILE")) {
                     // Sign-in state is checked again at tap time because it may have changed
                     // since the card was built, for example after a sign-out from another screen.
                     if(ForumAccountFragment.this.account.isSignedIn()) {
                        intent = new Intent(ForumAccountFragment.this.appContext, ForumProfileActivity.class);
                        intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                        intent.putExtra("ARG_USER_NAME", ForumAccountFragment.this.account.user.userName);
                        intent.putExtra("ARG_USER_ID", ForumAccountFragment.this.account.user.userId);
                        ForumAccountFragment.this.appContext.startActivity(intent);
                     }
                  } else if(item.key.equals("SIGNIN")) {
                     intent = new Intent(ForumAccountFragment.this.appContext, ForumSignInActivity.class);
                     intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                     // Started through the hosting activity with request code 3, so the result is
                     // delivered to that activity's onActivityResult.
                     ForumAccountFragment.this.getActivity().startActivityForResult(intent, 3);
                  } else if(item.key.equals("SIGNUP")) {
                     intent = new Intent(ForumAccountFragment.this.appContext, ForumSignUpActivity.class);
                     intent.putExtra("ARG_MODULE_ID", ForumAccountFragment.this.moduleId);
                     // Same as sign-in but with request code 7.
                     ForumAccountFragment.this.getActivity().startActivityForResult(intent, 7);
                  } else if(item.key.equals("SIGNOUT")) {
                     (new AlertDialog.Builder(ForumAccountFragment.this.getActivity())).setIcon(android.R.drawable.ic_dialog_alert).setMessage(ForumAccountFragment.this.getString(R.string.sign_out_prompt)).setPositiveButton(ForumAccountFragment.this.getString(R.string.yes), new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                           // Clearing the user first means any later load sees account.user as
                           // null and calls loadUser again. The stored credentials are overwritten
                           // with null before SignOutTask starts.
                           ForumAccountFragment.this.account.user = null;
                           ForumAccountFragment.this.appContext.forumCredentialStore.setPrimaryCredential(ForumAccountFragment.this.account, null);
                           ForumAccountFragment.this.appContext.forumCredentialStore.setSecondaryCredential(ForumAccountFragment.this.account, null);
                           (ForumAccountFragment.this.new SignOutTask()).execute();
                           // Under MainActivity the whole activity is refreshed; in any other host
                           // only this fragment reloads its cards.
                           if(ForumAccountFragment.this.getActivity() instanceof MainActivity) {
                              ((MainActivity)ForumAccountFragment.this.getActivity()).refresh();
                           } else {
                              ForumAccountFragment.this.loadTask = ForumAccountFragment.this.new LoadAccountTask();
                              ForumAccountFragment.this.loadTask.execute();
                           }
                        }
                     }).setNegativeButton(ForumAccountFragment.this.getString(R.string.no), null).show();
                  }

               }
            });
         }
      }
   }

   /**
    * Signs out through forumManager, then nulls the manager's credential fields so they are not
    * reused by a later load.
    */
   private final class SignOutTask extends BackgroundTask {
      private boolean cleared;

      @Override
      protected final Object doInBackground() {
         // signOut runs before the credentials are cleared, so it can still use them.
         this.cleared = ForumAccountFragment.this.appContext.forumManager.signOut(ForumAccountFragment.this.moduleId);
         ForumManager forumManager = ForumAccountFragment.this.appContext.forumManager;
         forumManager.primaryCredential = null;
         forumManager.secondaryCredential = null;
         return null;
      }

      @Override
      protected final void onPostExecute(Object result) {
         try {
            ForumAccountFragment.this.isAdded();
         } catch (Exception e) {
            ErrorLogger.log(e);
         }

      }

      @Override
      protected final void onPreExecute() {
      }

      @Override
      protected final void onCancelled() {
      }
   }
}
