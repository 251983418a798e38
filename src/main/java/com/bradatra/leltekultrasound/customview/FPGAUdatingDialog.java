/*
 * A Dialog subclass with only a pass-through constructor, so it behaves exactly like Dialog.
 */
package com.bradatra.leltekultrasound.customview;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog shown while the FPGA updates.
 */
public class FPGAUdatingDialog extends Dialog {
    public FPGAUdatingDialog(Context context) {
        super(context);
    }
}
