/*
 * Declares an FPGA update flow in which callers start, retry or fail an update and check its
 * dialog, and a Callback reports declined, failed, charge-or-trigger-failed, successful and
 * finished upgrades.
 */
package com.bradatra.utils;

import com.bradatra.leltekultrasound.customview.FPGAUdatingDialog;

public interface IUpdate {
    /**
     * 開始升級FPGA
     * @param forceUpdate true強制更新、脫離環境監控
     * */
    void update(boolean forceUpdate);

    void setUpdateCallback(Callback callback);

    void autoClick();

    void retryUpdate();

    void updateFailed();

    boolean dialogUpdatingIsShowing();

    interface Callback{
        void doNotUpgrade();

        void upgradeFailed(int updateResult, FPGAUdatingDialog dialog);

        void upgradeFailedChargeOrTrigger();

        void upgradeSuccess(FPGAUdatingDialog dialog);

        void upgradeFin();
    }
}
