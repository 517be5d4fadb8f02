/*
 * Enumerates conversion event kinds, each with a numeric value, a string key and a Chinese
 * description. The setters rewrite the shared enum constant, so every user of that constant sees
 * the change for the rest of the process.
 */
package com.zensarel.callbackcore;

public enum EventType {
    INSTALL(0, "install", "安装"),
    APP_Register(1, "APP_Register", "注册"),
    APP_PAY(2, "APP_PAY", "付费"),
    APP_TABLE(3, "APP_TABLE", "表单"),
    APP_Consultation(4, "APP_Consultation", "咨询"),
    APP_EffectiveConsultation(5, "APP_EffectiveConsultation", "有效咨询"),
    APP_SecondaryRetention(6, "APP_SecondaryRetention", "次留"),
    APP_EFFECTIVECUSTOMER(19, "APP_EFFECTIVECUSTOMER", "有效获客"),
    /**
     * The eventKey "APP_BOOKS" differs from the constant's name APP_BOOK, so the key and name()
     * cannot be swapped for each other here.
     */
    APP_BOOK(20, "APP_BOOKS", "应用内订单"),
    APP_OPEN(21, "APP_OPEN", "应用内打开"),
    APP_ADDSHOPPINGCART(22, "APP_ADDSHOPPINGCART", "APP内添加购物车"),
    APP_INNER_PAY(23, "APP_INNER_PAY", "应用内付费"),
    KEY_BEHAVIOR(25, "KEY_BEHAVIOR", "关键行为"),
    APP_ACTIVITY_DESC(29, "APP_ACTIVITY_DESC", "APP内详情页面"),
    TABLE_POST(35, "table_post", "表单提交"),
    /**
     * OTHER shares value 0 with INSTALL, so the number alone does not tell the two apart.
     */
    OTHER(0, "other", "其他自定义"),
    ;

    private int value;
    private String eventKey;
    private String desc;

    private EventType(int value, String eventKey, String desc) {
        this.value = value;
        this.eventKey = eventKey;
        this.desc = desc;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getEventKey() {
        return eventKey;
    }

    public void setEventKey(String eventKey) {
        this.eventKey = eventKey;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
