/*
 * Implementers supply a String through getLetters; the contract sets no format for it.
 */
package com.lorlevel.zedaoapp.bean;

public interface ToLetter {
    String getLetters();
}
