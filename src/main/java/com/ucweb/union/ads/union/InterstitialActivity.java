package com.ucweb.union.ads.union;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ucweb.union.ads.union.shape.CloseButtonDrawable;
import com.ucweb.union.units.PixelUtil;

/**
 * Shows the interstitial named by the "interstitial_id" extra, with a close button.
 */
public class InterstitialActivity extends Activity {
    private UnionInterstitial interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        interstitial = UnionInterstitial.showable.remove(getIntent().getStringExtra("interstitial_id"));
        if (interstitial == null) {
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        TextView title = new TextView(this);
        title.setText(interstitial.ad.getTitle());
        title.setGravity(Gravity.CENTER);
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interstitial.click(interstitial.ad, interstitial.ad.getClickTracks());
            }
        });
        root.addView(title);
        ImageView close = new ImageView(this);
        close.setImageDrawable(new ShapeDrawable(new CloseButtonDrawable()));
        int size = PixelUtil.dpToPx(32);
        root.addView(close, new FrameLayout.LayoutParams(size, size, Gravity.END | Gravity.TOP));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                interstitial.listener.onAdClosed();
            }
        });
        setContentView(root);
        interstitial.listener.onAdShow();
    }
}
