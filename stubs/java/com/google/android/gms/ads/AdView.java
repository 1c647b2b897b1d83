// Stand-in for AdMob (not the real library): a plain view that takes a size, a unit id and a request.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
    private AdSize ad_size;
    private String ad_unit_id;
    private AdRequest ad_request;

    public AdView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
    }

    public void setAdSize(AdSize ad_size) {
        this.ad_size = ad_size;
    }

    public AdSize getAdSize() {
        return ad_size;
    }

    public void setAdUnitId(String ad_unit_id) {
        this.ad_unit_id = ad_unit_id;
    }

    public String getAdUnitId() {
        return ad_unit_id;
    }

    public void loadAd(AdRequest ad_request) {
        this.ad_request = ad_request;
        requestLayout();
    }

    public AdRequest getAdRequest() {
        return ad_request;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension((int) (ad_size.getWidth() * density), (int) (ad_size.getHeight() * density));
    }
}
