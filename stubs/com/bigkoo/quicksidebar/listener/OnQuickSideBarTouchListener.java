// Stand-in for QuickSideBar's touch listener: the letter under the finger and touch start/end.
package com.bigkoo.quicksidebar.listener;

public interface OnQuickSideBarTouchListener {

    void onLetterChanged(String letter, int position, float y);

    void onLetterTouching(boolean touching);
}
