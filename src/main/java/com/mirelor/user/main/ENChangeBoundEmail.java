/*
 * Runs the UserChangeEmail flow with an EmailDialogHandler installed as its handler.
 */
package com.mirelor.user.main;

/**
 * 国外版修改绑定邮箱（与 UserChangeEmail 相同的流程）
 */
public class ENChangeBoundEmail extends UserChangeEmail {

    public ENChangeBoundEmail() {
        handler = new EmailDialogHandler(this);
    }
}
