/*
 * Holds a single picture URL in a public field.
 */
package com.caltetix.teemomaker.ui.mylibrary;

class Picarr {
        public String picurl;
}
