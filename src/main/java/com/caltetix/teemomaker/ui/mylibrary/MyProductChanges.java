/*
 * Callbacks the adapter uses to hand row actions to its host screen.
 */
package com.caltetix.teemomaker.ui.mylibrary;

public interface MyProductChanges {
    void myProductDelete(String id, boolean lastDelete);
    void myProductOff(String id,boolean onshow);
    void myProductManage(String aid);
}
