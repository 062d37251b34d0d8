/*
 * The start: runs the app under Robolectric (its host here), the host creating MainApplication, and reads
 * commands from standard input, one a line, playing the parts of the Android host and the JS side.
 * It prints what the program shows or returns. "help" lists the commands.
 */
package com.velriren.host;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.facebook.react.ReactActivity;
import com.facebook.react.modules.network.OkHttpClientProvider;
import com.facebook.react.uimanager.util.ReactFindViewUtil;
import com.iterable.iterableapi.IterableFirebaseMessagingService;
import com.velriren.lifeextend.MainActivity;
import com.velriren.mobile.notifications.PushProvidersHandler;
import com.velriren.mobile.api.APIConfig;
import com.velriren.mobile.api.APIConfigKt;
import com.velriren.mobile.widget.data.util.PreferencesManager;
import com.velriren.mobile.widget.event.ExtensionManager;
import dagger.hilt.android.EntryPointAccessors;
import com.samsung.android.sdk.healthdata.HealthDataStore;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Iterator;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class AppDriver {
  private static final String HELP = String.join("\n",
      "launch                          start MainActivity and print its screen",
      "screen                          print the current screen's views",
      "render <nativeID>               JS renders a view with that nativeID into the React root view",
      "js <Module>.<method> [json]     call a native module method with a JSON array of arguments",
      "health put <type> <json>        put a Samsung Health record of com.samsung.health.<type> on the device",
      "health allow|deny <type>        what the user answers when the app asks for that type",
      "pick <name> <text> | pick cancel   answer the open document picker with a new file, or cancel it",
      "signin <userId> <token> <refreshToken>   store the signed-in user and tokens as AuthManager.isSignedIn does",
      "api user <userId> subscriber|free        add or change a user of the API stand-in",
      "api fast <userId> <goalHours> <start>    give the user a current fast (start as an ISO instant)",
      "api tokens <userId> <token> <refresh>    the API issues these tokens to the user",
      "api expire <token> | api fail <message> | api requests",
      "widget place <widthDp> <heightDp> | widget show | widget tap <viewId> | widget remove",
      "alarms                          print the app's scheduled alarms",
      "push <language> <json>          deliver a push message {data: {...}, notification: {title, body}} on a device in that language",
      "push token <token>              the messaging system hands the app a new token",
      "walkme open <state> <json>      open the WalkMe power-mode screen (1 preview, 2 simulate, 3 app info, 5 captured items)",
      "                                with JSON extras {campaigns: [{id, name, labels}], goals, screens, elements: [{id, name}]}",
      "walkme search <text> | filter <label> | pick <row> | tab <n> | menu <title> | back | screen",
      "cognito expire <username>       the user's session runs out: cached tokens expire, refresh tokens are revoked",
      "fetch                           send a request through React Native's HTTP client to a loopback server",
      "wait <ms>                       let the app run for a while",
      "help | quit");

  private JsBridge js;
  private HomeScreen home;
  private ApiServer apiServer;
  private CognitoServer cognito;
  private PushProvidersHandler pushService;
  private final WalkMeScreen walkMe = new WalkMeScreen();
  private Activity activity;
  private int eventsShown;

  @Test
  public void run() throws Exception {
    api();
    APIConfig apiConfig = new APIConfig(RuntimeEnvironment.getApplication());
    cognito = new CognitoServer(apiConfig.getPoolId(), apiConfig.getClientId(), apiConfig.getClientSecret());
    cognito.install();
    js = new JsBridge(RuntimeEnvironment.getApplication());
    home = new HomeScreen(RuntimeEnvironment.getApplication());
    System.out.println("LIFE Extend is running. Type help for the commands.");
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
    for (String line; (line = in.readLine()) != null; ) {
      line = line.trim();
      if (line.isEmpty() || line.startsWith("#")) continue;
      System.out.println("> " + line);
      if (line.equals("quit")) break;
      try {
        if (!command(line.split("\\s+", 2)[0], line.contains(" ") ? line.split("\\s+", 2)[1] : "")) {
          System.out.println("unknown command; type help");
        }
      } catch (ProcessEnded e) {
        System.out.println("the app's process ended");
        break;
      } catch (Exception e) {
        System.out.println("error: " + e);
        if (System.getenv("DRIVER_TRACE") != null) e.printStackTrace(System.out);
      }
      printEvents();
    }
  }

  /** Carries out one command; false when there is no such command. */
  protected boolean command(String name, String rest) throws Exception {
    switch (name) {
      case "help":
        System.out.println(HELP);
        return true;
      case "launch":
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        JsBridge.settle(() -> false, 200);
        System.out.print(screen(activity));
        return true;
      case "screen":
        System.out.print(activity == null ? "no screen is open\n" : screen(activity));
        return true;
      case "render":
        // A plain View stands in for what JS would render; only its nativeID is set.
        View view = new View(activity);
        ReactFindViewUtil.setNativeId(view, rest);
        ((ReactActivity) activity).getReactRootView().addView(view);
        ReactFindViewUtil.notifyViewRendered(view);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("JS rendered the view " + rest);
        return true;
      case "js":
        String[] target = rest.split("\\s+", 2)[0].split("\\.");
        String args = rest.contains(" ") ? rest.split("\\s+", 2)[1] : "[]";
        System.out.println(ProcessEnded.during(() -> js.call(target[0], target[1], args)));
        return true;
      case "fetch":
        try (Response response = OkHttpClientProvider.getOkHttpClient()
            .newCall(new Request.Builder().url(EchoServer.url()).build()).execute()) {
          System.out.println("the server saw " + response.body().string());
        }
        return true;
      case "health":
        String[] health = rest.split("\\s+", 3);
        String dataType = "com.samsung.health." + health[1];
        if (health[0].equals("put")) {
          ContentValues record = new ContentValues();
          JSONObject json = new JSONObject(health[2]);
          for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            // Numbers are kept as longs, so 72.5 is stored as 72.
            if (value instanceof Number) record.put(key, ((Number) value).longValue());
            else record.put(key, value.toString());
          }
          HealthDataStore.insert(dataType, record);
        } else {
          HealthDataStore.answerPermission(dataType, health[0].equals("allow"));
        }
        System.out.println("health: " + health[0] + " " + dataType);
        return true;
      case "pick":
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent picker = shadow.getNextStartedActivityForResult().intent;
        if (rest.equals("cancel")) {
          shadow.receiveResult(picker, Activity.RESULT_CANCELED, null);
        } else {
          File file = new File(activity.getExternalFilesDir(null), rest.split("\\s+", 2)[0]);
          Files.write(file.toPath(), (rest.contains(" ") ? rest.split("\\s+", 2)[1] : "").getBytes(StandardCharsets.UTF_8));
          shadow.receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        }
        JsBridge.settle(() -> js.lastCall != null && js.lastCall.settled, 5000);
        System.out.println("picker answered; " + js.lastCall);
        return true;
      case "signin":
        String[] signIn = rest.split("\\s+");
        PreferencesManager preferences = EntryPointAccessors.fromApplication(RuntimeEnvironment.getApplication(),
            ExtensionManager.ExtensionManagerEntryPoint.class).getPreferences();
        preferences.setUserId(signIn[0]);
        preferences.setToken(signIn[1]);
        preferences.setRefreshToken(signIn[2]);
        System.out.println("signed in as " + signIn[0]);
        return true;
      case "api":
        String[] api = rest.split("\\s+");
        switch (api[0]) {
          case "user": api().user(api[1], api[2].equals("subscriber")); break;
          case "fast": api().fast(api[1], Double.parseDouble(api[2]) * 3600, api[3]); break;
          case "tokens": api().issueTokens(api[1], api[2], api[3]); break;
          case "expire": api().expire(api[1]); break;
          case "fail": api().failNext(rest.substring(5)); break;
          default: System.out.println(String.join("\n", api().requests)); api().requests.clear(); return true;
        }
        System.out.println("api: " + rest);
        return true;
      case "widget":
        String[] widget = rest.split("\\s+");
        if (widget[0].equals("place")) home.place(Integer.parseInt(widget[1]), Integer.parseInt(widget[2]));
        if (widget[0].equals("tap")) home.tap(widget[1]);
        if (widget[0].equals("remove")) home.remove();
        JsBridge.settle(() -> false, 1500);
        View widgetView = home.view();
        System.out.print(widgetView == null ? "no widget\n" : describe(widgetView));
        Intent started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) System.out.println("the widget opened " + started.getComponent().getShortClassName());
        return true;
      case "alarms":
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(
            RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class)).getScheduledAlarms()) {
          System.out.println("alarm every " + alarm.getIntervalMs() + " ms: " + Shadows.shadowOf(alarm.operation).getSavedIntent().getAction());
        }
        return true;
      case "push":
        String[] push = rest.split("\\s+", 2);
        if (pushService == null) pushService = Robolectric.buildService(PushProvidersHandler.class).create().get();
        if (push[0].equals("token")) {
          pushService.onNewToken(push[1]);
        } else {
          System.out.println("the app shows: " + Messaging.deliver(pushService, push[0], new JSONObject(push[1])));
        }
        System.out.println("Iterable received: " + IterableFirebaseMessagingService.received);
        IterableFirebaseMessagingService.received.clear();
        return true;
      case "walkme":
        String[] walkme = rest.split("\\s+", 2);
        String argument = walkme.length > 1 ? walkme[1] : "";
        switch (walkme[0]) {
          case "open":
            String[] open = argument.split("\\s+", 2);
            walkMe.open(Integer.parseInt(open[0]), open.length > 1 ? open[1] : "");
            break;
          case "search": walkMe.search(argument); break;
          case "filter": walkMe.filter(argument); break;
          case "pick": walkMe.pick(argument); break;
          case "tab": walkMe.tab(Integer.parseInt(argument)); break;
          case "menu": walkMe.menuItem(argument); break;
          case "back": walkMe.back(); break;
          default: break;
        }
        System.out.print(walkMe.describe());
        for (String post : walkMe.posted) System.out.println("posted on the bus: " + post);
        walkMe.posted.clear();
        return true;
      case "cognito":
        String username = rest.split("\\s+")[1];
        JSONObject expired = cognito.tokens(username, -60);
        cognito.revokeRefreshTokens();
        js.call("AuthManager", "signInWithTokenServiceCredentials", new org.json.JSONArray().put(username)
            .put(expired.get("AccessToken")).put(expired.get("RefreshToken")).put(expired.get("IdToken")).toString());
        cognito.revokeRefreshTokens();
        System.out.println("the session of " + username + " has run out");
        return true;
      case "wait":
        JsBridge.settle(() -> false, Long.parseLong(rest));
        return true;
      default:
        return false;
    }
  }

  /** The API stand-in; APIConfig's base URL setting points the app at it before the app makes its clients. */
  private ApiServer api() throws Exception {
    if (apiServer == null) {
      apiServer = new ApiServer();
      RuntimeEnvironment.getApplication().getSharedPreferences(APIConfigKt.CONTEXT, 0).edit()
          .putString(APIConfigKt.BASE_URL_KEY, apiServer.baseUrl()).commit();
    }
    return apiServer;
  }

  private void printEvents() {
    for (String mail : cognito.outbox) System.out.println("Cognito mailed " + mail);
    cognito.outbox.clear();
    while (eventsShown < js.events.size()) {
      System.out.println("event to JS: " + js.events.get(eventsShown++));
    }
  }

  /** The visible views under a view, one a line, with their ids and texts. */
  public static String describe(View view) {
    StringBuilder out = new StringBuilder();
    describe(view, 1, out);
    return out.toString();
  }

  /** The visible views of an activity, one a line, with their ids, texts and the fragments shown. */
  public static String screen(Activity activity) {
    StringBuilder out = new StringBuilder(activity.getClass().getSimpleName()).append("\n");
    describe(activity.getWindow().getDecorView().findViewById(android.R.id.content), 1, out);
    if (activity instanceof FragmentActivity) {
      for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
        out.append("  fragment ").append(fragment.getClass().getSimpleName()).append("\n");
      }
    }
    return out.toString();
  }

  private static void describe(View view, int depth, StringBuilder out) {
    if (view.getVisibility() != View.VISIBLE) return;
    out.append("  ".repeat(depth)).append(view.getClass().getSimpleName());
    if (view.getId() != View.NO_ID) {
      out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
    }
    if (view.getTag() instanceof String) out.append(" (").append(view.getTag()).append(")");
    if (view instanceof TextView) out.append(" \"").append(((TextView) view).getText()).append("\"");
    if (view instanceof ImageView) out.append(" alpha=").append(((ImageView) view).getImageAlpha());
    if (view instanceof ImageView && view.getContentDescription() != null) out.append(" \"").append(view.getContentDescription()).append("\"");
    out.append("\n");
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        describe(((ViewGroup) view).getChildAt(i), depth + 1, out);
      }
    }
  }
}
