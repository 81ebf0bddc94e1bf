// Stand-in for MPAndroidChart's IHighlighter (MPAndroidChart is not served): finds the value under
// a touched point, or null.
package com.github.mikephil.charting.highlight;

public interface IHighlighter {

    Highlight getHighlight(float x, float y);
}
