/*
 * The WalkMe SDK side and the user, as the host plays them: opens the power-mode screen in a state with
 * the JSON extras that the SDK sends, acts on it as a user does, and hears what the screen posts on the
 * SDK's event bus.
 */
package com.velriren.host;

import abbi.io.abbisdk.EventBus;
import abbi.io.abbisdk.R;
import abbi.io.abbisdk.powermode.ui.testcampaigns.WMPromotionsActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import java.time.Duration;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Drives the power-mode screen under Robolectric, with open() run first because every other method
 * reads activity. The constructor subscribes to four bus keys and records each post as its key
 * without the "walkme.sdk." prefix, followed by its bundle with the keys sorted. Each action ends
 * by idling the main looper for 300 ms, so that posted work has run before describe() renders the
 * screen as text. Every JSON extra is passed as a string, so numbers and nested objects reach the
 * screen as their text.
 */
public class WalkMeScreen {
  private static final String[] BUS_KEYS = {"walkme.sdk.BUS_KEY_PROMOTION_CHOSEN", "walkme.sdk.BUS_KEY_RECAPTURE_SCREEN_CHOSEN",
      "walkme.sdk.BUS_KEY_SHOW_ELEMENT_CHOSEN", "walkme.sdk.BUS_KEY_PROMOTION_ACTIVITY_GONE"};
  public final List<String> posted = new CopyOnWriteArrayList<>();
  public WMPromotionsActivity activity;

  public WalkMeScreen() {
    for (String key : BUS_KEYS) {
      EventBus.getInstance().subscribe(key, (posted, bundle) -> this.posted.add(posted.replace("walkme.sdk.", "") + " " + describe(bundle)));
    }
  }

  public void open(int state, String extras) throws Exception {
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), WMPromotionsActivity.class).putExtra("activity_state", state);
    JSONObject json = new JSONObject(extras.isEmpty() ? "{}" : extras);
    for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
      String key = keys.next();
      intent.putExtra(key, json.get(key).toString());
    }
    activity = Robolectric.buildActivity(WMPromotionsActivity.class, intent).setup().get();
    run();
  }

  private void run() {
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
  }

  private Menu menu() {
    return ((Toolbar) activity.findViewById(R.id.abbi_walk_power_mode_searchtoolbar)).getMenu();
  }

  /** The list of the page on show. */
  public ListView list() {
    ViewPager pager = activity.findViewById(R.id.abbi_walk_power_mode_view_pager);
    Fragment page = null;
    if (pager != null) {
      page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    } else {
      for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
        if (fragment.getView() instanceof ListView) page = fragment;
      }
    }
    return page == null ? null : (ListView) page.getView();
  }

  private DrawerLayout drawer() {
    View content = activity.findViewById(android.R.id.content);
    View root = ((ViewGroup) content).getChildAt(0);
    return root instanceof DrawerLayout ? (DrawerLayout) root : null;
  }

  public void search(String text) {
    menu().findItem(123).expandActionView();
    ((SearchView) menu().findItem(123).getActionView()).setQuery(text, false);
    run();
  }

  public void filter(String label) {
    menu().performIdentifierAction(R.id.abbi_walk_power_mode_filter_toolbar_icon, 0);
    drawer().openDrawer(Gravity.RIGHT, false); // the drawer's opening, which Robolectric does not animate, ends
    ListView labels = (ListView) drawer().getChildAt(1);
    for (int i = 0; i < labels.getCount(); i++) {
      if (labels.getItemAtPosition(i).equals(label)) labels.performItemClick(null, i, i);
    }
    run();
  }

  public void pick(String name) {
    ListView rows = list();
    for (int i = 0; i < rows.getCount(); i++) {
      if (rows.getItemAtPosition(i).equals(name)) rows.performItemClick(null, i, i);
    }
    run();
  }

  public void tab(int index) {
    ((ViewPager) activity.findViewById(R.id.abbi_walk_power_mode_view_pager)).setCurrentItem(index, false);
    run();
  }

  public void menuItem(String title) {
    for (int i = 0; i < menu().size(); i++) {
      if (title.contentEquals(menu().getItem(i).getTitle())) menu().performIdentifierAction(menu().getItem(i).getItemId(), 0);
    }
    run();
  }

  public void back() {
    boolean drawerOpen = drawer() != null && drawer().isDrawerOpen(Gravity.RIGHT);
    activity.onBackPressed();
    if (drawerOpen) drawer().closeDrawer(Gravity.RIGHT, false); // the closing, which Robolectric does not animate, ends
    run();
  }

  /** Title, menu items, the rows of the list on show (* selected) and the open filter drawer. */
  public String describe() {
    StringBuilder out = new StringBuilder();
    if (activity.isFinishing()) return "the screen is closed\n";
    Toolbar toolbar = activity.findViewById(R.id.abbi_walk_power_mode_searchtoolbar);
    out.append("title: ").append(toolbar.getTitle()).append("\nmenu:");
    for (int i = 0; i < menu().size(); i++) {
      if (menu().getItem(i).isVisible()) out.append(" [").append(menu().getItem(i).getTitle()).append("]");
    }
    out.append("\n");
    ListView rows = list();
    for (int i = 0; rows != null && i < rows.getCount(); i++) {
      out.append(rows.isItemChecked(i) ? "  * " : "  - ").append(rows.getItemAtPosition(i)).append("\n");
    }
    if (rows == null) out.append(AppDriver.describe(activity.findViewById(R.id.abbi_walk_power_mode_main_activity_layout)));
    DrawerLayout drawer = drawer();
    if (drawer != null && drawer.isDrawerOpen(Gravity.RIGHT)) {
      ListView labels = (ListView) drawer.getChildAt(1);
      out.append("filters:");
      for (int i = 0; i < labels.getCount(); i++) {
        out.append(labels.isItemChecked(i) ? " [x] " : " [ ] ").append(labels.getItemAtPosition(i));
      }
      out.append("\n");
    }
    return out.toString();
  }

  private static String describe(Bundle bundle) {
    StringBuilder out = new StringBuilder("{");
    for (String key : new TreeSet<>(bundle.keySet())) {
      Object value = bundle.get(key);
      out.append(out.length() > 1 ? ", " : "").append(key).append("=")
          .append(value instanceof long[] ? java.util.Arrays.toString((long[]) value) : value);
    }
    return out.append("}").toString();
  }
}
