// Stand-in for com.shizhefei.view.indicator.b (ViewPagerIndicator's Indicator under its obfuscated name).
package com.shizhefei.view.indicator;

public interface b_2 extends Indicator {
}
