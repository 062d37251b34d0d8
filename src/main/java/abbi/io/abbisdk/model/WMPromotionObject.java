/*
 * Builds a campaign model from a server JSON object by reading its id, trigger, class type, caps,
 * frequency, actions, labels and accessibility flag, and can write most of these back out through
 * toJson. promotionWithData is the factory: it reads cls and version and returns a
 * PromotionContent, Walkthrough or LauncherPromotion, or null for any other cls. Capping combines
 * two counters: the lifetime count held by the CappingManager singleton, checked against mCap, and
 * the in-session mDisplayCount, checked against mInSessionCap. Several methods cast this to
 * Walkthrough or PromotionContent, so their results depend on the runtime subclass.
 */
package abbi.io.abbisdk.model;

import abbi.io.abbisdk.AnimationSettings;
import abbi.io.abbisdk.Logger;
import abbi.io.abbisdk.LauncherPromotion;
import abbi.io.abbisdk.CappingManager;
import abbi.io.abbisdk.PromotionConstants;
import abbi.io.abbisdk.PromotionConstants.ClsType;
import abbi.io.abbisdk.PromotionConstants.TriggerType;
import abbi.io.abbisdk.PromotionEventsData;
import abbi.io.abbisdk.PromotionAction;
import abbi.io.abbisdk.PromotionContent;
import abbi.io.abbisdk.Walkthrough;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WMPromotionObject {
    private List<PromotionAction> mActions = new ArrayList<>();
    private boolean mIsActive;
    /**
     * Lifetime display cap, 1 by default; a JSON value of -1 is stored as Integer.MAX_VALUE, so
     * the count check never trips in practice.
     */
    protected int mCap;
    private int mPriority;
    protected PromotionConstants.ClsType mCls;
    private long mPromotionRevisionId;
    protected PromotionConstants.TriggerType mTrigger;
    protected long mPromotionId;
    private String mName;
    private String mUrl;
    private String mLastCta;
    private long mLastCtaId;
    /**
     * Displays in the current session; only increaseDisplayCount changes it.
     */
    private int mDisplayCount;
    /**
     * Stays 1 unless frequency.inSession has type "impressions".
     */
    private int mInSessionCap = 1;
    private String mDirection = "ltr";
    private String mRevisionId = "-1";
    private boolean mWasImpressionSent;
    /**
     * Boxed so that null means the payload had no accessibility object, which differs from an
     * explicit false.
     */
    private Boolean mIsRequestAccessibilityFocus;
    private String mUiType;
    private String mCampaignRevisionId = "";
    private ArrayList<Long> mLabels = new ArrayList<>();
    /**
     * The constructor replaces this with the parsed frequency object, which is null when the
     * payload has none.
     */
    private JSONObject mFrequencyObject = new JSONObject();
    private PromotionEventsData mPromotionEventsData = new PromotionEventsData();

    public WMPromotionObject() {
    }

    /**
     * Missing keys fall back to the opt defaults or the ones given here instead of throwing, so a
     * sparse payload still builds an object.
     */
    public WMPromotionObject(JSONObject data) {
        this();
        mPromotionId = data.optLong("_id");
        // parseTrigger also records the trigger on mPromotionEventsData, which the field
        // initializer has already created.
        mTrigger = parseTrigger(data.optInt("trigger"));
        mUrl = data.optString("url");
        mPriority = data.optInt("priority", 1);
        mCap = data.optInt("cap", 1);
        if (mCap == -1) {
            mCap = Integer.MAX_VALUE;
        }

        try {
            mFrequencyObject = data.optJSONObject("frequency");
            if (mFrequencyObject != null) {
                final JSONObject inSessionRaw = mFrequencyObject.optJSONObject("inSession");

                // Only the "impressions" type sets the in-session cap. For example, an interval of
                // 3 gives 3, and -1 gives Integer.MAX_VALUE.
                if (inSessionRaw != null && inSessionRaw.optString("type").equals("impressions")) {
                    mInSessionCap = inSessionRaw.optInt("interval", 1);
                    if (mInSessionCap == -1) {
                        mInSessionCap = Integer.MAX_VALUE;
                    }
                }
            }
        } catch (Exception e) {
            Logger.log(e.getMessage() + "");
        }

        mName = data.optString("name");
        mIsActive = data.optBoolean("enabled");
        // An unrecognized cls leaves mCls null, and every isX check then returns false.
        mCls = parseCls(data.optString("cls"));
        mPromotionEventsData.setKey(data.optString("key", ""));
        mCampaignRevisionId = data.optString("campaign_revision_id");
        mPromotionRevisionId = data.optLong("promotion_revision_id", 1);
        mRevisionId = data.optString("revision_id", "-1");
        mUiType = data.optString("ui_type");
        // Replaces the list from the field initializer.
        mActions = new ArrayList<>();

        final JSONArray actions = data.optJSONArray("actions");
        if (actions != null) {

            // Each action is parsed on its own, so a malformed entry is logged and skipped while
            // the rest still load.
            for (int j = 0; j < actions.length(); j++) {
                try {
                    mActions.add(new PromotionAction(actions.getJSONObject(j)));
                } catch (Exception e) {
                    Logger.log("Can't add action object from JSON - " + e.getMessage());
                }
            }
        }

        if (mName == null) {
            mName = data.optString("name");
        }

        // A payload without _id falls back to promotionID. For example, {"promotionID": 42} yields
        // mPromotionId 42.
        if (mPromotionId == 0) {
            mPromotionId = data.optLong("promotionID");
        }

        final JSONObject accessibility = data.optJSONObject("accessibility");
        mIsRequestAccessibilityFocus = accessibility != null ? accessibility.optBoolean("requestAccessibilityFocus") : null;
        mDirection = data.optString("direction", "ltr");
        setLabels(data);
    }

    /**
     * Static because the factory must know the type before it picks which subclass to construct;
     * any unlisted string returns null.
     */
    private static ClsType parseCls(String clsString) {
        switch (clsString) {
            case "PROMOTION_BUILDER":
                return ClsType.PROMOTION;
            case "WALKTHROUGH":
                return ClsType.WALKTHROUGH;
            case "SWT":
                return ClsType.SWT;
            case "SWT_SPLIT":
                return ClsType.SPLIT;
            case "SWT_PENDING":
                return ClsType.PENDING;
            case "SURVEY":
                return ClsType.SURVEY;
            case "NATIVE_SURVEY":
                return ClsType.NATIVE_SURVEY;
            case "LAUNCHER":
                return ClsType.LAUNCHER;
            case "WAIT_FOR":
                return ClsType.WAIT_FOR;
            case "WM_DATA":
                return ClsType.DATA;
            case "SWT_CONNECTED":
                return ClsType.CONNECTED;
        }
        return null;
    }

    /**
     * Only -1 (TRIGGER_API) and 1 (STATIC) are recognized. A missing trigger reads as 0, so it
     * returns null and leaves the events data trigger unset.
     */
    private TriggerType parseTrigger(int trigger) {
        switch (trigger) {
            case -1:
                mPromotionEventsData.setTrigger(PromotionEventsData.Trigger.TRIGGER_API);
                return TriggerType.TRIGGER_API;
            case 1:
                mPromotionEventsData.setTrigger(PromotionEventsData.Trigger.STATIC);
                return TriggerType.STATIC;
        }

        return null;
    }

    /**
     * SPLIT, PENDING, WAIT_FOR, DATA, CONNECTED and unknown cls values all produce null, so
     * callers must check the result.
     */
    public static WMPromotionObject promotionWithData(JSONObject data) {
        int version = data.optInt("version");
        ClsType cls = parseCls(data.optString("cls"));
        if (cls != null) {
            switch (cls) {
                case PROMOTION:
                case SURVEY:
                case NATIVE_SURVEY:
                    return new PromotionContent(data, version, 0L);
                case WALKTHROUGH:
                case SWT:
                    return new Walkthrough(data, version);
                case LAUNCHER:
                    return new LauncherPromotion(data, version, 0L);
            }
        }
        return null;
    }

    /**
     * Labels are appended in array order. If one entry is not numeric, getLong throws: labels read
     * before it are kept, and the rest are dropped.
     */
    private void setLabels(JSONObject data) {
        try {
            final JSONArray labelsJson = data.optJSONArray("campaign_labels");
            if (labelsJson != null) {
                for (int j = 0; j < labelsJson.length(); j++) {
                    mLabels.add(labelsJson.getLong(j));
                }
            }
        } catch (Exception e) {
            Logger.log("Failed to handle with promotion label " + e.getMessage());
        }
    }

    /**
     * With no CappingManager instance the count is taken as 0. For example, cap 1 and count 1 give
     * true, and cap 1 and count 0 give false.
     */
    public boolean didReachCappingLimit() {
        CappingManager cappingManager = CappingManager.getInstance();
        int promotionCount = cappingManager != null ? cappingManager.getPromotionCount(mPromotionId) : 0;
        return promotionCount >= mCap;
    }

    /**
     * Compares against one less than the in-session cap. With the default cap of 1 it is true from
     * the first check (0 >= 0), and with a cap of 3 it becomes true once two displays have been
     * counted.
     */
    public boolean didReachInSessionCappingLimit() {
        return mDisplayCount >= mInSessionCap - 1;
    }

    public List<PromotionAction> getActions() {
        return mActions;
    }

    public String getCampaignRevisionId() {
        return mCampaignRevisionId;
    }

    public int getCap() {
        return mCap;
    }

    public ClsType getCls() {
        return mCls;
    }

    public String getDirection() {
        return mDirection;
    }

    public int getDisplayCount() {
        return mDisplayCount;
    }

    public Boolean getIsRequestAccessibilityFocus() {
        return mIsRequestAccessibilityFocus;
    }

    public ArrayList<Long> getLabels() {
        return mLabels;
    }

    public String getLastCta() {
        return mLastCta;
    }

    public long getLastCtaId() {
        return mLastCtaId;
    }

    public String getName() {
        return mName;
    }

    public int getPriority() {
        return mPriority;
    }

    /**
     * Reads the same lifetime counter that didReachCappingLimit compares against mCap.
     */
    public int getPromotionCount() {
        CappingManager cappingManager = CappingManager.getInstance();
        return cappingManager != null ? cappingManager.getPromotionCount(mPromotionId) : 0;
    }

    public PromotionEventsData getPromotionEventsData() {
        return mPromotionEventsData;
    }

    public long getPromotionId() {
        return mPromotionId;
    }

    public long getPromotionRevisionId() {
        return mPromotionRevisionId;
    }

    public TriggerType getTrigger() {
        return mTrigger;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Feeds didReachInSessionCappingLimit; nothing in this class resets it.
     */
    public void increaseDisplayCount() {
        mDisplayCount++;
    }

    public boolean isActive() {
        return mIsActive;
    }

    /**
     * The cast holds only when an object whose cls is WALKTHROUGH or SWT really is a Walkthrough,
     * which the factory ensures for both cls values.
     */
    public boolean isCampaignHasAutoSteps() {
        if (!isWalkthrough()) return false;

        for (PromotionContent step : ((Walkthrough) this).getSteps()) {
            if (step.isAutoStep()) return true;
        }

        return false;
    }

    /**
     * The cast runs before the isWalkthrough check. For a non-Walkthrough instance the
     * ClassCastException is caught and logged, and the method returns false.
     */
    public boolean isCurrentStepWT() {
        try {
            final Walkthrough w = (Walkthrough) this;
            final PromotionContent stepObject = w.getCurrentStep();

            if (isWalkthrough() && stepObject != null && stepObject.isWalkthroughStep()) {
                return true;
            }
        } catch (Exception e) {
            Logger.log("" + e.getMessage());
        }

        return false;
    }

    public boolean isLauncher() {
        return mCls == ClsType.LAUNCHER;
    }

    public boolean isNativeSurvey() {
        return mCls == ClsType.NATIVE_SURVEY;
    }

    public boolean isSWT() {
        return mCls == ClsType.SWT;
    }

    public boolean isShoutout() {
        return mCls == ClsType.PROMOTION;
    }

    /**
     * Both classic and SWT walkthroughs count, and the casts in this class rely on that.
     */
    public boolean isWalkthrough() {
        return mCls == ClsType.WALKTHROUGH || mCls == ClsType.SWT;
    }

    public void setCls(ClsType cls) {
        mCls = cls;
    }

    public void setImpressionSent() {
        this.mWasImpressionSent = true;
    }

    public void setLastCta(String ctaTitle) {
        mLastCta = ctaTitle;
    }

    public void setLastCtaId(long id) {
        this.mLastCtaId = id;
    }

    public void setPromotionId(long promotionId) {
        this.mPromotionId = promotionId;
    }

    /**
     * Returns false only when animation settings are found and their type is -1; with no settings
     * at all it returns true. Walkthroughs check the current step first and then the walkthrough
     * default, a PromotionContent checks its own settings, and any other subclass always animates.
     */
    public boolean shouldAnimate() {
        AnimationSettings animationSettings = null;
        if (isWalkthrough()) {
            Walkthrough thisWalkthrough = (Walkthrough) this;
            PromotionContent content = thisWalkthrough.getCurrentStep();
            animationSettings = content != null ? content.getAnimationSettings() : null;

            // Fall back to the walkthrough-level settings when the step has none
            if (animationSettings == null) {
                animationSettings = thisWalkthrough.getDefaultAnimationSettings();
            }

        } else if (this instanceof PromotionContent) {
            PromotionContent content = (PromotionContent) this;
            animationSettings = content.getAnimationSettings();
        }

        return animationSettings == null || animationSettings.getAnimationType() != -1;
    }

    /**
     * Writes back most of the keys the constructor reads, but not campaign labels,
     * campaign_revision_id or accessibility. An exception is logged and the partly filled object
     * is still returned.
     */
    public JSONObject toJson() {
        JSONObject result = new JSONObject();

        try {
            if (mCls != null) result.put("cls", mCls.getValue());
            if (mTrigger != null) result.put("trigger", mTrigger.getValue());

            result.put("key", mPromotionEventsData.getKey());
            result.put("_id", mPromotionId);
            result.put("url", mUrl);
            result.put("priority", mPriority);
            // Writes the converted cap, so a payload cap of -1 comes back as Integer.MAX_VALUE.
            result.put("cap", mCap);
            result.put("name", mName);
            result.put("enabled", mIsActive);
            result.put("promotion_revision_id", mPromotionRevisionId);
            result.put("direction", mDirection);
            result.put("revision_id", mRevisionId);
            // The in-session cap is not written separately; it reappears only through the original
            // frequency object.
            result.put("frequency", mFrequencyObject);
            if (mUiType != null) result.put("ui_type", mUiType);

            final JSONArray actions = new JSONArray();
            if (mActions != null) {
                for (int i = 0; i < mActions.size(); i++) {
                    // Each action writes itself through its own toJson, stored at the same index.
                    actions.put(i, mActions.get(i).toJson());
                }
                result.put("actions", actions);
            }
        } catch (Exception e) {
            Logger.log("" + e.getMessage());
        }

        return result;
    }

    @Override
    public String toString() {
        return "WMPromotionObject {mPromotionId=" + mPromotionId + ", mTrigger='" + mTrigger + "', mUrl=" + mUrl + "', mPriority=" + mPriority + "', mCap=" + mCap + "', mName=" + mName + "}";
    }

    public boolean wasImpressionSent() {
        return mWasImpressionSent;
    }
}
