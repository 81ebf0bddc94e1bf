// Stand-in for MPAndroidChart's Description (MPAndroidChart is not served). The files give the
// charts no description text and only switch it off, so this stand-in keeps the switch and the
// charts draw no description.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
