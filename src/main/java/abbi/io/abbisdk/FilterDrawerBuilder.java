/*
 * Builds a DrawerLayout that shows the given content at full size. On its right is a multi-choice
 * list of every distinct label found on the campaigns. Each tap toggles one label in a selection
 * kept across taps, then hands the listener a copy. The listener may be set before or after build,
 * because the click handler reads the field only when a tap happens.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import androidx.drawerlayout.widget.DrawerLayout;
import java.util.ArrayList;
import java.util.TreeSet;
import org.json.JSONArray;
import org.json.JSONObject;

/** The screen's content beside a right-hand drawer that offers the campaigns' labels as filters. */
public class FilterDrawerBuilder {
    private final Activity activity;
    private final LinearLayout contentLayout;
    /**
     * Labels are kept in order of first selection, with no duplicates: a tapped label is removed
     * if present and appended otherwise.
     */
    private final ArrayList<String> selected = new ArrayList<>();
    private OnFilterChangedListener listener;

    public interface OnFilterChangedListener {
        void onFilterChanged(ArrayList<String> selectedItems);
    }

    public FilterDrawerBuilder(Activity activity, LinearLayout contentLayout) {
        this.activity = activity;
        this.contentLayout = contentLayout;
    }

    public void setOnFilterChangedListener(OnFilterChangedListener listener) {
        this.listener = listener;
    }

    public DrawerLayout build() {
        DrawerLayout drawerLayout = new DrawerLayout(activity);
        drawerLayout.addView(contentLayout, new DrawerLayout.LayoutParams(
                DrawerLayout.LayoutParams.MATCH_PARENT, DrawerLayout.LayoutParams.MATCH_PARENT));

        // A TreeSet drops repeated labels and sorts the rest; for example, campaigns labelled [b,
        // a] and [a] give the list a, b.
        TreeSet<String> labels = new TreeSet<>();
        for (JSONObject campaign : ChoiceListFragment.items(activity, "campaigns")) {
            JSONArray campaignLabels = campaign.optJSONArray("labels");
            // A campaign without a labels array adds nothing.
            for (int i = 0; campaignLabels != null && i < campaignLabels.length(); i++) {
                labels.add(campaignLabels.optString(i));
            }
        }
        final ArrayList<String> choices = new ArrayList<>(labels);
        ListView filters = new ListView(activity);
        filters.setBackgroundColor(Color.WHITE);
        filters.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        filters.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, choices));
        filters.setOnItemClickListener((parent, view, position, id) -> {
            String label = choices.get(position);
            if (!selected.remove(label)) {
                selected.add(label);
            }
            if (listener != null) {
                // The listener gets a copy, so it cannot change the builder's selection.
                listener.onFilterChanged(new ArrayList<>(selected));
            }
        });
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
                (int) (280 * activity.getResources().getDisplayMetrics().density), DrawerLayout.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = Gravity.RIGHT;
        drawerLayout.addView(filters, drawerParams);
        return drawerLayout;
    }
}
