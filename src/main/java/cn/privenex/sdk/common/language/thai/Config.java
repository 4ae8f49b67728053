/*
 * Holds the Thai counterparts of the English table's texts as public compile-time constants, one
 * per field of the same name. Being static final String constants, they are copied into the
 * classes that read them, so an edit here shows only after those classes are recompiled.
 */
package cn.privenex.sdk.common.language.thai;

/**
 * Thai table, used for every "th" locale. Field names match chinese.Config.
 */
public class Config {

    /**
     * Padded with a space on both sides, like the English field, because the close dialog places
     * it between the seconds number and getAward.
     */
    public static final String secondLater = " วินาที ";
    public static final String getAward = "รับรางวัลได้";
    public static final String goldUpcomming = "รางวัลกำลังจะเข้าบัญชี";
    public static final String goldArrivaled = "ได้รับรางวัลแล้ว";
    public static final String getAwardFail = "การมอบรางวัลล้มเหลว";
    public static final String taskHint = "คำแนะนำภารกิจ";
    public static final String taskMemo = "ดูโฆษณาจนจบเพื่อรับรางวัล";
    public static final String taskGiveup = "สละรางวัล";
    public static final String taskContinue = "ดูต่อ";
    public static final String lookDetail = "ดูรายละเอียด";
    public static final String rePlay = "เล่นซ้ำ";
    public static final String adTitle = "โฆษณา";
    public static final String close = "ปิด";
    public static final String responseTimeout = "เซิร์ฟเวอร์หมดเวลา โปรดลองอีกครั้งภายหลัง";

    /**
     * Download button texts; as in the English table, downloading and downloading2 hold the same
     * text.
     */
    public static final String downloadStart = "ดาวน์โหลดทันที";
    public static final String downloadContinue = "ดาวน์โหลดต่อ";
    public static final String downloading = "กำลังดาวน์โหลด";
    public static final String installStart = "ติดตั้งทันที";
    public static final String useStart = "ลองใช้ทันที";
    public static final String downloadStart2 = "เริ่มดาวน์โหลด";
    public static final String downloading2 = "กำลังดาวน์โหลด";
    public static final String downloadFail = "ดาวน์โหลดล้มเหลว";
    public static final String clickAndGet = "แตะเพื่อรับ";
    public static final String retry = "ลองใหม่";
    public static final String pause = "หยุดชั่วคราว";
    public static final String openApp = "เปิดแอป";
    public static final String mustAllow = "โปรดอนุญาต";
    public static final String installApp = "ติดตั้งแอป";
}
