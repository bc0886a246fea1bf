// Stand-in for the Hyphenate chat SDK's HyphenateException: thrown for a missing message attribute.
package com.hyphenate.exceptions;

public class HyphenateException extends Exception {
    public HyphenateException(String message) {
        super(message);
    }
}
