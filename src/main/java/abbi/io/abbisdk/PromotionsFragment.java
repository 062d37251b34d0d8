/*
 * Lists campaigns with the shared choice list. A tap reports that one campaign's id through the
 * callback unless the list is selectable; in that case selected ids are read back through
 * getSelectedPromotionIds. applyFilters copies its labels into filters and then calls refresh.
 */
package abbi.io.abbisdk;

import java.util.ArrayList;
import org.json.JSONArray;
import org.json.JSONObject;

/** The campaigns: chosen at once in preview (state 1), selected for a simulation in state 2. */
public class PromotionsFragment extends ChoiceListFragment {
    private final ArrayList<String> filters = new ArrayList<>();

    public interface Callback {
        void onPromotionsChosen(long[] promotions);

        void onElementChosen(ElementChoice element);

        void onScreenChosen(ScreenChoice screen);
    }

    @Override
    protected String extraName() {
        return "campaigns";
    }

    @Override
    protected boolean selectable() {
        // Missing arguments, or any state other than 2, give a non-selectable list, so state 1 and
        // an absent state behave alike.
        return getArguments() != null && getArguments().getInt("state") == 2;
    }

    @Override
    protected boolean matches(JSONObject item) {
        JSONArray labels = item.optJSONArray("labels");
        for (int i = 0; labels != null && i < labels.length(); i++) {
            if (filters.contains(labels.optString(i))) {
                return true;
            }
        }
        // For example, filters [x] keeps a campaign labelled [x, y] and hides one labelled [y] or
        // one with no labels.
        return filters.isEmpty();
    }

    @Override
    protected void onItemClicked(JSONObject item) {
        if (!selectable()) {
            callback().onPromotionsChosen(new long[] {item.optLong("id")});
        }
    }

    /** Shows only the campaigns with one of these labels; none shows all. */
    public void applyFilters(ArrayList<String> selectedItems) {
        filters.clear();
        filters.addAll(selectedItems);
        refresh();
    }

    public long[] getSelectedPromotionIds() {
        return selectedIds();
    }
}
