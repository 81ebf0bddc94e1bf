package app.compat;

// Stands for core's AutoScrollHelper.ClampedScroller (package-private there): the ramp of an
// auto-scroll. d target velocity (px/ms), e start, f time of the last delta, g stop time (-1 while
// running), h ramp value at the stop, i ramp-down ms.
public class ClampedScroller {
    private static final int RAMP_UP = 500;

    public float d;
    public long e;
    public long f;
    public long g = -1L;
    public float h;
    public int i = 500;

    /** Ramp value at time now: 0 to 0.5 while ramping up, then on from h to 1 after the stop. */
    public float a(long now) {
        if (now < e) {
            return 0.0F;
        }
        if (g < 0L || now < g) {
            return 0.5F * Math.min(1.0F, (now - e) / (float) RAMP_UP);
        }
        return h + (1.0F - h) * Math.min(1.0F, (now - g) / (float) i);
    }
}
