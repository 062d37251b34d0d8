package abbi.io.abbisdk;

import org.json.JSONObject;

/** The captured elements; choosing one shows it, where editing is allowed. */
public class ElementsFragment extends ChoiceListFragment {
    @Override
    protected String extraName() {
        return "elements";
    }

    @Override
    protected void onItemClicked(JSONObject item) {
        if (getArguments() == null || getArguments().getBoolean("allow_edit", true)) {
            callback().onElementChosen(new ElementChoice(item.optString("id"), item.optString("name")));
        }
    }
}
