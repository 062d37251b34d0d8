/*
 * Reads the items once per view creation from the hosting activity's Intent extra, and refresh()
 * rebuilds the shown rows from them whenever the query changes or a row is tapped. Subclasses
 * choose the extra and react to taps, and may turn on multiple selection or narrow the rows
 * further through matches(). Row positions index into shown, and checks are restored from selected
 * by id after every rebuild, so a selection survives filtering.
 */
package abbi.io.abbisdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A list of the items (id, name) that the SDK side sent as a JSON extra of the screen's Intent,
 * narrowed by the search query; rows may be selected.
 */
public abstract class ChoiceListFragment extends Fragment implements SearchView.OnQueryTextListener {
    /**
     * Items passing the current query and filter, in adapter order, so a tapped row's position
     * indexes straight into it.
     */
    protected final List<JSONObject> shown = new ArrayList<>();
    /**
     * Ids of the selected items, kept in the order they were chosen, which selectedIds() follows.
     */
    protected final Set<String> selected = new LinkedHashSet<>();
    private List<JSONObject> items = new ArrayList<>();
    private String query = "";
    private ListView list;
    private ArrayAdapter<String> adapter;

    /** The Intent extra that holds this list's items. */
    protected abstract String extraName();

    /** Called when the user taps a row. */
    protected abstract void onItemClicked(JSONObject item);

    protected boolean selectable() {
        return false;
    }

    protected boolean matches(JSONObject item) {
        return true;
    }

    static List<JSONObject> items(Activity activity, String extraName) {
        List<JSONObject> items = new ArrayList<>();
        // A null activity or a missing extra is treated as an empty array.
        String json = activity == null ? null : activity.getIntent().getStringExtra(extraName);
        try {
            JSONArray array = new JSONArray(json == null ? "[]" : json);
            for (int i = 0; i < array.length(); i++) {
                items.add(array.getJSONObject(i));
            }
        } catch (Exception e) {
            // A malformed array yields no items, while a non-object element stops parsing there
            // and keeps the elements read before it.
            Logger.error("Bad " + extraName + ": " + e.getMessage());
        }
        return items;
    }

    protected PromotionsFragment.Callback callback() {
        // The hosting activity must implement this callback, or the cast throws
        // ClassCastException.
        return (PromotionsFragment.Callback) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        items = items(getActivity(), extraName());
        list = new ListView(inflater.getContext());
        list.setChoiceMode(selectable() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        adapter = new ArrayAdapter<>(list.getContext(), selectable()
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1, new ArrayList<>());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            JSONObject item = shown.get(position);
            // Toggles the selection: remove() returns false when the id was not selected, so it is
            // then added.
            if (selectable() && !selected.remove(item.optString("id"))) {
                selected.add(item.optString("id"));
            }
            onItemClicked(item);
            refresh();
        });
        refresh();
        return list;
    }

    protected void refresh() {
        shown.clear();
        List<String> names = new ArrayList<>();
        for (JSONObject item : items) {
            String name = item.optString("name");
            // Case-insensitive substring match on the name; the empty query matches every item,
            // and "welcome" keeps "Welcome tour" and "Welcome back".
            if (name.toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT)) && matches(item)) {
                shown.add(item);
                names.add(name);
            }
        }
        // Before onCreateView has built the list, only shown is updated.
        if (list == null) {
            return;
        }
        adapter.clear();
        adapter.addAll(names);
        // Checks are reapplied by id because filtering shifts row positions.
        for (int i = 0; i < shown.size(); i++) {
            list.setItemChecked(i, selected.contains(shown.get(i).optString("id")));
        }
    }

    protected long[] selectedIds() {
        long[] ids = new long[selected.size()];
        int i = 0;
        for (String id : selected) {
            // Each selected id must be a decimal number, otherwise this throws
            // NumberFormatException.
            ids[i++] = Long.parseLong(id);
        }
        return ids;
    }

    @Override
    public boolean onQueryTextSubmit(String text) {
        return onQueryTextChange(text);
    }

    @Override
    public boolean onQueryTextChange(String text) {
        query = text == null ? "" : text;
        refresh();
        return true;
    }
}
