/*
 * Chooses which locally cached JSON layout to use for the start board, float board, tip and end
 * board of a rewarded-video ad. The choice depends on the ad's experiment feature codes, its
 * interaction type and any attached form or consult config. Each style method picks a layout name,
 * looks it up through JsonCache.hasLocalJsonWithRecode, and records a numeric board type as a side
 * effect; the matching getter reports that type. When a chosen start or float layout is not found
 * locally, the method falls back to a default id and resets the type to 0. The default comes from
 * the delegate IInciteVideStyle if one was given, otherwise from this class's own getters. Read
 * the type getters only after the matching style method has run, since the fields start at 0.
 */
package cn.privenex.sdk.incite.video;

import android.text.TextUtils;
import android.util.Pair;

import cn.privenex.sdk.bean.response.AdsObject;
import cn.privenex.sdk.bean.response.ChituFormExp;
import cn.privenex.sdk.bean.response.OnlineConsultExp;
import cn.privenex.sdk.ui.json2view.cache.JsonCache;

/**
 * 激励视频的样式
 */

public class InciteVideoStyleHelper implements IInciteVideStyle {
    private AdsObject mAdsObject;
    /**
     * Optional delegate; when non-null, its getStartBoardStyleId and getFloatBoardStyleId supply
     * the fallback layout ids instead of this class's defaults.
     */
    private IInciteVideStyle iInciteVideStyle;
    /**
     * Variant codes written by the style methods; 0 means the default layout, other values tell
     * which branch produced the layout.
     */
    private int startBoardType = 0,
                floatBoardType = 0,
                endBoardType = 0;

    public InciteVideoStyleHelper(AdsObject adsObject) {
        mAdsObject = adsObject;
    }

    public InciteVideoStyleHelper(AdsObject adsObject, IInciteVideStyle iInciteVideStyle) {
        mAdsObject = adsObject;
        this.iInciteVideStyle = iInciteVideStyle;
    }

    /**
     * Feature 100109 takes precedence: with 100110 it yields type 4, otherwise type 3, which
     * becomes type 5 when 100134 is set and the ad carries a form or a consult config. Without
     * 100109, a form config chooses type 1 or 2. Failing that, 100216, or 500006 on an interaction
     * type other than 2, picks a layout name without setting a type.
     */
    public Pair<String, Boolean> getStartBoardStyleJson() {
        Pair<String, Boolean> localJson = null;
        String jsonName = null;
        if (mAdsObject.hasExpFeature("100109")) {
            if (mAdsObject.hasExpFeature("100110")) {
                jsonName = "incitevideobeginnew2";
                startBoardType = 4;
            } else {
                jsonName = "incitevideobeginnew";
                startBoardType = 3;
                if (mAdsObject.hasExpFeature("100134")
                        && (mAdsObject.getChituFormExp() != null || mAdsObject.getOnlineConsultExp() != null)) {
                    jsonName = "incitevideobeginnew3";
                    startBoardType = 5;
                }
            }
        } else if (mAdsObject.getChituFormExp() != null) {
            ChituFormExp chituFormExp = mAdsObject.getChituFormExp();
            // Style 1 also needs a non-empty form URL in the stash. Because this branch is taken
            // whenever a form config exists, a form of another style leaves jsonName null and the
            // 100216 and 500006 checks are not reached.
            if (chituFormExp.style == 1 && !mAdsObject.getStash("chitu_form_url", "").equals("")) {
                jsonName = "incitevideobeginform1";
                startBoardType = 1;
            } else if (chituFormExp.style == 2) {
                jsonName = "incitevideobeginform2";
                startBoardType = 2;
            }
        } else if(mAdsObject.hasExpFeature("100216")){
            jsonName = "incitevideodashboardbeginfeed";
        } else if (mAdsObject.hasExpFeature("500006") &&  mAdsObject.getInteractionType() != 2) {
            jsonName = "incitevideodashboardbegin2";
        }

        // A lookup happens only when a name was chosen; otherwise localJson stays null and the
        // default below applies.
        if (!TextUtils.isEmpty(jsonName)) {
            localJson = JsonCache.hasLocalJsonWithRecode(jsonName);
        }
        // Also reached when the chosen layout is not cached, so the type is reset to match the
        // default actually returned. Example: 100109 and 100110 set but incitevideobeginnew2
        // missing gives the default layout and type 0, not 4.
        if(localJson == null){
            if(iInciteVideStyle != null){
                localJson = JsonCache.hasLocalJsonWithRecode(iInciteVideStyle.getStartBoardStyleId());
            }else{
                localJson = JsonCache.hasLocalJsonWithRecode(getStartBoardStyleId());
            }
            startBoardType = 0;
        }
        return localJson;
    }

    /**
     * Interaction type 2 only offers the download layout (type 3), under 100109. Otherwise a
     * consult config wins over a form config: consult style 0 needs 100109 and gives type 6 with
     * 100112 or type 5 without, while styles 1 and 2 give types 1 and 2. A style-0 form with
     * 100109 gives type 7. With neither config, interaction type 1 with 100109 gives type 4.
     */
    protected Pair<String, Boolean> getFloatBoardStyleJson() {
        Pair<String, Boolean> localJson = null;
        String jsonName = null;

        if (mAdsObject.getInteractionType() == 2) {
            if (mAdsObject.hasExpFeature("100109")) {
                floatBoardType = 3;
                jsonName = "incitevideofloatdownloadnow";
            }
        } else {
            if (mAdsObject.getOnlineConsultExp() != null) {
                OnlineConsultExp onlineConsultExp = mAdsObject.getOnlineConsultExp();
                if (onlineConsultExp.style == 0) {
                    if (mAdsObject.hasExpFeature("100109")) {
                        if (mAdsObject.hasExpFeature("100112")) {
                            jsonName = "incitevideodfloatconsult0b";
                            floatBoardType = 6;
                        } else {
                            jsonName = "incitevideodfloatconsult0a";
                            floatBoardType = 5;
                        }
                    }

                } else if (onlineConsultExp.style == 1) {
                    jsonName = "incitevideodfloatconsult1";
                    floatBoardType = 1;
                } else if (onlineConsultExp.style == 2) {
                    jsonName = "incitevideodfloatconsult2";
                    floatBoardType = 2;
                }
            } else if (mAdsObject.getChituFormExp() != null) {
                ChituFormExp chituFormExp = mAdsObject.getChituFormExp();
                if (chituFormExp.style == 0) {
                    if (mAdsObject.hasExpFeature("100109")) {
                        jsonName = "incitevideofloathealthcareform";
                        floatBoardType = 7;
                    }
                }
            } else {
                if (mAdsObject.getInteractionType() == 1 &&
                        mAdsObject.hasExpFeature("100109")) {
                    jsonName = "incitevideofloatlandingpage";
                    floatBoardType = 4;
                }
            }
        }
        if (!TextUtils.isEmpty(jsonName)) {
            localJson = JsonCache.hasLocalJsonWithRecode(jsonName);
        }
        // Same fallback as the start board: a missing or unchosen layout yields the default float
        // id and type 0.
        if(localJson == null){
            if(iInciteVideStyle != null){
                localJson = JsonCache.hasLocalJsonWithRecode(iInciteVideStyle.getFloatBoardStyleId());
            }else{
                localJson = JsonCache.hasLocalJsonWithRecode(getFloatBoardStyleId());
            }
            floatBoardType = 0;
        }
        return localJson;
    }

    /**
     * Has no fallback, so it returns null when no tip layout was chosen or the chosen one is not
     * cached. The 500000–500002 group is checked first. The 500003–500005 group yields nothing on
     * interaction type 2.
     */
    protected Pair<String, Boolean> getTipStyleJson() {
        Pair<String, Boolean> localJson = null;
        String jsonName = null;
        if (mAdsObject.hasExpFeature("500000")
                || mAdsObject.hasExpFeature("500001")
                || mAdsObject.hasExpFeature("500002")) {
            jsonName = "incitevideotips";
        } else if (mAdsObject.hasExpFeature("500003")
                || mAdsObject.hasExpFeature("500004")
                || mAdsObject.hasExpFeature("500005")) {
            if (mAdsObject.getInteractionType() != 2) {
                jsonName = "incitevideotips2";
            }
        }
        if (!TextUtils.isEmpty(jsonName)) {
            localJson = JsonCache.hasLocalJsonWithRecode(jsonName);
        }
        return localJson;
    }

    /**
     * Sets float type 8 before the lookup, so the type stays 8 even when the layout is not cached
     * and null is returned.
     */
    protected Pair<String, Boolean> getFloatBoardStyleJson4Feed() {
        Pair<String, Boolean> localJson = null;
        floatBoardType = 8;
        String jsonName = "incitevideofloatdouyin";
        if (!TextUtils.isEmpty(jsonName)) {
            localJson = JsonCache.hasLocalJsonWithRecode(jsonName);
        }
        return localJson;
    }

    /**
     * The name and endBoardType both come from getEndBoardStyleId; there is no fallback to another
     * name if this lookup finds nothing.
     */
    protected Pair<String, Boolean> getEndBoardStyleJson() {
        String jsonName = getEndBoardStyleId();
        return JsonCache.hasLocalJsonWithRecode(jsonName);
    }

    /**
     * Default float layout used when no variant applies or is cached and no delegate is set.
     */
    @Override
    public String getFloatBoardStyleId() {
        return "incitevideodashboardfloat";
    }

    /**
     * Resets to the default layout and type 0 on every call. Interaction type 1 then takes the
     * first match among 100191, 100192, 100193 and 500007 (types 1, 2, 3, 6). Interaction type 2
     * takes 100194 or 100195 (types 4, 5). Any other interaction type keeps the default.
     */
    @Override
    public String getEndBoardStyleId() {
        String jsonName = "incitevideodashboardend";
        endBoardType = 0;
        if (mAdsObject.getInteractionType() == 1) {
            if (mAdsObject.hasExpFeature("100191")) {
                jsonName = "incitevideodashboardend1";
                endBoardType = 1;
            } else if (mAdsObject.hasExpFeature("100192")) {
                jsonName = "incitevideodashboardend2";
                endBoardType = 2;
            } else if (mAdsObject.hasExpFeature("100193")) {
                jsonName = "incitevideodashboardend3";
                endBoardType = 3;
            } else if(mAdsObject.hasExpFeature("500007")){
                jsonName = "incitevideodashboardend6";
                endBoardType = 6;
            }
        }
        if (mAdsObject.getInteractionType() == 2) {
            if(mAdsObject.hasExpFeature("100194")){
                jsonName = "incitevideodashboardend4";
                endBoardType = 4;
            } else if(mAdsObject.hasExpFeature("100195")){
                jsonName = "incitevideodashboardend5";
                endBoardType = 5;
            }
        }
        return jsonName;
    }

    /**
     * Default start layout, the fallback for getStartBoardStyleJson when no delegate is set.
     */
    @Override
    public String getStartBoardStyleId() {
        return "incitevideodashboardbegin";
    }

    /**
     * Value from the last getStartBoardStyleJson call; 0 before any call or after a fallback.
     */
    public int getStartBoardType() {
        return startBoardType;
    }

    public int getFloatBoardType() {
        return floatBoardType;
    }

    public int getEndBoardType() {
        return endBoardType;
    }
}
