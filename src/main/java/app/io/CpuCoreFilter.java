/*
 * Matches the whole file name against "cpu" plus one or more digits, so cpu12 passes while
 * cpufreq, cpuidle or a bare cpu do not.
 */
package app.io;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/** Accepts the per-core entries cpu0, cpu1, ... of /sys/devices/system/cpu. */
public final class CpuCoreFilter implements FileFilter {
    public final int kind;

    public CpuCoreFilter(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean accept(File file) {
        return Pattern.matches("cpu[0-9]+", file.getName());
    }
}
