/*
 * Drives the promotions screen through a test helper. The helper opens the screen in a given state
 * with a JSON payload, describes its title, menu, rows and filters as text, and records what it
 * posts on the event bus. The tests cover preview, search and label filters with back handling,
 * simulation of selected promotions and goals, and the app-info and captured-items states.
 */
package abbi.io.abbisdk.powermode.ui.testcampaigns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import abbi.io.abbisdk.CappingManager;
import android.content.Context;
import com.velriren.host.WalkMeScreen;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WMPromotionsActivityTest {
  /**
   * Three campaigns, two of them sharing the "fasting" label, plus two goals, one screen and one
   * element, so each list and filter has something to narrow.
   */
  private static final String CAMPAIGNS = "{\"campaigns\": [{\"id\": 1, \"name\": \"Welcome tour\", \"labels\": [\"onboarding\"]},"
      + " {\"id\": 2, \"name\": \"Fasting tips\", \"labels\": [\"fasting\"]}, {\"id\": 3, \"name\": \"Welcome back\", \"labels\": [\"fasting\"]}],"
      + " \"goals\": [{\"id\": 7, \"name\": \"Started a fast\"}, {\"id\": 8, \"name\": \"Synced steps\"}],"
      + " \"screens\": [{\"id\": \"s1\", \"name\": \"Home\"}], \"elements\": [{\"id\": \"e1\", \"name\": \"Start button\"}]}";
  private final WalkMeScreen screen = new WalkMeScreen();

  @Test
  public void previewPostsTheChosenPromotionAndCloses() throws Exception {
    screen.open(1, CAMPAIGNS);
    assertEquals("title: Preview\nmenu: [Search] [Filter]\n  - Welcome tour\n  - Fasting tips\n  - Welcome back\n", screen.describe());
    screen.pick("Fasting tips");
    assertTrue(screen.activity.isFinishing());
    // The chosen campaign's id, 2, is posted together with the state the screen was opened in.
    assertEquals(Collections.singletonList("BUS_KEY_PROMOTION_CHOSEN {promotions=[2], state=1}"), screen.posted);
  }

  @Test
  public void searchAndLabelFiltersNarrowTheListAndBackClosesTheDrawerFirst() throws Exception {
    screen.open(1, CAMPAIGNS);
    screen.search("welcome");
    assertEquals("title: Preview\nmenu: [Search] [Filter]\n  - Welcome tour\n  - Welcome back\n", screen.describe());
    screen.filter("fasting");
    // "welcome" leaves campaigns 1 and 3, and the "fasting" label then drops 1, leaving only
    // "Welcome back".
    assertTrue(screen.describe().endsWith("\n  - Welcome back\nfilters: [x] fasting [ ] onboarding\n"));
    screen.back();
    // The first back closes the filter drawer and posts nothing; only the second closes the
    // screen.
    assertTrue(screen.posted.isEmpty());
    screen.back();
    assertEquals(Collections.singletonList("BUS_KEY_PROMOTION_ACTIVITY_GONE {state=1}"), screen.posted);
  }

  @Test
  public void simulatePostsTheSelectedPromotionsAndGoalsOnlyWhenThereAreSome() throws Exception {
    screen.open(2, CAMPAIGNS);
    assertTrue(screen.describe().startsWith("title: Simulate\nmenu: [Search] [Filter] [Simulate]\n"));
    screen.menuItem("Simulate");
    // Simulating with nothing selected posts nothing.
    assertTrue(screen.posted.isEmpty());

    screen.pick("Welcome tour");
    screen.tab(1);
    // The goals tab has no Filter menu item and lists goals instead of campaigns.
    assertTrue(screen.describe().startsWith("title: Simulate\nmenu: [Search] [Simulate]\n  - Started a fast\n"));
    screen.pick("Started a fast");
    screen.menuItem("Simulate");
    assertEquals(Collections.singletonList("BUS_KEY_PROMOTION_CHOSEN {goals=[7], promotions=[1], state=2}"), screen.posted);
    // The chosen goals' names are also kept in preferences as a JSON array.
    assertEquals("[\"Started a fast\"]", RuntimeEnvironment.getApplication()
        .getSharedPreferences(CappingManager.PREFERENCES_NAME, Context.MODE_PRIVATE)
        .getString("power_mode.session.POWER_MODE_SIMULATE_GOALS_NAMES", null));
  }

  @Test
  public void appInfoAndCapturedItemsStates() throws Exception {
    // The App Info state needs no payload, so an empty one is passed.
    screen.open(3, "");
    String appInfo = screen.describe();
    assertTrue(appInfo, appInfo.startsWith("title: App Info\nmenu:\n") && appInfo.contains("Version: 5.6.6 (93650)"));

    screen.open(5, CAMPAIGNS);
    assertEquals("title: Captured Items\nmenu: [Search]\n  - Home\n", screen.describe());
    screen.pick("Home");
    assertEquals(Collections.singletonList("BUS_KEY_RECAPTURE_SCREEN_CHOSEN {screen=s1, state=5}"), screen.posted);
    screen.posted.clear();
    screen.open(5, CAMPAIGNS);
    // Tab 1 of Captured Items lists elements, and picking one posts its id.
    screen.tab(1);
    screen.pick("Start button");
    assertEquals(Collections.singletonList("BUS_KEY_SHOW_ELEMENT_CHOSEN {element=e1, state=5}"), screen.posted);
  }
}
