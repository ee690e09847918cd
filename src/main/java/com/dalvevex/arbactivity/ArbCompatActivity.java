package com.dalvevex.arbactivity;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.dalvevex.arbstandard.ArbGlobal;
import com.dalvevex.arbstandard.R;

/**
 * The base of the maker's activities: it keeps the ad layout (layoutADS) at the banner's height.
 */
public class ArbCompatActivity extends FragmentActivity {
    private boolean isLoadAdsFacebook = false;

    public void setLoadAdsFacebook(boolean isLoad) {
        isLoadAdsFacebook = isLoad;
    }

    /**
     * isLoad is true when the banner has just loaded; before that the layout keeps its height.
     */
    public void settingHeightBanner(boolean isLoad) {
        if (!isLoad && !isLoadAdsFacebook)
            return;
        try {
            View layoutADS = findViewById(R.id.layoutADS);
            int height = (int) getResources().getDimension(getResources().getBoolean(R.bool.is_tablet) ? R.dimen.arb_banner_height_90 : R.dimen.arb_banner_height_50);
            ViewGroup.LayoutParams params = layoutADS.getLayoutParams();
            if (params.height != height) {
                params.height = height;
                layoutADS.setLayoutParams(params);
            }
        } catch (Exception e) {
            ArbGlobal.addError("ArbCompatActivity", e);
        }
    }
}
