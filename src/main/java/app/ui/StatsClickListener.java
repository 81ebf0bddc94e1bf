/*
 * Dispatches clicks in AppTrendFragment by kind. Kind 0 opens the app chooser, and kinds 1 to 4
 * build a Chinese text from owner.appPackage and owner.trendStats, passing it to k_2.w with
 * owner.progressView. Any other kind asks the fragment to share its chart. The label comes from
 * AppUtils.getAppLabel, and durations from DateUtils.formatDuration.
 */
package app.ui;

import android.view.View;

import androidx.lifecycle.k_2;

import app.apptimer.AppUtils;
import app.apptimer.DateUtils;

/**
 * AppTrendFragment 中各控件的点击处理：
 *   0    -> 选择应用
 *   1~4  -> 以提示显示统计说明
 *   其他 -> AppTrendFragment.requestShareChart
 */
public final class StatsClickListener implements View.OnClickListener {

    public final AppTrendFragment owner;
    /**
     * 0: 选择应用
     * 1: 开始统计以来的天数
     * 2: 今天的使用时长
     * 3: 最近一周平均时长
     * 4: 最近一周占比
     * 其他: 分享图表
     */
    public final int kind;

    public StatsClickListener(final AppTrendFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // Each case reads owner.appPackage and trendStats at click time, so the text reflects
        // the app being shown at that moment.
        switch (kind) {
            case 0: { // switch application
                owner.openAppChooser();
                break;
            }
            case 1: { // days tracked
                final String pkg = owner.appPackage;
                final String label = AppUtils.getAppLabel(owner.getActivity(), pkg);
                final StringBuilder sb = new StringBuilder();
                sb.append("开始统计以来，已经使用")
                        .append(label).append(" ").append(owner.trendStats.dayCount).append(" 天");
                // The tip is built with the day count from trendStats at click time, so it changes
                // as the stats are reloaded.
                k_2.w(owner.progressView, sb.toString());
                break;
            }
            case 2: { // today
                final String pkg = owner.appPackage;
                final String label = AppUtils.getAppLabel(owner.getActivity(), pkg);
                final StringBuilder sb = new StringBuilder();
                // todayTime is formatted by DateUtils.formatDuration and appended directly after
                // the app label.
                sb.append("今天使用").append(label).append(DateUtils.formatDuration(owner.trendStats.todayTime));
                k_2.w(owner.progressView, sb.toString());
                break;
            }
            case 3: { // average
                final StringBuilder sb = new StringBuilder();
                final String pkg = owner.appPackage;
                final String label = AppUtils.getAppLabel(owner.getActivity(), pkg);
                sb.append("最近一周平均每天使用")
                        .append(label)
                        .append(DateUtils.formatDuration(owner.trendStats.averageTime));
                // The average is shown only once dayCount reaches 7. With dayCount 6 the
                // not-yet-a-week message appears instead, even though the text was already built.
                k_2.w(owner.progressView,
                        owner.trendStats.dayCount >= 7 ? sb.toString() : "计时还未满一周");
                break;
            }
            case 4: { // portion / percentage (or system total)
                // The aggregate package "cn.talbero.total" stands for all phone time, so its
                // share is always 100%. The week threshold applies here too.
                final boolean isTotal = "cn.talbero.total".equals(owner.appPackage);
                if (isTotal) {
                    k_2.w(owner.progressView,
                            owner.trendStats.dayCount >= 7 ? "100%" : "计时还未满一周");
                } else {
                    final StringBuilder sb = new StringBuilder();
                    final String pkg = owner.appPackage;
                    final String label = AppUtils.getAppLabel(owner.getActivity(), pkg);
                    // share is appended as stored; this code adds no percent sign or rounding.
                    sb.append("最近一周使用").append(label).append("占手机时间的")
                            .append(owner.trendStats.share);
                    k_2.w(owner.progressView,
                            owner.trendStats.dayCount >= 7 ? sb.toString() : "计时还未满一周");
                }
                break;
            }
            default: { // share
                // Every kind outside 0 to 4, for example 5 or -1, falls through to sharing.
                AppTrendFragment.requestShareChart(owner);
                break;
            }
        }
    }
}
