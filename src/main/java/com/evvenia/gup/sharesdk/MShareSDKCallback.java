/*
 * Three outcomes of one action; every call carries the action type it answers plus a text detail.
 */
package com.evvenia.gup.sharesdk;

/**
 * The result of a login or share; actionType says which action it answers.
 */
public interface MShareSDKCallback {
    void onSuccess(int actionType, String info);

    void onCancel(int actionType, String info);

    void onError(int actionType, String info);
}
