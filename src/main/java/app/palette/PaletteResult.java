package app.palette;

/** What PaletteBuilder found in a bitmap: its dominant colour, or null for an empty bitmap. */
public final class PaletteResult {
    public final Swatch dominantSwatch;

    public PaletteResult(Swatch dominantSwatch) {
        this.dominantSwatch = dominantSwatch;
    }

    /** One colour of the bitmap and how many pixels have it. */
    public static final class Swatch {
        public final int color;
        public final int population;

        public Swatch(int color, int population) {
            this.color = color;
            this.population = population;
        }
    }
}
