/*
 * Hosts a power-mode screen in one of four modes, chosen by the launching intent's activity_state
 * extra: preview, simulate, app info or captured items. onCreate builds the root layout, wrapped
 * in a right-hand filter drawer for preview and simulate, then the toolbar and the status bar
 * colour. Toolbar icons arrive later through BitmapSlot holders registered with the shared
 * BitmapRegistry. The options-menu callback adds the search, filter and simulate actions and then
 * creates the mode's content, either one fragment or a tabbed ViewPager. Search queries and filter
 * changes go to whichever fragment is current, and a user's choice finishes the activity and is
 * posted as a Bundle on the EventBus.
 */
package abbi.io.abbisdk.powermode.ui.testcampaigns;

import abbi.io.abbisdk.R;
import abbi.io.abbisdk.EventBus;
import abbi.io.abbisdk.ColorConstants;
import abbi.io.abbisdk.IconKeys;
import abbi.io.abbisdk.Logger;
import abbi.io.abbisdk.CappingManager;
import abbi.io.abbisdk.CapturedItemsPagerAdapter;
import abbi.io.abbisdk.ElementChoice;
import abbi.io.abbisdk.ScreenChoice;
import abbi.io.abbisdk.TabsPagerAdapter;
import abbi.io.abbisdk.AppInfoFragment;
import abbi.io.abbisdk.CapturedItemsFragment;
import abbi.io.abbisdk.GoalsFragment;
import abbi.io.abbisdk.PromotionsFragment;
import abbi.io.abbisdk.ElementsFragment;
import abbi.io.abbisdk.FilterDrawerBuilder;
import abbi.io.abbisdk.CampaignSearchView;
import abbi.io.abbisdk.BitmapRegistry;
import abbi.io.abbisdk.BitmapSlot;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

/**
 * The overridden choice callbacks below (element, screen, promotions) are how hosted fragments
 * hand a selection back; each one finishes this activity and posts the selection with the current
 * mode.
 */
public class WMPromotionsActivity extends AppCompatActivity implements PromotionsFragment.Callback {

    /**
     * Built once in onCreate, then installed as the search menu item's action view. Its query
     * listener is swapped to whichever fragment is showing.
     */
    private CampaignSearchView searchView;
    /**
     * Vertical root view whose id is the fragment container for single-fragment modes. The toolbar
     * is added to it first and the tabbed pager after, so the toolbar stays on top.
     */
    private LinearLayout contentLayout;
    /**
     * Holders for icons delivered through BitmapRegistry. Several override setBitmap so a bitmap
     * that arrives after the menu exists is pushed straight into the matching menu item.
     */
    private BitmapSlot expandedSearchIcon;
    private BitmapSlot collapsedSearchIcon;
    private BitmapSlot searchMenuIcon;
    private BitmapSlot navigationIcon;
    private BitmapSlot filterEmptyIcon;
    private BitmapSlot filterActiveIcon;
    /**
     * Menu items created in onCreateOptionsMenu; they stay null until then, and for modes that
     * never add them. That is why every use checks them for null.
     */
    private MenuItem searchItem;
    private MenuItem simulateItem;
    private MenuItem filterItem;
    /**
     * Set only in preview mode (1), where the promotions list is a plain fragment rather than a
     * pager page; the filter listener prefers it over the pager.
     */
    private PromotionsFragment promotionsFragment;
    /**
     * Mode code from the intent, defaulting to 0: 1 preview, 2 simulate, 3 app info, 5 captured
     * items. With 0 or any other value, no title and no content fragment are set.
     */
    private int activityState;
    private ViewPager viewPager;
    /**
     * Assigned only by setupTabPager (simulate mode). The captured-items adapter is kept locally,
     * so filter and simulate logic finds this null in that mode.
     */
    private PagerAdapter pagerAdapter;
    /**
     * Read from is_allow_to_edit, defaulting to true, and passed only to the captured-items
     * adapter.
     */
    private boolean allowEdit;
    private Toolbar toolbar;
    /**
     * Non-null only when setupFilterDrawer succeeds. onBackPressed and the filter action rely on
     * that null to skip drawer handling.
     */
    private DrawerLayout drawerLayout;

    /**
     * Must run after createSearchView and after activityState is read, because initUi here chooses
     * the layout and title from that mode. Any exception during icon or UI setup is logged and
     * leaves the screen partly built.
     */
    private void registerIcons() {
        try {

            expandedSearchIcon = new BitmapSlot();
            // Despite its name, this slot feeds the simulate action's icon, both here and when the
            // search view collapses.
            collapsedSearchIcon = new BitmapSlot() {
                @Override
                public void setBitmap(Bitmap newBitmap) {
                    super.setBitmap(newBitmap);
                    if (simulateItem != null) {
                        simulateItem.setIcon(new BitmapDrawable(getResources(), newBitmap));
                    }
                }
            };
            searchMenuIcon = new BitmapSlot() {
                @Override
                public void setBitmap(Bitmap newBitmap) {
                    super.setBitmap(newBitmap);
                    if (searchItem != null) {
                        searchItem.setIcon(new BitmapDrawable(getResources(), newBitmap));
                    }
                }
            };
            navigationIcon = new BitmapSlot();
            filterEmptyIcon = new BitmapSlot() {
                @Override
                public void setBitmap(Bitmap newBitmap) {
                    super.setBitmap(newBitmap);
                    if (filterItem != null) {
                        filterItem.setIcon(new BitmapDrawable(getResources(), newBitmap));
                    }
                }
            };
            filterActiveIcon = new BitmapSlot();

            // Registration order has no dependency; the registry fills each slot whenever its
            // bitmap is ready, possibly before the menu exists. In that case only the stored
            // bitmap is kept and onCreateOptionsMenu applies it.
            BitmapRegistry.getInstance().register(IconKeys.EXPANDED_SEARCH_ICON, expandedSearchIcon);
            BitmapRegistry.getInstance().register(IconKeys.COLLAPSED_SEARCH_ICON, collapsedSearchIcon);
            BitmapRegistry.getInstance().register(IconKeys.SEARCH_MENU_ICON, searchMenuIcon);
            BitmapRegistry.getInstance().register(IconKeys.NAVIGATION_ICON, navigationIcon);
            BitmapRegistry.getInstance().register(IconKeys.FILTER_EMPTY_ICON, filterEmptyIcon);
            BitmapRegistry.getInstance().register(IconKeys.FILTER_ACTIVE_ICON, filterActiveIcon);

            // UI setup happens only after the slots exist, because the toolbar's delayed
            // navigation-icon task reads navigationIcon.
            initUi();

        } catch (Exception e) {
            Logger.error("Failed to set up the screen: " + e.getMessage());
        }
    }

    /**
     * Branches on the activityState field; the state argument is used only as the
     * PromotionsFragment "state" argument, and every caller passes activityState itself. Tabbed
     * modes return early because they attach adapters instead of committing a transaction.
     */
    private void addContentFragment(int state) {
        FragmentTransaction transaction;
        switch (activityState) {
            case 2: // simulate
                addTabbedLayout();
                setupTabPager();
                return;
            case 3: // app info
                transaction = getSupportFragmentManager().beginTransaction()
                        .replace(R.id.abbi_walk_power_mode_main_activity_layout, new AppInfoFragment(), "");
                break;
            case 5: // captured items
                addTabbedLayout();
                setupFragmentPager();
                return;
            case 1: // preview
                // A fresh fragment is created each call and stored, so filter changes and search
                // queries reach this instance.
                promotionsFragment = new PromotionsFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("state", state);
                promotionsFragment.setArguments(bundle);
                if (searchView != null) {
                    searchView.setOnQueryTextListener(promotionsFragment);
                }
                transaction = getSupportFragmentManager().beginTransaction()
                        .replace(R.id.abbi_walk_power_mode_main_activity_layout, promotionsFragment);
                break;
            default:
                // Unknown modes add nothing; the break paths above are the only ones reaching
                // commit.
                return;
        }
        transaction.commit();
    }

    /**
     * Wraps the root layout in a DrawerLayout built by FilterDrawerBuilder and makes that drawer
     * the content view, so setupRootLayout must not also set contentLayout directly. On failure
     * the error is logged, drawerLayout stays null and no content view is set by this path.
     */
    private void setupFilterDrawer(LinearLayout contentLayout) {
        try {
            FilterDrawerBuilder drawerBuilder = new FilterDrawerBuilder(this, contentLayout);
            drawerLayout = drawerBuilder.build();
            DrawerLayout.LayoutParams lp = new DrawerLayout.LayoutParams(
                    DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT);
            lp.gravity = Gravity.RIGHT;

            setContentView(drawerLayout, lp);
            drawerBuilder.setOnFilterChangedListener(new FilterDrawerBuilder.OnFilterChangedListener() {
                @Override
                public void onFilterChanged(ArrayList<String> selectedItems) {
                    // The filter icon reflects whether any filter is selected: an empty list shows
                    // the empty icon, one or more selections show the active icon.
                    if (filterItem != null) {
                        if (selectedItems.isEmpty()) {
                            if (filterEmptyIcon != null) {
                                filterItem.setIcon(new BitmapDrawable(getResources(), filterEmptyIcon.getBitmap()));
                            }
                        } else {
                            if (filterActiveIcon != null) {
                                filterItem.setIcon(new BitmapDrawable(getResources(), filterActiveIcon.getBitmap()));
                            }
                        }
                    }

                    // Picks the list to filter: the standalone preview fragment if present,
                    // otherwise page 0 of the simulate pager, which is the promotions tab. In
                    // captured-items mode neither exists and the change is ignored.
                    PromotionsFragment fragment = null;
                    if (promotionsFragment != null) {
                        fragment = promotionsFragment;

                    } else if (pagerAdapter != null && viewPager != null) {
                        fragment = (PromotionsFragment) pagerAdapter.instantiateItem(viewPager, 0);
                    } else {
                        return;
                    }
                    fragment.applyFilters(selectedItems);
                }
            });

        } catch (Exception e) {
            Logger.error("Failed to create filter view" + e.getMessage());
        }
    }

    /**
     * Order matters: the root layout must exist before setupToolbar adds the toolbar to it.
     */
    private void initUi() {
        setupRootLayout();
        setupToolbar();
        applyStatusBarColor();
    }

    private void applyStatusBarColor() {
        Window window = getWindow();
        // Status bar colouring needs API 21; on older devices the window keeps its default.
        // Clearing translucency and enabling system-bar backgrounds is required for
        // setStatusBarColor to take effect.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.parseColor(ColorConstants.STATUS_BAR_COLOR));
        }
    }

    private void setupToolbar() {
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        toolbar = new Toolbar(this);
        toolbar.setId(R.id.abbi_walk_power_mode_searchtoolbar);
        toolbar.setBackgroundColor(Color.parseColor(ColorConstants.PRIMARY_COLOR));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setLayoutParams(relParams);

        // The navigation icon is applied 10 ms later on the main thread, giving the registry a
        // chance to fill navigationIcon; if the bitmap is still null at that time, a drawable
        // without a bitmap is set.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (toolbar != null && navigationIcon != null) {
                    toolbar.setNavigationIcon(new BitmapDrawable(getResources(), navigationIcon.getBitmap()));
                }
            }
        }, 10);

        switch (activityState) {
            case 3:
                toolbar.setTitle("App Info");
                break;
            case 1:
                toolbar.setTitle("Preview");
                break;
            case 5:
                toolbar.setTitle("Captured Items");
                break;
            case 2:
                toolbar.setTitle("Simulate");
                break;
            default:
                break;
        }

        ViewCompat.setElevation(toolbar, 1f);
        // Making the toolbar the support action bar is what routes onCreateOptionsMenu items into
        // it.
        setSupportActionBar(toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation button behaves exactly like the system back key,
                // including closing an open filter drawer first.
                onBackPressed();
            }
        });

        // contentLayout was created by setupRootLayout just before, so the toolbar becomes its
        // first child.
        if (contentLayout != null) {
            contentLayout.addView(toolbar);
        }
    }

    private void setupRootLayout() {
        contentLayout = new LinearLayout(this);
        final RelativeLayout.LayoutParams RLParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.WHITE);
        contentLayout.setId(R.id.abbi_walk_power_mode_main_activity_layout);
        // simulate and preview states get the filter drawer
        if (activityState == 2 || activityState == 1) {
            setupFilterDrawer(contentLayout);
        } else {
            contentLayout.setLayoutParams(RLParams);
            setContentView(contentLayout);
        }
    }

    /**
     * Called from onCreateOptionsMenu once the search item exists. Expanding search turns the
     * toolbar white with the expanded icon; collapsing restores the primary colour and the
     * collapsed icon. updateToolbarStyle changes the icon only in simulate mode.
     */
    private void bindSearchListeners() {
        if (searchView != null) {
            searchView.setOnSearchViewCollapsedEventListener(new CampaignSearchView.OnSearchViewCollapsedEventListener() {
                @Override
                public void onSearchViewCollapsed() {
                    if (collapsedSearchIcon != null) {
                        updateToolbarStyle(Color.parseColor(ColorConstants.PRIMARY_COLOR), new BitmapDrawable(getResources(), collapsedSearchIcon.getBitmap()));
                    }
                }
            });
            searchView.setOnSearchViewExpandedEventListener(new CampaignSearchView.OnSearchViewExpandedEventListener() {
                @Override
                public void onSearchViewExpanded() {
                    if (expandedSearchIcon != null) {
                        updateToolbarStyle(Color.WHITE, new BitmapDrawable(getResources(), expandedSearchIcon.getBitmap()));
                    }
                }
            });
        }
    }

    private void createSearchView() {
        searchView = new CampaignSearchView(this);
        searchView.setQueryHint("Search Campaigns");
        // The submit button is off; queries reach fragments through the OnQueryTextListener that
        // the pagers and addContentFragment install.
        searchView.setSubmitButtonEnabled(false);
    }

    /**
     * Builds a vertical wrapper holding a ViewPager and adds it under the toolbar. The TabLayout
     * is added as a child of the ViewPager with top gravity; Material's TabLayout links itself to
     * a ViewPager parent when attached, which is why no setupWithViewPager call appears.
     */
    private void addTabbedLayout() {
        LinearLayout tabsLayout = new LinearLayout(this);
        ViewGroup.LayoutParams lParams = new ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        tabsLayout.setOrientation(LinearLayout.VERTICAL);
        tabsLayout.setLayoutParams(lParams);

        viewPager = new ViewPager(this);
        LinearLayout.LayoutParams contentViewLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        viewPager.setLayoutParams(contentViewLayoutParams);
        viewPager.setId(R.id.abbi_walk_power_mode_view_pager);

        try {
            TabLayout tabLayout = new TabLayout(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            tabLayout.setBackgroundColor(Color.parseColor(ColorConstants.PRIMARY_COLOR));
            tabLayout.setLayoutParams(params);
            // tab text colors are optional; failures are only logged
            try {
                tabLayout.setTabTextColors(Color.parseColor(ColorConstants.TAB_TEXT_COLOR),
                        Color.parseColor(ColorConstants.TAB_TEXT_COLOR));
            } catch (Throwable t) {
                Logger.error(t.getMessage());
            }
            tabLayout.setSelectedTabIndicatorColor(Color.parseColor(ColorConstants.TAB_INDICATOR_COLOR));
            ViewPager.LayoutParams tlParams = new ViewPager.LayoutParams();
            tlParams.height = ViewPager.LayoutParams.WRAP_CONTENT;
            tlParams.width = ViewPager.LayoutParams.MATCH_PARENT;
            tlParams.gravity = Gravity.TOP;

            viewPager.addView(tabLayout, tlParams);

        } catch (Throwable e) {
            Logger.error(e.getMessage());
        }

        tabsLayout.addView(viewPager);

        if (contentLayout != null) {
            contentLayout.addView(tabsLayout);
        }
    }

    /**
     * Used in captured-items mode. Page 0 routes search text to CapturedItemsFragment and every
     * other page to ElementsFragment. The casts assume the adapter returns those types at those
     * positions.
     */
    private void setupFragmentPager() {
        final CapturedItemsPagerAdapter adapter = new CapturedItemsPagerAdapter(getSupportFragmentManager(),
                allowEdit);

        if (viewPager != null)
            viewPager.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (searchView != null) {
                    if (position == 0) {
                        searchView.setOnQueryTextListener((CapturedItemsFragment) adapter.instantiateItem(viewPager, position));
                    } else {
                        searchView.setOnQueryTextListener((ElementsFragment) adapter.instantiateItem(viewPager, position));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(listener);
            // ViewPager does not call onPageSelected for the initial page, so the listener is
            // called by hand. Posting it waits until the pager has been attached and laid out and
            // its fragments can be looked up; for example, with current item 0 the captured-items
            // fragment receives queries.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (viewPager != null) {
                        listener.onPageSelected(viewPager.getCurrentItem());
                    }
                }
            });
        }
    }

    /**
     * Used in simulate mode: page 0 holds promotions and any other page holds goals. The page
     * change swaps the search target and shows the filter action only on the promotions page,
     * since filters apply only to promotions.
     */
    private void setupTabPager() {
        pagerAdapter = new TabsPagerAdapter(getSupportFragmentManager());
        if (viewPager != null)
            viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataSetChanged();

        final ViewPager.OnPageChangeListener listener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                //Do nothing
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    if (searchView != null && pagerAdapter != null) {
                        PromotionsFragment currentFragment = (PromotionsFragment)
                                pagerAdapter.instantiateItem(viewPager, position);
                        searchView.setOnQueryTextListener(currentFragment);
                    }
                    // Before the menu is built filterItem is null; only the visibility toggle is
                    // skipped, and the search routing above has already run.
                    if (filterItem == null) return;
                    filterItem.setVisible(true);
                } else {
                    if (searchView != null && pagerAdapter != null) {
                        GoalsFragment currentFragment = (GoalsFragment) pagerAdapter.instantiateItem(viewPager, position);
                        searchView.setOnQueryTextListener(currentFragment);
                    }
                    if (filterItem == null) return;
                    filterItem.setVisible(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                //Do nothing
            }
        };

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(listener);
            // Posted for the same reason as in setupFragmentPager, so the first page gets its
            // search listener and filter visibility without a swipe.
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    if (viewPager != null) {
                        listener.onPageSelected(viewPager.getCurrentItem());
                    }
                }
            });
        }
    }

    /**
     * Reads selections from both simulate pages and submits only if at least one list is
     * non-empty; with zero goals and two promotions it still submits. With nothing selected
     * nothing happens and the screen stays open. Goal names are stored in CappingManager after
     * sending; finish() does not stop this method, so the store still runs.
     */
    private void submitSimulation() {
        if (pagerAdapter != null) {
            PromotionsFragment promotionsFragment = (PromotionsFragment) pagerAdapter.instantiateItem(viewPager, 0);
            GoalsFragment goalsFragment = (GoalsFragment) pagerAdapter.instantiateItem(viewPager, 1);
            if (goalsFragment.getSelectedGoalIds().length > 0 ||
                    promotionsFragment.getSelectedPromotionIds().length > 0) {
                sendPromotionsAndGoals(promotionsFragment.getSelectedPromotionIds(), goalsFragment.getSelectedGoalIds());
                CappingManager.getInstance().
                        store(CappingManager.STORE_TYPE, CappingManager.STORE_SCOPE, "POWER_MODE_SIMULATE_GOALS_NAMES", goalsFragment.getSelectedGoalNames());

            }
        }
    }

    /**
     * Posted with runOnUiThread so callers on any thread can restyle the toolbar. The icon is
     * applied only in simulate mode, where it goes to the simulate action.
     */
    public void updateToolbarStyle(final int toolbarBackColor, final Drawable icon) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toolbar != null) {
                    toolbar.setBackgroundColor(toolbarBackColor);
                }
                if (activityState == 2) {
                    if (simulateItem != null) {
                        simulateItem.setIcon(icon);
                    }
                }
            }
        });
    }

    @Override
    public void onElementChosen(final ElementChoice element) {
        try {

            // Finishing before posting, and delaying the post by 200 ms, lets this activity start
            // closing before listeners react to the chosen element. The bundle carries the element
            // id and the current mode.
            finish();
            final Bundle bundle = new Bundle();
            bundle.putString("element", element.getId());
            bundle.putInt("state", activityState);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().post("walkme.sdk.BUS_KEY_SHOW_ELEMENT_CHOSEN", bundle);
                }
            }, 200);

            Logger.debug("Start Find Element for: " + element);
        } catch (Exception e) {
            Logger.error("Problem selecting promotions: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onScreenChosen(final ScreenChoice screen) {
        try {
            // Same sequence as onElementChosen, with the screen id under the "screen" key and a
            // different event key.
            finish();
            final Bundle bundle = new Bundle();
            bundle.putString("screen", screen.getId());
            bundle.putInt("state", activityState);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getInstance().post("walkme.sdk.BUS_KEY_RECAPTURE_SCREEN_CHOSEN", bundle);
                }
            }, 200);

        } catch (Exception e) {
            Logger.error("Problem selecting promotions: " + e.getLocalizedMessage());
        }
    }

    /**
     * Only a java.lang.Error thrown while setting the title is caught and logged; a missing
     * toolbar simply does nothing.
     */
    public void setTitleText(String s) {
        try {
            if (toolbar != null) {
                toolbar.setTitle(s);
            }
        } catch (Error err) {
            Logger.error(err.getMessage());
        }
    }

    @Override
    public void onPromotionsChosen(long[] promotions) {
        try {

            // Unlike the element and screen choices, this event is posted immediately rather than
            // after a delay, with the chosen promotion ids and the mode.
            finish();
            Bundle bundle = new Bundle();
            bundle.putLongArray("promotions", promotions);
            bundle.putInt("state", activityState);
            EventBus.getInstance().post("walkme.sdk.BUS_KEY_PROMOTION_CHOSEN", bundle);
        } catch (Exception e) {
            Logger.error("Problem selecting promotions: " + e.getLocalizedMessage());
        }
    }

    /**
     * Uses the same event key as onPromotionsChosen but also adds a "goals" array, so receivers
     * can tell a simulation from a preview choice by that key.
     */
    public void sendPromotionsAndGoals(long[] promotions, long[] goals) {
        try {

            finish();
            Bundle bundle = new Bundle();
            bundle.putLongArray("promotions", promotions);
            bundle.putInt("state", activityState);
            bundle.putLongArray("goals", goals);
            EventBus.getInstance().post("walkme.sdk.BUS_KEY_PROMOTION_CHOSEN", bundle);
        } catch (Exception e) {
            Logger.error("Problem selecting promotions: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onBackPressed() {
        // An open filter drawer takes the first back press; only the next press leaves the screen.
        if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            drawerLayout.closeDrawer(Gravity.RIGHT);
        } else {

            // Listeners are told the screen is going, with its mode, before the default back
            // handling finishes the activity.
            final Bundle bundle = new Bundle();
            bundle.putInt("state", activityState);
            EventBus.getInstance().post("walkme.sdk.BUS_KEY_PROMOTION_ACTIVITY_GONE", bundle);
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // The mode must be known before registerIcons, because the layout and title built there
        // depend on it.
        activityState = intent.getIntExtra("activity_state", 0);
        allowEdit = intent.getBooleanExtra("is_allow_to_edit", true);
        createSearchView();
        registerIcons();
    }

    /**
     * Besides building the menu, this is where the mode's content is created, so the pager or
     * fragment appears only once the menu has been prepared.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // the app info state has no toolbar actions
        if (activityState != 3) {
            // The search item uses the fixed id 123; it needs no onOptionsItemSelected branch
            // because the collapse-action-view flag makes tapping it expand the search view.
            searchItem = menu.add(Menu.NONE, 123, Menu.NONE, "Search");
            if (searchItem != null) {
                // The icon is applied here only if the registry has already delivered it;
                // otherwise the slot's setBitmap override sets it later.
                if (searchMenuIcon != null && searchMenuIcon.getBitmap() != null) {
                    searchItem.setIcon(new BitmapDrawable(getResources(), searchMenuIcon.getBitmap()));
                }
                searchItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
                searchItem.setActionView(searchView);
            }

            bindSearchListeners();

            // The filter action exists only in preview and simulate modes, the two modes that have
            // a filter drawer.
            if (activityState == 2
                    || activityState == 1) {
                filterItem = menu.add(Menu.NONE, R.id.abbi_walk_power_mode_filter_toolbar_icon, Menu.NONE, "Filter");
                if (filterItem != null) {
                    if (filterEmptyIcon != null && filterEmptyIcon.getBitmap() != null) {
                        filterItem.setIcon(new BitmapDrawable(getResources(), filterEmptyIcon.getBitmap()));
                    }
                    filterItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }

            if (activityState == 2) {
                simulateItem = menu.add(Menu.NONE, R.id.abbi_walk_power_mode_simulate_toolbar_icon, Menu.NONE, "Simulate");
                if (simulateItem != null) {
                    // The simulate action starts with the collapsed-search bitmap; expanding
                    // search swaps it through updateToolbarStyle.
                    if (collapsedSearchIcon != null && collapsedSearchIcon.getBitmap() != null) {
                        simulateItem.setIcon(new BitmapDrawable(getResources(), collapsedSearchIcon.getBitmap()));
                    }
                    simulateItem.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                }
            }
        }

        // Only the four known modes build content; for example, mode 5 adds the tabbed
        // captured-items pager, and mode 0 leaves the screen with just the toolbar.
        if (activityState == 1
                || activityState == 2
                || activityState == 3
                || activityState == 5) {
            addContentFragment(activityState);
        }
        return true;
    }

    /**
     * Simulate submits the current selections and filter opens the right-hand drawer; every item
     * then falls through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();

        if (itemId == R.id.abbi_walk_power_mode_simulate_toolbar_icon) {
            submitSimulation();
        } else if (itemId == R.id.abbi_walk_power_mode_filter_toolbar_icon) {
            if (drawerLayout != null) {
                drawerLayout.openDrawer(Gravity.RIGHT);
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
