/*
 * Displays a loaded UnionInterstitial: it claims the ad from the showable map by the intent's id,
 * builds the title-and-close layout and reports the show.
 */
package com.ucweb.union.ads.union;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows the interstitial named by the "interstitial_id" extra, with a close button.
 */
public class InterstitialActivity extends Activity {
    private UnionInterstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // remove, not get, so each loaded interstitial can be shown by one activity only; an
        // unknown or missing id finishes at once.
        interstitial = UnionInterstitial.showable.remove(getIntent().getStringExtra("interstitial_id"));
        if (interstitial == null) {
            finish();
            return;
        }
        FrameLayout root = interstitial.buildLayout(this, interstitial.ad, 32, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                interstitial.listener.onAdClosed();
            }
        });
        ((TextView) root.getChildAt(0)).setGravity(Gravity.CENTER);
        setContentView(root);
        interstitial.listener.onAdShow();
    }
}
