/*
 * Orders items by their index letter: @ comes ahead of every other letter, # after every other,
 * and the rest follow plain String order, with equal letters comparing as 0.
 */
package com.lorlevel.zedaoapp.utils;

import com.lorlevel.zedaoapp.bean.ToLetter;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ToLetter> {

    @Override
    public int compare(ToLetter o1, ToLetter o2) {

        if (o1.getLetters().equals(o2.getLetters())) {
            return 0;
        } else if (o1.getLetters().equals("@") || o2.getLetters().equals("#")) {
            return -1;
        } else if (o1.getLetters().equals("#") || o2.getLetters().equals("@")) {
            return 1;
        } else {
            return o1.getLetters().compareTo(o2.getLetters());
        }
    }
}
