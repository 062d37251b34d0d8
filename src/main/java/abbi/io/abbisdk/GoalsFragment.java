/*
 * Lists goals as a selectable list. Goal ids live in the base class's selection, and the chosen
 * names live in this class's own list for the simulation.
 */
package abbi.io.abbisdk;

import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;

/** The goals, selected for a simulation. */
public class GoalsFragment extends ChoiceListFragment {
    private final List<String> selectedNames = new ArrayList<>();

    @Override
    protected String extraName() {
        return "goals";
    }

    @Override
    protected boolean selectable() {
        return true;
    }

    @Override
    protected void onItemClicked(JSONObject item) {
        // If the id is in selected, the name is added; otherwise the first equal name is removed,
        // so goals sharing a name share one entry.
        if (selected.contains(item.optString("id"))) {
            selectedNames.add(item.optString("name"));
        } else {
            selectedNames.remove(item.optString("name"));
        }
    }

    public long[] getSelectedGoalIds() {
        return selectedIds();
    }

    public String[] getSelectedGoalNames() {
        return selectedNames.toArray(new String[0]);
    }
}
