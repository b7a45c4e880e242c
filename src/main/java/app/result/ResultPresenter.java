/*
 * Produces the texts of the result screen shown after a phone-care function finishes, and picks
 * another function to suggest. handleRequest reads the finished function's type, value and desc
 * extras, records that type as used with the current time in ResetConfig, and passes a title and
 * two lines to the ResultView. navigateToGuide reads the ResetConfig flag for each key in KeyList
 * and asks the view for a guide card that launches the first unused function's activity, or hides
 * the card. The two methods share state only through ResetConfig, so the order they run in decides
 * whether the just-finished type can be suggested.
 */
package app.result;

import app.base.BasePresenter;
import app.settings.ResetConfig;
import app.settings.keys.KeyList;
import app.clean.util.SizeFormatter;

import android.content.Intent;

import com.fair.clear.keep.R;
import com.valnevex.guard.ui.function.PhoneBatteryActivity;
import com.valnevex.guard.ui.function.PhoneCovinActivity;
import com.valnevex.guard.ui.function.PhoneIcerActivity;
import com.valnevex.guard.ui.function.PhoneMovieActivity;
import com.valnevex.guard.ui.function.PhoneSpeedActivity;
import com.valnevex.guard.ui.function.PhoneWechatActivity;
import com.valnevex.guard.ui.function.clean.PhoneJunkActivity;
import com.valnevex.guard.ui.result.ResultActivity;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class ResultPresenter extends BasePresenter<ResultView> {

    @NotNull
    public final ResultView callback;

    public ResultPresenter(@NotNull ResultView callback) {
        super(callback);

        this.callback = callback;
    }

    public final void navigateToGuide(@NotNull ResultActivity activity, @NotNull Intent mIntent) {

        // 取出未使用的keys
        List<String> unusedKeys = new ArrayList<>();
        // Keeps KeyList order, so the key listed earliest wins: if the keys were clean, speed and
        // cool and only clean was used, speed would be suggested.
        for (String key : KeyList.INSTANCE.getKeys()) {
            if (!ResetConfig.INSTANCE.isKeyUsed(key)) {
                unusedKeys.add(key);
            }
        }

        if (unusedKeys.isEmpty()) {

            // With every key used, the card is hidden: show is false, with no drawable, empty
            // texts and no intent.
            this.callback.showGuide(false, 0, "", "", "", null, false);

        } else {
            String firstKey = unusedKeys.get(0);
            Intent intent;
            // A first key outside these seven strings matches no case, so no showGuide call is
            // made at all.
            switch (firstKey) {
                case "video":
                    intent = new Intent(activity, PhoneMovieActivity.class);
                    // The last argument is true only for video, wechat and clean, and false for
                    // battery, speed, cool and virus.
                    this.callback.showGuide(true,
                            R.mipmap.ic_result_guide_vedio,
                            "视频专清",
                            "查看清理短视频占用内存",
                            "立即清理",
                            intent,
                            true);
                    break;
                case "wechat":
                    intent = new Intent(activity, PhoneWechatActivity.class);
                    this.callback.showGuide(true,
                            R.mipmap.ic_result_guide_wechat,
                            "微信专清",
                            "一键解决微信垃圾问题",
                            "立即清理",
                            intent,
                            true);
                    break;

                case "battery":
                    intent = new Intent(activity, PhoneBatteryActivity.class);
                    this.callback.showGuide(true,
                            R.mipmap.ic_result_guide_battery,
                            "电池优化",
                            "优化电池状态一键省电",
                            "立即优化",
                            intent,
                            false);

                    break;
                case "speed":
                    intent = new Intent(activity, PhoneSpeedActivity.class);
                    this.callback.showGuide(true,
                            R.mipmap.ic_result_guide_boost,
                            "手机加速",
                            "一键优化手机速度",
                            "立即加速",
                            intent,
                            false);

                    break;
                case "clean":

                    intent = new Intent(activity, PhoneJunkActivity.class);
                    this.callback.showGuide(true,
                            R.mipmap.ic_result_guide_clean,
                            "垃圾清理",
                            "查看手机可清理垃圾",
                            "立即清理",
                            intent,
                            true);
                    break;
                case "cool":
                    intent = new Intent(activity, PhoneIcerActivity.class);
                    this.callback.showGuide(true,
                            R.mipmap.ic_result_guide_cool,
                            "手机降温",
                            "缓解手机发热问题",
                            "立即降温",
                            intent,
                            false);
                    break;

                case "virus":
                    intent = new Intent(activity, PhoneCovinActivity.class);
                    this.callback.showGuide(true,
                            R.mipmap.ic_result_guide_virus,
                            "手机杀毒",
                            "当前可能存在病毒风险",
                            "立即杀毒",
                            intent,
                            false);

                    break;

            }
        }
    }


    public final void handleRequest(@NotNull Intent mIntent) {

        // value defaults to 30 when the extra is absent. The clean and wechat cases format it as a
        // size, speed, cool and battery only test it against zero, and virus and video ignore it.
        long value = mIntent.getLongExtra("value", 30L);
        // desc is read only by the cool and battery cases; a missing extra becomes empty text.
        String desc = mIntent.getStringExtra("desc");
        if (desc == null) {
            desc = "";
        }
        String type = mIntent.getStringExtra("type");
        if (type != null) {
            // Also runs for a type with no case below, so an unknown type is recorded as used but
            // gets no showResult call.
            ResetConfig.INSTANCE.setKeyUsed(type, true);
            ResetConfig.INSTANCE.setKeyTime(type, System.currentTimeMillis());
        }

        if (type != null) {
            switch (type) {
                case "clean":

                    // Zero means nothing was freed, so a fixed text replaces the size line;
                    // otherwise the formatted size is followed by 已清理 (cleaned).
                    if (value == 0) {
                        this.callback.showResult("垃圾清理", "手机很干净", "快去体验更多功能");
                        break;
                    }

                    String sizeText = SizeFormatter.INSTANCE.formatSize(value);
                    String message = sizeText + "已清理";

                    this.callback.showResult("垃圾清理", message, "每天清理2次，释放手机空间");

                    break;
                case "speed":

                    if (value == 0) {
                        this.callback.showResult("手机加速", "手机速度已达最优", "快去体验更多功能");
                        break;
                    }

                    this.callback.showResult("手机加速", "内存已优化", "手机快如飞");
                    break;
                case "cool":


                    if (value == 0) {
                        this.callback.showResult("手机降温", "当前手机状态良好", "请继续保持");
                        break;
                    }

                    this.callback.showResult("手机降温", "降温已完成", desc);
                    break;
                case "virus":

                    this.callback.showResult("病毒查杀", "手机保护中", "手机已处于安全状态");
                    break;
                case "battery":

                    if (value == 0) {
                        this.callback.showResult("电池优化", "省电保护中", "手机已处于最佳状态");
                        break;
                    }

                    this.callback.showResult("电池优化", "电池状态已优化", desc);
                    break;
                case "wechat":
                    // sizeText and message were declared in the clean case, but Java scopes them
                    // to the whole switch block, so they can be assigned here even when clean did
                    // not run. There is no zero check, so a value of 0 is still shown as cleaned.
                    sizeText = SizeFormatter.INSTANCE.formatSize(value);
                    message = sizeText + "已清理";
                    this.callback.showResult("微信清理", message, "定期清理手机更流畅");
                    break;
                case "video":
                    message = "视频垃圾已清理";
                    sizeText = "视频垃圾也会占用手机内存";
                    this.callback.showResult("短视频清理", message, sizeText);
                    break;
            }
        }
    }

}
