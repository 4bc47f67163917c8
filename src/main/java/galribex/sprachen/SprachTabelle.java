/*
 * Maps short language codes to their own name and the "already running" message, both written in
 * that language's script. The map is filled once in the static initializer and only read
 * afterwards, and getOderUnbekannt never returns null. Besides ISO codes the table uses the key
 * "zt", separate from "zh"; SchriftAuswahlTest builds its Thai sample text from the "th" entry.
 */
package galribex.sprachen;

import java.util.HashMap;
import java.util.Map;

/**
 * Die bekannten Sprachen nach ISO-Kürzel, jede in ihrer eigenen Schrift.
 */
public final class SprachTabelle
  {
  /**
   * Filled only by the static initializer through neu; a repeated code would overwrite the earlier
   * entry.
   */
  private static final Map<String, SprachInfo> SPRACHEN = new HashMap<> ();

  static
    {
    neu ("de", "Deutsch", "Das Programm läuft bereits.");
    neu ("en", "English", "The program is already running.");
    neu ("th", "ไทย", "โปรแกรมกำลังทำงานอยู่แล้ว");
    neu ("hi", "हिन्दी", "प्रोग्राम पहले से चल रहा है।");
    neu ("hy", "Հայերեն", "Ծրագիրն արդեն աշխատում է։");
    neu ("ka", "ქართული", "პროგრამა უკვე გაშვებულია.");
    neu ("bn", "বাংলা", "প্রোগ্রামটি ইতিমধ্যে চলছে।");
    neu ("ta", "தமிழ்", "நிரல் ஏற்கனவே இயங்குகிறது.");
    neu ("te", "తెలుగు", "ప్రోగ్రామ్ ఇప్పటికే నడుస్తోంది.");
    neu ("mr", "मराठी", "प्रोग्राम आधीच चालू आहे.");
    neu ("gu", "ગુજરાતી", "પ્રોગ્રામ પહેલેથી ચાલી રહ્યો છે.");
    neu ("kn", "ಕನ್ನಡ", "ಪ್ರೋಗ್ರಾಂ ಈಗಾಗಲೇ ಚಾಲನೆಯಲ್ಲಿದೆ.");
    neu ("ml", "മലയാളം", "പ്രോഗ്രാം ഇതിനകം പ്രവർത്തിക്കുന്നു.");
    neu ("pa", "ਪੰਜਾਬੀ", "ਪ੍ਰੋਗਰਾਮ ਪਹਿਲਾਂ ਹੀ ਚੱਲ ਰਿਹਾ ਹੈ।");
    neu ("ne", "नेपाली", "प्रोग्राम पहिले नै चलिरहेको छ।");
    neu ("si", "සිංහල", "වැඩසටහන දැනටමත් ධාවනය වේ.");
    neu ("or", "ଓଡ଼ିଆ", "ପ୍ରୋଗ୍ରାମ ପୂର୍ବରୁ ଚାଲୁଛି।");
    neu ("km", "ខ្មែរ", "កម្មវិធីកំពុងដំណើរការរួចហើយ។");
    neu ("lo", "ລາວ", "ໂປຣແກຣມກຳລັງເຮັດວຽກຢູ່ແລ້ວ.");
    neu ("my", "မြန်မာ", "ပရိုဂရမ် လည်ပတ်နေပြီ ဖြစ်သည်။");
    neu ("am", "አማርኛ", "ፕሮግራሙ አስቀድሞ እየሰራ ነው።");
    neu ("ar", "العربية", "البرنامج قيد التشغيل بالفعل.");
    neu ("ur", "اردو", "پروگرام پہلے سے چل رہا ہے۔");
    neu ("fa", "فارسی", "برنامه از قبل در حال اجرا است.");
    neu ("he", "עברית", "התוכנית כבר פועלת.");
    neu ("zh", "简体中文", "程序已在运行。");
    neu ("zt", "繁體中文", "程式已在執行。");
    neu ("ja", "日本語", "プログラムは既に実行中です。");
    neu ("ko", "한국어", "프로그램이 이미 실행 중입니다.");
    }

  /**
   * Private, so the class is never instantiated and serves only through its static methods.
   */
  private SprachTabelle ()
    {
    }

  private static void neu (String iso, String eigenname, String textSchonGestartet)
    {
    SPRACHEN.put (iso, new SprachInfo (eigenname, textSchonGestartet));
    }

  /** Der Eintrag zum Kürzel, sonst ein Eintrag für eine unbekannte Sprache. */
  public static SprachInfo getOderUnbekannt (String iso)
    {
    SprachInfo info = SPRACHEN.get (iso);
    // Builds a new entry on each call and stores nothing; an unknown code such as "xx" yields the
    // name "xx" with the English message.
    return info != null ? info : new SprachInfo (iso, "The program is already running.");
    }
  }
