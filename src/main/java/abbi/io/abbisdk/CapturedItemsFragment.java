package abbi.io.abbisdk;

import org.json.JSONObject;

/** The captured screens; choosing one recaptures it, where editing is allowed. */
public class CapturedItemsFragment extends ChoiceListFragment {
    @Override
    protected String extraName() {
        return "screens";
    }

    @Override
    protected void onItemClicked(JSONObject item) {
        if (getArguments() == null || getArguments().getBoolean("allow_edit", true)) {
            callback().onScreenChosen(new ScreenChoice(item.optString("id"), item.optString("name")));
        }
    }
}
