package com.allevan.android.goevent.modules.qrcode;

import android.app.Fragment;

/**
 * A screen that deep links open; this commit holds no more of it than its class.
 */
public class QrCodeFragment extends Fragment {
}
