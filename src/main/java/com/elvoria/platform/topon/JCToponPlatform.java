/*
 * Maps ad network ids, kept as numeric strings, to named constants. getPlatform returns a
 * constant's id and getPlatformById turns an id back into a constant for a subset of them.
 */
package com.elvoria.platform.topon;

public enum JCToponPlatform {
    Facebook("1"),//Facebook
    Admob("2"),//Admob
    Inmobi("3"),//InMobi
    Flurry("4"),//Flurry
    Applovin("5"),//AppLovin
    Mintegral("6"),//Mintegral
    Mopub("7"),//MoPub
    Tencent("8"),//Tencent
    Chartboost("9"),//Chartboost
    Tapjoy("10"),//Tapjoy
    Ironsource("11"),//Ironsource
    UnityAds("12"),//Unity Ads
    Vungle("13"),//Vungle
    AdColony("14"),//AdColony
    Pangle("15"),//Pangle
    Juliang("16"),//Juliang巨量
    Oneway("17"),//Oneway
    MobPower("18"),//MobPower
    Jinshanyun("19"),//Jinshanyun金山云
    AppNext("21"),//AppNext
    Baidu("22"),//Baidu
    Nend("23"),//Nend
    Maio("24"),//Maio
    StartAPP("25"),//StartApp
    SuperAwesome("26"),//SuperAwesome
    Kuaishow("28"),//快手
    Sigmob("29"),//Sigmob
    Ogury("36"),//Ogury
    Fyber("37"),//Fyber
    Vplay("38"),//Vplay
    Custom_Pangle("100117"),//Custom Pangle
    Unknown("-1");//unknown

    private String mPlatformId;

    JCToponPlatform(String pPlatform) {
        mPlatformId = pPlatform;
    }

    public String getPlatform() {
        return mPlatformId;
    }

    /**
     * Only Facebook, Admob, Inmobi, Flurry, Applovin, Mintegral, Tencent, Pangle and Custom_Pangle
     * are checked. For example, "15" gives Pangle and "100117" gives Custom_Pangle, while "7", any
     * other id, or null gives Unknown, because equals on a null argument returns false.
     */
    public static JCToponPlatform getPlatformById(String pPlatformId) {
        if (Facebook.getPlatform().equals(pPlatformId)) {
            return Facebook;
        } else if (Admob.getPlatform().equals(pPlatformId)) {
            return Admob;
        } else if (Inmobi.getPlatform().equals(pPlatformId)) {
            return Inmobi;
        } else if (Flurry.getPlatform().equals(pPlatformId)) {
            return Flurry;
        } else if (Applovin.getPlatform().equals(pPlatformId)) {
            return Applovin;
        } else if (Mintegral.getPlatform().equals(pPlatformId)) {
            return Mintegral;
        } else if (Tencent.getPlatform().equals(pPlatformId)) {
            return Tencent;
        } else if (Pangle.getPlatform().equals(pPlatformId)) {
            return Pangle;
        } else if (Custom_Pangle.getPlatform().equals(pPlatformId)) {
            return Custom_Pangle;
        }
        return Unknown;
    }
}
