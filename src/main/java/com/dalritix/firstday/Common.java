package com.dalritix.firstday;

import com.dalritix.knowledge.R;

/**
 * Values shared by the book and the paint screen.
 */
public class Common {

    // The twenty page images in page order: page N is PagesIcons[N - 1].
    public static Integer[] PagesIcons = {
            R.drawable.pagea, R.drawable.pageb, R.drawable.pagec, R.drawable.paged,
            R.drawable.pagee, R.drawable.pagef, R.drawable.pageg, R.drawable.pageh,
            R.drawable.pagei, R.drawable.pagej, R.drawable.pagek, R.drawable.pagel,
            R.drawable.pagem, R.drawable.pagen, R.drawable.pageo, R.drawable.pagep,
            R.drawable.pageq, R.drawable.pager, R.drawable.pagenames, R.drawable.paget
    };
}
